package com.pritenix.standard.component.utils;

import android.content.Intent;

/**
 * 拨打电话回调：CommonUtils.callPhone 把拨号的 Intent 交给调用者
 */
public interface CallBackPhone {
    void call(Intent intent);
}
