/*
 * Holds the logged-in shop account in static fields, read through getters that fall back to
 * SharedPreferences values through PreferencesUtils when the field is unset. Setters change memory
 * only, so callers such as StartActivity write the matching preference keys themselves. The clear
 * methods blank the fields and their preferences together. After a clear the field holds "" rather
 * than null, so getters return "" without reading preferences.
 */
package com.pritenix.beautyofcar;

import android.content.Context;

import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.component.utils.PreferencesUtils;

/**
 * 车店登录的账户信息
 * 优先静态变量保存,可以保存到XML文件
 */
public class StaticData {
    private static String loginPhone;// 登录时提交给后台的用户名
    private static String pwd;// 登录时提交给后台的密码
    private static String loginName;// 保存在XML时的用户名
    private static String depNumber;//提交给服务器的门店编号
    private static String merchantName;//商家名称 login 备份
    private static String Pmsoperatord_id;//登陆人员的id
    /**
     * 0 doubles as "unset": getLoginType reads preferences whenever this is 0.
     */
    private static Integer loginType = 0;//登录人员角色
    /**
     * Starts null so getRegisterTime reads YhoConstant.REGISTER_TIME until setRegisterTime is
     * called.
     */
    private static String registerTime = null;//登录人员注册时间

    /**
     * Writes "" both in memory and in preferences for phone, password and name, and clears
     * LOGIN_TAG. Department number, operator id, login type, merchant name and register time are
     * left as they are.
     */
    public static void clearData(Context mContext) {
        loginPhone = "";
        pwd = "";
        loginName = "";
        PreferencesUtils.putString(mContext, "car.shop.login.phone", loginPhone);
        PreferencesUtils.putString(mContext, YhoConstant.LOGIN_USERNAME, loginName);
        PreferencesUtils.putString(mContext, "car.shop.login.pwd", pwd);
        PreferencesUtils.putString(mContext, YhoConstant.LOGIN_TAG, "");
    }

    /**
     * Clears only the password, in memory and under "car.shop.login.pwd".
     */
    public static void clearPwdData(Context mContext) {
        pwd = "";
        PreferencesUtils.putString(mContext, "car.shop.login.pwd", pwd);
    }

    /**
     * Example: in a fresh process loginType is 0, so a stored type of 2 is read and returned. The
     * field stays 0, so every call reads preferences again until setLoginType is used.
     */
    public static Integer getLoginType(Context mContext) {
        Integer type;
        try {
            if (loginType == 0)
                type = PreferencesUtils.getInt(mContext, "car.shop.login.TYPE");
            else
                type = loginType;
        } catch (Exception e) {
            // If the preference read throws, the error is uploaded and the in-memory value is
            // returned.
            LogUtils.uploadErrorLogInfo("StaticData","getLoginType", e);
            type = loginType;
        }
        return type;
    }

    public static void setLoginType(int loginType) {
        StaticData.loginType = loginType;
    }

    /**
     * Falls back to preferences only while pwd is null. After clearPwdData it returns "".
     */
    public static String getPwd(Context mContext) {
        if (pwd == null)
            return PreferencesUtils.getString(mContext, "car.shop.login.pwd");
        return pwd;
    }

    public static void setPwd(String pwd) {
        StaticData.pwd = pwd;
    }

    public static String getLoginPhone(Context mContext) {
        if (loginPhone == null)
            return PreferencesUtils.getString(mContext, "car.shop.login.phone");

        return loginPhone;
    }

    public static void setLoginPhone(String loginPhone) {
        StaticData.loginPhone = loginPhone;
    }

    public static String getDepNumber(Context mContext) {
        if (depNumber == null)
            return PreferencesUtils.getString(mContext, "car.shop.login.DEPMEMBER");
        return depNumber;
    }

    public static void setDepNumber(String depNumber) {
        StaticData.depNumber = depNumber;
    }

    /**
     * Reads YhoConstant.LOGIN_USERID, the same key StartActivity writes this id to after login.
     */
    public static String getPmsoperatord_id(Context mContext) {
        if (Pmsoperatord_id == null)
            return PreferencesUtils.getString(mContext, YhoConstant.LOGIN_USERID);
        return Pmsoperatord_id;
    }

    public static String getRegisterTime(Context mContext) {
        if (registerTime == null)
            return PreferencesUtils.getString(mContext, YhoConstant.REGISTER_TIME);
        return registerTime;
    }

    public static void setRegisterTime(String registerTime) {
        StaticData.registerTime = registerTime;
    }


    public static void setPmsoperatord_id(String pmsoperatord_id) {
        Pmsoperatord_id = pmsoperatord_id;
    }

    public static String getLoginName(Context mContext) {
        if (loginName == null)
            return PreferencesUtils.getString(mContext, YhoConstant.LOGIN_USERNAME);
        return loginName;
    }

    public static void setLoginName(String loginName) {
        StaticData.loginName = loginName;
    }

    /**
     * Falls back to YhoConstant.MERCHANT_NAME. The setter below does not write that key.
     */
    public static String getMerchantName(Context mContext) {
        if (merchantName == null)
            return PreferencesUtils.getString(mContext, YhoConstant.MERCHANT_NAME);
        return merchantName;
    }

    public static void setMerchantName(String merchantName) {
        StaticData.merchantName = merchantName;
    }

}
