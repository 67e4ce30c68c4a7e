package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.jalvirex.mobile.account.activitys.StartActivity;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The page's side in the tests: opens StartActivity and calls its web view's bridge as the page's script does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageBridge
{
    protected StartActivity activity;
    protected CordovaWebView webView;
    private int calls;

    @Before
    public void openStart()
    {
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        webView = (CordovaWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Calls the service and returns the arguments of the answer that the page got:
     * [callbackId, isSuccess, status, message, keepCallback].
     */
    protected JSONArray call(String service, String argsJson) throws JSONException
    {
        String callbackId = service + (++calls);
        webView.exec(service, "", argsJson, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
        String script = lastScript();
        String prefix = "cordova.callbackFromNative(";
        assertEquals(prefix, script.substring(0, prefix.length()));
        JSONArray answer = new JSONArray("[" + script.substring(prefix.length(), script.length() - 2) + "]");
        assertEquals(callbackId, answer.getString(0));
        return answer;
    }

    /**
     * The last script that the page was given.
     */
    protected String lastScript()
    {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    protected static void assertError(String message, JSONArray answer) throws JSONException
    {
        assertEquals(false, answer.getBoolean(1));
        assertEquals(9, answer.getInt(2)); // ERROR
        assertEquals(message, answer.getString(3));
    }
}
