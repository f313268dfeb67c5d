/*
 * Loads one image from the address passed to execute. doInBackground resolves it through
 * OutsideHost.point, fetches it and decodes a Bitmap off the main thread. onPostExecute then sets
 * the bitmap on the ImageView and passes it to the callback on the main thread. setCallBack must
 * be called before the task finishes, or the callback is not run.
 */
package com.pritenix.standard.component.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pritenix.standard.component.base.OutsideHost;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载一张网络图片，显示到 ImageView 并交给 CallBack（失败时为 null）
 */
public class AsyncImageTask extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = AsyncImageTask.class.getName();
    private final ImageView imageView;
    private CallBack callBack;

    public interface CallBack {
        void call(Bitmap bitmap);
    }

    public AsyncImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(OutsideHost.point(params[0])).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A reply other than 200 returns null without logging anything.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            try {
                // decodeStream itself returns null for data it cannot decode, so a bad image also
                // ends as null.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(TAG, "doInBackground", e);
            return null;
        } finally {
            // Disconnects on every path, including the early null return.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The view changes only for a non-null bitmap, so a failed load leaves the old image; the
        // callback gets the result either way.
        if (bitmap != null && imageView != null) imageView.setImageBitmap(bitmap);
        if (callBack != null) callBack.call(bitmap);
    }
}
