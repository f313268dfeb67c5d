/*
 * Carries a list of BuyerVO objects through an Android Parcel. writeToParcel stores only the list,
 * and the Parcel constructor, which CREATOR invokes, rebuilds it with BuyerVO.CREATOR.
 */
package com.pritenix.beautyofcar.purchase.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BuyerListVO implements Parcelable {
    private List<BuyerVO> dataList;

    public List<BuyerVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<BuyerVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records the size and then each element; a null list is written as a
        // marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.dataList);
    }

    public BuyerListVO() {
    }

    protected BuyerListVO(Parcel in) {
        this.dataList = in.createTypedArrayList(BuyerVO.CREATOR);
    }

    public static final Parcelable.Creator<BuyerListVO> CREATOR = new Parcelable.Creator<BuyerListVO>() {
        @Override
        public BuyerListVO createFromParcel(Parcel source) {
            return new BuyerListVO(source);
        }

        @Override
        public BuyerListVO[] newArray(int size) {
            return new BuyerListVO[size];
        }
    };
}
