/*
 * Subclass of the platform WebView whose constructors all run one setup routine. The routine
 * installs WebClient and ChromeClient and turns on JavaScript, DOM storage, app cache, databases
 * and file access. Storage goes under app-private directories. It also registers the script
 * objects listed in the configuration's scriptinterface section.
 */
package com.jalvirex.adf.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.jalvirex.adf.config.CommonUtils;
import com.jalvirex.adf.config.Config;
import com.jalvirex.adf.config.ReflectUtil;

import java.util.HashMap;
import java.util.Set;

/**
 * 扩展的WebView，内部自动添加了一些特性，WebViewClient、ChromeClient等。该视图控件基于
 * {@link android.webkit.WebView}，所支持的功能包括缓存。
 */
public class WebView extends android.webkit.WebView{
    public WebView(Context context) {
        super(context);

        this.initSettings();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initSettings();
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.initSettings();
    }

    public WebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);

        this.initSettings();
    }

    /**
     * 初始化视图控件的设置，包括WebClient、ChromeClient等，以及JavaScript对象注入。
     */
    private void initSettings(){
        // ChromeClient receives the view's context, which it uses to build its alert and confirm
        // dialogs.
        this.setWebViewClient(new WebClient());
        this.setWebChromeClient(new ChromeClient(getContext()));

        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 开启DOM Storage功能
        webSettings.setDomStorageEnabled(true);
        // 开启本地Cache功能，也即是HTML5的applicationCache
        webSettings.setAppCacheEnabled(true);
        // 设置Cache存储路径
        webSettings.setAppCachePath(this.getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        // 设置Cache最大容量为5M
        webSettings.setAppCacheMaxSize(5*1024*1024);
        // 设置数据库开关
        webSettings.setDatabaseEnabled(true);
        // 设置DB路径
        webSettings.setDatabasePath(this.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

        // Runs after JavaScript and the storage settings are applied.
        this.injectJavascriptInterfaces();

        // 允许访问文件
        webSettings.setAllowFileAccess(true);
    }

    /**
     * 注入JavaScript对象，该对象配置在section: scriptinterface中，键为JavaScript中使用的对象名，值为实现类名。可配置多个，程序会将其注册进WebView中。
     */
    private void injectJavascriptInterfaces(){
        HashMap<String, String> settings = Config.getSection("scriptinterface");
        // An absent or empty section, as judged by hasContent, registers nothing.
        if(CommonUtils.hasContent(settings)){
            Set<String> uniqueNames = settings.keySet();
            // Each key is the object name used in JavaScript, and each value is a class name.
            // HashMap iteration order is unspecified, so the registration order is not fixed.
            for(String name : uniqueNames){
                String interfaceClass = settings.get(name);
                Object javascriptObject = ReflectUtil.newInstance(interfaceClass);
                // An object implementing JsInterfaceBinder gets this view passed to bind before it
                // is registered.
                if(javascriptObject instanceof JsInterfaceBinder){
                    ((JsInterfaceBinder)javascriptObject).bind(this);
                }
                // Registered under its key whether or not bind was called.
                this.addJavascriptInterface(javascriptObject, name);
            }
        }
    }
}
