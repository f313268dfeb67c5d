/*
 * Wraps a list of WareHouseVO in a BaseVO so that both travel through an Android Parcel.
 * writeToParcel first lets BaseVO write its own data and then appends the list, and the Parcel
 * constructor reads in that same order. CREATOR rebuilds instances through that constructor.
 */
package com.pritenix.beautyofcar.purchase.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.standard.component.base.BaseVO;

import java.util.List;

public class WareHouseListVO extends BaseVO implements Parcelable {
    private List<WareHouseVO> dataList;

    public List<WareHouseVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<WareHouseVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseVO's data must go first because super(in) reads it before the list, and swapping the
        // order would misread the parcel.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.dataList);
    }

    public WareHouseListVO() {
    }

    protected WareHouseListVO(Parcel in) {
        super(in);
        // Each element is rebuilt by WareHouseVO.CREATOR, and a list written as null comes back as
        // null.
        this.dataList = in.createTypedArrayList(WareHouseVO.CREATOR);
    }

    public static final Parcelable.Creator<WareHouseListVO> CREATOR = new Parcelable.Creator<WareHouseListVO>() {
        @Override
        public WareHouseListVO createFromParcel(Parcel source) {
            return new WareHouseListVO(source);
        }

        @Override
        public WareHouseListVO[] newArray(int size) {
            return new WareHouseListVO[size];
        }
    };
}
