/*
 * Parcels a list of ItemMemberInfoVO entries on top of FatherVO's state. The superclass is written
 * and read first and the typed list second, and each element is rebuilt through
 * ItemMemberInfoVO.CREATOR.
 */
package com.pritenix.beautyofcar.memberInfo.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.beautyofcar.billingRecord.bean.FatherVO;

import java.util.List;

public class MemberInfoVO extends FatherVO {

    /**
     * A null list is written as a -1 length by writeTypedList and comes back as null, not as an
     * empty list.
     */
    private List<ItemMemberInfoVO> dataList;

    public List<ItemMemberInfoVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<ItemMemberInfoVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Follows super.writeToParcel so the order matches the constructor, which calls super(in)
        // before createTypedArrayList.
        dest.writeTypedList(dataList);
    }

    public MemberInfoVO() {
    }

    protected MemberInfoVO(Parcel in) {
        super(in);
        // Each element is unparceled by ItemMemberInfoVO's constructor, which reads the field
        // order written by its writeToParcel.
        this.dataList = in.createTypedArrayList(ItemMemberInfoVO.CREATOR);
    }

    public static final Parcelable.Creator<MemberInfoVO> CREATOR = new Parcelable.Creator<MemberInfoVO>() {
        @Override
        public MemberInfoVO createFromParcel(Parcel source) {
            return new MemberInfoVO(source);
        }

        @Override
        public MemberInfoVO[] newArray(int size) {
            return new MemberInfoVO[size];
        }
    };
}
