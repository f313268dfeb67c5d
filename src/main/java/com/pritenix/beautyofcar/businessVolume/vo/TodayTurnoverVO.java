/*
 * Holds the reply for today's turnover: the status and paging fields inherited from BaseVO plus
 * the list of day records, and adds that list to the Parcel form of BaseVO.
 */
package com.pritenix.beautyofcar.businessVolume.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.standard.component.base.BaseVO;

import java.util.List;

/**
 * 今日营业额
 */
public class TodayTurnoverVO extends BaseVO {

    private List<ItemTodayTurnoverVO> dataList;

    public List<ItemTodayTurnoverVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<ItemTodayTurnoverVO> dataList) {
        this.dataList = dataList;
    }

    public TodayTurnoverVO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first and read first by super(in), so the list always
        // follows them; reading them in another order would misalign the Parcel.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.dataList);
    }

    protected TodayTurnoverVO(Parcel in) {
        super(in);
        this.dataList = in.createTypedArrayList(ItemTodayTurnoverVO.CREATOR);
    }

    public static final Parcelable.Creator<TodayTurnoverVO> CREATOR = new Parcelable
            .Creator<TodayTurnoverVO>() {
        @Override
        public TodayTurnoverVO createFromParcel(Parcel source) {
            return new TodayTurnoverVO(source);
        }

        @Override
        public TodayTurnoverVO[] newArray(int size) {
            return new TodayTurnoverVO[size];
        }
    };
}
