/*
 * Receives a finished POST's HttpInfo on the main thread from OkHttpUtil.
 */
package com.pritenix.standard.okhttplib.callback;

import com.pritenix.standard.okhttplib.HttpInfo;

import java.io.IOException;

/**
 * 请求结果回调：在主线程调用，每个请求一次（成功或失败）
 */
public interface CallbackOk {
    void onResponse(HttpInfo info) throws IOException;
}
