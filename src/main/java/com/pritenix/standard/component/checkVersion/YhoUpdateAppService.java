/*
 * Downloads an installer package on a background thread, then hands it to the package installer.
 * Both start paths reach startDownload: this service's onStartCommand, which reads the update.*
 * extras written by setIntent, and UpdateService. startDownload shows a toast, runs
 * downloadAndInstall on a new thread and stops only its own startId when that thread ends.
 * downloadAndInstall writes the file under FileManager.getDelPath() and opens it with an
 * ACTION_VIEW intent; any exception is logged and ends the attempt.
 */
package com.pritenix.standard.component.checkVersion;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import com.pritenix.standard.component.utils.FileManager;
import com.pritenix.standard.component.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到FileManager的目录，下载完交给系统安装
 */
public class YhoUpdateAppService extends Service {

    private static final String TAG = "YhoUpdateAppService";

    /**
     * Extra keys shared by setIntent and onStartCommand; both sides must use the same strings.
     */
    private static final String URL_TAG = "update.url";
    private static final String NAME_TAG = "update.name";
    private static final String IMAGE_IDS_TAG = "update.imageIds";

    /**
     * @param url      安装包的下载地址
     * @param name     安装包的文件名
     * @param imageIds 版本文件里的imageIds
     */
    public static void setIntent(Intent intent, String url, String name, int imageIds) {
        intent.putExtra(URL_TAG, url);
        intent.putExtra(NAME_TAG, name);
        intent.putExtra(IMAGE_IDS_TAG, imageIds);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Passes on startDownload's START_NOT_STICKY, so the system does not restart a download
        // that was killed.
        return startDownload(this, intent.getStringExtra(URL_TAG), intent.getStringExtra(NAME_TAG), startId);
    }

    /**
     * Downloads and installs on a worker thread, then stops the service's start.
     */
    static int startDownload(final Service service, final String url, final String fileName, final int startId) {
        // Runs on the calling thread, which for onStartCommand is the main thread, before the
        // worker starts.
        Toast.makeText(service, "正在下载新版本", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadAndInstall(service, url, fileName);
                // stopSelf(startId) stops the service only if this was its latest start, so
                // another download started meanwhile keeps the service alive.
                service.stopSelf(startId);
            }
        }).start();
        // Returned at once, long before the download finishes.
        return START_NOT_STICKY;
    }

    /**
     * Downloads url into FileManager's folder as fileName, then opens it with the package
     * installer. A failed download is logged and nothing is opened.
     */
    static void downloadAndInstall(Context context, String url, String fileName) {
        HttpURLConnection connection = null;
        try {
            // An existing file with the same name is overwritten, because FileOutputStream
            // truncates it.
            File file = new File(FileManager.getDelPath(), fileName);
            // Creates any missing parent folders. The result of mkdirs is not checked, so a
            // failure surfaces when the output stream is opened.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 30 s to connect and 80 s between reads; a timeout throws and lands in the
            // catch below.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(80000);
            // Any status other than 200, such as 404, becomes an exception, so no installer is
            // opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("download " + url + " answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Closing in finally releases both streams even when a read or write throws; the
                // exception still reaches the outer catch.
                out.close();
                in.close();
            }

            Intent install = new Intent(Intent.ACTION_VIEW);
            // A file Uri with the APK MIME type, so the package installer picks it up.
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK is required because the context can be a Service, which has no task of its
            // own.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        } catch (Exception e) {
            // Every failure, from connecting to startActivity, stops here and is not rethrown, so
            // the worker thread still reaches stopSelf.
            LogUtils.uploadErrorLogInfo(TAG, "downloadAndInstall", e);
        } finally {
            // Disconnects on success and on failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
