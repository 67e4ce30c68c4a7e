package unnamed;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * Opens a web page inside the app, in the browser page (frame 2804).
 */
public class PageRouter {
    private static final PageRouter instance = new PageRouter();

    public static PageRouter getInstance() {
        return instance;
    }

    /**
     * @param title the page's title, or null for the browser's own
     */
    public void openPage(String url, String title) {
        ActionRequest request = new ActionRequest(1, 2804);
        request.setParam(new ParamItem(19, CommonBrowserLayout.createCommonBrowserEnity(title, url)));
        MiddlewareProxy.executorAction(request);
    }
}
