/*
 * Marks a no-argument method that PermissionGen calls reflectively when every permission of the
 * request with the same requestCode is granted.
 */
package com.pritenix.standard.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注权限全部获得时调用的方法（无参数），requestCode与申请时的一致
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionSuccess {
    int requestCode();
}
