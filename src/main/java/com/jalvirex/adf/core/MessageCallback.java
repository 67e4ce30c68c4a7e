package com.jalvirex.adf.core;

import android.content.Context;
import android.os.Bundle;

/**
 * 定义所有结果回调接口函数
 * 
 * 
 */
public interface MessageCallback
{
    /**
     * 该方法用于处理回调消息
     * 
     * @param context
     *            消息发送时的Context
     * @param flag
     *            消息标识
     * @param data
     *            消息携带的Bundle对象
     */
    public void onMessage(Context context, int flag, Bundle data);
}
