/*
 * Wraps Toast.makeText with a fixed duration, so every toast made here is LENGTH_SHORT.
 */
package com.pritenix.standard.component.checkVersion;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：返回 Toast，由调用者 show()
 */
public class ToastUtils {

    public static Toast toast(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
