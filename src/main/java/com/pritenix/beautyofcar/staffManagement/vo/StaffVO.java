/*
 * Wraps a single StaffManagementVO so it can be passed through a Parcel as one nested object.
 */
package com.pritenix.beautyofcar.staffManagement.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class StaffVO implements Parcelable {

    // 员工内容
    private StaffManagementVO staffManagementVO;

    public StaffManagementVO getStaffManagementVO() {
        return staffManagementVO;
    }

    public void setStaffManagementVO(StaffManagementVO staffManagementVO) {
        this.staffManagementVO = staffManagementVO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the concrete class name along with the data. That is why the read
        // side has to supply a class loader to resolve the type again.
        dest.writeParcelable(this.staffManagementVO, flags);
    }

    public StaffVO() {
    }

    protected StaffVO(Parcel in) {
        // The class loader of StaffManagementVO resolves the stored class name. This single read
        // must stay in step with the single write above.
        this.staffManagementVO = in.readParcelable(StaffManagementVO.class.getClassLoader());
    }

    public static final Parcelable.Creator<StaffVO> CREATOR = new Parcelable.Creator<StaffVO>() {
        @Override
        public StaffVO createFromParcel(Parcel source) {
            return new StaffVO(source);
        }

        @Override
        public StaffVO[] newArray(int size) {
            return new StaffVO[size];
        }
    };
}
