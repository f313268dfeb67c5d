/*
 * Turns a runtime permission result into a reflective call on the target Activity or Fragment.
 * requestResult decides between success and failure from the grant codes, and executeMethod then
 * invokes the method annotated PermissionSuccess or PermissionFail whose requestCode matches.
 * Utils calls doExecuteSuccess directly when nothing needs to be asked.
 */
package com.pritenix.standard.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.pritenix.standard.component.utils.LogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * 运行时权限的结果分发：调用目标上requestCode相同的@PermissionSuccess或@PermissionFail方法。
 */
public class PermissionGen {

    private static final String TAG = "PermissionGen";

    public static void onRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults) {
        requestResult(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        requestResult(fragment, requestCode, grantResults);
    }

    private static void requestResult(Object target, int requestCode, int[] grantResults) {
        // Success needs a non-empty array in which every entry is granted; null or empty results,
        // or a single denial among several, lead to the fail method.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            doExecuteSuccess(target, requestCode);
        } else {
            doExecuteFail(target, requestCode);
        }
    }

    public static void doExecuteSuccess(Object target, int requestCode) {
        executeMethod(target, PermissionSuccess.class, requestCode);
    }

    public static void doExecuteFail(Object target, int requestCode) {
        executeMethod(target, PermissionFail.class, requestCode);
    }

    private static void executeMethod(Object target, Class<? extends Annotation> annotation, int requestCode) {
        // Searches the runtime class first, then its superclasses up to but not including Object,
        // so a subclass method wins over an inherited one with the same code.
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(annotation)) {
                    continue;
                }
                Annotation a = method.getAnnotation(annotation);
                // Only methods that carry the annotation being looked up reach this point, so the
                // cast always matches that annotation type.
                int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
                        : ((PermissionFail) a).requestCode();
                if (code == requestCode) {
                    try {
                        // getDeclaredMethods includes private methods, which need setAccessible
                        // before invoke.
                        method.setAccessible(true);
                        // Invoked with no arguments; a method that declares parameters, or one
                        // that throws, ends in the catch and is only logged.
                        method.invoke(target);
                    } catch (Exception e) {
                        LogUtils.uploadErrorLogInfo(TAG, "executeMethod", e);
                    }
                    // Returns after the first match whether or not the call succeeded, so at most
                    // one method runs per result; if none matches, nothing happens.
                    return;
                }
            }
        }
    }
}
