/*
 * Carries the basic details of a received car and moves them across Android Parcels: a result
 * number, code and description, plus order, customer and vehicle strings. Every field is plain
 * data with a getter and setter, and no method checks or derives a value. writeToParcel writes the
 * one int and then twenty-two strings in a fixed order, and the Parcel constructor reads them back
 * in exactly that order, so the two lists must be edited together. CREATOR is the hook Android
 * uses to rebuild an instance from a Parcel.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接车基础信息
 */
public class CarBaseInfoVO implements Parcelable {

    /**
     * 是否成功
     */
    private int res_num;
    /**
     * Kept as a string next to the int res_num; nothing in this class ties the two together or
     * checks their values.
     */
    private String res_code;
    private String res_desc;
    /**
     * 订单号
     */
    private String ordId;
    /**
     * 用户电话
     */
    private String userPhone;
    /**
     * 车牌号
     */
    private String carNumber;
    /**
     * 到店时间
     */
    private String comeShopTime;
    /**
     * 用户姓名
     */
    private String customerName;
    /**
     * 车主电话
     */
    private String collectPhone;
    /**
     * 银行
     */
    private String bank;
    /**
     * 车型
     */
    private String carType;
    /**
     * 里程
     */
    private String milepost;
    /**
     * 下次保养里程
     */
    private String nextMaintainMiles;
    /**
     * Parcelled between nextMaintainMiles and insuranceOutData as free text, with no format check.
     */
    private String onLicenceData;
    /**
     * 保险到期时间
     */
    private String insuranceOutData;
    /**
     * 车架号
     */
    private String carFrame;
    /**
     * 发动机号
     */
    private String engineNumber;
    /**
     * 车身颜色
     */
    private String colorCar;
    /**
     * 登录名
     */
    private String login_name;

    /**
     * 操作者ID
     */
    private String operatorID;
    /**
     * 车辆详情ID
     */
    private String carinfoID;

    /**
     * openid and deviceNum are the last two values written to and read from a Parcel, so a field
     * appended after them leaves the earlier order unchanged.
     */
    private String openid;

    private String deviceNum;

    /**
     * Each accessor below only gets or sets one field, with no validation; strings stay null until
     * they are set or read from a Parcel.
     */
    public String getNextMaintainMiles() {
        return nextMaintainMiles;
    }

    public void setNextMaintainMiles(String nextMaintainMiles) {
        this.nextMaintainMiles = nextMaintainMiles;
    }

    /**
     * Returns 0 when the object came from the no-arg constructor and nothing has set it.
     */
    public int getRes_num() {
        return res_num;
    }

    public void setRes_num(int res_num) {
        this.res_num = res_num;
    }

    public String getRes_code() {
        return res_code;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    public String getRes_desc() {
        return res_desc;
    }

    public void setRes_desc(String res_desc) {
        this.res_desc = res_desc;
    }

    /**
     * userPhone and collectPhone are separate strings; setting one never changes the other.
     */
    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getComeShopTime() {
        return comeShopTime;
    }

    public void setComeShopTime(String comeShopTime) {
        this.comeShopTime = comeShopTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCollectPhone() {
        return collectPhone;
    }

    public void setCollectPhone(String collectPhone) {
        this.collectPhone = collectPhone;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getMilepost() {
        return milepost;
    }

    public void setMilepost(String milepost) {
        this.milepost = milepost;
    }

    public String getOnLicenceData() {
        return onLicenceData;
    }

    public void setOnLicenceData(String onLicenceData) {
        this.onLicenceData = onLicenceData;
    }

    public String getInsuranceOutData() {
        return insuranceOutData;
    }

    public void setInsuranceOutData(String insuranceOutData) {
        this.insuranceOutData = insuranceOutData;
    }

    public String getCarFrame() {
        return carFrame;
    }

    public void setCarFrame(String carFrame) {
        this.carFrame = carFrame;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getColorCar() {
        return colorCar;
    }

    public void setColorCar(String colorCar) {
        this.colorCar = colorCar;
    }

    public String getOrdId() {
        return ordId;
    }

    public void setOrdId(String ordId) {
        this.ordId = ordId;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getOperatorID() {
        return operatorID;
    }

    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

    public String getCarinfoID() {
        return carinfoID;
    }

    public void setCarinfoID(String carinfoID) {
        this.carinfoID = carinfoID;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    /**
     * Leaves res_num at 0 and every string null; callers fill the fields through the setters.
     */
    public CarBaseInfoVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes res_num as an int and then each string with writeString, which also accepts null and
     * marks it so readString returns null on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first, and the constructor reads it first with readInt; a type or order
        // mismatch would shift every later value into the wrong field.
        dest.writeInt(this.res_num);
        dest.writeString(this.res_code);
        dest.writeString(this.res_desc);
        dest.writeString(this.ordId);
        dest.writeString(this.userPhone);
        dest.writeString(this.carNumber);
        dest.writeString(this.comeShopTime);
        dest.writeString(this.customerName);
        dest.writeString(this.collectPhone);
        dest.writeString(this.bank);
        dest.writeString(this.carType);
        dest.writeString(this.milepost);
        // nextMaintainMiles follows milepost here and in the constructor, matching the order in
        // which the fields are declared.
        dest.writeString(this.nextMaintainMiles);
        dest.writeString(this.onLicenceData);
        dest.writeString(this.insuranceOutData);
        dest.writeString(this.carFrame);
        dest.writeString(this.engineNumber);
        dest.writeString(this.colorCar);
        dest.writeString(this.login_name);
        dest.writeString(this.operatorID);
        dest.writeString(this.carinfoID);
        dest.writeString(this.openid);
        // deviceNum is the last value written, and the constructor must also end with it, or
        // anything read from the same Parcel afterwards starts at the wrong position.
        dest.writeString(this.deviceNum);
    }

    /**
     * Rebuilds an instance by reading in the exact order writeToParcel wrote; for example, reading
     * ordId before res_desc would swap their contents.
     */
    protected CarBaseInfoVO(Parcel in) {
        this.res_num = in.readInt();
        this.res_code = in.readString();
        this.res_desc = in.readString();
        this.ordId = in.readString();
        this.userPhone = in.readString();
        this.carNumber = in.readString();
        this.comeShopTime = in.readString();
        this.customerName = in.readString();
        this.collectPhone = in.readString();
        this.bank = in.readString();
        this.carType = in.readString();
        this.milepost = in.readString();
        this.nextMaintainMiles = in.readString();
        this.onLicenceData = in.readString();
        this.insuranceOutData = in.readString();
        this.carFrame = in.readString();
        this.engineNumber = in.readString();
        this.colorCar = in.readString();
        this.login_name = in.readString();
        this.operatorID = in.readString();
        this.carinfoID = in.readString();
        this.openid = in.readString();
        this.deviceNum = in.readString();
    }

    /**
     * Parcel calls createFromParcel to run the protected constructor and newArray to size typed
     * arrays; a Parcelable class needs this public static CREATOR field.
     */
    public static final Creator<CarBaseInfoVO> CREATOR = new Creator<CarBaseInfoVO>() {
        @Override
        public CarBaseInfoVO createFromParcel(Parcel source) {
            return new CarBaseInfoVO(source);
        }

        @Override
        public CarBaseInfoVO[] newArray(int size) {
            return new CarBaseInfoVO[size];
        }
    };
}
