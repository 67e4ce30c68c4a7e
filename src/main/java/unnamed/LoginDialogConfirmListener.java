package unnamed;

import android.app.Dialog;
import android.view.View;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.android.component.UserCenterForJH;

/**
 * The server refused the trade session: closes the dialog, ends the session and opens the trade
 * login.
 */
public class LoginDialogConfirmListener extends TradeTipOkListener {

    public LoginDialogConfirmListener(UserCenterForJH center, Dialog dialog) {
        super(center, dialog);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        MiddlewareProxy.executorAction(new ActionRequest(1, 2602));
    }
}
