/*
 * Holds a supplier's id, name and code and moves it between Android components as a Parcelable.
 * The id has only a getter, the code only a setter, and the name has both. writeToParcel writes
 * the three strings in that order, and CREATOR rebuilds the object through the Parcel constructor,
 * which reads them back the same way.
 */
package com.pritenix.beautyofcar.purchase.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A supplier with its id, name and code.
 */
public class SupplierVO implements Parcelable {
    private String id;            // 供应商id
    private String supplierName;  // 供应商名称
    private String supplierCode;  // 供应商编码

    public String getId() {
        return id;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three are strings; the Parcel constructor must read them in this order.
        dest.writeString(this.id);
        dest.writeString(this.supplierName);
        dest.writeString(this.supplierCode);
    }

    public SupplierVO() {
    }

    /**
     * Protected, so code outside the package and its subclasses rebuilds a supplier through
     * CREATOR.
     */
    protected SupplierVO(Parcel in) {
        this.id = in.readString();
        this.supplierName = in.readString();
        this.supplierCode = in.readString();
    }

    public static final Parcelable.Creator<SupplierVO> CREATOR = new Parcelable.Creator<SupplierVO>() {
        @Override
        public SupplierVO createFromParcel(Parcel source) {
            return new SupplierVO(source);
        }

        @Override
        public SupplierVO[] newArray(int size) {
            return new SupplierVO[size];
        }
    };
}
