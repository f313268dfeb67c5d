package com.pritenix.standard.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 名字长度过滤：汉字（非ASCII字符）算2个长度，其他算1个。
 * For example, a limit of 16 takes 8 Chinese characters or 16 letters.
 */
public class NameLengthFilter implements InputFilter {

    private final int maxLength;

    public NameLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = maxLength - (length(dest, 0, dstart) + length(dest, dend, dest.length()));
        int count = 0;
        for (int i = start; i < end; i++) {
            count += weight(source.charAt(i));
            if (count > keep) {
                // Keeps only the characters that still fit (none when the first one does not).
                return source.subSequence(start, i);
            }
        }
        // null accepts the input unchanged
        return null;
    }

    private static int length(CharSequence text, int start, int end) {
        int count = 0;
        for (int i = start; i < end; i++) {
            count += weight(text.charAt(i));
        }
        return count;
    }

    private static int weight(char c) {
        return c < 128 ? 1 : 2;
    }
}
