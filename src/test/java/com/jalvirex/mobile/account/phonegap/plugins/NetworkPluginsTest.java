package com.jalvirex.mobile.account.phonegap.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvirex.adf.config.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;

public class NetworkPluginsTest extends PageBridge
{
    private HttpServer server;

    /**
     * A small server of the test's own on a free port: the public-address answer gives the caller's address,
     * the business server answers the posted fields as its one result row.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void startServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cityjson", exchange -> reply(exchange,
                "var returnCitySN = {\"cip\": \"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"};"));
        server.createContext("/business", exchange -> {
            JSONObject row = new JSONObject();
            try
            {
                for (String field : readBody(exchange.getRequestBody()).split("&"))
                {
                    String[] pair = field.split("=", 2);
                    row.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
                }
                reply(exchange, new JSONObject().put("errorNo", 0).put("errorInfo", "").put("results", new JSONArray().put(row)).toString());
            }
            catch (Exception e)
            {
                throw new IOException(e);
            }
        });
        server.start();
        Map<String, String> business = Config.getSection("business");
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        business.put("SERVICE_SERVER", address + "/business");
        business.put("PUBLIC_IP_SERVER", address + "/cityjson?ie=utf-8");
    }

    @After
    public void stopServer()
    {
        server.stop(0);
    }

    private static String readBody(InputStream in) throws IOException
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, String text) throws IOException
    {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    @Test
    public void publicAddressComesFromTheAddressServer() throws Exception
    {
        String answer = call("GetIpMacPLugin", "[]").getString(3);
        assertTrue(answer, answer.endsWith("|127.0.0.1"));
    }

    @Test
    public void businessRequestCarriesFunctionAndDataAndAnswersTheReply() throws Exception
    {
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
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", call("GetNetworkStatusPlugin", "[]").getJSONObject(3).getString("netWorkStatus"));
        assertEquals("true", call("IsNetAvailablePlugin", "[]").getJSONObject(3).getString("available"));

        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
        assertEquals("NONE", call("GetNetworkStatusPlugin", "[]").getJSONObject(3).getString("netWorkStatus"));
        assertEquals("false", call("IsNetAvailablePlugin", "[]").getJSONObject(3).getString("available"));
    }

    @Test
    public void eachSpeedTestAnswersOnlyItsOwnHosts() throws Exception
    {
        call("SpeedServerPlugin", "[{\"urlArray\":[\"127.0.0.1\"]}]");
        JSONObject answer = call("SpeedServerPlugin", "[{\"urlArray\":[\"127.0.0.1\"]}]").getJSONObject(3);
        assertEquals("[\"127.0.0.1\"]", answer.getJSONArray("urlArray").toString());
        assertEquals(1, answer.getJSONArray("timeArray").length());
        assertTrue(answer.getJSONArray("timeArray").getDouble(0) >= 0);
        assertError("参数[urlArray]:不能为空", call("SpeedServerPlugin", "[{\"urlArray\":[]}]"));
    }
}
