package com.wbtech.ums;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.UmsConstants;

public class PullConfigManager {
    private Timer pullTimer;

    private long pullPeriod;

    private PullTask pullTask;

    public static PullConfigManager getIntance() {
        return InstanceHolder.instance;
    }

    /**
     * A running timer is kept only when period equals UmsConstants.onlineConfigInterval and the
     * timer's own period. Any other period replaces it on every call, which also resets its first
     * delay. Leaving the foreground always stops pulling.
     */
    public void checkPullConfigTask(long period, ConfigManager configManager) {
        if (!HostLifecycleHandler.isHostApplicationOnForeground()) {
            cancelTimer();
            return;
        }
        if (pullTimer == null) {
            startTimer(period, configManager);
        } else if (period != UmsConstants.onlineConfigInterval || period != pullPeriod) {
            // restart the timer when the interval differs from the configured one or the running one
            cancelTimer();
            startTimer(period, configManager);
        }
    }

    /**
     * Does nothing when nothing is scheduled. Nulling both fields lets the next check start a
     * fresh timer.
     */
    private void cancelTimer() {
        if (pullTimer != null) {
            pullTimer.cancel();
            pullTimer.purge();
            pullTimer = null;
        }
        if (pullTask != null) {
            pullTask.cancel();
            pullTask = null;
        }
    }

    private void startTimer(long period, ConfigManager configManager) {
        pullTimer = new Timer();
        pullPeriod = period;
        // A TimerTask cannot be scheduled again once cancelled, so each start needs a new task.
        pullTask = new PullTask(configManager);
        // The first pull runs one period after scheduling, not at once. Timer rejects a period of
        // zero or less with IllegalArgumentException.
        pullTimer.schedule(pullTask, period, period);
    }

    static class InstanceHolder {
        private static final PullConfigManager instance = new PullConfigManager();
    }

    class PullTask extends TimerTask {
        private ConfigManager configManager;

        public PullTask(ConfigManager configManager) {
            this.configManager = configManager;
        }

        @Override
        public void run() {
            if (configManager != null) {
                configManager.updateOnlineConfig();
            }
        }
    }

}
