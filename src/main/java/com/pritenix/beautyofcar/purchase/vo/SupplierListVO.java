/*
 * Carries a page total and a list of SupplierVO objects through an Android Parcel. Unlike the
 * BaseVO-based list types, it implements Parcelable directly, so res_pageTotalSize and its
 * accessors belong to this class. writeToParcel and the Parcel constructor handle the two fields
 * in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.pritenix.beautyofcar.purchase.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SupplierListVO implements Parcelable {
    private Integer res_pageTotalSize;
    private List<SupplierVO> dataList;

    public Integer getRes_pageTotalSize() {
        return res_pageTotalSize;
    }

    public void setRes_pageTotalSize(Integer res_pageTotalSize) {
        this.res_pageTotalSize = res_pageTotalSize;
    }

    public List<SupplierVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<SupplierVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null total as null, and the Integer must come before the list to
        // match the read order.
        dest.writeValue(this.res_pageTotalSize);
        dest.writeTypedList(this.dataList);
    }

    public SupplierListVO() {
    }

    protected SupplierListVO(Parcel in) {
        this.res_pageTotalSize = (Integer) in.readValue(Integer.class.getClassLoader());
        // Elements are rebuilt by SupplierVO.CREATOR, and a list written as null reads back as
        // null.
        this.dataList = in.createTypedArrayList(SupplierVO.CREATOR);
    }

    public static final Parcelable.Creator<SupplierListVO> CREATOR = new Parcelable.Creator<SupplierListVO>() {
        @Override
        public SupplierListVO createFromParcel(Parcel source) {
            return new SupplierListVO(source);
        }

        @Override
        public SupplierListVO[] newArray(int size) {
            return new SupplierListVO[size];
        }
    };
}
