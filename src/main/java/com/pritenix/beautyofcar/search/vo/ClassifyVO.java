package com.pritenix.beautyofcar.search.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the goods classification: a big class (id, name) with one of its small classes
 * (classId, className). A big class without small classes has no classId.
 */
public class ClassifyVO implements Parcelable {
    private String id;          // 大类id
    private String name;        // 大类名称
    private String classId;     // 小类id
    private String className;   // 小类名称
    private String parentID;
    /**
     * Selection in the lists only; not sent by the server.
     */
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.classId);
        dest.writeString(this.className);
        dest.writeString(this.parentID);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public ClassifyVO() {
    }

    protected ClassifyVO(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.classId = in.readString();
        this.className = in.readString();
        this.parentID = in.readString();
        this.isSelect = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ClassifyVO> CREATOR = new Parcelable.Creator<ClassifyVO>() {
        @Override
        public ClassifyVO createFromParcel(Parcel source) {
            return new ClassifyVO(source);
        }

        @Override
        public ClassifyVO[] newArray(int size) {
            return new ClassifyVO[size];
        }
    };
}
