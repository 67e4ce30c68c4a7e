/*
 * Base component that stores the TaskExecutor and Context given to its setters and returns them
 * unchanged; both are null until set, and bindView is left to subclasses.
 */
package com.jalvirex.adf.ui2;

import android.content.Context;

import com.jalvirex.adf.core.TaskExecutor;

/**
 * 所有组件扩展的基类
 * 
 */
public abstract class ComponentBase implements ComponentHost
{
    private TaskExecutor executor = null;
    private Context context       = null;

    @Override
    public TaskExecutor getExecutor()
    {
        return executor;
    }

    @Override
    public void setContext(Context context)
    {
        this.context = context;
    }

    @Override
    public void setExecutor(TaskExecutor executor)
    {
        this.executor = executor;
    }

    @Override
    public Context getContext()
    {
        return context;
    }
}
