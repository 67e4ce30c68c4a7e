/*
 * Owns the thread pool that runs submitted ResultCallback tasks and keeps the Handler passed in by
 * CoreApplication, exposed through the static getMainHandler. The constructor picks a single
 * thread or a fixed-size pool once; submit wraps each callback in a TaskRunnable bound to this
 * executor, and shutdown stops the pool.
 */
package com.jalvirex.adf.core;

import android.os.Handler;

import com.jalvirex.adf.config.Config;
import com.jalvirex.adf.logger.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.TaskRunnable;

/**
 * 该类用于为程序提供线程调度管理于线程间通信
 * 
 * 
 */
public class TaskExecutor
{
    public static final String SINGLE_MODE = "THREAD_SINGLE";
    public static final String MULTI_MODE  = "THREAD_MULTI" ;

    final CoreApplication application;

    private final int             poolSize    = 5;
    private Handler              mainHandler = null;
    private ExecutorService      executorService  = null;

    /**
     * Package-private, so only com.jalvirex.adf.core code such as CoreApplication builds the
     * executor.
     */
    TaskExecutor(CoreApplication application, String mode, Handler uiHandler)
    {
        super();

        this.application = application;

        Logger.logMessage("开始以" + mode + "模式构造" + TaskExecutor.class.getName());

        mainHandler = uiHandler;

        Logger.logMessage("mainHandler初始化为" + mainHandler);

        // Only THREAD_SINGLE, in any letter case, gives one thread; THREAD_MULTI and every other
        // value take the fixed-pool branch.
        if (mode.equalsIgnoreCase(SINGLE_MODE))
        {
            executorService = Executors.newSingleThreadExecutor();
        }
        else
        {
            int corePoolSize = Config.getInt("threadpool", "MAX_POOL_SIZE");

            // A configured size below 1, such as 0 or -2, falls back to poolSize, giving five
            // threads.
            if (corePoolSize < 1)
            {
                corePoolSize = poolSize;
            }

            executorService = Executors.newFixedThreadPool(corePoolSize);
        }
    }

    public static Handler getMainHandler(TaskExecutor executor)
    {
        return executor.mainHandler;
    }

    /**
     * 该方法用于向任务调度器提交一个命令以执行，并且任务调度其在内部维护一个线程池
     * 
     * @param cmd
     *            要执行的任务回调
     * @return 返回一个Future对象，用于描述命令执行后的状态和值
     */
    public Future submit(ResultCallback cmd)
    {
        Future future = executorService.submit(new TaskRunnable(this, cmd));

        // Names the thread calling submit, not the worker that will run the task.
        Logger.logMessage("任务线程:" + Thread.currentThread().getName() + "开始执行...");
        return future;
    }

    /**
     * 该方法用于关闭线程调度类以释放相应资源
     */
    public void shutdown()
    {
        if (!executorService.isShutdown())
        {
            // shutdownNow interrupts running tasks and drops queued ones; the isShutdown check
            // skips repeated calls.
            executorService.shutdownNow();
        }
    }
}
