/*
 * Runnable posted by NoticeLoadTask when no messages were loaded; it puts the pager's default text
 * into the notice text view.
 */
package unnamed;

import com.evtanix.android.component.firstpage.qs.NoticeViewPagerQs;

class NoticeTextRunnable implements Runnable {
    final NoticeLoadTask task;

    NoticeTextRunnable(NoticeLoadTask task) {
        this.task = task;
    }

    public void run() {
        NoticeViewPagerQs.getNoticeTextView(task.pager).setText(NoticeViewPagerQs.getDefaultText(task.pager));
    }
}
