/*
 * Holds one page of stock results: the server's total page size and that page's list of stock
 * records. It can be put in a Parcel, writing the nullable total and then the typed list, and the
 * Parcel constructor reads them back in that same order through StockVO.CREATOR.
 */
package com.pritenix.beautyofcar.stockList.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StockListVO implements Parcelable {

    /**
     * Boxed so it may be null; writeValue and readValue carry that null through a Parcel.
     */
    private Integer res_pageTotalSize;
    private List<StockVO> dataList;


    public Integer getRes_pageTotalSize() {
        return res_pageTotalSize;
    }

    public void setRes_pageTotalSize(Integer res_pageTotalSize) {
        this.res_pageTotalSize = res_pageTotalSize;
    }

    public List<StockVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<StockVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this write order exactly, or fields
        // are read from the wrong bytes.
        dest.writeValue(this.res_pageTotalSize);
        dest.writeTypedList(this.dataList);
    }

    public StockListVO() {
    }

    protected StockListVO(Parcel in) {
        this.res_pageTotalSize = (Integer) in.readValue(Integer.class.getClassLoader());
        // Rebuilds each element with StockVO.CREATOR, matching writeTypedList above.
        this.dataList = in.createTypedArrayList(StockVO.CREATOR);
    }

    public static final Parcelable.Creator<StockListVO> CREATOR = new Parcelable.Creator<StockListVO>() {
        @Override
        public StockListVO createFromParcel(Parcel source) {
            return new StockListVO(source);
        }

        @Override
        public StockListVO[] newArray(int size) {
            return new StockListVO[size];
        }
    };
}
