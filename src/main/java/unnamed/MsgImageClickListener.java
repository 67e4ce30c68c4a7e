package unnamed;

import android.view.View;

import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * The first page's message icon: opens the messages (frame 2103).
 */
public class MsgImageClickListener implements View.OnClickListener {
    public MsgImageClickListener(FirstPageDynamicQs page) {
    }

    @Override
    public void onClick(View v) {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2103));
    }
}
