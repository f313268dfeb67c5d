/*
 * Carries one car due for a follow-up visit as a Parcelable of six string fields that have getters
 * but no setters. writeToParcel writes the six strings in field order, and CREATOR rebuilds the
 * object through the Parcel constructor, which reads them back in that order.
 */
package com.pritenix.beautyofcar.carVisit.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One car to follow up (user/info/vehicleReturn).
 */
public class ItemCarVisitVO implements Parcelable {
    private String plateNumber;   // 车牌号
    private String carOwnerName;  // 车主
    private String carBrand;
    private String carModel;
    private String totalMileage;  // 行驶里程
    private String phone;

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(this.plateNumber);
        dest.writeString(this.carOwnerName);
        dest.writeString(this.carBrand);
        dest.writeString(this.carModel);
        dest.writeString(this.totalMileage);
        dest.writeString(this.phone);
    }

    public ItemCarVisitVO() {
    }

    /**
     * Protected, so code outside the package and its subclasses rebuilds a car through CREATOR.
     * All six reads are strings, so a swapped order would not fail but would put values in the
     * wrong fields.
     */
    protected ItemCarVisitVO(Parcel in) {
        this.plateNumber = in.readString();
        this.carOwnerName = in.readString();
        this.carBrand = in.readString();
        this.carModel = in.readString();
        this.totalMileage = in.readString();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<ItemCarVisitVO> CREATOR = new Parcelable.Creator<ItemCarVisitVO>() {
        @Override
        public ItemCarVisitVO createFromParcel(Parcel source) {
            return new ItemCarVisitVO(source);
        }

        @Override
        public ItemCarVisitVO[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new ItemCarVisitVO[size];
        }
    };
}
