/*
 * Holds one staff member's account, contact, permission and role data as strings, and passes it
 * between components as a Parcelable. jurisdictionType is a comma-separated list of permission
 * codes. getRoleId splits it into the raw codes, and getRole maps the same codes, in the same
 * order, to display labels. The parcel code writes the eight fields in a fixed order, and the
 * Parcel constructor reads them back in that same order.
 */
package com.pritenix.beautyofcar.staffManagement.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工管理列表
 */
public class StaffManagementVO implements Parcelable {

    /**
     * 主键id
     */
    private String userId;
    /**
     * 用户名称
     */
    private String userName;
    /**
     * 登录名称
     */
    private String loginName;
    /**
     * 登录密码
     */
    private String loginPassword;
    /**
     * 电话
     */
    private String phone;
    /**
     * 管理用户权限
     */
    private String jurisdictionType;
    // 角色id
    private String res_roleid;
    // 角色名称
    private String role_name;



    public String getRes_roleid() {
        return res_roleid;
    }

    public void setRes_roleid(String res_roleid) {
        this.res_roleid = res_roleid;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJurisdictionType() {
        return jurisdictionType;
    }

    public void setJurisdictionType(String jurisdictionType) {
        this.jurisdictionType = jurisdictionType;
    }

    /**
     * The no-argument constructor leaves every field null. jurisdictionType has to be set before
     * getRole or getRoleId is called, because both split it directly.
     */
    public StaffManagementVO() {
    }


    /**
     * Splits jurisdictionType on commas and maps each code from "1" to "10" to its label, one
     * entry per code and in the same order. For example, "1,3" gives [接单出单, 员工管理], so index i
     * matches index i of getRoleId.
     */
    public List<String> getRole() {
        List<String> list = new ArrayList<>();
        String[] j = jurisdictionType.split(",");
        String str = null;
        for (int i = 0; i < j.length; i++) {
            if (j[i].equals("1")) {
                str = "接单出单";
            } else if (j[i].equals("2")) {
                str = "开单记录";
            } else if (j[i].equals("3")) {
                str = "员工管理";
            } else if (j[i].equals("4")) {
                str = "客户预约";
            } else if (j[i].equals("5")) {
                str = "会员信息";
            } else if (j[i].equals("6")) {
                str = "车辆回访";
            } else if (j[i].equals("7")) {
                str = "采购入库";
            } else if (j[i].equals("8")) {
                str = "库存列表";
            } else if (j[i].equals("9")) {
                str = "退货报损";
            } else if (j[i].equals("10")) {
                str = "数据报表";
            }
            list.add(str);
        }


        return list;
    }

    /**
     * Returns the codes exactly as written, in order, with no trimming or deduplication. For
     * example, "2,5,2" gives [2, 5, 2]. An empty jurisdictionType gives a one-element list holding
     * the empty string, because split returns the whole input when there is no comma.
     */
    public List<String> getRoleId() {
        List<String> list = new ArrayList<>();
        String[] j = jurisdictionType.split(",");
        for (int i = 0; i < j.length; i++) {
            list.add(j[i]);
        }

        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor below. Adding, removing or
        // reordering a field on only one side shifts every later value into the wrong field.
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.loginName);
        dest.writeString(this.loginPassword);
        dest.writeString(this.phone);
        dest.writeString(this.jurisdictionType);
        dest.writeString(this.res_roleid);
        dest.writeString(this.role_name);
    }

    protected StaffManagementVO(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.loginName = in.readString();
        this.loginPassword = in.readString();
        this.phone = in.readString();
        this.jurisdictionType = in.readString();
        this.res_roleid = in.readString();
        this.role_name = in.readString();
    }

    public static final Parcelable.Creator<StaffManagementVO> CREATOR = new Parcelable.Creator<StaffManagementVO>() {
        @Override
        public StaffManagementVO createFromParcel(Parcel source) {
            return new StaffManagementVO(source);
        }

        @Override
        public StaffManagementVO[] newArray(int size) {
            return new StaffManagementVO[size];
        }
    };
}
