/*
 * A horizontal tab bar tied to a ViewPager. setViewPager rebuilds the strip with one TextView tab
 * for each adapter page, and the tabs share the width equally. Tapping a tab moves the pager, and
 * the pager's page changes call selectTab. selectTab marks the chosen tab as selected, which
 * switches its text to the selected colour, stores the index and redraws. onDraw then paints a
 * line under that tab.
 */
package com.pritenix.standard.smarttablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与ViewPager绑定的标签栏：每页一个标签（页标题），标签平分宽度，选中的标签下画一条线。
 */
public class SmartTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = 0xFF1E90FF;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private ViewPager mViewPager;
    private int mSelectedPosition = 0;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the view's width, so weighted tabs share it when they fit.
        setFillViewport(true);
        // Without this the ScrollView skips onDraw and the indicator line is never painted.
        setWillNotDraw(false);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped even when the new pager is null or has no adapter, which leaves an
        // empty bar.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // Each call adds another listener, and listeners from earlier calls stay on their pagers.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        // The first matching state wins: a selected tab gets SELECTED_COLOR, and any other tab
        // matches the empty state set and gets NORMAL_COLOR.
        ColorStateList textColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{SELECTED_COLOR, NORMAL_COLOR});
        // 12 dp in pixels; on a screen with density 2.0 this is 24 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColors);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip equally; three tabs on a 900 px strip get 300
            // px each.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the pager's current page at once, without waiting for a page change.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        mSelectedPosition = position;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            // A position outside the tab range selects no tab.
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index out of range, and then no line is drawn.
        View tab = mTabStrip.getChildAt(mSelectedPosition);
        if (tab != null) {
            // 2 dp tall, drawn along the bottom edge from the tab's left to its right.
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
