/*
 * Wraps a list of ItemMaintainRecordVO rows on top of FatherVO's own parceled state. writeToParcel
 * and the Parcel constructor both handle the superclass first and the list second, and that order
 * must match.
 */
package com.pritenix.beautyofcar.memberInfo.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.beautyofcar.billingRecord.bean.FatherVO;

import java.util.List;

public class MaintainRecordVO extends FatherVO {

    /**
     * May be null; writeTypedList then writes a -1 length and createTypedArrayList reads it back
     * as null.
     */
    private List<ItemMaintainRecordVO> dataList;

    public List<ItemMaintainRecordVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<ItemMaintainRecordVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state must come before the list, because the constructor calls super(in)
        // before reading the list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(dataList);
    }

    public MaintainRecordVO() {
    }

    protected MaintainRecordVO(Parcel in) {
        super(in);
        // Rebuilds each element through ItemMaintainRecordVO.CREATOR, so the element type must
        // match what writeTypedList wrote.
        this.dataList = in.createTypedArrayList(ItemMaintainRecordVO.CREATOR);
    }

    public static final Parcelable.Creator<MaintainRecordVO> CREATOR = new Parcelable.Creator<MaintainRecordVO>() {
        @Override
        public MaintainRecordVO createFromParcel(Parcel source) {
            return new MaintainRecordVO(source);
        }

        @Override
        public MaintainRecordVO[] newArray(int size) {
            return new MaintainRecordVO[size];
        }
    };
}
