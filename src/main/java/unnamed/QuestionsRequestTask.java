package unnamed;

import android.content.Context;
import android.os.Handler;

import com.evtanix.android.component.FeedBackListPage;
import com.evtanix.util.HexinUtils;

import java.io.OutputStream;
import java.util.List;

/**
 * Fetches the feedback page's question list. A list with questions is kept (the request time,
 * and the answer in place of the bundled file) and shown; a failed or empty answer shows the list
 * the page already holds.
 */
public class QuestionsRequestTask implements Runnable {
    final FeedBackListPage page;

    public QuestionsRequestTask(FeedBackListPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        String body = HexinUtils.requestJsonString(FeedBackListPage.getRequestUrl(page));
        List questions = FeedBackListPage.readQuestions(page, body);
        Handler handler = FeedBackListPage.getPageHandler(page);
        // The page has been removed meanwhile.
        if (handler == null) {
            return;
        }
        if (questions.size() > 0) {
            Context context = page.getContext();
            PrefsHelper.putLong(context, "sp_feedback_table", "sp_key_feedback_request_time", System.currentTimeMillis());
            try (OutputStream out = context.openFileOutput("feedback_questiontype_info.txt", Context.MODE_PRIVATE)) {
                out.write(body.getBytes("UTF-8"));
            } catch (Exception e) {
                Logger.error("QuestionsRequestTask", "question list not saved: " + e);
            }
            handler.obtainMessage(1, questions).sendToTarget();
        } else {
            handler.sendEmptyMessage(2);
        }
    }
}
