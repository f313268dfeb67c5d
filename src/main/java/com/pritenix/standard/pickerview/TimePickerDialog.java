/*
 * Shows a DialogFragment, built in code, with year, month, day and hour wheels held inside a
 * min–max time range, and reports the chosen hour in milliseconds. onCreateView resolves the range
 * and the starting time from the Builder, creates the toolbar and the wheels, then fills the
 * ranges from the top down. Value listeners keep that cascade going, so each lower wheel's range
 * follows the wheels above it and narrows at the edges of the range. The Builder object itself
 * serves as the dialog's configuration and is read when the view is created.
 */
package com.pritenix.standard.pickerview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pritenix.standard.pickerview.data.Type;
import com.pritenix.standard.pickerview.data.WheelCalendar;
import com.pritenix.standard.pickerview.listener.OnDateSetListener;
import com.pritenix.standard.pickerview.utils.PickerContants;
import com.pritenix.standard.pickerview.utils.Utils;
import com.pritenix.standard.pickerview.wheel.WheelView;

import java.util.Calendar;

/**
 * 时间选择对话框：年、月、日、时的滚轮，确定后把选中的时间（毫秒）交给OnDateSetListener。
 * The wheels stay between the min and max times given to the builder.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * A dialog created without build() uses these defaults and has no callback.
     */
    private Builder mConfig = new Builder();

    private WheelCalendar mMinCalendar, mMaxCalendar;
    private WheelView mYearWheel, mMonthWheel, mDayWheel, mHourWheel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A value of 0 or below means unset. min then falls back to the first day of
        // DEFAULT_MIN_YEAR, and a max that is not later than min is replaced by min plus
        // YEAR_COUNT years.
        long min = mConfig.minMilliseconds > 0 ? mConfig.minMilliseconds : defaultMinMilliseconds();
        long max = mConfig.maxMilliseconds > min ? mConfig.maxMilliseconds : defaultMaxMilliseconds(min);
        long current = mConfig.currentMilliseconds > 0 ? mConfig.currentMilliseconds : System.currentTimeMillis();
        // The start time is clamped into the range; e.g. a current time after max opens the wheels
        // at max.
        current = Math.max(min, Math.min(max, current));
        mMinCalendar = new WheelCalendar(min);
        mMaxCalendar = new WheelCalendar(max);
        WheelCalendar currentCalendar = new WheelCalendar(current);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(getActivity());
        toolbar.setBackgroundColor(mConfig.themeColor);
        // Cancel only dismisses; the listener is not called.
        TextView cancelTv = createToolbarText("取消");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView sureTv = createToolbarText("确定");
        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureClicked();
            }
        });
        // Zero width with equal weights splits the toolbar into two equal halves.
        toolbar.addView(cancelTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        toolbar.addView(sureTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(toolbar);

        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setGravity(Gravity.CENTER);
        mYearWheel = addWheel(wheels, mConfig.yearText);
        mMonthWheel = addWheel(wheels, mConfig.monthText);
        mDayWheel = addWheel(wheels, mConfig.dayText);
        mHourWheel = addWheel(wheels, mConfig.hourText);
        root.addView(wheels);

        // The year bounds come straight from the min and max calendars; month, day and hour are
        // then filled in that order, because each range reads the wheels above it.
        mYearWheel.setMinValue(mMinCalendar.year);
        mYearWheel.setMaxValue(mMaxCalendar.year);
        mYearWheel.setValue(currentCalendar.year);
        mYearWheel.setWrapSelectorWheel(mConfig.cyclic);
        updateMonths(currentCalendar.month);
        updateDays(currentCalendar.day);
        updateHours(currentCalendar.hour);

        // Calling setValue on a NumberPicker from code does not fire this listener, so a year
        // change must refresh months, days and hours itself; each keeps its previous value,
        // clamped into the new range.
        mYearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonths(mMonthWheel.getValue());
                updateDays(mDayWheel.getValue());
                updateHours(mHourWheel.getValue());
            }
        });
        // A month change can alter the month's length and the edge-day limits, so days and then
        // hours are recomputed.
        mMonthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays(mDayWheel.getValue());
                updateHours(mHourWheel.getValue());
            }
        });
        mDayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateHours(mHourWheel.getValue());
            }
        });
        return root;
    }

    /**
     * clear() zeroes the time fields, so this is midnight on January 1 of DEFAULT_MIN_YEAR in the
     * default time zone; Calendar numbers January as month 0.
     */
    private long defaultMinMilliseconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(PickerContants.DEFAULT_MIN_YEAR, 0, 1);
        return calendar.getTimeInMillis();
    }

    private long defaultMaxMilliseconds(long min) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(min);
        calendar.add(Calendar.YEAR, PickerContants.YEAR_COUNT);
        return calendar.getTimeInMillis();
    }

    private TextView createToolbarText(String text) {
        TextView tv = new TextView(getActivity());
        // 12dp converted to pixels, e.g. 24 px at density 2.0, truncated toward zero.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setText(text);
        return tv;
    }

    private WheelView addWheel(LinearLayout parent, String unit) {
        WheelView wheel = new WheelView(getActivity());
        // Blocks focus on the picker's inner text field, so a tap on the wheel does not start text
        // editing.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Each wheel value is displayed through PickerContants.FORMAT.
                return String.format(PickerContants.FORMAT, value);
            }
        });
        parent.addView(wheel);
        TextView unitTv = new TextView(getActivity());
        unitTv.setText(unit);
        // The unit label follows its wheel in the same row, styled with the selected-item color
        // and a size in sp.
        unitTv.setTextColor(mConfig.wheelItemTextSelectorColor);
        unitTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mConfig.wheelItemTextSize);
        parent.addView(unitTv);
        return wheel;
    }

    private void setRange(WheelView wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // Clamping keeps the old selection where possible; e.g. day 31 becomes 30 after a switch
        // to a 30-day month.
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setWrapSelectorWheel(mConfig.cyclic);
    }

    private void updateMonths(int month) {
        int year = mYearWheel.getValue();
        // The month range narrows only in the year of the min or max time; e.g. if the min time
        // falls in month 3, that year offers months from 3 upward.
        int min = Utils.isTimeEquals(mMinCalendar, year) ? mMinCalendar.month : PickerContants.MIN_MONTH;
        int max = Utils.isTimeEquals(mMaxCalendar, year) ? mMaxCalendar.month : PickerContants.MAX_MONTH;
        setRange(mMonthWheel, min, max, month);
    }

    private void updateDays(int day) {
        int year = mYearWheel.getValue();
        int month = mMonthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Month wheel values start at 1 and Calendar months at 0, hence month - 1;
        // getActualMaximum then gives 29 for February of a leap year and 28 otherwise.
        calendar.set(year, month - 1, 1);
        // Edge limits apply only when both the year and the month equal those of the min or max
        // time.
        int min = Utils.isTimeEquals(mMinCalendar, year, month) ? mMinCalendar.day : PickerContants.MIN_DAY;
        int max = Utils.isTimeEquals(mMaxCalendar, year, month) ? mMaxCalendar.day
                : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(mDayWheel, min, max, day);
    }

    private void updateHours(int hour) {
        int year = mYearWheel.getValue();
        int month = mMonthWheel.getValue();
        int day = mDayWheel.getValue();
        // Hours narrow only on the exact day of the min or max time.
        int min = Utils.isTimeEquals(mMinCalendar, year, month, day) ? mMinCalendar.hour : PickerContants.MIN_HOUR;
        int max = Utils.isTimeEquals(mMaxCalendar, year, month, day) ? mMaxCalendar.hour : PickerContants.MAX_HOUR;
        setRange(mHourWheel, min, max, hour);
    }

    private void sureClicked() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The minute is fixed at MIN_MINUTE, and clear() leaves seconds and milliseconds at zero,
        // so the result is the start of that minute in the default time zone.
        calendar.set(mYearWheel.getValue(), mMonthWheel.getValue() - 1, mDayWheel.getValue(),
                mHourWheel.getValue(), PickerContants.MIN_MINUTE);
        if (mConfig.callBack != null) {
            // Without a callback, confirming only closes the dialog.
            mConfig.callBack.onDateSet(this, calendar.getTimeInMillis());
        }
        dismiss();
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String yearText = "";
        private String monthText = "";
        private String dayText = "";
        private String hourText = "";
        private String minuteText = "";
        /**
         * Applied to every wheel through setWrapSelectorWheel after each range change.
         */
        private boolean cyclic = true;
        /**
         * A value of 0 or below means unset; onCreateView then picks a default.
         */
        private long minMilliseconds;
        private long maxMilliseconds;
        private long currentMilliseconds;
        /**
         * ARGB color for the toolbar background.
         */
        private int themeColor = 0xFF1E90FF;
        private Type type = Type.YEAR_MONTH_DAY_HOUR;
        private int wheelItemTextNormalColor = 0xFF999999;
        private int wheelItemTextSelectorColor = 0xFF333333;
        /**
         * Unit label size in sp.
         */
        private int wheelItemTextSize = 12;

        public Builder setCallBack(OnDateSetListener listener) {
            this.callBack = listener;
            return this;
        }

        public Builder setYearText(String year) {
            this.yearText = year;
            return this;
        }

        public Builder setMonthText(String month) {
            this.monthText = month;
            return this;
        }

        public Builder setDayText(String day) {
            this.dayText = day;
            return this;
        }

        public Builder setHourText(String hour) {
            this.hourText = hour;
            return this;
        }

        /**
         * Kept for the full date-time type; YEAR_MONTH_DAY_HOUR shows no minute wheel.
         */
        public Builder setMinuteText(String minute) {
            this.minuteText = minute;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMilliseconds(long milliseconds) {
            this.minMilliseconds = milliseconds;
            return this;
        }

        public Builder setMaxMilliseconds(long milliseconds) {
            this.maxMilliseconds = milliseconds;
            return this;
        }

        public Builder setCurrentMilliseconds(long milliseconds) {
            this.currentMilliseconds = milliseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            this.wheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            this.wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            this.wheelItemTextSize = size;
            return this;
        }

        /**
         * The dialog keeps this Builder as its config, so setters called after build() but before
         * the view is created still take effect.
         */
        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mConfig = this;
            return dialog;
        }
    }
}
