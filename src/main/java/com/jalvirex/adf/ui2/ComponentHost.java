/*
 * Contract for components that are bound to host views by id and that carry the Context and
 * TaskExecutor they run with.
 */
package com.jalvirex.adf.ui2;

import android.content.Context;
import android.view.View;

import com.jalvirex.adf.core.TaskExecutor;

public interface ComponentHost
{
    /**
     * ID_ZERO is 0 and ID_ONE through ID_NINE are consecutive integers, usable as the id argument
     * of bindView.
     */
    public static final int ID_ZERO = 0;
    public static final int ID_ONE = 7974913;
    public static final int ID_TWO = 7974914;
    public static final int ID_THREE = 7974915;
    public static final int ID_FOUR = 7974916;
    public static final int ID_FIVE = 7974917;
    public static final int ID_SIX = 7974918;
    public static final int ID_SEVEN = 7974919;
    public static final int ID_EIGHT = 7974920;
    public static final int ID_NINE = 7974921;

    /**
     * 该方法用于获取该组件关联的任务处理类
     * 
     * @return 返回任务处理类
     */
    public abstract TaskExecutor getExecutor();

    /**
     * 该方法将组件与host的一个组件进行绑定
     * 
     * @param id 要绑定到的本地组件ID
     * @param view 要绑定到的宿主组件对象
     */
    public abstract void bindView(int id, View view);

    /**
     * 该方法用于将一个View的上下文绑定到上下文对象中
     * 
     * @param context 与该view关联的Activity
     */
    public abstract void setContext(Context context);

    /**
     * 该方法用于设置该组件与线程调度类的关联
     * 
     * @param executor
     *            与该组件进行关联的TaskExecutor
     */
    public abstract void setExecutor(TaskExecutor executor);

    /**
     * Returns the Context last passed to setContext; in ComponentBase that is null before any
     * call.
     */
    public abstract Context getContext();
}
