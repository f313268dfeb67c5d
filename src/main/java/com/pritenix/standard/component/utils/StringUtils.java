/*
 * Null-safe string checks and fallbacks; isEmpty treats only null and "" as empty, while isBlank
 * also accepts whitespace-only text.
 */
package com.pritenix.standard.component.utils;

/**
 * 字符串工具
 */
public class StringUtils {
    private static final String DEFAULT_VALUE = "";

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、长度为 0 或只有空白字符
     */
    public static boolean isBlank(String str) {
        // trim() strips every character at or below a space, so "  \t" counts as blank even though
        // isEmpty would say it is not empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 资源字符串为空时使用的默认值
     */
    public static String getDefaultValue() {
        return DEFAULT_VALUE;
    }

    /**
     * value 为空时返回 placeholder，否则返回 value
     */
    public static String judgeStrState(String value, String placeholder) {
        // Only null or "" trigger the placeholder; "  " is returned unchanged.
        return isEmpty(value) ? placeholder : value;
    }
}
