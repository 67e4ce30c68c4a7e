/*
 * Applies the download thread's status messages to the plugin's UI on the handler's own thread. A
 * Handler built without a Looper binds to the creating thread's Looper, so it must be created on
 * the UI thread for these widget calls to be allowed.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateHandler extends Handler {

    final UpdateManagerPlugin plugin;

    UpdateHandler(UpdateManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UpdateManagerPlugin.MSG_UPDATE_PROGRESS:
                // Reads the progress value the download thread stored just before sending this
                // message.
                plugin.progressBar.setProgress(plugin.progress); // 更新进度
                break;
            case UpdateManagerPlugin.MSG_DOWNLOAD_COMPLETE:
                plugin.updateDialog.dismiss(); // 关闭对话框
                // The dialog is closed before installApk runs.
                plugin.installApk();
                break;
            case UpdateManagerPlugin.MSG_DOWNLOAD_FAILED:

                Toast.makeText(plugin.activity, "请求超时,程序下载失败",
                        Toast.LENGTH_LONG).show();
                plugin.updateDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
