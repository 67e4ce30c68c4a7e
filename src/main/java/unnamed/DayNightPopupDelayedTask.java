package unnamed;

import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;

/**
 * Closes the day/night tip when its time is up.
 */
public class DayNightPopupDelayedTask implements Runnable {
    final FirstPageDynamicQs page;

    public DayNightPopupDelayedTask(FirstPageDynamicQs page) {
        this.page = page;
    }

    @Override
    public void run() {
        FirstPageDynamicQs.accessHideDayNightPopup(page);
    }
}
