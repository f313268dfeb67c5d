/*
 * Named date patterns whose getValue() strings are handed to date formatters, from month-day up to
 * second precision.
 */
package com.pritenix.standard.component.utils.bean;

/**
 * 日期格式：getValue() 为 SimpleDateFormat 的格式串
 */
public enum DateStyle {
    MM_DD("MM-dd"),
    YYYY_MM("yyyy-MM"),
    YYYY_MM_CN("yyyy年MM月"),
    YYYY_MM_DD("yyyy-MM-dd"),
    /**
     * In these patterns HH is the 24-hour hour and mm the minute, while MM is the month.
     */
    YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm"),
    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
