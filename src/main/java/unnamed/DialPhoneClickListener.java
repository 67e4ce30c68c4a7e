/*
 * Click listener for a dial button inside a dialog. If the device reports a phone type other than
 * PHONE_TYPE_NONE, it opens the dialer with the number filled in; otherwise it shows a toast. In
 * both cases it then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import com.evtanix.android.component.firstpage.qs.ServiceCenterQs;
import com.evtanix.middleware.MiddlewareProxy;

public class DialPhoneClickListener implements View.OnClickListener {
    final ServiceCenterQs center;
    final Dialog dialog;
    final String phoneNumber;

    public DialPhoneClickListener(ServiceCenterQs center, Dialog dialog, String phoneNumber) {
        this.center = center;
        this.dialog = dialog;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View v) {
        // With a null dialog the click does nothing at all, not even the dial.
        if (dialog != null) {
            if (((TelephonyManager) center.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType()
                    != TelephonyManager.PHONE_TYPE_NONE) {
                // ACTION_DIAL only fills in the dialer and the user still places the call, so no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // For the number 12345, the data URI becomes tel:12345.
                intent.setData(Uri.parse("tel:" + phoneNumber));
                MiddlewareProxy.getHexin().startActivity(intent);
            } else {
                ToastBuilder.makeText(center.getContext(), "该设备不能拨打电话", 2000, 4).show();
            }
            dialog.dismiss();
        }
    }
}
