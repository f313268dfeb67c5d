package com.pritenix.standard.component.base;

import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;

/**
 * 请求拦截器：把失败的请求结果换成给用户看的说明（界面用 getRetDetail() 提示）
 */
public class HttpInterceptor {

    /**
     * 请求结果拦截器：服务器返回 200 以外的状态码时
     */
    public static final OkHttpUtil.ResultInterceptor ResultInterceptor = new OkHttpUtil.ResultInterceptor() {
        @Override
        public void intercept(HttpInfo info) {
            if (info.getRetCode() == HttpInfo.REQUEST_FAILURE) {
                info.setRetDetail("服务器繁忙(" + info.getNetCode() + ")，请稍后重试");
            }
        }
    };

    /**
     * 请求异常拦截器：没有收到响应时
     */
    public static final OkHttpUtil.ExceptionInterceptor ExceptionInterceptor = new OkHttpUtil.ExceptionInterceptor() {
        @Override
        public void intercept(HttpInfo info) {
            switch (info.getRetCode()) {
                case HttpInfo.NO_NETWORK:
                    info.setRetDetail("网络连接失败，请检查网络");
                    break;
                case HttpInfo.TIME_OUT:
                    info.setRetDetail("网络连接超时，请稍后重试");
                    break;
                case HttpInfo.CHECK_URL:
                    info.setRetDetail("请求地址无效");
                    break;
                default:
                    info.setRetDetail("网络请求失败，请稍后重试");
                    break;
            }
        }
    };
}
