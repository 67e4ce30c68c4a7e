/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.api.CallbackContext: the answer to one call
 * from the page. The first answer goes back to the page as the script call
 * cordova.callbackFromNative(callbackId, isSuccess, status, message, keepCallback); later ones are dropped.
 */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class CallbackContext
{
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView)
    {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult)
    {
        if (finished)
        {
            return;
        }
        finished = true;
        boolean success = pluginResult.getStatus() == PluginResult.Status.OK.ordinal();
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + pluginResult.getStatus() + "," + pluginResult.getMessage() + ",false);");
    }

    public void success()
    {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(String message)
    {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message)
    {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message)
    {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
