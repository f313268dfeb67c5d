/*
 * Holds one service-booking order as a flat set of fields with getters and setters, and lets it
 * cross Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor
 * move the two int fields first, then the fifteen string fields, in one fixed order. CREATOR uses
 * that constructor to rebuild instances, and newArray supplies typed arrays for parcelled
 * collections.
 */
package com.pritenix.beautyofcar.subscribeCar.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Values are stored exactly as received; formatting happens in the list adapter, which reads
 * license, carTypeName, userName, mobileNumber, reservationCategory, appointment and lastTime.
 */
public class ItemSubscribeOrderVO implements Parcelable{

  private int processingStatus;
  private int reallyState;
  private String appointment;
  private String customerReason;
  private String name;
  private String loginName;
  private String mobileNo;
  private String license;
  private String carVersion;
  private String carTypeName;
  /**
   * mobileNumber, not mobileNo, is the number the list adapter shows and dials.
   */
  private String mobileNumber;
  private String userName;
  private String reservationCategory;
  private String orderid;
  private String remark;
  private String lastTime;
  private String openid;


  public int getProcessingStatus() {
    return processingStatus;
  }

  public void setProcessingStatus(int processingStatus) {
    this.processingStatus = processingStatus;
  }

  public int getReallyState() {
    return reallyState;
  }

  public void setReallyState(int reallyState) {
    this.reallyState = reallyState;
  }

  public String getAppointment() {
    return appointment;
  }

  public void setAppointment(String appointment) {
    this.appointment = appointment;
  }

  public String getCustomerReason() {
    return customerReason;
  }

  public void setCustomerReason(String customerReason) {
    this.customerReason = customerReason;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getLoginName() {
    return loginName;
  }

  public void setLoginName(String loginName) {
    this.loginName = loginName;
  }

  public String getMobileNo() {
    return mobileNo;
  }

  public void setMobileNo(String mobileNo) {
    this.mobileNo = mobileNo;
  }

  public String getLicense() {
    return license;
  }

  public void setLicense(String license) {
    this.license = license;
  }

  public String getCarVersion() {
    return carVersion;
  }

  public void setCarVersion(String carVersion) {
    this.carVersion = carVersion;
  }

  public String getMobileNumber() {
    return mobileNumber;
  }

  public void setMobileNumber(String mobileNumber) {
    this.mobileNumber = mobileNumber;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getReservationCategory() {
    return reservationCategory;
  }

  public void setReservationCategory(String reservationCategory) {
    this.reservationCategory = reservationCategory;
  }

  public String getOrderid() {
    return orderid;
  }

  public void setOrderid(String orderid) {
    this.orderid = orderid;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getLastTime() {
    return lastTime;
  }

  public void setLastTime(String lastTime) {
    this.lastTime = lastTime;
  }

  public String getCarTypeName() {
    return carTypeName;
  }

  public void setCarTypeName(String carTypeName) {
    this.carTypeName = carTypeName;
  }

  public String getOpenid() {
    return openid;
  }

  public void setOpenid(String openid) {
    this.openid = openid;
  }


  /**
   * Zero means no file descriptors are written into the parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order is the parcel format. The Parcel constructor must read the same fields in
    // the same sequence, so a field added, removed or moved here needs the same change there, or
    // every later value lands in the wrong field.
    dest.writeInt(this.processingStatus);
    dest.writeInt(this.reallyState);
    dest.writeString(this.appointment);
    dest.writeString(this.customerReason);
    dest.writeString(this.name);
    dest.writeString(this.loginName);
    dest.writeString(this.mobileNo);
    dest.writeString(this.license);
    dest.writeString(this.carVersion);
    dest.writeString(this.carTypeName);
    dest.writeString(this.mobileNumber);
    // Null strings survive the round trip as null, so the adapter's emptiness checks still apply
    // after unparcelling.
    dest.writeString(this.userName);
    dest.writeString(this.reservationCategory);
    dest.writeString(this.orderid);
    dest.writeString(this.remark);
    dest.writeString(this.lastTime);
    dest.writeString(this.openid);
  }

  /**
   * Leaves both ints at 0 and all strings null until the setters fill them.
   */
  public ItemSubscribeOrderVO() {
  }

  /**
   * Protected, so rebuilding normally goes through CREATOR; it reads in exactly the order
   * writeToParcel writes.
   */
  protected ItemSubscribeOrderVO(Parcel in) {
    this.processingStatus = in.readInt();
    this.reallyState = in.readInt();
    this.appointment = in.readString();
    this.customerReason = in.readString();
    this.name = in.readString();
    this.loginName = in.readString();
    this.mobileNo = in.readString();
    this.license = in.readString();
    this.carVersion = in.readString();
    this.carTypeName = in.readString();
    this.mobileNumber = in.readString();
    this.userName = in.readString();
    this.reservationCategory = in.readString();
    this.orderid = in.readString();
    this.remark = in.readString();
    this.lastTime = in.readString();
    this.openid = in.readString();
  }

  /**
   * Android looks up this static CREATOR field by name when unparcelling, for example when
   * SubscribeOrderVO reads its list with this class's loader.
   */
  public static final Parcelable.Creator<ItemSubscribeOrderVO> CREATOR = new Parcelable.Creator<ItemSubscribeOrderVO>() {
    @Override
    public ItemSubscribeOrderVO createFromParcel(Parcel source) {
      return new ItemSubscribeOrderVO(source);
    }

    @Override
    public ItemSubscribeOrderVO[] newArray(int size) {
      // Returns an array of nulls of the requested length for the caller to fill.
      return new ItemSubscribeOrderVO[size];
    }
  };
}
