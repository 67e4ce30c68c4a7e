/*
 * Application subclass that, on creation, loads configuration from an XML resource, may redirect
 * the Logger to a file, then builds the UI handler and the shared TaskExecutor that services and
 * components submit work to. onCreate must keep this order because both the logging choice and the
 * executor's thread mode are read from the loaded configuration. The executor is shut down in
 * onTerminate, and the Activity stored by setCurrentActivity is read back through the static
 * contextOf.
 */
package com.jalvirex.adf.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.jalvirex.adf.config.CommonUtils;
import com.jalvirex.adf.config.Config;
import com.jalvirex.adf.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import unnamed.UiHandler;

public class CoreApplication extends Application
{
    private Handler     mainHandler    = null;
    private TaskExecutor       executor       = null;
    private Context            currentContext = null;

    /**
     * 该方法用于静态获取当前与CoreApplication关联的上下文对象
     * 
     * @param application
     *            接受CoreApplication对象，表示需要获取其绑定上下文的对象
     * @return 绑定在指定CoreApplication对象上的上下文对象
     */
    public static Context contextOf(CoreApplication application)
    {
        // Null until setCurrentActivity has been called on this application.
        return application.currentContext;
    }

    public TaskExecutor getExecutor()
    {
        // Null before onCreate has run.
        return executor;
    }

    /**
     * 该方法用于指定和更改当前CoreApplication的上下文信息
     * 
     * @param activity
     *            当前的Activity
     */
    public void setCurrentActivity(Activity activity)
    {
        currentContext = activity;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Must come first, since the logger and threadpool settings read below come from what
        // Config.load parsed.
        Config.load(getResources().getXml(CommonUtils.getResourceId(getApplicationContext(), "xml", "configuration")));

        String outputType = Config.getString("logger", "LOG_OUTPUT");

        // Matched case-insensitively, so "log.file" also turns file logging on; any other value
        // leaves the Logger stream untouched.
        if (outputType.equalsIgnoreCase("LOG.ALL") || outputType.equalsIgnoreCase("LOG.FILE"))
        {
            boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断外部存储是否已挂载

            if (flag)
            {
                // On mounted external storage the log is jalvirex/app.log; FileOutputStream
                // without append truncates it on every start.
                File file = new File(Environment.getExternalStorageDirectory() + "/jalvirex", "app.log");

                try
                {
                    File dir = file.getParentFile();

                    if (!dir.exists())// 判断目录是否存在
                    {
                        // mkdir creates only the jalvirex directory itself; if that fails, opening
                        // the file fails and is caught below.
                        dir.mkdir();
                    }

                    Logger.setStream(new FileOutputStream(file));
                }
                catch (FileNotFoundException e)
                {
                    Log.e("JALVIREX.LOGGER", "构造日志文件出错.", e);
                }
            }
            else
            {
                try
                {
                    // Without external storage, the log goes to the app's private jalvirex.log,
                    // appended across starts.
                    Logger.setStream(openFileOutput("jalvirex.log", MODE_APPEND));
                }
                catch (FileNotFoundException e)
                {
                    Log.e("JALVIREX.LOGGER", "构造日志文件出错.", e);
                }
            }
        }

        mainHandler = new UiHandler(this);
        // Created after the Logger stream is set, so its construction messages reach the chosen
        // output.
        executor = new TaskExecutor(this, Config.getString("threadpool", "MODE_TACTICS"), mainHandler);// 设置成单线程模式或多线程模式
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();

        // Stops the pool with shutdownNow, interrupting tasks still running.
        executor.shutdown();
    }
}
