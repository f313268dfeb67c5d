/*
 * Keeps four strings in static fields, written by setAppAttribute and joined into one line by
 * describe.
 */
package com.pritenix.standard.component.utils;

/**
 * 登录后记下的应用与用户信息，错误日志邮件用它标明来源
 */
public class AppInfo {
    /**
     * Every field starts as an empty string, so describe never prints null before setAppAttribute
     * runs.
     */
    private static String userPhone = "";
    private static String appType = "";
    private static String company = "";
    private static String packageName = "";

    /**
     * (登录手机号, 应用类别, 公司, 包名)
     */
    public static void setAppAttribute(String userPhone, String appType, String company, String packageName) {
        // Each call replaces all four values together.
        AppInfo.userPhone = userPhone;
        AppInfo.appType = appType;
        AppInfo.company = company;
        AppInfo.packageName = packageName;
    }

    /**
     * 例如 "yho/beauty com.pritenix.beautyofcar 13800000001"
     */
    static String describe() {
        return company + "/" + appType + " " + packageName + " " + userPhone;
    }
}
