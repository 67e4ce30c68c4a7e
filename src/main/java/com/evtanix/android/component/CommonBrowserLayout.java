/*
 * Pages hand the browser its start parameter as a Bundle built by createCommonBrowserEnity.
 * parseRuntimeParam reads that Bundle, keeps the title for the title bar and loads the address
 * into the web view. onPageFinishInflate must run before parseRuntimeParam, because the web view
 * is only looked up there. The lifecycle callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.ComponentLifecycle;
import unnamed.RuntimeParam;
import unnamed.TitleBarProvider;
import unnamed.TitleStruct;

/**
 * The in-app browser page (frame 2804): shows the address of its start parameter in the app's web
 * view, under the title the parameter names.
 */
public class CommonBrowserLayout extends LinearLayout implements TitleBarProvider, ComponentLifecycle {
    private WebView webView;
    private String title;

    public CommonBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The browser page's start parameter.
     *
     * @param title the page's title, or null for the frame's own
     */
    public static Bundle createCommonBrowserEnity(String title, String url) {
        // The "title" and "url" keys must match the ones parseRuntimeParam reads back.
        Bundle entity = new Bundle();
        entity.putString("title", title);
        entity.putString("url", url);
        return entity;
    }

    @Override
    public void onPageFinishInflate() {
        webView = (WebView) findViewById(R.id.browser_web_view);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A null parameter loads nothing and keeps the title null. Any other parameter's value
        // must be a Bundle like the one createCommonBrowserEnity builds, or the cast fails.
        if (param != null) {
            Bundle entity = (Bundle) param.value;
            title = entity.getString("title");
            // webView is null until onPageFinishInflate has run.
            webView.loadUrl(entity.getString("url"));
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A Bundle without a "title" entry also gives null here, because getString returns null
        // for a missing key.
        if (title == null) {
            return null;
        }
        TitleStruct struct = new TitleStruct();
        struct.setTitle(title);
        return struct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // No menu item is handled here, so each selection is left to the caller.
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
}
