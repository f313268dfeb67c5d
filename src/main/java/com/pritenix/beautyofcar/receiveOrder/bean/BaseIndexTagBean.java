/*
 * Abstract Parcelable base that gives each index entry one settable tag string; subclasses supply
 * the Parcel writing and reading.
 */
package com.pritenix.beautyofcar.receiveOrder.bean;

import android.os.Parcelable;

/**
 * 用来构造内容索引的基类
 */
public abstract class BaseIndexTagBean implements Parcelable {

    private String baseIndexTag;

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

}
