package com.pritenix.standard.component.checkVersion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

/**
 * 版本更新服务：下载downUrl的安装包（存为"app_name.apk"）并交给系统安装
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String downUrl = intent.getStringExtra("downUrl");
        final String appName = intent.getStringExtra("app_name");
        Toast.makeText(this, "正在下载新版本", Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                YhoUpdateAppService.downloadAndInstall(UpdateService.this, downUrl, appName + ".apk");
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }
}
