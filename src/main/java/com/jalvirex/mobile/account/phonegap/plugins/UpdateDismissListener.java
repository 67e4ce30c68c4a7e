/*
 * Button handler that only dismisses its dialog; which button was pressed is ignored.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.DialogInterface;

/**
 * 监听对话框里面的button点击事件
 */
class UpdateDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
