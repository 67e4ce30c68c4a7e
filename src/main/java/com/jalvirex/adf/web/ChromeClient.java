/*
 * Routes WebView page events to native handling. Console messages go to Logcat, storage-quota
 * requests get a fixed 2 MB grant, and JavaScript alert and confirm calls become native dialogs
 * built with DialogHelper from the stored Context.
 */
package com.jalvirex.adf.web;

import android.content.Context;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

import com.jalvirex.adf.ui.DialogHelper;

import unnamed.JsAlertListener;
import unnamed.JsConfirmListener;

/**
 * 客户端Chrome，负责一些特殊事件的处理，如日志打印等
 */
public class ChromeClient extends WebChromeClient{
    private Context context = null;

    public ChromeClient(Context context){
        this.context = context;
    }

    /**
     * 接管HTML默认的console调试输出，使用LogCat输出。日志标签（Tag）为"JALVIREX.LOGGER"。
     * @param consoleMessage 消息数据，包括日志级别、内容、行号等
     * @return 父类的处理结果
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logs the level, source line and text at debug level, then still takes its return value
        // from the parent class.
        Log.d("JALVIREX.LOGGER", "[" + consoleMessage.messageLevel() + "] as Line: " + consoleMessage.lineNumber() + " " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // 1024 * 1024 * 2 = 2,097,152 bytes, granted whatever size or estimate was requested.
        final long NEW_QUOTA = 1024 * 1024 * 2 ;
        quotaUpdater.updateQuota(NEW_QUOTA);
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // The same fixed grant for the app cache, regardless of spaceNeeded.
        final long NEW_QUOTA = 1024 * 1024 * 2 ;
        quotaUpdater.updateQuota(NEW_QUOTA);
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
        DialogHelper dialog = new DialogHelper(context);
        dialog.showAlert("消息", message, new JsAlertListener(this, result));
        // Returning true tells WebView that the client shows the dialog itself. The page's script
        // waits until JsAlertListener completes result.
        return true;
    }

    @Override
    public boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
        DialogHelper dialog = new DialogHelper(context);
        // The confirm dialog cannot be closed with the back key, so result is settled through one
        // of its two buttons.
        dialog.showConfirm("提示", message, "取消", new JsConfirmListener(this, result));
        return true;
    }
}
