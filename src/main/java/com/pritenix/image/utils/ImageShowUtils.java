package com.pritenix.image.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按需缩小后读取图片文件
 */
public class ImageShowUtils {

    /**
     * 缩小到约480x800读取，用于列表里的图片
     */
    public static Bitmap getSmallBitmap(String filePath) {
        return decodeBitmap(filePath, 480, 800);
    }

    /**
     * Reads the file with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight, e.g. a 4000x3000 photo read for 480x800 is sampled by 2.
     */
    public static Bitmap decodeBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
