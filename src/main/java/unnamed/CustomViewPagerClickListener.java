/*
 * Click listener for a pager grid item that picks one of several navigation paths. Items matching
 * "weituojiaoyi" go to TradeLauncher. When static_firstpage_jump_sdk is 10000 and the pageId is
 * 2089, SdkJumpManager handles the jump. Otherwise an ActionRequest is sent through
 * MiddlewareProxy, and for "xingushengou" a logged-out user is sent to page 4036 instead.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.firstpage.staticpage.FirstPageCustomViewPagerQS;
import com.evtanix.middleware.MiddlewareProxy;

public class CustomViewPagerClickListener implements View.OnClickListener {
    final FirstPageCustomViewPagerQS.GridAdapter adapter;
    final CustomEntryData.ShortcutItem item;
    /**
     * The position picks the pageId from the adapter's list at click time, while item is the fixed
     * object used for the name matches.
     */
    final int position;

    public CustomViewPagerClickListener(FirstPageCustomViewPagerQS.GridAdapter adapter, int position,
            CustomEntryData.ShortcutItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Built first from the item's own pageId; only the "xingushengou" path replaces it.
        ActionRequest actionRequest = new ActionRequest(1,
                ((CustomEntryData.ShortcutItem) adapter.getItems().get(position)).pageId);
        if (CustomEntryData.matches(item, "weituojiaoyi")) {
            TradeLauncher.launch();
        } else {
            // A missing setting reads as 0, which never matches 10000.
            int jumpSdk = MiddlewareProxy.getFunctionManager().getInt("static_firstpage_jump_sdk", 0);
            adapter.owner.getResources().getIntArray(2131427409);
            if (jumpSdk == 10000
                    && ((CustomEntryData.ShortcutItem) adapter.getItems().get(position)).pageId == 2089) {
                SdkJumpManager.getInstance().jump(
                        ((CustomEntryData.ShortcutItem) adapter.getItems().get(position)).pageId);
            } else {
                if (CustomEntryData.matches(item, "xingushengou")) {
                    boolean loggedIn;
                    RuntimeDataManager runtimeData = EngineManager.getInstance().getRuntimeDataManager();
                    // A null runtime data manager counts as not logged in.
                    if (runtimeData == null || !runtimeData.isLoggedIn()) {
                        loggedIn = false;
                    } else {
                        loggedIn = true;
                    }
                    if (loggedIn) {
                        actionRequest = new ActionRequest(1,
                                ((CustomEntryData.ShortcutItem) adapter.getItems().get(position)).pageId);
                    } else {
                        // Logged-out users go to page 4036 rather than to the item's page.
                        actionRequest = new ActionRequest(1, 4036);
                    }
                }
                MiddlewareProxy.executorAction(actionRequest);
            }
        }
    }
}
