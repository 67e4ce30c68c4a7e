/*
 * Application that stores itself for static access, sets up MiddlewareProxy and starts the quote
 * link on create, and stops that link on terminate.
 */
package com.evtanix.plat.android;

import com.evtanix.middleware.MiddlewareProxy;
import com.jalvirex.adf.core.CoreApplication;
import com.samsung.accessory.sagalleryprovider.backend.SASmartViewProviderImpl;
import com.wbtech.ums.ConfigManager;
import com.wbtech.ums.HostLifecycleHandler;

/**
 * 应用：在框架(CoreApplication)之上，供各页面静态取得。
 */
public class HexinApplication extends CoreApplication
{
    private static HexinApplication instance;
    private final SASmartViewProviderImpl smartViewProvider = new SASmartViewProviderImpl();

    public static HexinApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        // This is set before super.onCreate, so getInstance already returns this application while
        // the framework starts.
        instance = this;
        super.onCreate();
        // 统计：前台时按周期拉取在线配置(PullConfigManager)，退到后台即停
        registerActivityLifecycleCallbacks(new HostLifecycleHandler(new ConfigManager(this)));
        // This must come before the link starts, because incoming frames are filtered through
        // MiddlewareProxy's runtime data manager.
        MiddlewareProxy.init(this);
        CommunicationService.start(this);
    }

    @Override
    public void onTerminate()
    {
        CommunicationService.getInstance().stop();
        super.onTerminate();
    }

    /**
     * @return 手表的配件提供者，网络断开时告知手表
     */
    public SASmartViewProviderImpl getSmartViewProvider()
    {
        return smartViewProvider;
    }
}
