/*
 * Posts a result to a Handler: the callback travels as the Message's obj, the Bundle as its data,
 * and sendToTarget queues it for the Handler's thread.
 */
package com.jalvirex.adf.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvirex.adf.logger.Logger;

/**
 * 该类用于将结果分发至其依赖的Handler
 * 
 * 
 */
public class MessageSender
{
    private Handler handler = null;

    public MessageSender(Handler handler)
    {
        this.handler = handler;
    }

    public void sendMessage(int what, Bundle data, MessageCallback callback)
    {
        Message message = handler.obtainMessage(what, callback);

        message.setData(data);
        message.sendToTarget();

        Logger.logMessage("Handler 已消息发送");
    }
}
