/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.api.CordovaPlugin: the base of every plug-in.
 * The web view (CordovaWebView) makes one instance per service, hands it the host and itself through
 * initialize, and calls execute for each call from the page.
 */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin
{
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView)
    {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * @return false when the action is not one of the plug-in's
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
    {
        return false;
    }
}
