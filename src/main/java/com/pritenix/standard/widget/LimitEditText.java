/*
 * An EditText with only the three standard constructors; any length limit comes from the input
 * filters set on it through setFilters.
 */
package com.pritenix.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 限制长度的输入框，长度规则由setFilters给的过滤器（如NameLengthFilter）决定
 */
public class LimitEditText extends EditText {

    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
