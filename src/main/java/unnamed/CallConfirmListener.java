/*
 * Extends the cancel listener so that, after dialing or warning, its onClick still closes the
 * dialog through the parent.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import com.evtanix.android.component.UserCenterForJH;

/**
 * Opens the dialer with the number, or tells that the device cannot call, then closes the
 * dialog.
 */
public class CallConfirmListener extends CallCancelListener {
    final String number;

    public CallConfirmListener(UserCenterForJH center, Dialog dialog, String number) {
        super(center, dialog);
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        Context context = center.getContext();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A phone type of none means the device has no telephony, so the dialer is not started and
        // a toast is shown instead.
        if (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        } else {
            HexinToast.makeText(context, "该设备不能拨打电话", 2000, 4).show();
        }
        // Runs in both branches, so the dialog closes whether or not the dialer opened.
        super.onClick(v);
    }
}
