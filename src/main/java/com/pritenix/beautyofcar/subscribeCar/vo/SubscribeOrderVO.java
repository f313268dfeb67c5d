/*
 * Wraps a list of booking orders on top of the BaseVO fields and parcels them together, with the
 * parent's fields written and read first and the list after them.
 */
package com.pritenix.beautyofcar.subscribeCar.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.standard.component.base.BaseVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: || 预约受理订单
 */

public class SubscribeOrderVO extends BaseVO {

    private List<ItemSubscribeOrderVO> dataList;


    public List<ItemSubscribeOrderVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<ItemSubscribeOrderVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.dataList);
    }

    public SubscribeOrderVO() {
    }

    /**
     * super(in) must run first to consume BaseVO's part of the parcel. The list is then read into
     * a fresh ArrayList with ItemSubscribeOrderVO's class loader, so its elements are rebuilt
     * through that class's CREATOR and dataList is non-null afterwards.
     */
    protected SubscribeOrderVO(Parcel in) {
        super(in);
        this.dataList = new ArrayList<ItemSubscribeOrderVO>();
        in.readList(this.dataList, ItemSubscribeOrderVO.class.getClassLoader());
    }

    public static final Parcelable.Creator<SubscribeOrderVO> CREATOR = new Parcelable.Creator<SubscribeOrderVO>() {
        @Override
        public SubscribeOrderVO createFromParcel(Parcel source) {
            return new SubscribeOrderVO(source);
        }

        @Override
        public SubscribeOrderVO[] newArray(int size) {
            return new SubscribeOrderVO[size];
        }
    };
}
