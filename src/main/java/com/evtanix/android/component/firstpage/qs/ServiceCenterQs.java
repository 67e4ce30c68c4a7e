/*
 * Asks whether to call the service phone on each tap of the node. A confirm dialog names the
 * number. Its ok button is wired to a listener given the view, the dialog and the number, and its
 * cancel button to a dismiss listener.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.DialPhoneClickListener;
import unnamed.DialogDismissListener;
import unnamed.DialogFactory;

/**
 * The service centre node: a tap asks whether to call the service phone
 * (R.string.firstpage_service_phone) and opens the dialer with it.
 */
public class ServiceCenterQs extends AbsFirstpageNodeQs implements View.OnClickListener {

    public ServiceCenterQs(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so the tap works before inflation finishes.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same number goes into the question and to the ok listener, so the number dialled is
        // the number shown.
        String number = getResources().getString(R.string.firstpage_service_phone);
        Dialog dialog = DialogFactory.createDialog(getContext(), getResources().getString(R.string.firstpage_service_title),
                getResources().getString(R.string.firstpage_service_ask, number), "拨打", "取消");
        dialog.findViewById(R.id.dialog_ok_btn).setOnClickListener(new DialPhoneClickListener(this, dialog, number));
        dialog.findViewById(R.id.dialog_cancel_btn).setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.show();
    }
}
