package com.pritenix.standard.okhttplib.callback;

import com.pritenix.standard.okhttplib.HttpInfo;

/**
 * 上传文件的结果回调：上传结束后在主线程调用
 */
public abstract class ProgressCallback {

    /**
     * @param filePath 上传的文件路径
     * @param info     请求结果
     */
    public abstract void onResponseMain(String filePath, HttpInfo info);
}
