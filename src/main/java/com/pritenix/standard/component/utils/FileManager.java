/*
 * Resolves the app's log and image folders under the external files directory, or under the
 * internal files directory when there is none, and creates each folder when it is requested.
 * LogUtils combines getLogPath with LOG_FILE_NAME, and isExistLogPath reports whether that file
 * still holds data.
 */
package com.pritenix.standard.component.utils;

import android.content.Context;

import com.pritenix.standard.component.base.YhoApp;

import java.io.File;

/**
 * 应用文件目录：在应用的外部文件目录下（没有时用内部文件目录）
 */
public class FileManager {
    static final String LOG_FILE_NAME = "errorLog.txt";

    private static String getDir(String name) {
        Context context = YhoApp.getContext();
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // directory is used instead.
        if (base == null) base = context.getFilesDir();
        File dir = new File(base, name);
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }

    /**
     * 错误日志 errorLog.txt 所在目录
     */
    public static String getLogPath() {
        return getDir("log");
    }

    /**
     * 保存头像等图片的目录
     */
    public static String getDelPath() {
        return getDir("image");
    }

    /**
     * 有未发送的错误日志（errorLog.txt 存在且不为空）
     */
    public static boolean isExistLogPath() {
        File file = new File(getLogPath(), LOG_FILE_NAME);
        return file.exists() && file.length() > 0;
    }
}
