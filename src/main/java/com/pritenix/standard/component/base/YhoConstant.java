/*
 * Shared constants for the app: server base URLs, preference keys for login and settings state,
 * network-type labels, and numeric flags. The URL constants are passed through OutsideHost.point
 * once, when the class is first loaded.
 */
package com.pritenix.standard.component.base;

public class YhoConstant {
    public static final int EXIT_CLICK_TIME = 2000;
    public static final int  BEAUTYCAR=44801;   //美容

    public static final String SHOPCLASSIFYNAME="";
    /**
     * The base URLs are resolved through OutsideHost.point during static initialization, so they
     * are fixed for the whole process.
     */
    public static final String url = OutsideHost.point("http://203.0.113.10:8085/zhcd-app/");
    public static final String path_url = OutsideHost.point("http://203.0.113.10:8085/");

    public static final boolean ISSEND_LOG_TO_EMAIL = true;  //上传错误的日志到邮箱
    public static final String VERSION_PATHURL="Wisdom";
    public static final String PUSH_MESSAGE_URL = "http://push.example/api/apisendmsgs.aspx"; //推送的url
    /**
     * Always returns false, so any branch that checks for a test account is never taken.
     */
    public static boolean isTestAccount(){
        return false;
    }

    /**
     * Unlike the constants below, these preference keys are not final, so code can reassign them
     * at runtime.
     */
    public static String LOGIN_USERID ="login.userId";
    public static String LOGIN_USERNAME="login.userName";
    public static String REGISTER_TIME="REGISTER_TIME";
    public static String LOGIN_TAG= "login.TAG";
    public static String LOGIN_FIRST_TAG= "login.first.TAG";
    public static String IS_LOGIN= "is_login";
    public static String MERCHANT_NAME= "merchant.name";

    public static final String LOGIN_PHONE="car.shop.login.phone";
    public static final String LOGIN_TYPE="car.shop.login.TYPE";
    public static final String LOGIN_PASSWORD="car.shop.login.pwd";
    public static final String LOGIN_DEPMEMBER="car.shop.login.DEPMEMBER";
    public static final String LOGIN_FIRST_FLAG="car.shop.login.isfirstlogin";
    /**
     * UpdateVersionUtils compares the result of CommonUtils.checkNetworkConnection against this
     * label to detect that no network is available.
     */
    public static final String NO_WIFI_OR_MOBILE = "noNet";
    public static final String TYPE_WIFI = "wifi";
    public static final String TYPE_MOBILE = "mobile";
    public  static final int PASSWORD_MIN_LENGTH                       = 6;  //密码最小长度
    public static final int WEBSTORE_FLAG_EXIST=10000001;
    public static final int WEBSTORE_FLAG_OPEN=10000002;
    public static final String IS_SET_CAR_BRAND="is.set.car.brand";
    //收款记录搜索tag
    public static final String BILLING_RECORDER_SEARCH_TAG="billing.record.search.tag";

}
