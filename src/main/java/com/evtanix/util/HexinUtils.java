package com.evtanix.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.StringList;

/**
 * The app's small helpers.
 */
public class HexinUtils {

    /**
     * A blocking HTTP GET, to be run off the UI thread.
     *
     * @return the answer's body as UTF-8 text, or null when the request fails or is refused
     */
    public static String requestJsonString(String url) {
        byte[] body = requestBytes(url);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /**
     * A blocking HTTP GET, to be run off the UI thread.
     *
     * @return the answer's body, or null when the request fails or is refused
     */
    public static byte[] requestBytes(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * @return true when the text holds a Chinese character (CJK unified ideograph)
     */
    public static boolean isContainsChinese(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) >= '\u4e00' && text.charAt(i) <= '\u9fa5') {
                return true;
            }
        }
        return false;
    }

    public static boolean isLandscape() {
        return HexinApplication.getInstance().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return true for a market id given as a number
     */
    public static boolean isMarketIdAvailable(String marketId) {
        return !TextUtils.isEmpty(marketId) && TextUtils.isDigitsOnly(marketId);
    }

    /**
     * @return true when every market id of the list is the same one
     */
    public static boolean isAllSameMarketIdInList(StringList markets) {
        for (String market : markets) {
            if (!TextUtils.equals(market, markets.get(0))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the width of the app's window in pixels
     */
    public static int getWindowWidth() {
        return HexinApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return the system's status bar height in pixels, or 0 when the system does not say
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
