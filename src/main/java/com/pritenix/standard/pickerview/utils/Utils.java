/*
 * Picker helpers: one compares a WheelCalendar's leading fields with given values, and one hides a
 * group of views.
 */
package com.pritenix.standard.pickerview.utils;

import android.view.View;

import com.pritenix.standard.pickerview.data.WheelCalendar;

public class Utils {

    /**
     * Compares as many fields as values are given, in the order year, month, day, hour; for
     * example (2020, 5) checks only year and month. Zero values, or more than four, return false.
     */
    public static boolean isTimeEquals(WheelCalendar calendar,int... times) {
        boolean result = false;
        switch (times.length) {
            case 1:
                result =  calendar.year==times[0];
            break;
            case 2:
                result = calendar.year==times[0]&&calendar.month==times[1];
            break;
            case 3:
                result = calendar.year==times[0]&&calendar.month==times[1]&&calendar.day==times[2];
            break;
            case 4:
                result = calendar.year==times[0]&&calendar.month==times[1]&&calendar.day==times[2]
                        &&calendar.hour==times[3];
            break;
            default:
                break;
        }
        return result;
    }

    /**
     * Sets each view to GONE so it takes no layout space; a null element throws.
     */
    public static void hideViews(View... views) {
        for (int i=0; i<views.length; i++) views[i].setVisibility(View.GONE);
    }
}
