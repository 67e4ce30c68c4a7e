/*
 * Lets services submit ResultCallback tasks to the application's shared TaskExecutor, reached by
 * casting getApplication() to CoreApplication.
 */
package com.jalvirex.adf.core;

import android.app.Service;

public abstract class BasicService extends Service
{
    private TaskExecutor getExecutor()
    {
        return ((CoreApplication) getApplication()).getExecutor();
    }

    public void submitTask(ResultCallback callback)
    {
        getExecutor().submit(callback);
    }
}
