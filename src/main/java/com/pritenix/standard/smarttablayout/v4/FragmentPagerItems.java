/*
 * A list of tab pages that also carries the Context the adapter uses to build each page's
 * Fragment.
 */
package com.pritenix.standard.smarttablayout.v4;

import android.content.Context;

import java.util.ArrayList;

/**
 * 标签页列表，保存用来创建页面的Context。
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {

    private final Context context;

    public FragmentPagerItems(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }
}
