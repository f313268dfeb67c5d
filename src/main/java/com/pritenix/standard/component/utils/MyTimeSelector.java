/*
 * Shows a dialog whose year, month and optional day wheels are limited to the span from the start
 * date to the end date. show builds its views in code and clamps the current date into that span.
 * It then fills the wheels from the top down: the chosen year decides the allowed months, and the
 * chosen year and month decide the allowed days. The year and month listeners recompute the lower
 * wheels in the same order. Confirming dismisses the dialog and passes the formatted fields to
 * TimeGoBack. The month wheel runs 1 to 12, while Calendar months run 0 to 11.
 */
package com.pritenix.standard.component.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pritenix.standard.pickerview.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 年月日（或年月）选择框，只能选开始日期和结束日期之间的日子。
 * 确定后TimeGoBack.onClick收到["yyyy", "MM", "dd"]（年月选择时为["yyyy", "MM"]）。
 */
public class MyTimeSelector {

    /**
     * Receives the year, a two-digit month and, in day mode, a two-digit day, all as strings.
     */
    public interface TimeGoBack {
        void onClick(List<String> value);
    }

    private final Context mContext;
    /**
     * The bounds are compared by year, month and day when filling the wheels, but the clamp in
     * show compares full instants, time of day included.
     */
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final Calendar mCur = Calendar.getInstance();
    private final TimeGoBack mTimeGoBack;
    private final DialogInterface.OnDismissListener mOnDismissListener;

    private WheelView mYearWheel, mMonthWheel, mDayWheel;

    public MyTimeSelector(Context context, Date startDate, Date endDate, Date curDate, TimeGoBack timeGoBack) {
        this(context, startDate, endDate, curDate, timeGoBack, null);
    }

    public MyTimeSelector(Context context, Date startDate, Date endDate, Date curDate, TimeGoBack timeGoBack,
                          DialogInterface.OnDismissListener onDismissListener) {
        this.mContext = context;
        this.mStart.setTime(startDate);
        this.mEnd.setTime(endDate);
        this.mTimeGoBack = timeGoBack;
        this.mOnDismissListener = onDismissListener;
        setCurDate(curDate);
    }

    /**
     * 设置打开时选中的日期
     */
    public void setCurDate(Date curDate) {
        mCur.setTime(curDate);
    }

    public void showSelectYearMonthDay() {
        show(true);
    }

    public void showSelectYearMonth() {
        show(false);
    }

    private void show(final boolean hasDay) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(mContext);
        TextView cancelTv = createText("取消");
        TextView titleTv = createText(hasDay ? "选择日期" : "选择月份");
        TextView sureTv = createText("确定");
        bar.addView(cancelTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(titleTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        bar.addView(sureTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setGravity(Gravity.CENTER);
        mYearWheel = addWheel(wheels, "年");
        mMonthWheel = addWheel(wheels, "月");
        // In year-month mode mDayWheel stays null, and updateDays and both listeners check for
        // that.
        mDayWheel = hasDay ? addWheel(wheels, "日") : null;
        root.addView(wheels);

        // A clone is clamped so mCur is left unchanged. A current date before the start opens at
        // the start date, and one after the end opens at the end date.
        Calendar cur = (Calendar) mCur.clone();
        if (cur.before(mStart)) cur = (Calendar) mStart.clone();
        if (cur.after(mEnd)) cur = (Calendar) mEnd.clone();
        setRange(mYearWheel, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), cur.get(Calendar.YEAR));
        // The month wheel must be filled before the day wheel, because updateDays reads the month
        // wheel's value.
        updateMonths(cur.get(Calendar.MONTH) + 1);
        updateDays(cur.get(Calendar.DAY_OF_MONTH));

        mYearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The shown month is passed back so it stays selected when still allowed, and is
                // otherwise clamped. For example, with start 2023-03-10, moving to 2023 while
                // month 1 is shown selects month 3.
                updateMonths(mMonthWheel.getValue());
                updateDays(mDayWheel == null ? 1 : mDayWheel.getValue());
            }
        });
        mMonthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays(mDayWheel == null ? 1 : mDayWheel.getValue());
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> value = new ArrayList<>();
                value.add(String.valueOf(mYearWheel.getValue()));
                // The month is zero-padded to two digits, so 5 becomes "05".
                value.add(String.format("%02d", mMonthWheel.getValue()));
                if (hasDay) {
                    value.add(String.format("%02d", mDayWheel.getValue()));
                }
                dialog.dismiss();
                if (mTimeGoBack != null) {
                    mTimeGoBack.onClick(value);
                }
            }
        });

        dialog.setContentView(root);
        dialog.setOnDismissListener(mOnDismissListener);
        dialog.show();
    }

    private TextView createText(String text) {
        TextView tv = new TextView(mContext);
        // 12 density-independent pixels converted to pixels for this screen.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        return tv;
    }

    private WheelView addWheel(LinearLayout parent, String unit) {
        WheelView wheel = new WheelView(mContext);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel);
        TextView unitTv = new TextView(mContext);
        unitTv.setText(unit);
        parent.addView(unitTv);
        return wheel;
    }

    /**
     * The value is clamped into min..max before it is set, and wrapping is turned off, so the
     * wheel stops at both ends instead of cycling.
     */
    private void setRange(WheelView wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setWrapSelectorWheel(false);
    }

    /**
     * Example with start 2023-03-10 and end 2024-08-20: year 2023 allows months 3–12, year 2024
     * allows 1–8, and any year between them allows 1–12.
     */
    private void updateMonths(int month) {
        int year = mYearWheel.getValue();
        int min = year == mStart.get(Calendar.YEAR) ? mStart.get(Calendar.MONTH) + 1 : 1;
        int max = year == mEnd.get(Calendar.YEAR) ? mEnd.get(Calendar.MONTH) + 1 : 12;
        setRange(mMonthWheel, min, max, month);
    }

    private void updateDays(int day) {
        if (mDayWheel == null) {
            return;
        }
        int year = mYearWheel.getValue();
        int month = mMonthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() followed by setting the first of the month lets getActualMaximum return that
        // month's length, for example 29 for February 2024.
        calendar.set(year, month - 1, 1);
        boolean startMonth = year == mStart.get(Calendar.YEAR) && month == mStart.get(Calendar.MONTH) + 1;
        boolean endMonth = year == mEnd.get(Calendar.YEAR) && month == mEnd.get(Calendar.MONTH) + 1;
        int min = startMonth ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
        // Only the start month and end month are cut short. With end 2024-08-20, August 2024
        // offers days up to 20.
        int max = endMonth ? mEnd.get(Calendar.DAY_OF_MONTH) : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(mDayWheel, min, max, day);
    }
}
