/*
 * When the settings allow it, fetches ums.properties from the configured server prefix and writes
 * it to the app's private file of the same name. An IO failure while fetching is logged and leaves
 * the stored file as it was, because nothing is written until the whole file has loaded.
 */
package com.wbtech.ums;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import unnamed.UmsLog;

/**
 * 统计的在线配置：从server_prefix_add所指的服务器取在线的ums.properties，存到应用私有目录，
 * UmsUtils.loadProperties把它覆盖在随应用发布的那份上。由PullConfigManager的定时器按周期调用。
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";

    private static final String CONFIG_PROPERTIES = "ums.properties";

    private final Context context;

    public ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * update_server_config不为1或没有server_prefix_add时什么也不做；取不到时保留原有的设置。
     */
    public void updateOnlineConfig() {
        UmsSettings.SettingInfo info = UmsSettings.getSettings(context);
        if (info == null || !info.isUpdateServerConf || TextUtils.isEmpty(info.urlPrefix)) {
            return;
        }
        try {
            // The address is the prefix plus a slash and the file name, so a prefix ending in /cfg
            // gives .../cfg/ums.properties.
            HttpURLConnection conn = (HttpURLConnection) new URL(info.urlPrefix + "/" + CONFIG_PROPERTIES).openConnection();
            Properties online = new Properties();
            // The connection is closed whether or not loading succeeds.
            try (InputStream in = conn.getInputStream()) {
                online.load(in);
            } finally {
                conn.disconnect();
            }
            // MODE_PRIVATE replaces the file's whole content with the fresh properties rather than
            // appending.
            try (OutputStream out = context.openFileOutput(CONFIG_PROPERTIES, Context.MODE_PRIVATE)) {
                online.store(out, null);
            }
        } catch (IOException e) {
            UmsLog.error(TAG, "Call updateOnlineConfig(); " + e);
        }
    }
}
