/*
 * Formats, parses and shifts dates in the patterns named by DateStyle, creating a new
 * SimpleDateFormat with the default locale on each call. Text whose style is not given is matched
 * by getDateStyle against PARSE_ORDER. The string-based getters, StringToString and compareDaysNum
 * all rely on that detection. When a text is not recognised, the result depends on the method:
 * null, "", a field of the current date, or 0. A DatePicker's column dividers are recoloured by
 * reflection on NumberPicker.
 */
package com.pritenix.standard.component.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.pritenix.standard.component.utils.bean.DateStyle;

import java.lang.reflect.Field;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具：格式见 DateStyle
 */
public class DateUtil {
    private static final String TAG = DateUtil.class.getName();
    /**
     * One day in milliseconds (86,400,000), used by compareDaysNum to turn a time difference into
     * days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Styles tried, longest first, when a text's style is not given.
     */
    private static final DateStyle[] PARSE_ORDER = {DateStyle.YYYY_MM_DD_HH_MM_SS,
            DateStyle.YYYY_MM_DD_HH_MM, DateStyle.YYYY_MM_DD, DateStyle.YYYY_MM,
            DateStyle.YYYY_MM_CN, DateStyle.MM_DD};

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static Date addDay(Date date, int amount) {
        return add(date, Calendar.DAY_OF_MONTH, amount);
    }

    public static Date addMonth(Date date, int amount) {
        return add(date, Calendar.MONTH, amount);
    }

    /**
     * Calendar.add carries into larger fields and clamps the day. For example, adding one month to
     * January 31 gives the last day of February.
     */
    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /** 当前日期，yyyy-MM-dd */
    public static String getYMDTime() {
        return DateToString(new Date(), DateStyle.YYYY_MM_DD);
    }

    /** 当前时间，yyyy-MM-dd HH:mm:ss */
    public static String getYMDHMSTime() {
        return DateToString(new Date(), DateStyle.YYYY_MM_DD_HH_MM_SS);
    }

    /** 当前时间，yyyy-MM-dd HH:mm */
    public static String getTime() {
        return DateToString(new Date(), DateStyle.YYYY_MM_DD_HH_MM);
    }

    /** 当前年月，yyyy-MM */
    public static String getYMTime() {
        return DateToString(new Date(), DateStyle.YYYY_MM);
    }

    /** 当前年月，yyyy年MM月 */
    public static String getYMCNTime() {
        return DateToString(new Date(), DateStyle.YYYY_MM_CN);
    }

    /** 日期的 yyyy-MM-dd 文本 */
    public static String getDate(Date date) {
        return DateToString(date, DateStyle.YYYY_MM_DD);
    }

    /**
     * 按给定格式解析，文本多出的部分不读（"2024-05-17" 按 yyyy-MM 得到 2024 年 5 月）；解析不了为 null
     */
    public static Date StringToDate(String date, DateStyle dateStyle) {
        if (date == null || dateStyle == null) return null;
        // This parse is lenient (the SimpleDateFormat default), so an out-of-range field rolls
        // over. For example, "2024-13" with yyyy-MM becomes January 2025.
        return new SimpleDateFormat(dateStyle.getValue(), Locale.getDefault())
                .parse(date, new ParsePosition(0));
    }

    /**
     * 按文本自身的格式解析（DateStyle 中的任一种）；解析不了为 null
     */
    public static Date StringToDate(String date) {
        DateStyle style = getDateStyle(date);
        return style == null ? null : StringToDate(date, style);
    }

    /**
     * The style of a date text: the first that reads the whole text, else the first that reads
     * its start (e.g. "2024-05-17 10:00:00.0").
     */
    private static DateStyle getDateStyle(String date) {
        if (date == null) return null;
        // Pass 0 accepts a style only if it consumes the whole text, and pass 1 takes the first
        // style that parses a prefix. Because PARSE_ORDER runs longest first, "2024-05-17" fails
        // the two time styles in pass 0 and is taken as YYYY_MM_DD, while text with a trailing
        // fraction falls through to pass 1 and gets YYYY_MM_DD_HH_MM_SS.
        for (int pass = 0; pass < 2; pass++) {
            for (DateStyle style : PARSE_ORDER) {
                SimpleDateFormat format = new SimpleDateFormat(style.getValue(), Locale.getDefault());
                // Strict parsing here means a style matches only text that really fits it. The
                // later StringToDate(date, style) call parses leniently.
                format.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                if (format.parse(date, position) != null
                        && (pass == 1 || position.getIndex() == date.length())) {
                    return style;
                }
            }
        }
        return null;
    }

    /**
     * 日期的文本；date 为 null 时为 ""
     */
    public static String DateToString(Date date, DateStyle dateStyle) {
        // A null date gives "", which is how StringToString returns "" for unparseable input.
        // dateStyle itself must not be null.
        if (date == null) return "";
        return new SimpleDateFormat(dateStyle.getValue(), Locale.getDefault()).format(date);
    }

    /**
     * 把任一 DateStyle 格式的日期文本换成 dateStyle 格式；解析不了为 ""
     */
    public static String StringToString(String date, DateStyle dateStyle) {
        return DateToString(StringToDate(date), dateStyle);
    }

    public static int getYear(String date) {
        return getField(date, Calendar.YEAR);
    }

    /**
     * 月份从 0 开始，与 Calendar、DatePicker 一致
     */
    public static int getMonth(String date) {
        return getField(date, Calendar.MONTH);
    }

    public static int getDay(String date) {
        return getField(date, Calendar.DAY_OF_MONTH);
    }

    /**
     * If the text cannot be parsed, the calendar keeps the current time, so the result is today's
     * field, for example the current year.
     */
    private static int getField(String date, int field) {
        Calendar calendar = Calendar.getInstance();
        Date d = StringToDate(date);
        if (d != null) calendar.setTime(d);
        return calendar.get(field);
    }

    /**
     * 两个日期之间相差的天数（按日期计，不计时刻）：end 晚于 start 时为正；解析不了为 0
     */
    public static int compareDaysNum(String start, String end) {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so both dates fall at
        // midnight before they are subtracted.
        Date startDate = StringToDate(DateToString(StringToDate(start), DateStyle.YYYY_MM_DD), DateStyle.YYYY_MM_DD);
        Date endDate = StringToDate(DateToString(StringToDate(end), DateStyle.YYYY_MM_DD), DateStyle.YYYY_MM_DD);
        if (startDate == null || endDate == null) return 0;
        // Rounding absorbs a daylight-saving hour: a 23-hour gap gives 0.958, which rounds to 1.
        // For example, start "2024-05-17 23:00" and end "2024-05-18 01:00" give 1.
        return (int) Math.round((endDate.getTime() - startDate.getTime()) / (double) DAY_MILLIS);
    }

    /**
     * 把 DatePicker（spinner 样式）各列的分隔线改成 colorId 颜色
     */
    public static void setDatePickerDividerColor(DatePicker datePicker, int colorId, Activity activity) {
        try {
            // This depends on the spinner layout: the picker's first child holds a LinearLayout
            // whose children are NumberPickers. If any cast or lookup here fails, the exception is
            // caught below and logged, and the dividers stay as they were.
            LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
            LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            for (int i = 0; i < mSpinners.getChildCount(); i++) {
                NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
                // colorId is a colour resource id resolved through ContextCompat, and each picker
                // gets its own new ColorDrawable.
                divider.set(picker, new ColorDrawable(ContextCompat.getColor(activity, colorId)));
                picker.invalidate();
            }
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(TAG, "setDatePickerDividerColor", e);
        }
    }
}
