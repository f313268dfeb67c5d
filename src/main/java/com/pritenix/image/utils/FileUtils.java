package com.pritenix.image.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.pritenix.standard.component.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件的处理
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 压缩图片存放的目录
     */
    public static String getThumbDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "yho" + File.separator + "thumb");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 把图片缩小到约480x800后以quality（0-100）存为JPEG。Returns targetPath; when compressing fails
     * no file is there.
     */
    public static String compressImage(String filePath, String targetPath, int quality) {
        FileOutputStream out = null;
        try {
            Bitmap bitmap = ImageShowUtils.getSmallBitmap(filePath);
            if (bitmap != null) {
                File target = new File(targetPath);
                if (target.getParentFile() != null && !target.getParentFile().exists()) {
                    target.getParentFile().mkdirs();
                }
                out = new FileOutputStream(target);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                bitmap.recycle();
            }
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(TAG, "compressImage", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    LogUtils.uploadErrorLogInfo(TAG, "compressImage", e);
                }
            }
        }
        return targetPath;
    }
}
