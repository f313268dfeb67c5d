/*
 * Service that refreshes stored settings from an XML file on an FTP server. Each start reads the
 * server details and file names from the intent extras, using the keys setBundle writes. A new
 * thread then connects through FTPUtils and downloads the file into a "yho" folder under the root
 * path. Each root attribute of the parsed file is saved as a string in SharedPreferences named
 * after the package.
 */
package com.pritenix.ftpserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

/**
 * 更新设备版本号物理服务类
 */
public class VersionCodeLoadService extends Service {
    /**
     * Kept in a field so the worker thread can read it; each start overwrites it.
     */
    private Bundle bundle = null;

    /**
     * Holds the attribute map from the latest download, or null.
     */
    Map<String, String> map = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The try covers only reading the extras and starting the thread; exceptions on the worker
        // thread are not caught here.
        try {
            bundle = intent.getExtras();
            new Thread(new Runnable() {
                public void run() {
                    System.out.println("设备版本FTP:~~~~");
                    // These keys must match setBundle, including the spelling
                    // "appointFileForlder".
                    boolean isConnect = FTPUtils.getInstance().initFTPSetting(bundle.getString("ftpAddress"),
                            bundle.getInt("port"), bundle.getString("ftpName"), bundle.getString("ftpPwd"));
                    if (isConnect) {
                        // 当前路径
                        map = FTPUtils.getInstance().downLoadFile(
                                getRootFilePath() + "yho", bundle.getString("FileName"),
                                bundle.getString("appointFileForlder"));
                        System.out.println("map=" + map);
                        // Nothing is stored when the download or parse gave null or no attributes.
                        if (map != null && !map.isEmpty()) {
                            final SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                            Iterator<String> iter = map.keySet().iterator();
                            while (iter.hasNext()) {
                                // Each key is committed with its own editor, and stored entries
                                // under other keys are kept.
                                SharedPreferences.Editor editor = preferences.edit();
                                String key = iter.next();
                                editor.putString(key, map.get(key));
                                Log.i("----preferences", key + "," + map.get(key));
                                editor.commit();
                            }
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
        }
        // Returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 文件传送所需信息存储Bundle方法
     * 
     * @param ftpAddress
     *            ftp服务器IP地址（服务器端）
     * @param port
     *            端口号（服务器端）
     * @param ftpName
     *            ftp账号（服务器端）
     * @param ftpPwd
     *            ftp密码（服务器端）
     * @param FileName
     *            文件名称
     * @param appointFileFolder
     *            指定FTp服务器文件夹
     * @return
     */
    public static Bundle setBundle(String ftpAddress, int port, String ftpName,
            String ftpPwd, String FileName, String appointFileFolder) {
        // Builds the extras onStartCommand reads; the keys here and there must stay identical.
        Bundle bundle = new Bundle();
        bundle.putString("ftpAddress", ftpAddress);
        bundle.putInt("port", port); // 端口号
        bundle.putString("ftpName", ftpName);
        bundle.putString("ftpPwd", ftpPwd);
        bundle.putString("FileName", FileName);
        bundle.putString("appointFileForlder", appointFileFolder);
        return bundle;
    }

    /**
     * 得到根目录
     */
    public static String getRootFilePath() {
        // The result always ends with "/", so callers append a folder name directly.
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/";
        } else {
            // The data directory "/data" plus "/data/" gives "/data/data/".
            return Environment.getDataDirectory().getAbsolutePath()
                    + "/data/"; // filePath: /data/data/
        }
    }

    /** 判断SD卡是否存在 */
    public static boolean hasSDCard() {
        // True only for MEDIA_MOUNTED, so a read-only mount counts as no card.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

}
