package unnamed;

import android.view.View;

import com.evtanix.android.component.FeedBackListPage;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * The feedback page's write button: asks the page framework for the write-feedback page.
 */
public class FeedbackButtonListener implements View.OnClickListener {
    /** The write-feedback page's frame (README); it has no page in this app yet. */
    public static final int WRITE_FEEDBACK_FRAME = 3003;
    final FeedBackListPage page;

    public FeedbackButtonListener(FeedBackListPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        MiddlewareProxy.executorAction(new ActionRequest(1, WRITE_FEEDBACK_FRAME));
    }
}
