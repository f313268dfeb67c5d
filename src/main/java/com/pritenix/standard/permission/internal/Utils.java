/*
 * Finds which of the given permissions are missing, then either schedules the success method or
 * asks the system for only the missing ones. The Activity variants cast the Context to Activity,
 * and the Fragment variant sends the request through the Fragment.
 */
package com.pritenix.standard.permission.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.pritenix.standard.permission.PermissionGen;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请运行时权限。已全部获得时在主线程下一轮调用@PermissionSuccess方法（如同系统的回答，
 * 先申请、后建控件的调用者也能收到）；否则向系统申请，
 * 结果经目标的onRequestPermissionsResult转给PermissionGen。
 */
public class Utils {

    /**
     * 本地读写存储的权限
     */
    public static void checkLocalPermission(Context activity, int requestCode) {
        // Defaults to the external-storage write permission.
        checkLocalPermission(activity, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void checkLocalPermission(Context activity, int requestCode, String permission) {
        String[] denied = findDeniedPermissions(activity, permission);
        if (denied.length == 0) {
            executeSuccessLater(activity, requestCode);
        } else {
            // The Context must be an Activity for this cast to succeed.
            ActivityCompat.requestPermissions((Activity) activity, denied, requestCode);
        }
    }

    public static void checkLocalPermission(Fragment fragment, int requestCode, String permission, String permissionTwo) {
        // The check goes through the Fragment's Activity, so the Fragment must be attached; if
        // only the second permission is missing, only that one is requested.
        String[] denied = findDeniedPermissions(fragment.getActivity(), permission, permissionTwo);
        if (denied.length == 0) {
            executeSuccessLater(fragment, requestCode);
        } else {
            fragment.requestPermissions(denied, requestCode);
        }
    }

    private static void executeSuccessLater(final Object target, final int requestCode) {
        // Posting to the main looper delays the call until the current message has finished, even
        // when this already runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PermissionGen.doExecuteSuccess(target, requestCode);
            }
        });
    }

    private static String[] findDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // E.g. with storage granted and camera denied, the returned array holds only the
            // camera permission.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }
}
