package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Records that a page came to the front.
 */
public class PageStatistics {

    public static void onPageForeground() {
        MiddlewareProxy.getUserBehaviorInstance().record("page.foreground", 1,
                StatisticsUtil.getPageInfo(), 0, 0);
    }
}
