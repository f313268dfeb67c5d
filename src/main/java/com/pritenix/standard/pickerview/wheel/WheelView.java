/*
 * A number wheel that is a plain NumberPicker, built from a Context only.
 */
package com.pritenix.standard.pickerview.wheel;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * 滚轮：上下滑动选择一个数值
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
    }
}
