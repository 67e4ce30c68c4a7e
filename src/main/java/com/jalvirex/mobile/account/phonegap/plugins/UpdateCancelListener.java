/*
 * Cancel handler for a dialog. Cancelling, for example with the back key, finishes the whole
 * Cordova activity rather than only closing the dialog.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.DialogInterface;

/**
 * 监听对话框取消事件
 */
class UpdateCancelListener implements DialogInterface.OnCancelListener {

    final UpdateManagerPlugin plugin;

    UpdateCancelListener(UpdateManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 结束程序
        this.plugin.cordova.getActivity().finish();
    }
}
