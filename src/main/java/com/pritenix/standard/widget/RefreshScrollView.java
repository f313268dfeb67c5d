/*
 * A ScrollView with pull-to-refresh. setupContainer puts a PullRefreshHeader above the content in
 * a vertical layout. onInterceptTouchEvent takes over a downward drag at the top, and onTouchEvent
 * hands each event to the header, which reports when a long enough pull is let go. The view then
 * marks itself as refreshing, shows the refreshing text and calls the listener, and stopRefresh
 * clears that state. Until setupContainer runs mHeader is null, and the view scrolls normally.
 */
package com.pritenix.standard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView：在顶部下拉超过一段距离后松开，回调onRefresh，stopRefresh结束刷新。
 * The content goes in through setupContainer.
 */
public class RefreshScrollView extends ScrollView {

    public interface OnRefreshScrollViewListener {
        void onRefresh();
    }

    private PullRefreshHeader mHeader;
    private OnRefreshScrollViewListener mListener;
    private boolean mRefreshing = false;

    public RefreshScrollView(Context context) {
        super(context);
    }

    public RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 放入内容视图，上面加一行刷新提示
     */
    public void setupContainer(Context context, View contentView) {
        // A ScrollView holds a single child, so earlier content is removed before the new
        // container goes in.
        removeAllViews();
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        mHeader = new PullRefreshHeader(context);
        container.addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshScrollViewListener(OnRefreshScrollViewListener listener) {
        this.mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        if (mHeader != null) {
            mHeader.reset(false);
        }
    }

    /**
     * 在顶部向下拖动时由本视图接手触摸（即使按下的是可点击的子视图），以便下拉刷新
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // pulled is called first for each event, so a down event records its start even when it is
        // not intercepted. The drag must then pass the touch slop, for example more than 8 px when
        // the slop is 8, while at scroll 0 with no refresh running.
        if (mHeader != null && mHeader.pulled(ev) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && getScrollY() == 0) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // canPull is true only at the top and while no refresh runs, so a pull made during a
        // refresh never becomes ready.
        if (mHeader != null && mHeader.onTouch(ev, !mRefreshing && getScrollY() == 0, mRefreshing)) {
            if (mListener != null) {
                mRefreshing = true;
                mHeader.update(true);
                mListener.onRefresh();
            } else {
                // With no listener the header is hidden again and no refresh state is kept.
                mHeader.update(false);
            }
        }
        // Every event still reaches ScrollView, so normal scrolling goes on during a pull.
        return super.onTouchEvent(ev);
    }
}
