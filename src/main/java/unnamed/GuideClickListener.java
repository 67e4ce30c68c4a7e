/*
 * On a tap, closes the self-stock table's guide popup by handing the table and its guide window to
 * the table's own dismiss routine.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;

/**
 * A tap on the self-stock table's guide closes it.
 */
public class GuideClickListener implements View.OnClickListener {
    final HangQingSelfcodeTableLandscape table;

    public GuideClickListener(HangQingSelfcodeTableLandscape table) {
        this.table = table;
    }

    @Override
    public void onClick(View v) {
        HangQingSelfcodeTableLandscape.dismissPopWindowOf(table, HangQingSelfcodeTableLandscape.guidePopWindowOf(table));
    }
}
