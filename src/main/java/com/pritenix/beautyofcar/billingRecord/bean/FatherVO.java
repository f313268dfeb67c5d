/*
 * Holds the result number, code, description and total page size shared by response objects, and
 * parcels them as two ints and two strings. writeToParcel and the Parcel constructor use the same
 * order: res_num, res_code, res_desc, res_pageTotalSize. Subclasses call super first on both
 * sides, then add their own fields after these four.
 */
package com.pritenix.beautyofcar.billingRecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 返回的参数基类定义
 */

public class FatherVO implements Parcelable {
    private int res_num;
    private String  res_code;
    private String res_desc;
    /**
     * An int, so a missing value parses as 0 rather than null.
     */
    private int res_pageTotalSize;

    public int getRes_num() {
        return res_num;
    }

    public void setRes_num(int res_num) {
        this.res_num = res_num;
    }

    public String getRes_code() {
        return res_code;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    public String getRes_desc() {
        return res_desc;
    }

    public void setRes_desc(String res_desc) {
        this.res_desc = res_desc;
    }

    public int getRes_pageTotalSize() {
        return res_pageTotalSize;
    }

    public void setRes_pageTotalSize(int res_pageTotalSize) {
        this.res_pageTotalSize = res_pageTotalSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be copied to the Parcel constructor, or each field reads
        // another field's bytes.
        dest.writeInt(this.res_num);
        dest.writeString(this.res_code);
        dest.writeString(this.res_desc);
        dest.writeInt(this.res_pageTotalSize);
    }

    public FatherVO() {
    }

    /**
     * Protected so subclasses can read these four fields before reading their own from the same
     * Parcel.
     */
    protected FatherVO(Parcel in) {
        this.res_num = in.readInt();
        this.res_code = in.readString();
        this.res_desc = in.readString();
        this.res_pageTotalSize = in.readInt();
    }

    @Override
    public String toString() {
        return "FatherVO{" +
                "res_num=" + res_num +
                ", res_code='" + res_code + '\'' +
                ", res_desc='" + res_desc + '\'' +
                ", res_pageTotalSize=" + res_pageTotalSize +
                '}';
    }
}
