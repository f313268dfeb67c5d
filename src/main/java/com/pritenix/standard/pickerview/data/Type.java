package com.pritenix.standard.pickerview.data;

/**
 * 时间选择的类型
 */
public enum Type {
    // 年、月、日、时
    YEAR_MONTH_DAY_HOUR
}
