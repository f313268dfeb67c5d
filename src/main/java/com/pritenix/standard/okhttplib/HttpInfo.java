/*
 * Carries one POST request's address, form parameters, optional JSON body, upload files and
 * loading-dialog settings, filled through Builder, and then holds the outcome that OkHttpUtil
 * stores through setResult. Callers read isSuccessful, getRetCode, getNetCode and getRetDetail
 * once the callback runs, and interceptors may rewrite the detail with setRetDetail before that.
 * The result fields are overwritten on every run, so each request needs its own instance.
 */
package com.pritenix.standard.okhttplib;

import android.content.Context;

import com.pritenix.standard.component.base.OutsideHost;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.okhttplib.callback.ProgressCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次请求：请求的地址与参数，以及请求结果。
 * HttpInfo.Builder().setUrl("user/...").addParams(map).build()
 */
public class HttpInfo {
    /** 请求成功（HTTP 200） */
    public static final int SUCCESS = 1;
    /** 请求地址无效 */
    public static final int CHECK_URL = 3;
    /** 服务器返回了 200 以外的状态码 */
    public static final int REQUEST_FAILURE = 4;
    /** 其他读写错误 */
    public static final int IO_ERROR = 5;
    /** 没有网络，或连不上服务器 */
    public static final int NO_NETWORK = 6;
    /** 连接或读取超时 */
    public static final int TIME_OUT = 7;

    private String url;
    /**
     * LinkedHashMap keeps parameters in insertion order, so form fields go out in the order they
     * were added; a repeated key keeps its first position but takes the latest value.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private String jsonStr;
    private final List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
    private Context dialogContext;
    private String dialogMsg;

    /**
     * Stays 0 until a result is stored, so isSuccessful is false before the request finishes.
     */
    private int retCode;
    private int netCode;
    private String retDetail;

    private HttpInfo() {
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * HTTP 200 时为 true
     */
    public boolean isSuccessful() {
        return retCode == SUCCESS;
    }

    /**
     * 成功时为响应正文，失败时为给用户看的说明
     */
    public String getRetDetail() {
        return retDetail;
    }

    public void setRetDetail(String retDetail) {
        this.retDetail = retDetail;
    }

    /**
     * 结果码：SUCCESS 或失败原因（6 没有网络，7 超时）
     */
    public int getRetCode() {
        return retCode;
    }

    /**
     * 服务器返回的 HTTP 状态码，没有收到响应时为 0
     */
    public int getNetCode() {
        return netCode;
    }

    /**
     * Called by OkHttpUtil.finish, which sets all three fields together; for example a server
     * reply of 500 gives REQUEST_FAILURE, 500 and "HTTP 500".
     */
    void setResult(int retCode, int netCode, String retDetail) {
        this.retCode = retCode;
        this.netCode = netCode;
        this.retDetail = retDetail;
    }

    String getUrl() {
        return url;
    }

    Map<String, String> getParams() {
        return params;
    }

    String getJsonStr() {
        return jsonStr;
    }

    List<UploadFile> getUploadFiles() {
        return uploadFiles;
    }

    Context getDialogContext() {
        return dialogContext;
    }

    String getDialogMsg() {
        return dialogMsg;
    }

    /**
     * 要上传的一个文件：表单字段名、文件路径和结果回调
     */
    static class UploadFile {
        final String name;
        final String filePath;
        final ProgressCallback callback;

        UploadFile(String name, String filePath, ProgressCallback callback) {
            this.name = name;
            this.filePath = filePath;
            this.callback = callback;
        }
    }

    public static class Builder {
        /**
         * The Builder fills a single HttpInfo in place, so build() returns the same object each
         * time and setters called afterwards still change it.
         */
        private final HttpInfo info = new HttpInfo();

        /**
         * 相对于 YhoConstant.url 的接口路径，如 "user/long/longind"
         */
        public Builder setUrl(String path) {
            // Plain concatenation with no separator added: path "user/x" is appended directly to
            // YhoConstant.url. setUrl and setWholeUrl both write url, so the later call wins.
            info.url = YhoConstant.url + path;
            return this;
        }

        /**
         * 完整地址（其主机按 OutsideHost 设置替换）
         */
        public Builder setWholeUrl(String url) {
            info.url = OutsideHost.point(url);
            return this;
        }

        /**
         * 请求期间在 context 上显示加载框
         */
        public Builder showDialog(Context context) {
            // Leaves dialogMsg as it was, which is null unless set earlier, so OkHttpUtil then
            // shows the dialog without a custom message.
            info.dialogContext = context;
            return this;
        }

        public Builder showDialog(Context context, String msg) {
            info.dialogContext = context;
            info.dialogMsg = msg;
            return this;
        }

        /**
         * 表单参数
         */
        public Builder addParams(Map<String, String> params) {
            // A null map is ignored; keys that are already present take the new values.
            if (params != null) info.params.putAll(params);
            return this;
        }

        /**
         * 作为请求正文发送的 JSON 文本
         */
        public Builder setJsonStr(String jsonStr) {
            // When non-null, OkHttpUtil.doPostAsync sends this text as the body and ignores the
            // form parameters.
            info.jsonStr = jsonStr;
            return this;
        }

        /**
         * 以 multipart 上传 filePath，字段名为 name；结束后调用 callback.onResponseMain
         */
        public Builder addUploadFile(String name, String filePath, ProgressCallback callback) {
            // Files keep the order in which they were added; each becomes its own multipart part,
            // and every non-null callback receives the same HttpInfo.
            info.uploadFiles.add(new UploadFile(name, filePath, callback));
            return this;
        }

        public HttpInfo build() {
            return info;
        }
    }
}
