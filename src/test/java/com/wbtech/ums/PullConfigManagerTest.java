/*
 * Runs the analytics settings pull against an HttpServer on a free loopback port, which counts
 * each request for ums.properties. The pull period is cut to 50 ms so that many pulls fit into the
 * test. A finally block restores the period and stops the server whatever the outcome.
 */
package com.wbtech.ums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.CommunicationManagerTest.await;

import android.app.Application;
import android.content.Context;

import com.evtanix.plat.android.TabActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.UmsConstants;

/**
 * The app pulls the online analytics settings at their period while an activity is started, and stops
 * once none is: a small server of the test's own counts the pulls.
 */
@RunWith(RobolectricTestRunner.class)
public class PullConfigManagerTest
{
    @Test
    public void pullsInTheForegroundAndStopsInTheBackground() throws Exception
    {
        AtomicInteger pulls = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back to build the prefix.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String prefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/ums";
        // The online answer also points the prefix at this server, and it sets session_millis to
        // 45. That differs from the shipped 30, so its arrival can be seen. ISO-8859-1 is the
        // encoding of properties files.
        byte[] online = ("server_prefix_add=" + prefix + "\nsession_millis=45\n").getBytes("ISO-8859-1");
        server.createContext("/ums/ums.properties", exchange -> {
            pulls.incrementAndGet();
            exchange.sendResponseHeaders(200, online.length);
            exchange.getResponseBody().write(online);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The local ums.properties is written before any activity starts, so even the first pull
        // goes to this server.
        try (OutputStream out = app.openFileOutput("ums.properties", Context.MODE_PRIVATE))
        {
            out.write(("server_prefix_add=" + prefix + "\n").getBytes("ISO-8859-1"));
        }
        long interval = UmsConstants.onlineConfigInterval;
        // The interval is static and outlives the test, so the saved value is put back in the
        // finally block.
        UmsConstants.onlineConfigInterval = 50;
        try
        {
            ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
            // A session duration of 45 shows that a pull was received and applied.
            await(() -> UmsSettings.getSettings(app).sessionDuration == 45);

            // The 300 ms wait lets a pull already in progress finish. The count must then stay the
            // same for 400 ms, which is eight periods of 50 ms.
            controller.pause().stop();
            Thread.sleep(300);
            int pulled = pulls.get();
            Thread.sleep(400);
            assertTrue(pulled > 0);
            assertEquals(pulled, pulls.get());
        }
        finally
        {
            UmsConstants.onlineConfigInterval = interval;
            server.stop(0);
        }
    }
}
