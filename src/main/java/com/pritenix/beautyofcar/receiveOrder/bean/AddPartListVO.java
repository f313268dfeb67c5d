/*
 * Holds a list of add-part items next to whatever BaseVO carries, and moves both across Android
 * Parcels. The parent's values are written first and the list second, and the Parcel constructor
 * reads them back in that same order.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.standard.component.base.BaseVO;

import java.util.List;

public class AddPartListVO extends BaseVO {

    private List<ItemAddPartVO> dataList;

    public List<ItemAddPartVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<ItemAddPartVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList marks a null list differently from an empty one, so createTypedArrayList
        // gives back null or an empty list to match.
        dest.writeTypedList(this.dataList);
    }

    public AddPartListVO() {
    }

    protected AddPartListVO(Parcel in) {
        super(in);
        this.dataList = in.createTypedArrayList(ItemAddPartVO.CREATOR);
    }

    public static final Parcelable.Creator<AddPartListVO> CREATOR = new Parcelable.Creator<AddPartListVO>() {
        @Override
        public AddPartListVO createFromParcel(Parcel source) {
            return new AddPartListVO(source);
        }

        @Override
        public AddPartListVO[] newArray(int size) {
            return new AddPartListVO[size];
        }
    };
}
