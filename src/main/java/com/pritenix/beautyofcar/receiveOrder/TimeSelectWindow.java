/*
 * Shows a centered popup with a date picker and returns the chosen day as a "year-month-day"
 * string. The constructor inflates the layout and seeds the selection from today. It gives the
 * content side margins of one eleventh of the screen width and collects the DatePicker's inner
 * NumberPickers so their spacing can be set. showPopupWindow toggles the popup, dims the activity
 * and re-initialises the picker from a given date text or today. The picker's change listener
 * keeps the year, month and day fields and selectDataStr in step. The confirm view hands
 * selectDataStr to the SureClickListener and dismisses, and dismiss restores full window alpha.
 */
package com.pritenix.beautyofcar.receiveOrder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pritenix.beautyofcar.R;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.component.utils.bean.DateStyle;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 自定义时间选择器
 * 选择年月日
 */

public class TimeSelectWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Activity mContext;
    private TextView SureClickTv;

    private LinearLayout showLL;

    private float density;

    private DatePicker datePicker;
    private Calendar calendar;
    private SureClickListener sureClickListener;
    /**
     * The selected date. monthOfYears is zero-based as in Calendar, which is why every string
     * built from it adds 1.
     */
    private int years=0;
    private int monthOfYears,dayOfMonths;
    /**
     * Text passed to the listener. Its parts are not zero-padded, so month index 2 and day 5 end
     * in "-3-5".
     */
    private String selectDataStr;
    private String nowTimeStr;

    public TimeSelectWindow(Activity context) {
        super();
        mContext = context;
        density = context.getResources().getDisplayMetrics().density;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.time_select_layout, null);
        SureClickTv = (TextView) contentView.findViewById(R.id.data_sumbit_bt);
        showLL = (LinearLayout) contentView.findViewById(R.id.crate_work_order_end_time_ll);
        datePicker = (DatePicker) contentView.findViewById(R.id.dataPicker);
        // Read once here, so the fallback date used by showPopupWindow without a time is the day
        // this window was built, not the day it is shown.
        calendar = Calendar.getInstance();
        /**
         * 获取当前时间
         */
        years = calendar.get(Calendar.YEAR);
        monthOfYears =calendar.get(Calendar.MONTH);
        dayOfMonths = calendar.get(Calendar.DAY_OF_MONTH);
        selectDataStr = years+"-"+(monthOfYears+1)+"-"+dayOfMonths;
        nowTimeStr = selectDataStr;

        /**
         * 预处理datePicker
         */
        DateUtil.setDatePickerDividerColor(datePicker,R.color.color_title,context);
        SureClickTv.setOnClickListener(this);

        int w = context.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams mlps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Equal side margins of one eleventh of the screen width; a 1080-pixel screen gives 98
        // pixels on each side.
        mlps.leftMargin = w / 11;
        mlps.rightMargin = w / 11;
        showLL.setLayoutParams(mlps);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // A fully transparent background, so only the inflated layout is visible and the dimming
        // comes from the activity window.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        // Must follow the inflation above, because setPickerMargin iterates mPickers. 8 dp is
        // turned into pixels by density, e.g. 24 px at density 3.
        findNumberPicker();
        setPickerMargin((int) (8 * density));
    }

    private List<NumberPicker> mPickers;

    /**
     * Walks the DatePicker's own children: its first child's first child holds the spinners, and
     * each is cast to NumberPicker. The picker must therefore use that spinner layout or the casts
     * fail.
     */
    private void findNumberPicker() {
        mPickers = new ArrayList<NumberPicker>();
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            mPickers.add(i, picker);
        }
    }

    /**
     * 显示选择器
     *
     * @param parent
     */
    public void showPopupWindow(View parent, String selectTime) {
        // A second call while showing closes the popup, yet the picker below is still
        // re-initialised.
        if (!this.isShowing()) {
            this.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            setBackgroundAlpha(mContext, 0.4f);
        } else {
            this.dismiss();
        }

        if(!StringUtils.isEmpty(selectTime)){
            years = DateUtil.getYear(selectTime);
            monthOfYears = DateUtil.getMonth(selectTime);
            dayOfMonths = DateUtil.getDay(selectTime);
        }else{
            years = calendar.get(Calendar.YEAR);
            monthOfYears = calendar.get(Calendar.MONTH);
            dayOfMonths = calendar.get(Calendar.DAY_OF_MONTH);
        }

         selectDataStr = years+"-"+(monthOfYears+1)+"-"+dayOfMonths;
        // init both sets the shown date and installs the listener that copies every change into
        // the fields and rebuilds selectDataStr.
        datePicker.init(years, monthOfYears, dayOfMonths, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                years = year;
                monthOfYears = monthOfYear;
                dayOfMonths = dayOfMonth;
                selectDataStr = years+"-"+(monthOfYears+1)+"-"+dayOfMonths;
            }
        });
    }

    /**
     * Applies the same horizontal margin to each collected picker. From API 17 the start and end
     * margins are set too, so relative layouts use the same spacing.
     */
    public void setPickerMargin(int margin) {
        for (NumberPicker picker : mPickers) {
            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) picker.getLayoutParams();
            lps.setMargins(margin, 0, margin, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lps.setMarginStart(margin);
                lps.setMarginEnd(margin);
            }
            picker.setLayoutParams(lps);
        }
    }

    public void showPopupWindow(View parent) {
      showPopupWindow(parent,null);
    }

    /**
     * 设置隐藏分钟
     * @param timePicker
     */
    private void hideMinute(TimePicker timePicker) {
        // Finds the TimePicker's declared field named mMinuteSpinner by reflection and hides that
        // view; with no such field nothing changes.
        Field[] timePickerFields = timePicker.getClass().getDeclaredFields();
        for (Field datePickerField : timePickerFields) {
            if ("mMinuteSpinner".equals(datePickerField.getName())) {
                datePickerField.setAccessible(true);
                Object dayPicker = new Object();
                try {
                    dayPicker = datePickerField.get(timePicker);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                ((View) dayPicker).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Only a value of exactly 1 clears the dim flag; any other value, such as the 0.4 used
        // when showing, sets it before the attributes are applied.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        // Restores the activity before the popup closes, so every close made through dismiss,
        // including the confirm click, undoes the dimming.
        if (mContext != null) {
            setBackgroundAlpha(mContext, 1f);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view is registered with this listener.
        switch (v.getId()){
            case R.id.data_sumbit_bt:

                System.out.println("选择时间："+ selectDataStr);

                if(sureClickListener!=null){
                    sureClickListener.onSureClick(selectDataStr);
                }
                dismiss();
                break;
        }
    }

    /**
     * 将时间转换为时间戳
     *
     * @param user_time
     * @return
     */
    public static long getTime(String user_time,DateStyle dateStyle) {
        // Parses the text with the pattern from dateStyle and returns milliseconds since the
        // epoch; text that does not match yields 0.
        long re_time = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(dateStyle.getValue());
        Date d;
        try {
            d = sdf.parse(user_time);
            re_time = d.getTime();
        } catch (ParseException e) {
        }
        return re_time;
    }

    public void setOnSureClickListener(SureClickListener listener){
        sureClickListener = listener;
    }

    /**
     * Receives selectDataStr at the moment of confirmation.
     */
    public interface SureClickListener{
        void onSureClick(String selectTime);
    }

}
