package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.FeedBackListPage;

import java.util.List;

/**
 * Shows the feedback page's questions on the UI thread: message 1 carries a fetched list that
 * replaces the page's own, message 2 shows the list the page holds.
 */
public class FeedbackHandler extends Handler {
    final FeedBackListPage page;

    public FeedbackHandler(FeedBackListPage page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            FeedBackListPage.setQuestions(page, (List) msg.obj);
        }
        FeedBackListPage.showQuestions(page);
    }
}
