/*
 * Holds one past order of a car, with its id, time and amount spent, as a Parcelable with getters
 * only. writeToParcel writes the two strings and then the float, and CREATOR rebuilds the object
 * through the Parcel constructor, which reads them back in that order.
 */
package com.pritenix.beautyofcar.memberInfo.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One past order of a car in its maintenance history (user/recept/maintenance).
 */
public class ItemMaintainRecordVO implements Parcelable {
    private String orderID;
    private String orderTime;
    private float consumePrice;   // 消费金额

    public String getOrderID() {
        return orderID;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public float getConsumePrice() {
        return consumePrice;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(this.orderID);
        dest.writeString(this.orderTime);
        // The amount goes in as a float, not a string, so the constructor must read it with
        // readFloat as the third value.
        dest.writeFloat(this.consumePrice);
    }

    public ItemMaintainRecordVO() {
    }

    protected ItemMaintainRecordVO(Parcel in) {
        this.orderID = in.readString();
        this.orderTime = in.readString();
        this.consumePrice = in.readFloat();
    }

    public static final Parcelable.Creator<ItemMaintainRecordVO> CREATOR = new Parcelable.Creator<ItemMaintainRecordVO>() {
        @Override
        public ItemMaintainRecordVO createFromParcel(Parcel source) {
            return new ItemMaintainRecordVO(source);
        }

        @Override
        public ItemMaintainRecordVO[] newArray(int size) {
            return new ItemMaintainRecordVO[size];
        }
    };
}
