/*
 * Holds one page of the car-visit response: the inherited status fields the activity checks, plus
 * the list of items. Parceling writes the FatherVO fields first and then the item list. The Parcel
 * constructor reads them back in that same order, so both sides must change together.
 */
package com.pritenix.beautyofcar.carVisit.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.beautyofcar.billingRecord.bean.FatherVO;

import java.util.List;

public class CarVisitVO extends FatherVO {

    private List<ItemCarVisitVO> dataList;

    public List<ItemCarVisitVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<ItemCarVisitVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.dataList);
    }

    public CarVisitVO() {
    }

    protected CarVisitVO(Parcel in) {
        super(in);
        // Rebuilds the list with ItemCarVisitVO.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        this.dataList = in.createTypedArrayList(ItemCarVisitVO.CREATOR);
    }

    public static final Parcelable.Creator<CarVisitVO> CREATOR = new Parcelable.Creator<CarVisitVO>() {
        @Override
        public CarVisitVO createFromParcel(Parcel source) {
            return new CarVisitVO(source);
        }

        @Override
        public CarVisitVO[] newArray(int size) {
            return new CarVisitVO[size];
        }
    };
}
