package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Jumps to a page that a partner SDK serves. The SDK is not part of this build: the jump is logged
 * and the page framework is asked for the page.
 */
public class SdkJumpManager {
    private static final String TAG = "SdkJumpManager";
    private static final SdkJumpManager instance = new SdkJumpManager();

    public static SdkJumpManager getInstance() {
        return instance;
    }

    public void jump(int pageId) {
        Logger.info(TAG, "jump to page " + pageId);
        MiddlewareProxy.executorAction(new ActionRequest(1, pageId));
    }
}
