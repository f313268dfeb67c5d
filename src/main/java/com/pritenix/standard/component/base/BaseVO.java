package com.pritenix.standard.component.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器返回结果的基类：res_num 为 0 表示成功，res_desc 为给用户看的提示，
 * res_pageTotalSize 为分页列表的记录总数，id 为新建对象的编号
 */
public class BaseVO implements Parcelable {
    private int res_num;
    private String res_desc;
    private Integer res_pageTotalSize;
    private String id;

    public int getRes_num() {
        return res_num;
    }

    public void setRes_num(int res_num) {
        this.res_num = res_num;
    }

    public String getRes_desc() {
        return res_desc;
    }

    public void setRes_desc(String res_desc) {
        this.res_desc = res_desc;
    }

    public Integer getRes_pageTotalSize() {
        return res_pageTotalSize;
    }

    public void setRes_pageTotalSize(Integer res_pageTotalSize) {
        this.res_pageTotalSize = res_pageTotalSize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BaseVO() {
    }

    /**
     * Reads in the order writeToParcel writes; subclasses call super(in) before their own fields.
     */
    protected BaseVO(Parcel in) {
        this.res_num = in.readInt();
        this.res_desc = in.readString();
        this.res_pageTotalSize = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.res_num);
        dest.writeString(this.res_desc);
        dest.writeValue(this.res_pageTotalSize);
        dest.writeString(this.id);
    }
}
