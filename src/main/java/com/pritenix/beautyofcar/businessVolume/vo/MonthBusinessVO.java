/*
 * Wraps one page of the monthly turnover report: the month items, res_pageTotalSize for paging and
 * a server description, all parcelable as a unit so the whole page can be handed on at once.
 */
package com.pritenix.beautyofcar.businessVolume.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 月营业额报表对象
 * <p/>
 */
public class MonthBusinessVO implements Parcelable {
    /**
     * Boxed Integer so a missing value stays null; writeValue and readValue carry that null
     * through the Parcel, which writeInt could not.
     */
    private Integer res_pageTotalSize;
    private List<MonthBusinessItemVO> dataList;
    private String res_desc;

    public Integer getRes_pageTotalSize() {
        return res_pageTotalSize;
    }

    public void setRes_pageTotalSize(Integer res_pageTotalSize) {
        this.res_pageTotalSize = res_pageTotalSize;
    }

    public List<MonthBusinessItemVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<MonthBusinessItemVO> dataList) {
        this.dataList = dataList;
    }

    public String getRes_desc() {
        return res_desc;
    }

    public void setRes_desc(String res_desc) {
        this.res_desc = res_desc;
    }

    public MonthBusinessVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.res_pageTotalSize);
        // The list is written as a typed list and read back with MonthBusinessItemVO.CREATOR, so
        // each item goes through that class's own Parcel order; a null list is written as null and
        // read back as null.
        dest.writeTypedList(this.dataList);
        dest.writeString(this.res_desc);
    }

    protected MonthBusinessVO(Parcel in) {
        this.res_pageTotalSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dataList = in.createTypedArrayList(MonthBusinessItemVO.CREATOR);
        this.res_desc = in.readString();
    }

    public static final Parcelable.Creator<MonthBusinessVO> CREATOR = new Parcelable
            .Creator<MonthBusinessVO>() {
        @Override
        public MonthBusinessVO createFromParcel(Parcel source) {
            return new MonthBusinessVO(source);
        }

        @Override
        public MonthBusinessVO[] newArray(int size) {
            return new MonthBusinessVO[size];
        }
    };
}
