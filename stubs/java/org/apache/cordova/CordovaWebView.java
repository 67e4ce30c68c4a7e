/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.CordovaWebView together with the part of its
 * PluginManager that the app uses. It holds the bridge that the page's script calls,
 * exec(service, action, argsJson, callbackId) (exposed to the page as "cordovaBridge"): the plug-in
 * registered under the service name is made once for this web view, execute runs on the main thread
 * (as Cordova 2.x's prompt bridge does), and the answer goes back to the page through sendJavascript.
 * An unknown service answers CLASS_NOT_FOUND_EXCEPTION, an execute that returns false without answering
 * answers INVALID_ACTION and a JSONException answers JSON_EXCEPTION, as in Cordova.
 */
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebView extends WebView
{
    private final CordovaInterface cordova;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> services = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    /**
     * @param context the host activity, which implements CordovaInterface
     */
    public CordovaWebView(Context context)
    {
        super(context);
        cordova = (CordovaInterface) context;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "cordovaBridge");
    }

    /**
     * Registers a plug-in class under a service name; it is made at the service's first call.
     */
    public void addService(String service, String className)
    {
        services.put(service, className);
    }

    @JavascriptInterface
    public void exec(final String service, final String action, final String argsJson, final String callbackId)
    {
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            mainHandler.post(() -> exec(service, action, argsJson, callbackId));
            return;
        }
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null)
        {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try
        {
            if (!plugin.execute(action, new JSONArray(argsJson), callbackContext))
            {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        }
        catch (JSONException e)
        {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
    }

    private CordovaPlugin getPlugin(String service)
    {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && services.containsKey(service))
        {
            try
            {
                plugin = (CordovaPlugin) Class.forName(services.get(service)).getDeclaredConstructor().newInstance();
            }
            catch (ReflectiveOperationException e)
            {
                return null;
            }
            plugin.initialize(cordova, this);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /**
     * Runs a statement in the page, on the main thread.
     */
    public void sendJavascript(final String statement)
    {
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            mainHandler.post(() -> sendJavascript(statement));
            return;
        }
        evaluateJavascript(statement, null);
    }
}
