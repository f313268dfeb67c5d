/*
 * Carries the staff list shown in staff management through a Parcel, after the BaseVO fields. Each
 * element is a StaffManagementVO. Reading and writing stay in the same order: parent state first,
 * then the list.
 */
package com.pritenix.beautyofcar.staffManagement.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.standard.component.base.BaseVO;

import java.util.List;

public class StaffManageVO extends BaseVO implements Parcelable {

    //员工List
    private List<StaffManagementVO> dataList;

    public List<StaffManagementVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<StaffManagementVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list must follow the superclass data here because the Parcel constructor reads
        // super(in) first and the list second.
        dest.writeTypedList(this.dataList);
    }


    public StaffManageVO() {
    }

    protected StaffManageVO(Parcel in) {
        super(in);
        // Elements are rebuilt with StaffManagementVO.CREATOR. A null list round-trips as null, so
        // callers of getDataList must allow for that.
        this.dataList = in.createTypedArrayList(StaffManagementVO.CREATOR);
    }

    public static final Parcelable.Creator<StaffManageVO> CREATOR = new Parcelable.Creator<StaffManageVO>() {
        @Override
        public StaffManageVO createFromParcel(Parcel source) {
            return new StaffManageVO(source);
        }

        @Override
        public StaffManageVO[] newArray(int size) {
            return new StaffManageVO[size];
        }
    };
}
