/*
 * Carries one member's customer and vehicle details between Android components as a Parcelable
 * bean. writeToParcel writes the 22 fields in a fixed order, and the protected Parcel constructor
 * reads them back in that same order. CREATOR is how Android, and MemberInfoVO's list unparceling,
 * rebuild single instances and arrays. Apart from the parcel pair, the class is plain getters and
 * setters plus a toString for logging.
 */
package com.pritenix.beautyofcar.memberInfo.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields never set through a setter keep Java defaults: null for strings, 0 for goShopNumber,
 * consumptionSum and customerType. Null strings survive a parcel round trip because writeString
 * and readString both accept null.
 */
public class ItemMemberInfoVO implements Parcelable{


    private String userId;
    private String userName;
    private String collectPhone;
    private String carNumber;
    /**
     * Counted value, written as a single int slot with writeInt.
     */
    private int goShopNumber;
    /**
     * Stored and parceled as a single-precision float, so amounts go through writeFloat and
     * readFloat and keep float rounding.
     */
    private float consumptionSum;
    private String comeShopTime;
    private String bank;
    private String carType;
    private String milepost;
    private String nextMaintainMiles;//下次保养里程
    private String onLicenceData;//上牌日期
    private String insuranceOutData;//本期保险到期时间
    private String carFrame;   //车架号
    private String engineNumber;    //发动机号
    private String colorCar;    //车辆颜色
    private String deviceNum;//设备号
    private int customerType;//客户类型
    private String loginName;//登录名
    private String operatorID;//门点负责人id
    private String carinfoID;//车辆id
    private String firstCarTitleName;//首页车标

    public String getFirstCarTitleName() {
        return firstCarTitleName;
    }

    public void setFirstCarTitleName(String firstCarTitleName) {
        this.firstCarTitleName = firstCarTitleName;
    }

    public String getNextMaintainMiles() {
        return nextMaintainMiles;
    }

    public void setNextMaintainMiles(String nextMaintainMiles) {
        this.nextMaintainMiles = nextMaintainMiles;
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

    public String getCollectPhone() {
        return collectPhone;
    }

    public void setCollectPhone(String collectPhone) {
        this.collectPhone = collectPhone;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public int getGoShopNumber() {
        return goShopNumber;
    }

    public void setGoShopNumber(int goShopNumber) {
        this.goShopNumber = goShopNumber;
    }

    public float getConsumptionSum() {
        return consumptionSum;
    }

    public void setConsumptionSum(float consumptionSum) {
        this.consumptionSum = consumptionSum;
    }

    public String getComeShopTime() {
        return comeShopTime;
    }

    public void setComeShopTime(String comeShopTime) {
        this.comeShopTime = comeShopTime;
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

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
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

    /**
     * Leaves every field at its default; callers fill it through the setters.
     */
    public ItemMemberInfoVO() {
    }

    @Override
    public String toString() {
        // Lists 20 of the 22 fields and leaves out nextMaintainMiles and firstCarTitleName, so
        // those two never appear in logged output.
        return "ItemMemberInfoVO{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", collectPhone='" + collectPhone + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", goShopNumber=" + goShopNumber +
                ", consumptionSum=" + consumptionSum +
                ", comeShopTime='" + comeShopTime + '\'' +
                ", bank='" + bank + '\'' +
                ", carType='" + carType + '\'' +
                ", milepost='" + milepost + '\'' +
                ", onLicenceData='" + onLicenceData + '\'' +
                ", insuranceOutData='" + insuranceOutData + '\'' +
                ", carFrame='" + carFrame + '\'' +
                ", engineNumber='" + engineNumber + '\'' +
                ", colorCar='" + colorCar + '\'' +
                ", deviceNum='" + deviceNum + '\'' +
                ", customerType=" + customerType +
                ", loginName='" + loginName + '\'' +
                ", operatorID='" + operatorID + '\'' +
                ", carinfoID='" + carinfoID + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android finds this through reflection, so it must stay public, static, final and named
     * CREATOR; MemberInfoVO hands it to createTypedArrayList to rebuild each list element.
     */
    public static final Creator<ItemMemberInfoVO> CREATOR = new Creator<ItemMemberInfoVO>() {
        @Override
        public ItemMemberInfoVO createFromParcel(Parcel source) {
            return new ItemMemberInfoVO(source);
        }

        @Override
        public ItemMemberInfoVO[] newArray(int size) {
            // Returns an array of the requested size with every slot null; Android fills the slots
            // itself.
            return new ItemMemberInfoVO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format, and the Parcel constructor must read in exactly
        // the same sequence; swapping two lines in only one place shifts every later field into
        // the wrong slot.
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.collectPhone);
        dest.writeString(this.carNumber);
        // The two numeric slots sit between carNumber and comeShopTime, matching readInt and
        // readFloat at the same positions in the constructor.
        dest.writeInt(this.goShopNumber);
        dest.writeFloat(this.consumptionSum);
        dest.writeString(this.comeShopTime);
        dest.writeString(this.bank);
        dest.writeString(this.carType);
        dest.writeString(this.milepost);
        dest.writeString(this.nextMaintainMiles);
        dest.writeString(this.onLicenceData);
        dest.writeString(this.insuranceOutData);
        dest.writeString(this.carFrame);
        dest.writeString(this.engineNumber);
        dest.writeString(this.colorCar);
        dest.writeString(this.deviceNum);
        // customerType is the only int slot among the later string fields; its position must match
        // the readInt in the constructor.
        dest.writeInt(this.customerType);
        dest.writeString(this.loginName);
        dest.writeString(this.operatorID);
        dest.writeString(this.carinfoID);
        // Written last; a new field belongs after this line and after the matching read at the end
        // of the constructor.
        dest.writeString(this.firstCarTitleName);
    }

    /**
     * Reached only through CREATOR.createFromParcel; each read consumes the next slot that
     * writeToParcel produced.
     */
    protected ItemMemberInfoVO(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.collectPhone = in.readString();
        this.carNumber = in.readString();
        this.goShopNumber = in.readInt();
        // Must be readFloat to match the writeFloat; reading it as an int would misalign every
        // field after it.
        this.consumptionSum = in.readFloat();
        this.comeShopTime = in.readString();
        this.bank = in.readString();
        this.carType = in.readString();
        this.milepost = in.readString();
        this.nextMaintainMiles = in.readString();
        this.onLicenceData = in.readString();
        this.insuranceOutData = in.readString();
        this.carFrame = in.readString();
        this.engineNumber = in.readString();
        this.colorCar = in.readString();
        this.deviceNum = in.readString();
        this.customerType = in.readInt();
        this.loginName = in.readString();
        this.operatorID = in.readString();
        this.carinfoID = in.readString();
        this.firstCarTitleName = in.readString();
    }
}
