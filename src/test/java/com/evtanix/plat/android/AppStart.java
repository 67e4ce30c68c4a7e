package com.evtanix.plat.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.File;
import java.io.FileOutputStream;

import standin.HttpStandIn;
import standin.NewsServer;
import standin.QuoteServer;
import unnamed.ActionRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the app in Robolectric, its host here. It starts the HTTP, quote and news stand-ins,
 * creates HexinApplication (which connects the quote and news links) and the launcher TabActivity, opens the page of -Dframe=ID through the page framework
 * when given, lets the page's background work answer, prints the texts on screen and writes
 * target/screen.png. Surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    private static QuoteServer quote;
    private static QuoteServer news;

    /**
     * The link stand-ins are up before the application connects to them.
     */
    @BeforeClass
    public static void startServers() throws Exception
    {
        quote = new QuoteServer(QuoteServer.PORT, new File("stubs/data")).start();
        news = new NewsServer(NewsServer.PORT, new File("stubs/data")).start();
    }

    @AfterClass
    public static void stopServers() throws Exception
    {
        quote.stop();
        news.stop();
    }

    @Test
    public void start() throws Exception
    {
        HttpStandIn http = HttpStandIn.start();
        try
        {
            show();
        }
        finally
        {
            http.stop();
        }
    }

    private static void show() throws Exception
    {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        String frame = System.getProperty("frame");
        if (frame != null && !frame.isEmpty())
        {
            MiddlewareProxy.executorAction(new ActionRequest(1, Integer.parseInt(frame)));
        }
        for (int i = 0; i < 20; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    private static void printTexts(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println("[text] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
