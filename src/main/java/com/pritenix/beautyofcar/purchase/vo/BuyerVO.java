package com.pritenix.beautyofcar.purchase.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A buyer (采购员) with its name and id.
 */
public class BuyerVO implements Parcelable {
    private String buyerId;
    private String buyerName;

    public String getBuyerId() {
        return buyerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id and name are both strings; the Parcel constructor must read them in this order.
        dest.writeString(this.buyerId);
        dest.writeString(this.buyerName);
    }

    public BuyerVO() {
    }

    protected BuyerVO(Parcel in) {
        this.buyerId = in.readString();
        this.buyerName = in.readString();
    }

    public static final Parcelable.Creator<BuyerVO> CREATOR = new Parcelable.Creator<BuyerVO>() {
        @Override
        public BuyerVO createFromParcel(Parcel source) {
            return new BuyerVO(source);
        }

        @Override
        public BuyerVO[] newArray(int size) {
            return new BuyerVO[size];
        }
    };
}
