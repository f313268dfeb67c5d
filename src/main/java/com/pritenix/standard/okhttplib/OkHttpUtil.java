/*
 * Sends POST requests through one shared OkHttpClient and hands each outcome back on the main
 * thread. doPostAsync and doUploadFileAsync build a request body and pass it to execute, which
 * shows the optional loading dialog, checks connectivity and the URL, and enqueues the call tagged
 * with this instance's Activity, Fragment or null. Every outcome, whether an early failure or a
 * response, goes through finish, which stores it in the HttpInfo, runs the interceptors and posts
 * the callback to the main looper. init(context)…build() replaces the static client, flags and
 * interceptor lists shared by all instances; without it a default client is created lazily and the
 * connectivity check is skipped.
 */
package com.pritenix.standard.okhttplib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.pritenix.standard.component.Dialog.LoadingDialog;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.okhttplib.cookie.PersistentCookieJar;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求（OkHttp）：POST 表单、JSON 正文或上传文件，结果在主线程交给回调。
 * getDefault(activity 或 fragment) 用它标记请求，cancelRequest(同一对象) 取消这些请求。
 */
public class OkHttpUtil {
    private static final String TAG = OkHttpUtil.class.getName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by every instance and replaced by Builder.build(); cancel searches only the
     * dispatcher of the current client.
     */
    private static OkHttpClient client;
    /**
     * Set only by Builder.build(); while it is null, execute skips the connectivity check.
     */
    private static Context appContext;
    private static boolean showHttpLog;
    private static boolean showLifecycleLog;
    /**
     * Copy-on-write lists let finish iterate on OkHttp's worker threads while build() clears and
     * refills them, and each loop sees a consistent snapshot.
     */
    private static final List<ResultInterceptor> resultInterceptors = new CopyOnWriteArrayList<ResultInterceptor>();
    private static final List<ExceptionInterceptor> exceptionInterceptors = new CopyOnWriteArrayList<ExceptionInterceptor>();

    /**
     * 请求的标记（Activity、Fragment 或 null）
     */
    private final Object tag;

    /**
     * 每个请求结束后、回调之前调用，可改写 HttpInfo（如失败说明）
     */
    public interface ResultInterceptor {
        void intercept(HttpInfo info);
    }

    /**
     * 请求没有收到响应（没有网络、超时等）时、回调之前调用
     */
    public interface ExceptionInterceptor {
        void intercept(HttpInfo info);
    }

    /**
     * The code that runs a request's callback on the main thread.
     */
    private interface Delivery {
        void deliver() throws IOException;
    }

    private OkHttpUtil(Object tag) {
        this.tag = tag;
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static OkHttpUtil getDefault() {
        return new OkHttpUtil(null);
    }

    public static OkHttpUtil getDefault(Context context) {
        return new OkHttpUtil(context);
    }

    public static OkHttpUtil getDefault(Fragment fragment) {
        return new OkHttpUtil(fragment);
    }

    /**
     * Synchronized on the class, the same lock Builder.build() takes, so creating the lazy default
     * client and installing a configured one never interleave.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /**
     * POST：有 JSON 文本时以它为正文，否则以参数为表单（值为 null 的参数不发送）
     */
    public void doPostAsync(final HttpInfo info, final CallbackOk callback) {
        RequestBody body;
        // The JSON text takes priority: when it is set, the form parameters are not sent at all.
        // An empty parameter map yields an empty form body.
        if (info.getJsonStr() != null) {
            body = RequestBody.create(JSON, info.getJsonStr());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : info.getParams().entrySet()) {
                if (param.getValue() != null) form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        execute(info, body, new Delivery() {
            @Override
            public void deliver() throws IOException {
                callback.onResponse(info);
            }
        });
    }

    /**
     * 以 multipart POST 上传参数和文件，结束后调用各文件的 ProgressCallback.onResponseMain
     */
    public void doUploadFileAsync(final HttpInfo info) {
        // Form parameters come first as plain parts; uploads never send the JSON text.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : info.getParams().entrySet()) {
            if (param.getValue() != null) multipart.addFormDataPart(param.getKey(), param.getValue());
        }
        for (HttpInfo.UploadFile uploadFile : info.getUploadFiles()) {
            File file = new File(uploadFile.filePath);
            // The MIME type is guessed from the file name, so "photo.png" becomes image/png, while
            // an unknown or missing extension falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            // The part's filename is the file's name, not its full path; the file itself is read
            // when OkHttp writes the body, not here.
            multipart.addFormDataPart(uploadFile.name, file.getName(), RequestBody.create(mediaType, file));
        }
        execute(info, multipart.build(), new Delivery() {
            @Override
            public void deliver() {
                for (HttpInfo.UploadFile uploadFile : info.getUploadFiles()) {
                    if (uploadFile.callback != null) uploadFile.callback.onResponseMain(uploadFile.filePath, info);
                }
            }
        });
    }

    public void cancelRequest(Context context) {
        cancel(context);
    }

    public void cancelRequest(Fragment fragment) {
        cancel(fragment);
    }

    private static void cancel(Object tag) {
        // Calls made through getDefault() carry a null tag and are never matched here; a null
        // argument returns at once.
        if (tag == null) return;
        for (Call call : getClient().dispatcher().queuedCalls()) {
            // Identity comparison: only calls tagged with this exact Activity or Fragment object
            // are cancelled, whether still queued or already running.
            if (call.request().tag() == tag) call.cancel();
        }
        for (Call call : getClient().dispatcher().runningCalls()) {
            if (call.request().tag() == tag) call.cancel();
        }
        if (showLifecycleLog) Log.d(TAG, "取消请求 " + tag);
    }

    private void execute(final HttpInfo info, RequestBody body, final Delivery delivery) {
        // The dialog is shown before the early checks, so even the failures below close it again
        // in finish.
        showDialog(info);
        // Runs only after init(...).build() has set appContext; when no connection is reported,
        // the request is never sent and the callback gets NO_NETWORK with netCode 0.
        if (appContext != null && YhoConstant.NO_WIFI_OR_MOBILE.equals(CommonUtils.checkNetworkConnection(appContext))) {
            finish(null, info, HttpInfo.NO_NETWORK, 0, "no network", delivery);
            return;
        }
        Request request;
        try {
            // Request.Builder rejects a null or malformed URL with a runtime exception, which
            // becomes CHECK_URL with the exception text as detail instead of reaching the caller.
            request = new Request.Builder().url(info.getUrl()).post(body).tag(tag).build();
        } catch (RuntimeException e) {
            finish(null, info, HttpInfo.CHECK_URL, 0, String.valueOf(e), delivery);
            return;
        }
        if (showHttpLog) Log.d(TAG, "请求 " + info.getUrl() + " " + (info.getJsonStr() != null ? info.getJsonStr() : info.getParams()));
        // These callbacks run on OkHttp's worker threads; finish moves the delivery to the main
        // thread.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                int retCode;
                // Timeouts are tested first. Host lookup failure, a refused connection and an
                // unreachable route count as no network. Any other IOException, including the one
                // from a cancelled call, becomes IO_ERROR, which finish then drops if the call was
                // cancelled.
                if (e instanceof SocketTimeoutException) {
                    retCode = HttpInfo.TIME_OUT;
                } else if (e instanceof UnknownHostException || e instanceof ConnectException
                        || e instanceof NoRouteToHostException) {
                    retCode = HttpInfo.NO_NETWORK;
                } else {
                    retCode = HttpInfo.IO_ERROR;
                }
                finish(call, info, retCode, 0, String.valueOf(e), delivery);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read as text before the status is checked; if reading
                    // fails, the exception goes to onFailure and netCode stays 0.
                    String text = response.body().string();
                    if (response.code() == 200) {
                        finish(call, info, HttpInfo.SUCCESS, 200, text, delivery);
                    } else {
                        // Any status other than exactly 200, including other 2xx codes such as
                        // 204, is a REQUEST_FAILURE whose detail is "HTTP " plus the code, e.g.
                        // "HTTP 404"; the body text is discarded.
                        finish(call, info, HttpInfo.REQUEST_FAILURE, response.code(), "HTTP " + response.code(), delivery);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    // Closing in finally releases the response even when reading the body failed.
                    response.close();
                }
            }
        });
    }

    /**
     * Stores the result, runs the interceptors, then on the main thread closes the loading dialog
     * and runs the callback, unless the request was cancelled.
     */
    private void finish(final Call call, final HttpInfo info, int retCode, int netCode, String detail, final Delivery delivery) {
        // A cancelled call's result is dropped before the HttpInfo is touched; the check repeats
        // on the main thread because cancellation can happen while the post is pending.
        if (call != null && call.isCanceled()) return;
        info.setResult(retCode, netCode, detail);
        if (showHttpLog) Log.d(TAG, "结果 " + info.getUrl() + " " + retCode + " " + detail);
        // Exception interceptors run only when no usable response arrived, that is for CHECK_URL,
        // IO_ERROR, NO_NETWORK and TIME_OUT. They run before the result interceptors, on whichever
        // thread called finish.
        if (retCode != HttpInfo.SUCCESS && retCode != HttpInfo.REQUEST_FAILURE) {
            for (ExceptionInterceptor interceptor : exceptionInterceptors) interceptor.intercept(info);
        }
        for (ResultInterceptor interceptor : resultInterceptors) interceptor.intercept(info);
        // Posting makes delivery asynchronous even for failures found on the caller's thread, so
        // the callback never runs inside doPostAsync itself.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) return;
                if (info.getDialogContext() != null) LoadingDialog.dismiss(info.getDialogContext());
                try {
                    delivery.deliver();
                } catch (IOException e) {
                    // Only an IOException from the callback is caught here and passed to
                    // LogUtils.uploadErrorLogInfo.
                    LogUtils.uploadErrorLogInfo(TAG, "deliver", e);
                }
            }
        });
    }

    private static void showDialog(final HttpInfo info) {
        if (info.getDialogContext() == null) return;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (info.getDialogMsg() != null) {
                    LoadingDialog.show(info.getDialogContext(), info.getDialogMsg());
                } else {
                    LoadingDialog.show(info.getDialogContext());
                }
            }
        };
        // On the main thread the dialog is shown at once, before the request starts; from other
        // threads it is posted instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * OkHttpUtil.init(context) 的设置项，build() 后生效
     */
    public static class Builder {
        private final Context context;
        /**
         * Collects client options until build(); nothing reaches the shared client before then.
         */
        private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        private boolean httpLog;
        private boolean lifecycleLog;
        private final List<ResultInterceptor> results = new CopyOnWriteArrayList<ResultInterceptor>();
        private final List<ExceptionInterceptor> exceptions = new CopyOnWriteArrayList<ExceptionInterceptor>();

        private Builder(Context context) {
            // Keeps the application context when there is one, so the stored appContext does not
            // hold the Activity that was passed in.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** 连接超时（秒） */
        public Builder setConnectTimeout(int seconds) {
            clientBuilder.connectTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        /** 写入超时（秒） */
        public Builder setWriteTimeout(int seconds) {
            clientBuilder.writeTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        /** 读取超时（秒） */
        public Builder setReadTimeout(int seconds) {
            clientBuilder.readTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        /** HTTP 缓存大小（字节），缓存放在应用缓存目录下 */
        public Builder setMaxCacheSize(int maxCacheSize) {
            // Puts the cache in the app's cache directory under "okhttp_cache"; calling this again
            // replaces the earlier Cache on the builder.
            clientBuilder.cache(new Cache(new File(context.getCacheDir(), "okhttp_cache"), maxCacheSize));
            return this;
        }

        /**
         * 缓存等级。请求都是 POST，结果不缓存，只有 1（不缓存）一种
         */
        public Builder setCacheLevel(int cacheLevel) {
            return this;
        }

        /**
         * 缓存类型。请求都是 POST，每次都走网络，只有 1（只走网络）一种
         */
        public Builder setCacheType(int cacheType) {
            return this;
        }

        /** 在日志中输出请求和结果 */
        public Builder setShowHttpLog(boolean showHttpLog) {
            this.httpLog = showHttpLog;
            return this;
        }

        /** 在日志中输出页面关闭时取消的请求 */
        public Builder setShowLifecycleLog(boolean showLifecycleLog) {
            this.lifecycleLog = showLifecycleLog;
            return this;
        }

        public Builder setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
            clientBuilder.retryOnConnectionFailure(retryOnConnectionFailure);
            return this;
        }

        /**
         * 下载文件保存目录。本库只发 POST 和上传，不下载文件
         */
        public Builder setDownloadFileDir(String downloadFileDir) {
            return this;
        }

        public Builder addResultInterceptor(ResultInterceptor interceptor) {
            results.add(interceptor);
            return this;
        }

        public Builder addExceptionInterceptor(ExceptionInterceptor interceptor) {
            exceptions.add(interceptor);
            return this;
        }

        /** Cookie 保存在 SharedPreferences 中 */
        public Builder setCookieJar(PersistentCookieJar cookieJar) {
            clientBuilder.cookieJar(cookieJar);
            return this;
        }

        public void build() {
            synchronized (OkHttpUtil.class) {
                // All shared settings change together under the class lock. The interceptor lists
                // are cleared and refilled, not appended to, so a second init drops the
                // interceptors from the first.
                client = clientBuilder.build();
                appContext = context;
                showHttpLog = httpLog;
                showLifecycleLog = lifecycleLog;
                resultInterceptors.clear();
                resultInterceptors.addAll(results);
                exceptionInterceptors.clear();
                exceptionInterceptors.addAll(exceptions);
            }
        }
    }
}
