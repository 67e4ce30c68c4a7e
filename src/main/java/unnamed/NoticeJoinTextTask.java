/*
 * Runnable that joins the content of every message in the pager's list, with no separator, and
 * shows the result in the notice text view.
 */
package unnamed;

import com.evtanix.android.component.firstpage.qs.NoticeViewPagerQs;
import com.evtanix.android.component.push.PushMessageList;

import java.util.Iterator;

class NoticeJoinTextTask implements Runnable {
    final NoticeLoadTask task;

    NoticeJoinTextTask(NoticeLoadTask task) {
        this.task = task;
    }

    public void run() {
        StringBuilder text = new StringBuilder();
        // The list must not be null; NoticeLoadTask posts this task only after storing a non-empty
        // list.
        Iterator<PushMessageList.MessageItem> it = NoticeViewPagerQs.getMessageList(task.pager).iterator();
        while (it.hasNext()) {
            text.append(it.next().getContent());
        }
        NoticeViewPagerQs.getNoticeTextView(task.pager).setText(text.toString());
    }
}
