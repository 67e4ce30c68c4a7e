/*
 * Hides the first page's day/night popup through the page's static accessor on any tap, the same
 * call the delayed task makes when the time runs out.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;

/**
 * A tap on the day/night tip closes it.
 */
public class DayNightPopupClickListener implements View.OnClickListener {
    final FirstPageDynamicQs page;

    public DayNightPopupClickListener(FirstPageDynamicQs page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        FirstPageDynamicQs.accessHideDayNightPopup(page);
    }
}
