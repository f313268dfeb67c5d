/*
 * Carries one page of AddShopVO items and a total count through an Android Parcel. writeToParcel
 * and the Parcel constructor handle the same two fields in the same order, and CREATOR calls that
 * constructor to rebuild an instance.
 */
package com.pritenix.beautyofcar.purchase.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.standard.component.base.BaseVO;

import java.util.List;

public class AddShopListVO extends BaseVO {
    /**
     * Stored in this class and read through a getter and setter that override BaseVO's, so those
     * calls use this field.
     */
    private Integer res_pageTotalSize;
    private List<AddShopVO> dataList;

    @Override
    public Integer getRes_pageTotalSize() {
        return res_pageTotalSize;
    }

    @Override
    public void setRes_pageTotalSize(Integer res_pageTotalSize) {
        this.res_pageTotalSize = res_pageTotalSize;
    }

    public List<AddShopVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<AddShopVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null Integer, which readValue later returns as null.
        dest.writeValue(this.res_pageTotalSize);
        dest.writeTypedList(this.dataList);
    }

    public AddShopListVO() {
    }

    protected AddShopListVO(Parcel in) {
        // Reads must follow the write order: the Integer first, then the list.
        this.res_pageTotalSize = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each element is rebuilt by AddShopVO.CREATOR, and a list written as null by
        // writeTypedList comes back as null.
        this.dataList = in.createTypedArrayList(AddShopVO.CREATOR);
    }

    public static final Parcelable.Creator<AddShopListVO> CREATOR = new Parcelable.Creator<AddShopListVO>() {
        @Override
        public AddShopListVO createFromParcel(Parcel source) {
            return new AddShopListVO(source);
        }

        @Override
        public AddShopListVO[] newArray(int size) {
            return new AddShopListVO[size];
        }
    };
}
