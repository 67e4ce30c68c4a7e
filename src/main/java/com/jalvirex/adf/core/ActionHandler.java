package com.jalvirex.adf.core;

/**
 * 行为回调接口：对话框、页面脚本与服务调用通过它通知调用者。
 */
public interface ActionHandler
{
    /**
     * @param actionId
     *            行为标识，如{@link com.jalvirex.adf.ui.DialogHelper#ALERT_ID}
     * @param data
     *            行为携带的数据，如按下的按钮、选中的项或结果集
     */
    public void onAction(int actionId, Object... data);
}
