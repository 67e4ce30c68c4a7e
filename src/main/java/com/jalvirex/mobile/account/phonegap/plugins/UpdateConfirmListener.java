/*
 * Shows the download progress through the plugin when the user presses the confirm button.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.content.DialogInterface;

/**
 * 监听对话框里面的升级按钮：显示下载进度并开始下载
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {

    final UpdateManagerPlugin plugin;

    UpdateConfirmListener(UpdateManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exceptions from starting the progress display are printed and not passed on to the
        // dialog.
        try {
            this.plugin.showProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
