package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * StatisticsUtil under the name the watch bridge uses, with its form of sending a statistic.
 */
public class StatisticUtil extends StatisticsUtil {

    public static void sendStatistic(int type, String statistic, Object extra) {
        MiddlewareProxy.getUserBehaviorInstance().record(statistic, 1, getPageInfo(), 0, 0);
    }
}
