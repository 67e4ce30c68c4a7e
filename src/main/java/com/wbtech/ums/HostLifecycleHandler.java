/*
 * Counts activities between onStart and onStop in a static counter. After each change, and once at
 * construction, it asks PullConfigManager to recheck its periodic pull with the configured
 * interval and this handler's ConfigManager.
 */
package com.wbtech.ums;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import unnamed.UmsConstants;

/**
 * 宿主应用是否在前台：数已开始(onStart)而未停止(onStop)的Activity。应用把它注册为Activity生命周期的回调；
 * 每次开始或停止都让PullConfigManager在前台时按周期拉取在线配置，不在前台时停止。
 */
public class HostLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Static so isHostApplicationOnForeground can read it without an instance; two starts and one
     * stop leave 1, which still counts as foreground.
     */
    private static int startedActivities;

    private final ConfigManager configManager;

    /**
     * 应用启动时建一次：那时还没有Activity开始，已有的拉取停止。
     */
    public HostLifecycleHandler(ConfigManager configManager) {
        this.configManager = configManager;
        startedActivities = 0;
        checkPullConfig();
    }

    public static boolean isHostApplicationOnForeground() {
        return startedActivities > 0;
    }

    private void checkPullConfig() {
        PullConfigManager.getIntance().checkPullConfigTask(UmsConstants.onlineConfigInterval, configManager);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        checkPullConfig();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        checkPullConfig();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
