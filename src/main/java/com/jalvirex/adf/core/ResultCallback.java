/*
 * Unit of work accepted by TaskExecutor.submit; onResult receives a MessageSender.
 */
package com.jalvirex.adf.core;

public interface ResultCallback
{
    public void onResult(MessageSender sender);
}
