/*
 * A single null-safe emptiness check, so callers need not test for null first.
 */
package com.pritenix.standard.component.http;

/**
 * 数组工具
 */
public class ArrayUtils {

    /**
     * 数组为 null 或长度为 0
     */
    public static boolean isEmpty(String[] array) {
        return array == null || array.length == 0;
    }
}
