/*
 * Keeps every link the page follows inside the same WebView.
 */
package com.jalvirex.adf.web;

import android.webkit.WebViewClient;

/**
 * 客户端，使页面内的跳转仍在本WebView中打开
 */
public class WebClient extends WebViewClient{
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView that this code has handled the URL itself.
        return true;
    }
}
