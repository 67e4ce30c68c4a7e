/*
 * Downloads the update package on a background thread into a "download" folder on external storage
 * and records the folder, file name and file on the UpdateManagerPlugin. Progress, completion and
 * failure go to the plugin's updateHandler as empty messages, so this thread never touches widgets
 * itself. When external storage is not mounted, nothing is written and no message is sent.
 */
package com.jalvirex.mobile.account.phonegap.plugins;

import android.os.Environment;

import com.jalvirex.mobile.account.net.http.HttpClientFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownloadThread extends Thread {

    final UpdateManagerPlugin plugin;

    public DownloadThread(UpdateManagerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        try {
            // 判断SD卡是否存在，并且是否具有读写权限
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String sdpath = Environment.getExternalStorageDirectory() + "/";

                // The folder, name and file are stored as plugin fields, where the rest of the
                // plugin can read them after completion.
                this.plugin.apkDir = sdpath + "download/";
                File file = new File(this.plugin.apkDir);
                if (!file.exists()) {
                    // mkdir creates only the last folder; if it cannot, the FileOutputStream below
                    // throws and the catch reports MSG_DOWNLOAD_FAILED.
                    file.mkdir();
                }

                // 新建一个空文件进行内容填充
                this.plugin.apkName = this.plugin.versionLatest +this.plugin.downloadUrl.toString().substring(this.plugin.downloadUrl.toString().lastIndexOf("/") + 1);
                // The name is versionLatest followed by the last path segment of downloadUrl, so
                // version 3 and a URL ending in /app.apk give "3app.apk".
                this.plugin.apkFile = new File(this.plugin.apkDir, this.plugin.apkName);

                // 输出流
                FileOutputStream fos = new FileOutputStream(this.plugin.apkFile);

                int count = 0;
                // 缓存区
                byte[] buffer = new byte[1024 * 4];

                // Opening the FileOutputStream above without append truncates the file, so this
                // length starts at 0.
                int fsize = (int) this.plugin.apkFile.length(); // 已写入的文件大小
                int fileSize = 0;
                HttpGet request = new HttpGet(this.plugin.downloadUrl);
                HttpClientFactory clientFactory = new HttpClientFactory();
                HttpResponse httpResponse = clientFactory.createHttpClient().execute(request);

                // Total size is the response length plus bytes already on disk.
                fileSize = (int) (httpResponse.getEntity().getContentLength() + fsize); // 文件总大小（包括已经下载的fsize）

                // A zero-length response skips the copy but still reports completion.
                if (httpResponse.getEntity().getContentLength() != 0) {

                    // 获取网络上的流
                    InputStream inputStream = httpResponse.getEntity()
                            .getContent();

                    while (true) {
                        // 读取数据（最多4k）
                        count = inputStream.read(buffer);

                        // read returns -1 at end of stream; a 0 also ends the loop.
                        if (count <= 0) {
                            break; // 下载完成
                        }

                        fsize = fsize + count; // 递增

                        // With 4096 of 8192 bytes read, this gives 50.
                        this.plugin.progress = (int) (((float) fsize / fileSize) * 100); // 计算百分比

                        // The percentage is published before the chunk is written to the file.
                        this.plugin.updateHandler.sendEmptyMessage(UpdateManagerPlugin.MSG_UPDATE_PROGRESS);// 更新百分比

                        fos.write(buffer, 0, count);
                    }
                    this.plugin.updateHandler.sendEmptyMessage(UpdateManagerPlugin.MSG_DOWNLOAD_COMPLETE); // 下载完成
                    fos.flush();
                    fos.close();
                    inputStream.close();
                } else {
                    this.plugin.updateHandler.sendEmptyMessage(UpdateManagerPlugin.MSG_DOWNLOAD_COMPLETE); // 下载完成
                }
            }
        } catch (Exception ex) {
            // Any exception from storage, the HTTP call or the copy ends here as
            // MSG_DOWNLOAD_FAILED.
            this.plugin.updateHandler.sendEmptyMessage(UpdateManagerPlugin.MSG_DOWNLOAD_FAILED);
        }

    }
}
