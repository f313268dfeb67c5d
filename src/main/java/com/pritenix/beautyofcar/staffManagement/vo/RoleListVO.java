/*
 * Carries a list of RoleVO entries through a Parcel together with the BaseVO fields. The write
 * side and the read side must keep the same order: BaseVO first, then the list.
 */
package com.pritenix.beautyofcar.staffManagement.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.standard.component.base.BaseVO;

import java.util.List;

public class RoleListVO extends BaseVO implements Parcelable {
    private List<RoleVO> dataList;

    public List<RoleVO> getDataList() {
        return dataList;
    }

    public void setDataList(List<RoleVO> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first because the Parcel constructor calls super(in) before it
        // reads the list.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.dataList);
    }

    public RoleListVO() {
    }

    protected RoleListVO(Parcel in) {
        super(in);
        // Each element is rebuilt through RoleVO.CREATOR. A list written as null is read back as
        // null, not as an empty list.
        this.dataList = in.createTypedArrayList(RoleVO.CREATOR);
    }

    public static final Parcelable.Creator<RoleListVO> CREATOR = new Parcelable.Creator<RoleListVO>() {
        @Override
        public RoleListVO createFromParcel(Parcel source) {
            return new RoleListVO(source);
        }

        @Override
        public RoleListVO[] newArray(int size) {
            return new RoleListVO[size];
        }
    };
}
