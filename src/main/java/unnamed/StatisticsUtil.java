package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Records events and clicks with the page they happened on, in the app's UserBehaviorTracker.
 */
public class StatisticsUtil {

    /**
     * @return "frame=" and the current page's frame id, or "frame=none"
     */
    public static String getPageInfo() {
        PageNode page = MiddlewareProxy.getUiManager().getCurrentPage();
        return "frame=" + (page == null ? "none" : String.valueOf(page.getFrameId()));
    }

    public static void onEvent(Context context, String eventId) {
        MiddlewareProxy.getUserBehaviorInstance().record(eventId, 1, getPageInfo(), 0, 0);
    }

    /**
     * @param flag kept for the callers' form; every click is recorded the same way
     */
    public static void sendClick(String event, boolean flag) {
        MiddlewareProxy.getUserBehaviorInstance().record(event, 1, getPageInfo(), 0, 0);
    }
}
