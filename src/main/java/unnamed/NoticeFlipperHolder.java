package unnamed;

import com.evtanix.android.component.firstpage.qs.NoticeViewFlipperQs;

/**
 * Holds the notice flipper's next flip (FlipStartRunnable) on the flipper's thread.
 */
public class NoticeFlipperHolder {
    final NoticeViewFlipperQs flipper;
    private final FlipStartRunnable flip = new FlipStartRunnable(this);

    public NoticeFlipperHolder(NoticeViewFlipperQs flipper) {
        this.flipper = flipper;
    }

    /**
     * Puts the next flip off by the delay in milliseconds; a negative delay drops it.
     */
    public void schedule(long delayMs) {
        flipper.removeCallbacks(flip);
        if (delayMs >= 0) {
            flipper.postDelayed(flip, delayMs);
        }
    }
}
