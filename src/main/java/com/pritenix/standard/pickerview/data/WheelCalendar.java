package com.pritenix.standard.pickerview.data;

import java.util.Calendar;

/**
 * A time split into the fields the wheels show; month is 1-based.
 */
public class WheelCalendar {

    public int year, month, day, hour;

    public WheelCalendar(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
    }
}
