/*
 * Click listener for the notice pager whose action depends on a string resource. "xgsg" opens the
 * new stock apply page, "message" opens page 2103 with the current message list, and any other
 * value does nothing.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.evtanix.android.component.firstpage.qs.NoticeViewPagerQs;
import com.evtanix.middleware.MiddlewareProxy;

public class NoticeClickListener implements View.OnClickListener {
    final NoticeViewPagerQs pager;

    public NoticeClickListener(NoticeViewPagerQs pager) {
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        // The "message" branch also needs a non-null, non-empty list; otherwise the tap is
        // ignored.
        if ("xgsg".equals(pager.getResources().getString(2131167606))) {
            pager.gotoNewStockApply();
        } else if ("message".equals(pager.getResources().getString(2131167606))
                && NoticeViewPagerQs.getMessageList(pager) != null && NoticeViewPagerQs.getMessageList(pager).size() > 0) {
            // An index of -1 is changed to 0 before it goes into the bundle, so the first message
            // is opened.
            if (NoticeViewPagerQs.getCurrentIndex(pager) == -1) {
                NoticeViewPagerQs.setCurrentIndex(pager, 0);
            }
            ActionRequest actionRequest = new ActionRequest(1, 2103);
            Bundle bundle = new Bundle();
            bundle.putInt("index", NoticeViewPagerQs.getCurrentIndex(pager));
            bundle.putSerializable("list", NoticeViewPagerQs.getMessageList(pager));
            // needRequest is added only when qs_type is 1; a missing setting reads as 10000 and
            // leaves it out.
            if (MiddlewareProxy.getFunctionManager().getInt("qs_type", 10000) == 1) {
                bundle.putBoolean("needRequest", true);
            }
            // The bundle is attached through a RuntimeParam before the action runs.
            actionRequest.setParam(new RuntimeParam(12, bundle));
            MiddlewareProxy.executorAction(actionRequest);
        }
    }
}
