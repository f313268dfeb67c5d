/*
 * Keeps the Application object in a static field, tracks open activities so the whole app can be
 * shut down, and configures the shared HTTP client at startup. onCreate runs init, then initHttp3,
 * then the version lookup, and this order matters. The static getters and the cookie persistor in
 * initHttp3 all read the stored context. getAppVersionName also fills the static versionCode as a
 * side effect, so both version fields are only valid after onCreate has finished.
 */
package com.pritenix.standard.component.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.pritenix.standard.component.base.bean.AppBean;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.cookie.PersistentCookieJar;
import com.pritenix.standard.okhttplib.cookie.cache.SetCookieCache;
import com.pritenix.standard.okhttplib.cookie.persistence.SharedPrefsCookiePersistor;

import java.util.LinkedList;
import java.util.List;

public class YhoApp extends Application {
    private static AppBean sBaseInfo = null;
    /**
     * Holds this Application once init runs, and getInstance casts it back. Until then it is null,
     * so getResource and getResString would throw NullPointerException.
     */
    private static Context mComContext = null;
    /**
     * Stays 0 until getAppVersionName has run.
     */
    public static int versionCode;

    public static String versionName = "";
    /**
     * Activities add and remove themselves through addActivity and removeActivity, and exit walks
     * this list. LinkedList.remove drops only the first match, so an activity added twice stays
     * listed once after one removal.
     */
    private List<Activity> mList = new LinkedList<Activity>();
    private static final String TAG = YhoApp.class.getName();
    private  Handler handler;

    public static AppBean getBaseInfo() {
        return sBaseInfo;
    }

    public static Context getContext() {
        return mComContext;
    }

    public static YhoApp getInstance() {
        return (YhoApp) mComContext;
    }
    public void addActivity(Activity activity) {
        mList.add(activity);
    }
    public void removeActivity(Activity activity) {
        mList.remove(activity);
    }
    public List<Activity> getActivityList(){
        return mList;
    }
    /**
     * Finishes each tracked activity and then always ends the process in the finally block, even
     * if a finish call threw. That exception is logged through LogUtils, and no code after a call
     * to exit runs.
     */
    public void exit() {
        try {
            for (Activity activity : mList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo("YhoApp", "exit", e);
        } finally {
            System.gc();
            System.exit(0);
        }
    }

    public static Resources getResource() {
        return mComContext.getResources();
    }

    public static String getResString(int id) {
        return mComContext.getResources().getString(id);
    }

    /**
     * Created lazily and synchronized so concurrent first callers share one Handler. The
     * no-argument Handler binds to the Looper of the calling thread, so the first caller decides
     * which thread it posts to.
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initHttp3, because the cookie persistor is built from getInstance(),
        // which is null until init stores this.
        init();
        initHttp3();
        versionName = getAppVersionName();
        Log.e(TAG, "onCreate");
    }
    private void initHttp3() {
        // Downloads go into a fixed folder under the external storage root.
        String downloadFileDir = Environment.getExternalStorageDirectory().getPath()
                + "/okHttp_download/";
        // The maximum cache size works out to 10 * 1024 * 1024 = 10485760, and results and
        // exceptions pass through the two HttpInterceptor hooks.
        OkHttpUtil.init(this)
                .setConnectTimeout(30)              //连接超时时间
                .setWriteTimeout(80/* 写入超时时间*/)
                .setReadTimeout(80/*读取超时时间*/)
                .setMaxCacheSize(10 * 1024 * 1024/*缓存空间大小*/)
                .setCacheLevel(1/*缓存等级*/)
                .setCacheType(1/*缓存类型*/)
                .setShowHttpLog(true/*显示请求日志*/)
                .setShowLifecycleLog(false/*显示Activity销毁日志*/)
                .setRetryOnConnectionFailure(false/*失败后不自动重连*/)
                .setDownloadFileDir(downloadFileDir/*文件下载保存目录*/)
                .addResultInterceptor(HttpInterceptor.ResultInterceptor/*请求结果拦截器*/)
                .addExceptionInterceptor(HttpInterceptor.ExceptionInterceptor/*请求异常拦截器*/)
                .setCookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getInstance())))
                .build();
    }
    private void init() {
        mComContext = this;
    }

    // 获得当前的版本名
    public String getAppVersionName() {
        // This local shadows the static versionName; onCreate copies the returned value into the
        // static field.
        String versionName = "";
        try {
            PackageManager pm = getPackageManager();
            System.out.println("packageManager" + pm);
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;

            // A side effect here sets the static versionCode that other code reads.
            versionCode = packageInfo.versionCode;
            // A null versionName from the package becomes "", and a failed lookup also returns "",
            // so callers never receive null.
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }



}
