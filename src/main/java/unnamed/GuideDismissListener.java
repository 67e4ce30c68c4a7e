package unnamed;

import android.widget.PopupWindow;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;

/**
 * The self-stock table's guide closed: its timed close is not needed any more.
 */
public class GuideDismissListener implements PopupWindow.OnDismissListener {
    final HangQingSelfcodeTableLandscape table;

    public GuideDismissListener(HangQingSelfcodeTableLandscape table) {
        this.table = table;
    }

    @Override
    public void onDismiss() {
        table.removeCallbacks(HangQingSelfcodeTableLandscape.hideGuideTaskOf(table));
    }
}
