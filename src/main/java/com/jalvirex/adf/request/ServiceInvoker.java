package com.jalvirex.adf.request;

import com.jalvirex.adf.core.ActionHandler;

public interface ServiceInvoker extends ActionHandler
{
    /**
     * 该方法用于按指定的行为类型发起调用
     *
     * @param actionType 行为类型
     * @param params 调用所需的参数
     * @return 调用是否成功
     */
    boolean invokeRaw(int actionType,Object... params);
}
