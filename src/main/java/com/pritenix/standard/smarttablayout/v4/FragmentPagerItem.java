/*
 * Describes one tab page by its title, its Fragment class name and its base arguments, and builds
 * that Fragment on demand. instantiate copies the base arguments, adds the page index under
 * KEY_POSITION and creates the Fragment by class name. getPosition reads that index back from a
 * page's arguments.
 */
package com.pritenix.standard.smarttablayout.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 一个标签页：标题、页面Fragment的类和它的参数。
 */
public class FragmentPagerItem {

    private static final String KEY_POSITION = "FragmentPagerItem:Position";

    private final CharSequence title;
    private final String className;
    private final Bundle args;

    private FragmentPagerItem(CharSequence title, String className, Bundle args) {
        this.title = title;
        this.className = className;
        this.args = args;
    }

    public static FragmentPagerItem of(String title, Class<?> clazz) {
        return of(title, clazz, new Bundle());
    }

    public static FragmentPagerItem of(String title, Class<?> clazz, Bundle args) {
        // Null args becomes an empty Bundle, so instantiate always has a Bundle to copy.
        return new FragmentPagerItem(title, clazz.getName(), args == null ? new Bundle() : args);
    }

    /**
     * The tab index the adapter put into the page's arguments when it created the page.
     */
    public static int getPosition(Bundle args) {
        // Missing arguments or a missing key give 0, which is the same as the first tab.
        return (args != null && args.containsKey(KEY_POSITION)) ? args.getInt(KEY_POSITION) : 0;
    }

    CharSequence getTitle() {
        return title;
    }

    Fragment instantiate(Context context, int position) {
        // Copying keeps the index out of the stored args, so each new Fragment gets its own
        // Bundle.
        Bundle fragmentArgs = new Bundle(args);
        fragmentArgs.putInt(KEY_POSITION, position);
        return Fragment.instantiate(context, className, fragmentArgs);
    }
}
