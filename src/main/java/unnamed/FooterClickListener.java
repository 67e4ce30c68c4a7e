package unnamed;

import android.view.View;

import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * The self-stock table's footer button for a user not logged in: opens the user centre (frame
 * 3000), where the user logs in.
 */
public class FooterClickListener implements View.OnClickListener {

    public FooterClickListener(HangQingSelfcodeTableLandscape table) {
    }

    @Override
    public void onClick(View v) {
        MiddlewareProxy.executorAction(new ActionRequest(1, 3000));
    }
}
