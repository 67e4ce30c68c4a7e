/*
 * Click listener that passes the target of the flipper's current notice to handleNoticeClick, and
 * ignores the click when the notice list is null or empty.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.firstpage.qs.NoticeViewFlipperQs;

public class NoticeFlipClickListener implements View.OnClickListener {
    final NoticeViewFlipperQs flipper;

    public NoticeFlipClickListener(NoticeViewFlipperQs flipper) {
        this.flipper = flipper;
    }

    @Override
    public void onClick(View v) {
        if (NoticeViewFlipperQs.getNoticeList(flipper) != null && NoticeViewFlipperQs.getNoticeList(flipper).size() > 0) {
            // The current index must lie inside the list, or get throws.
            NoticeViewFlipperQs.handleNoticeClick(flipper,
                    NoticeViewFlipperQs.getNoticeList(flipper)
                            .get(NoticeViewFlipperQs.getCurrentIndex(flipper)).getTarget());
        }
    }
}
