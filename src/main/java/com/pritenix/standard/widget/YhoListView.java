/*
 * A ListView that measures to the full height of all its rows, so it can sit inside a ScrollView.
 */
package com.pritenix.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的ListView，放在ScrollView里使用
 */
public class YhoListView extends ListView {

    public YhoListView(Context context) {
        super(context);
    }

    public YhoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YhoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes ListView measure every row; the shift keeps the
        // value within the 30 bits MeasureSpec has for a size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
