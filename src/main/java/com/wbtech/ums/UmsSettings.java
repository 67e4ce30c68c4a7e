/*
 * Loads ums.properties and turns each known key into a typed field of a SettingInfo, with its own
 * default for keys that are missing or unrecognised. Switches count as on only for the exact text
 * "1". The send policy and debug level are matched by name against UmsAgent's enums, and the
 * session length is parsed as an int. When the file cannot be loaded, no SettingInfo is built and
 * null is returned.
 */
package com.wbtech.ums;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Properties;

import unnamed.UmsLog;
import unnamed.UmsUtils;

public class UmsSettings {
    private static final String TAG = "UmsSettings";

    private static final String CONFIG_PROPERTIES = "ums.properties";

    private static final String SERVER_PREFIX = "server_prefix_add";

    private static final String AUTO_UPDATE = "automatic_update";

    private static final String UPDATE_SERVER_COF = "update_server_config";

    private static final String SEND_POLICY = "send_policy";

    private static final String DEBUG_MODE = "debug_mode";

    private static final String UPLOAD_EXCEPTION = "upload_exception";

    private static final String GPS_DATA = "gps_data";

    private static final String SESSION_MILLIS = "session_millis";

    private static final String UPDATE_ONLY_WIFI = "update_only_wifi";

    private static final String CONFIG_ON = "1";

    private static final String CONFIG_OFF = "0";

    public static SettingInfo getSettings(Context context) {
        Properties prop = null;
        try {
            prop = UmsUtils.loadProperties(context, CONFIG_PROPERTIES);
        } catch (IOException e) {
            e.printStackTrace();
            UmsLog.error(TAG,
                    "Call getSettings(); config.properties load error");
        }
        // info stays null when loading threw or returned null, so callers must handle null rather
        // than expect default settings.
        SettingInfo info = null;
        if (prop != null) {
            info = new SettingInfo();
            // No default is given here, so an absent prefix leaves urlPrefix null.
            info.urlPrefix = prop.getProperty(SERVER_PREFIX);
            // Values such as "true", "yes" or " 1" all count as off.
            info.isAutoUpdate = isConfigOn(prop.getProperty(AUTO_UPDATE, CONFIG_OFF));
            info.isUpdateServerConf = isConfigOn(prop.getProperty(UPDATE_SERVER_COF, CONFIG_OFF));
            info.policy = getPolicy(prop.getProperty(SEND_POLICY, ""));
            info.debugMode = getDebugMode(prop.getProperty(DEBUG_MODE, ""));
            info.isUploadError = isConfigOn(prop.getProperty(UPLOAD_EXCEPTION, CONFIG_OFF));
            // A missing or non-numeric value gives 30. Any int, including negatives such as "-5",
            // is passed through unchanged.
            info.sessionDuration = getSessionDuration(prop.getProperty(SESSION_MILLIS));
            info.isUseGps = isConfigOn(prop.getProperty(GPS_DATA,CONFIG_OFF));
            info.isUpdateOnlyWifi = isConfigOn(prop.getProperty(UPDATE_ONLY_WIFI, CONFIG_OFF));
        }
        return info;
    }

    private static boolean isConfigOn(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Only exact equality with "1" turns a switch on. null and "" return false.
        return CONFIG_ON.equals(value);
    }

    private static UmsAgent.SendPolicy getPolicy(String policyName) {
        if (!TextUtils.isEmpty(policyName)) {
            // Compares against each constant's toString ignoring case, so "REALTIME" and
            // "realtime" match the same constant. An empty or unknown name falls back to REALTIME.
            for (UmsAgent.SendPolicy policy : UmsAgent.SendPolicy.values()) {
                if (policyName.equalsIgnoreCase(policy.toString())) {
                    return policy;
                }
            }
        }
        return UmsAgent.SendPolicy.REALTIME;
    }

    private static UmsAgent.LogLevel getDebugMode(String modeName) {
        // "0" is excluded before matching, so it means no debug level. Both "0" and an unknown
        // name return null, not a default level.
        if (!TextUtils.isEmpty(modeName) && !CONFIG_OFF.equals(modeName)) {
            for (UmsAgent.LogLevel level : UmsAgent.LogLevel.values()) {
                if (modeName.equalsIgnoreCase(level.toString())) {
                    return level;
                }
            }
        }
        return null;
    }

    private static int getSessionDuration(String time) {
        if (!TextUtils.isEmpty(time)) {
            try {
                // The exception is only printed, and the method falls through to the default of
                // 30.
                return Integer.parseInt(time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 30;
    }

    public static class SettingInfo {
        /**
         * The fields are package-private and are set only by getSettings.
         */
        String urlPrefix;

        boolean isAutoUpdate;

        boolean isUpdateServerConf;

        UmsAgent.SendPolicy policy;

        UmsAgent.LogLevel debugMode;

        boolean isUploadError;

        int sessionDuration;

        boolean isUseGps;

        boolean isUpdateOnlyWifi;
    }

}
