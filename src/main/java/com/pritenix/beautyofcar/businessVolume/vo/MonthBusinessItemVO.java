/*
 * Holds one month's entry of the monthly turnover report: the year-month text, that month's total
 * in infact, and an isSelect flag, all three carried through a Parcel so the selection is kept
 * when the object is passed on.
 */
package com.pritenix.beautyofcar.businessVolume.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 月营业额报表Item对象
 * <p/>
 */
public class MonthBusinessItemVO implements Parcelable {
    private String createTime;  //创建年月时间
    private float infact;   //当月总营业额
    /**
     * Selection starts false; it is written to the Parcel as one byte, 1 or 0, and any non-zero
     * byte reads back as true.
     */
    private boolean isSelect = false;

    public MonthBusinessItemVO() {
    }

    /**
     * Convenience constructor for a month and its total; selection stays false.
     */
    public MonthBusinessItemVO(String createTime, float infact) {
        this.createTime = createTime;
        this.infact = infact;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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
        // The order here must match the Parcel constructor: createTime, infact, then the selection
        // byte.
        dest.writeString(this.createTime);
        dest.writeFloat(this.infact);
        dest.writeByte(isSelect ? (byte) 1 : (byte) 0);
    }

    protected MonthBusinessItemVO(Parcel in) {
        this.createTime = in.readString();
        this.infact = in.readFloat();
        this.isSelect = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MonthBusinessItemVO> CREATOR = new Parcelable
            .Creator<MonthBusinessItemVO>() {
        @Override
        public MonthBusinessItemVO createFromParcel(Parcel source) {
            return new MonthBusinessItemVO(source);
        }

        @Override
        public MonthBusinessItemVO[] newArray(int size) {
            return new MonthBusinessItemVO[size];
        }
    };
}
