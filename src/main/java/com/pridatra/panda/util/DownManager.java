/*
 * Downloads an APK through the system DownloadManager into an "apk" folder of the app's cache,
 * then installs it when the download finishes. startDownload clears any old file of that name,
 * registers a completion receiver on the application context and enqueues the request.
 * setDownloadFilePath records the target in apkFile, which the receiver later hashes. When
 * checkCode is set, the file's MD5 must match it, ignoring case, before installation; otherwise
 * the file is deleted. setCheckCode must therefore be called before the download completes to take
 * effect.
 */
package com.pridatra.panda.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public class DownManager {

    /**
     * Expected MD5 of the downloaded file; null or empty skips the check and installs whatever
     * arrived.
     */
    private String checkCode;

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    /**
     * Destination of the current download, set in setDownloadFilePath and read by the receiver on
     * completion.
     */
    private File apkFile;

    private static final String APK = "apk";

    public void startDownload(Activity activity, String url, String title, String filename) {
        //删除已存在的同名文件
        checkFile(filename);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered before enqueue so a quick completion broadcast is not missed; the receiver
        // unregisters itself after the first completion it handles.
        Utils.getApp().registerReceiver(receiver, intentFilter);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //允许移动网络和wifi下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(true);
        setNotification(request, title);
        //设置文件路径
        setDownloadFilePath(request, filename);
        request.setVisibleInDownloadsUi(true);
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    //设置通知栏标题和可见性
    private void setNotification(DownloadManager.Request request, String title) {
        request.setTitle(title);
        // 下载中和下载完成后都显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

    }

    private void setDownloadFilePath(DownloadManager.Request request, String filename) {
        // Same folder and name that checkFile emptied beforehand.
        File file = new File(getCacheFileByType(Utils.getApp(), APK), filename);

        apkFile = file;
        Uri uri = Uri.fromFile(file);
        request.setDestinationUri(uri);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                //下载完成安装APK
                String md5 = EncryptUtils.encryptMD5File2String(apkFile);
                if (checkCode == null || checkCode.length() == 0 || checkCode.equalsIgnoreCase(md5)) {
                    AppUtils.installApp(apkFile);
                } else if (apkFile != null && apkFile.exists()) {
                    apkFile.delete();
                }
                Utils.getApp().unregisterReceiver(receiver);
            }
        }

    };

    private void checkFile(String filename) {

        File apk = getCacheFileByType(Utils.getApp(), APK);
        if (!apk.exists()) {
            // The folder must exist before DownloadManager can write into it.
            apk.mkdirs();
        }
        File file = new File(apk, filename);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Prefers the first external cache directory when the SD card reports enabled; that entry can
     * be null, so the internal cache dir is the fallback. The type name is appended as a
     * subfolder.
     */
    private static File getCacheFileByType(Context context, String type) {
        File appCacheDir = null;
        if (SDCardUtils.isSDCardEnableByEnvironment()) {
            appCacheDir = ContextCompat.getExternalCacheDirs(context)[0];
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        String cachePath = appCacheDir.getAbsolutePath();
        return new File(cachePath + File.separator + type);
    }
}
