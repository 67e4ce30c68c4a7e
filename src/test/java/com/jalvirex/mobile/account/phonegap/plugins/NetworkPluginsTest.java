/*
 * Drives the network-facing plugins through PageBridge.call and reads the message slot, index 3,
 * of each answer. An HttpStandIn server is started before each test and stopped after it, so
 * plugins that make HTTP requests get an answer on the loopback address. Network state comes from
 * Robolectric's ConnectivityManager shadow instead. The business-request and speed tests also
 * check that an empty required argument comes back as an error answer carrying its message.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


import standin.HttpStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

public class NetworkPluginsTest extends PageBridge
{
    private HttpStandIn server;

    @Before
    public void startServer() throws IOException
    {
        server = HttpStandIn.start();
    }

    @After
    public void stopServer()
    {
        // JUnit runs @After even when the test fails, so the port is freed for the next test's
        // server.
        server.stop();
    }

    @Test
    public void publicAddressComesFromTheAddressServer() throws Exception
    {
        // Only the tail after the last '|' is asserted; whatever comes before it is left
        // unchecked.
        String answer = call("GetIpMacPLugin", "[]").getString(3);
        assertTrue(answer, answer.endsWith("|127.0.0.1"));
    }

    @Test
    public void businessRequestCarriesFunctionAndDataAndAnswersTheReply() throws Exception
    {
        // The arguments are positional: a function number and a data object. The reply's first
        // result row echoes both back, which shows that each was carried in the request.
        JSONArray answer = call("InterfacePlugin", "[\"501\",{\"mobile\":\"13800000000\"}]");
        JSONObject row = answer.getJSONObject(3).getJSONArray("results").getJSONObject(0);
        assertEquals("501", row.getString("funcNo"));
        assertEquals("13800000000", row.getString("mobile"));
        assertError("参数[0]:功能号不能为空", call("InterfacePlugin", "[\"\",{}]"));
    }

    @Test
    public void networkTypeAndAvailability() throws Exception
    {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi entry, so the status answer is "WIFI" and
        // availability is the string "true", not a boolean.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", call("GetNetworkStatusPlugin", "[]").getJSONObject(3).getString("netWorkStatus"));
        assertEquals("true", call("IsNetAvailablePlugin", "[]").getJSONObject(3).getString("available"));

        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        // To go offline, the active network is cleared and both the mobile and the Wi-Fi entries
        // are set to the same disconnected info. Neither an active-network lookup nor a per-type
        // lookup then finds a connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        assertEquals("NONE", call("GetNetworkStatusPlugin", "[]").getJSONObject(3).getString("netWorkStatus"));
        assertEquals("false", call("IsNetAvailablePlugin", "[]").getJSONObject(3).getString("available"));
    }

    @Test
    public void eachSpeedTestAnswersOnlyItsOwnHosts() throws Exception
    {
        // The first run's answer is thrown away. The second run must still list exactly one host
        // and one time, so hosts from an earlier run do not show up in a later answer.
        call("SpeedServerPlugin", "[{\"urlArray\":[\"127.0.0.1\"]}]");
        JSONObject answer = call("SpeedServerPlugin", "[{\"urlArray\":[\"127.0.0.1\"]}]").getJSONObject(3);
        assertEquals("[\"127.0.0.1\"]", answer.getJSONArray("urlArray").toString());
        assertEquals(1, answer.getJSONArray("timeArray").length());
        // Only a non-negative time is required, because the measured value varies from run to run.
        assertTrue(answer.getJSONArray("timeArray").getDouble(0) >= 0);
        assertError("参数[urlArray]:不能为空", call("SpeedServerPlugin", "[{\"urlArray\":[]}]"));
    }
}
