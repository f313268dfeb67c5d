/*
 * Wraps a list of ItemServiceUserVO entries on top of the response fields inherited from FatherVO.
 * Both are parceled, with the base class's part first and the list after it.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.beautyofcar.billingRecord.bean.FatherVO;

import java.util.List;

/**
 * 这个是服务
 */

public class ServiceUserVO extends FatherVO  {

    private List<ItemServiceUserVO> dataList;

    public List<ItemServiceUserVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<ItemServiceUserVO> dataList) {
        this.dataList = dataList;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first because the Parcel constructor calls super(in) before reading the
        // list; the two must keep this order.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.dataList);
    }

    public ServiceUserVO() {
    }

    protected ServiceUserVO(Parcel in) {
        super(in);
        // A null list, written as -1, reads back as null.
        this.dataList = in.createTypedArrayList(ItemServiceUserVO.CREATOR);
    }

    public static final Parcelable.Creator<ServiceUserVO> CREATOR = new Parcelable.Creator<ServiceUserVO>() {
        @Override
        public ServiceUserVO createFromParcel(Parcel source) {return new ServiceUserVO(source);}

        @Override
        public ServiceUserVO[] newArray(int size) {return new ServiceUserVO[size];}
    };

    /**
     * Appends the four inherited values after father= back to back, with no labels or separators
     * between them and no separator before father=.
     */
    @Override
    public String toString() {
        return "ServiceUserVO{" +
                "dataList=" + dataList +
                "father="+
                getRes_code()+
                getRes_desc()+
                getRes_pageTotalSize()+
                getRes_num()+
                '}';
    }
}
