/*
 * Gives an injected JavaScript object the WebView it lives in.
 */
package com.jalvirex.adf.web;

/**
 * 注入的JavaScript对象实现此接口时，会得到它所在的WebView，以便回调页面。
 */
public interface JsInterfaceBinder {
    void bind(WebView webView);
}
