/*
 * Shared constants for the time picker: a zero-padded two-digit format and the value ranges for
 * the year, month, day, hour and minute fields.
 */
package com.pritenix.standard.pickerview.utils;

public class PickerContants {

    /**
     * Pads single digits with a leading zero, so 5 becomes "05".
     */
    public static final String FORMAT = "%02d";

    public final static int DEFAULT_MIN_YEAR = 2015;
    public final static int YEAR_COUNT = 50;
    public final static int MIN_MONTH = 1;
    public final static int MAX_MONTH = 12;
    public final static int MIN_DAY = 1;
    public final static int MIN_HOUR = 0;
    public final static int MAX_HOUR = 23;
    public final static int MIN_MINUTE = 0;
    public final static int MAX_MINUTE = 59;
}
