package com.evtanix.plat.android;

import com.evtanix.middleware.MiddlewareProxy;
import com.jalvirex.adf.core.CoreApplication;

/**
 * 应用：在框架(CoreApplication)之上，供各页面静态取得。
 */
public class HexinApplication extends CoreApplication
{
    private static HexinApplication instance;

    public static HexinApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        instance = this;
        super.onCreate();
        MiddlewareProxy.init(this);
    }
}
