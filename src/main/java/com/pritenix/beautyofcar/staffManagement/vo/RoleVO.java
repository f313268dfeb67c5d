package com.pritenix.beautyofcar.staffManagement.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A staff role: its id and name. ck marks the role chosen in the add-staff grid.
 */
public class RoleVO implements Parcelable {
    private String res_roleid;
    private String name;
    private boolean ck;

    public String getRes_roleid() {
        return res_roleid;
    }

    public void setRes_roleid(String res_roleid) {
        this.res_roleid = res_roleid;
    }

    public String getName() {
        return name;
    }

    public boolean isCk() {
        return ck;
    }

    public void setCk(boolean ck) {
        this.ck = ck;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(this.res_roleid);
        dest.writeString(this.name);
        dest.writeByte(this.ck ? (byte) 1 : (byte) 0);
    }

    public RoleVO() {
    }

    protected RoleVO(Parcel in) {
        this.res_roleid = in.readString();
        this.name = in.readString();
        this.ck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RoleVO> CREATOR = new Parcelable.Creator<RoleVO>() {
        @Override
        public RoleVO createFromParcel(Parcel source) {
            return new RoleVO(source);
        }

        @Override
        public RoleVO[] newArray(int size) {
            return new RoleVO[size];
        }
    };
}
