/*
 * Builds explicit intents for a target class, copying the extras of an optional bundle. It starts
 * them in one of three ways: from any Context, from a Context that is then finished, or for a
 * result from an Activity or a support Fragment. Every entry point builds its intent through
 * getIntent.
 */
package com.pritenix.standard.component.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 页面跳转工具：bundle 可为 null
 */
public class ActivityUtils {

    private static Intent getIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        return intent;
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = getIntent(context, cls, bundle);
        // An Application or Service context has no task, so the new activity needs NEW_TASK to
        // start from it.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转后关闭当前页面
     */
    public static void startActivityFinish(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle);
        // The caller finishes only after the start; a non-Activity context is left as it is.
        if (context instanceof Activity) ((Activity) context).finish();
    }

    /**
     * context 须为 Activity，结果回到它的 onActivityResult
     */
    public static void startActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        ((Activity) context).startActivityForResult(getIntent(context, cls, bundle), requestCode);
    }

    /**
     * 结果回到 fragment 的 onActivityResult
     */
    public static void startActivityForResult(Fragment fragment, Class<?> cls, Bundle bundle, int requestCode) {
        // The intent is built on the fragment's host activity, so the fragment must be attached
        // when this is called.
        fragment.startActivityForResult(getIntent(fragment.getActivity(), cls, bundle), requestCode);
    }
}
