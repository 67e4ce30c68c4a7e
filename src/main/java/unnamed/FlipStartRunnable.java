/*
 * Runnable that makes the holder's flipper view visible, flings it to the next item and then calls
 * iteratorViews(true), in that order.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.firstpage.qs.NoticeViewFlipperQs;

class FlipStartRunnable implements Runnable {
    final NoticeFlipperHolder holder;

    FlipStartRunnable(NoticeFlipperHolder holder) {
        this.holder = holder;
    }

    public void run() {
        NoticeViewFlipperQs.getFlipperView(holder.flipper).setVisibility(View.VISIBLE);
        NoticeViewFlipperQs.getFlipperView(holder.flipper).flingToNext();
        holder.flipper.iteratorViews(true);
    }
}
