/*
 * Holds one record of today's turnover list: a creation time, job number, license and the amount
 * in infact, set through the setters or rebuilt from a Parcel.
 */
package com.pritenix.beautyofcar.businessVolume.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 今日营业额Item
 */
public class ItemTodayTurnoverVO implements Parcelable {

    /**
     * createTime : 2016-11-25
     * jobNumber : 员工号02
     * infact : 166.0
     */

    private String createTime;
    private String jobNumber;
    private String license;
    private float infact;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public float getInfact() {
        return infact;
    }

    public void setInfact(float infact) {
        this.infact = infact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; adding or reordering a field means changing both together.
        dest.writeString(this.createTime);
        dest.writeString(this.jobNumber);
        dest.writeString(this.license);
        dest.writeFloat(this.infact);
    }

    /**
     * Public no-argument constructor, kept alongside the protected Parcel one so code outside the
     * package can create empty records.
     */
    public ItemTodayTurnoverVO() {
    }

    protected ItemTodayTurnoverVO(Parcel in) {
        this.createTime = in.readString();
        this.jobNumber = in.readString();
        this.license = in.readString();
        this.infact = in.readFloat();
    }

    /**
     * CREATOR is the field Android looks up to rebuild the object from a Parcel, including when
     * the object sits inside the typed list of TodayTurnoverVO.
     */
    public static final Parcelable.Creator<ItemTodayTurnoverVO> CREATOR = new Parcelable
            .Creator<ItemTodayTurnoverVO>() {
        @Override
        public ItemTodayTurnoverVO createFromParcel(Parcel source) {
            return new ItemTodayTurnoverVO(source);
        }

        @Override
        public ItemTodayTurnoverVO[] newArray(int size) {
            return new ItemTodayTurnoverVO[size];
        }
    };
}
