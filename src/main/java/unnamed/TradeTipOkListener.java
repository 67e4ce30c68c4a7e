package unnamed;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.UserCenterForJH;

/**
 * Closes the exit-trade tip and logs the trade account out.
 */
public class TradeTipOkListener extends CallCancelListener {

    public TradeTipOkListener(UserCenterForJH center, Dialog dialog) {
        super(center, dialog);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        center.logout();
    }
}
