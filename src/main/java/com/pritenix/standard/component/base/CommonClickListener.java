package com.pritenix.standard.component.base;

import android.view.View;

/**
 * 公共点击监听：标题栏等控件把点击转给它
 */
public interface CommonClickListener {
    void onClick(View v);
}
