/*
 * Runnable that fetches notice JSON, parses it into messages, stores them on the pager and posts a
 * UI update. When there are messages it posts the joined message text; otherwise it posts the
 * default text. The fetch happens in run, and the view changes are posted through the pager so
 * they run on its UI thread.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.firstpage.qs.NoticeViewPagerQs;
import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;

public class NoticeLoadTask implements Runnable {
    final NoticeViewPagerQs pager;

    public NoticeLoadTask(NoticeViewPagerQs pager) {
        this.pager = pager;
    }

    /**
     * Synchronized on this task, so overlapping runs of one instance take turns; separate
     * instances do not.
     */
    @Override
    public synchronized void run() {
        String body = HexinUtils
                .requestJsonString(NoticeViewPagerQs.buildRequestUrl(pager, NoticeViewPagerQs.getNoticeUrl(pager)));
        PushMessageList.MessageResult result = null;
        try {
            // A parse error is printed and leaves result null, which falls into the branch for no
            // messages.
            result = PushMessageList.parseJsonString(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no messages, an empty default text leaves the view unchanged; a tap opens no old messages.
        if (result == null || result.getMessages() == null || result.getMessages().size() == 0) {
            NoticeViewPagerQs.setMessageList(pager, null);
            if (!TextUtils.isEmpty(NoticeViewPagerQs.getDefaultText(pager))) {
                pager.post(new NoticeTextRunnable(this));
            }
        } else {
            // The list is stored before posting, so NoticeJoinTextTask reads the new list.
            NoticeViewPagerQs.setMessageList(pager, result.getMessages());
            pager.post(new NoticeJoinTextTask(this));
        }
    }
}
