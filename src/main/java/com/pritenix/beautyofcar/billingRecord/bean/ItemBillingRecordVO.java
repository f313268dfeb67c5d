/*
 * Holds one order of the billing record list and moves it between Android components as a
 * Parcelable. writeToParcel flattens the ten fields, and CREATOR rebuilds an object through the
 * Parcel constructor, which must read them back in the same order and with the same types. Only
 * the order state and the push flag have setters, so those two are the fields that can change
 * after the object is filled.
 */
package com.pritenix.beautyofcar.billingRecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order row of the billing record list (user/recept/billingRecords). The private fields are
 * filled from the JSON through their getters' names.
 */
public class ItemBillingRecordVO implements Parcelable {
    private String orderID;
    private String carNumber;
    private String customerName;
    private String bank;          // 车品牌
    private String carType;       // 车系
    private String orderTime;
    private String totalPrice;
    /**
     * 2 接车中, 1 待结账, 3 已完成.
     */
    private int orderState;
    private String openid;        // 车主微信openid
    /**
     * 1 can still be pushed; 2 after the push was sent.
     */
    private int push;

    public String getOrderID() {
        return orderID;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getBank() {
        return bank;
    }

    public String getCarType() {
        return carType;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getOpenid() {
        return openid;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor, the only special content this mask reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(this.orderID);
        dest.writeString(this.carNumber);
        dest.writeString(this.customerName);
        dest.writeString(this.bank);
        dest.writeString(this.carType);
        dest.writeString(this.orderTime);
        dest.writeString(this.totalPrice);
        // The two int fields sit between strings in the stream, so moving or retyping either here
        // without the same change in the constructor would shift every later read.
        dest.writeInt(this.orderState);
        dest.writeString(this.openid);
        dest.writeInt(this.push);
    }

    public ItemBillingRecordVO() {
    }

    protected ItemBillingRecordVO(Parcel in) {
        this.orderID = in.readString();
        this.carNumber = in.readString();
        this.customerName = in.readString();
        this.bank = in.readString();
        this.carType = in.readString();
        this.orderTime = in.readString();
        this.totalPrice = in.readString();
        this.orderState = in.readInt();
        this.openid = in.readString();
        this.push = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild objects from a Parcel;
     * newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<ItemBillingRecordVO> CREATOR = new Parcelable.Creator<ItemBillingRecordVO>() {
        @Override
        public ItemBillingRecordVO createFromParcel(Parcel source) {
            return new ItemBillingRecordVO(source);
        }

        @Override
        public ItemBillingRecordVO[] newArray(int size) {
            return new ItemBillingRecordVO[size];
        }
    };
}
