/*
 * Parcelable value object holding a company's url and name plus three nullable Integer counts:
 * appointment, meet and member. writeToParcel writes the base class fields first and then these
 * five fields. The protected Parcel constructor reads them back in the same order. CREATOR hands
 * that constructor to Android when an instance is rebuilt from a Parcel.
 */
package com.pritenix.beautyofcar.main;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritenix.standard.component.base.BaseVO;

public class CompanyVO extends BaseVO {
    private String url;

    private String name;

    private Integer appointment;

    private Integer meet;

    private Integer member;

    public Integer getAppointment() {
        return appointment;
    }

    public void setAppointment(Integer appointment) {
        this.appointment = appointment;
    }

    public Integer getMeet() {
        return meet;
    }

    public void setMeet(Integer meet) {
        this.meet = meet;
    }

    public Integer getMember() {
        return member;
    }

    public void setMember(Integer member) {
        this.member = member;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CompanyVO() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so that super(in) in the Parcel constructor reads them from the
        // same position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.name);
        // writeValue is used because it records a null Integer, which readValue then restores as
        // null.
        dest.writeValue(this.appointment);
        dest.writeValue(this.meet);
        dest.writeValue(this.member);
    }

    protected CompanyVO(Parcel in) {
        // Reads must follow the exact order of writeToParcel; swapping two lines would put values
        // into the wrong fields.
        super(in);
        this.url = in.readString();
        this.name = in.readString();
        this.appointment = (Integer) in.readValue(Integer.class.getClassLoader());
        this.meet = (Integer) in.readValue(Integer.class.getClassLoader());
        this.member = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays of this type.
     */
    public static final Parcelable.Creator<CompanyVO> CREATOR = new Parcelable.Creator<CompanyVO>() {
        @Override
        public CompanyVO createFromParcel(Parcel source) {
            return new CompanyVO(source);
        }

        @Override
        public CompanyVO[] newArray(int size) {
            return new CompanyVO[size];
        }
    };
}
