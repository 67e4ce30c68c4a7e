package unnamed;

import android.app.Dialog;

import com.evtanix.android.component.UserCenterForJH;

/**
 * Closes the exit-trade tip; the trade account stays logged in.
 */
public class TradeTipCloseListener extends CallCancelListener {

    public TradeTipCloseListener(UserCenterForJH center, Dialog dialog) {
        super(center, dialog);
    }
}
