/*
 * Holds a warehouse name and id as two strings and moves them through an Android Parcel.
 * writeToParcel writes the name and then the id, and the Parcel constructor reads them in that
 * order. CREATOR builds items through that constructor, which lets WareHouseListVO restore its
 * list.
 */
package com.pritenix.beautyofcar.purchase.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class WareHouseVO implements Parcelable {
    private String warehouseName; //仓库名称
    private String warehouseid;

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getWarehouseid() {
        return warehouseid;
    }

    public void setWarehouseid(String warehouseid) {
        this.warehouseid = warehouseid;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name must be written before the id to match the read order; either may be null,
        // since writeString and readString both carry null.
        dest.writeString(this.warehouseName);
        dest.writeString(this.warehouseid);
    }

    public WareHouseVO() {
    }

    protected WareHouseVO(Parcel in) {
        this.warehouseName = in.readString();
        this.warehouseid = in.readString();
    }

    public static final Parcelable.Creator<WareHouseVO> CREATOR = new Parcelable.Creator<WareHouseVO>() {
        @Override
        public WareHouseVO createFromParcel(Parcel source) {
            return new WareHouseVO(source);
        }

        @Override
        public WareHouseVO[] newArray(int size) {
            return new WareHouseVO[size];
        }
    };
}
