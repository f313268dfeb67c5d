/*
 * Starts the shared download of YhoUpdateAppService. The address comes from the "downUrl" extra,
 * and the file is named after the "app_name" extra plus ".apk".
 */
package com.pritenix.standard.component.checkVersion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 版本更新服务：下载downUrl的安装包（存为"app_name.apk"）并交给系统安装
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can arrive on a system restart; this start is then stopped with nothing
        // downloaded.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        return YhoUpdateAppService.startDownload(this, intent.getStringExtra("downUrl"),
                intent.getStringExtra("app_name") + ".apk", startId);
    }
}
