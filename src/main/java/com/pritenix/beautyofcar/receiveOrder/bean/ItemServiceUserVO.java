package com.pritenix.beautyofcar.receiveOrder.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service consultant (服务顾问) of the shop: the operator id and the name shown.
 */
public class ItemServiceUserVO implements Parcelable {
    private String id;
    private String realName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id and name are both strings; the Parcel constructor must read them in this order.
        dest.writeString(this.id);
        dest.writeString(this.realName);
    }

    public ItemServiceUserVO() {
    }

    protected ItemServiceUserVO(Parcel in) {
        this.id = in.readString();
        this.realName = in.readString();
    }

    public static final Parcelable.Creator<ItemServiceUserVO> CREATOR = new Parcelable.Creator<ItemServiceUserVO>() {
        @Override
        public ItemServiceUserVO createFromParcel(Parcel source) {
            return new ItemServiceUserVO(source);
        }

        @Override
        public ItemServiceUserVO[] newArray(int size) {
            return new ItemServiceUserVO[size];
        }
    };
}
