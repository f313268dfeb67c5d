/*
 * Writes debug messages to logcat and records exceptions in errorLog.txt. uploadErrorLogInfo
 * builds an entry from the time, version, tag, method and stack trace, and appends it through
 * writeToFile. Then, if YhoConstant.ISSEND_LOG_TO_EMAIL is set and the file is non-empty, it
 * starts a daemon thread running SendMail with that file. writeToFile is synchronized, so appends
 * from different threads do not interleave.
 */
package com.pritenix.standard.component.utils;

import android.util.Log;

import com.pritenix.standard.component.base.YhoApp;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.sendmail.SendMail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 日志：错误日志追加到 FileManager.getLogPath() 下的 errorLog.txt，并作为附件发到邮箱
 * （YhoConstant.ISSEND_LOG_TO_EMAIL），发送失败时留到下次
 */
public class LogUtils {
    /**
     * Constant switch for d(): when false, debug calls write nothing.
     */
    private static final boolean D = true;

    public static void d(String tag, String msg) {
        if (D) Log.d(tag, msg);
    }

    /**
     * 记录一个错误（catch 块中调用，自身不抛异常）
     */
    public static void uploadErrorLogInfo(String tag, String method, Exception e) {
        uploadErrorLogInfo(tag, method, e, false);
    }

    /**
     * 错误（e 不为 null 时）先追加到 errorLog.txt；发邮件时把 errorLog.txt 作为附件发送，
     * 发送成功后由 SendMail 删除，失败时留待下次（isHasFile 为 true 的调用只发送已存的日志）。
     */
    public static void uploadErrorLogInfo(String tag, String method, Exception e, boolean isHasFile) {
        try {
            String title = "错误日志 " + AppInfo.describe();
            String msg = null;
            if (e != null) {
                Log.e(tag, method, e);
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                msg = DateUtil.getYMDHMSTime() + " 版本" + YhoApp.versionName + " " + tag + "." + method + "\n" + trace;
            }
            if (msg != null) writeToFile(msg, FileManager.getLogPath(), FileManager.LOG_FILE_NAME);
            if (YhoConstant.ISSEND_LOG_TO_EMAIL && FileManager.isExistLogPath()) {
                // With no new exception, the mail body is just the text "errorLog.txt". The daemon
                // flag keeps the sending thread from holding the process alive.
                Thread thread = new Thread(new SendMail(title, msg == null ? "errorLog.txt" : msg, true));
                thread.setDaemon(true);
                thread.start();
            }
        } catch (Throwable t) {
            Log.e("LogUtils", "uploadErrorLogInfo", t);
        }
    }

    /**
     * 把 text 作为一行追加到 dir 下的 fileName（UTF-8）
     */
    public static synchronized void writeToFile(String text, String dir, String fileName) {
        Writer writer = null;
        try {
            File folder = new File(dir);
            if (!folder.exists()) folder.mkdirs();
            // true opens the file in append mode, so earlier unsent entries are kept.
            writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), true), "UTF-8");
            writer.write(text + "\n");
        } catch (Exception e) {
            Log.e("LogUtils", "writeToFile", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    Log.e("LogUtils", "writeToFile", e);
                }
            }
        }
    }
}
