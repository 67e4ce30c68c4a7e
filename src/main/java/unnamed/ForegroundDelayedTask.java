package unnamed;

import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;

/**
 * A second after the first page came to the front: the day/night tip, if the page is still there.
 */
public class ForegroundDelayedTask implements Runnable {
    final FirstPageDynamicQs page;

    public ForegroundDelayedTask(FirstPageDynamicQs page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (FirstPageDynamicQs.accessInForeground(page)) {
            FirstPageDynamicQs.accessShowDayNightSwitch(page);
        }
    }
}
