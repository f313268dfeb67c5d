package com.pritenix.standard.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 可下拉刷新的ScrollView：在顶部下拉超过一段距离后松开，回调onRefresh，stopRefresh结束刷新。
 * The content goes in through setupContainer.
 */
public class RefreshScrollView extends ScrollView {

    public interface OnRefreshScrollViewListener {
        void onRefresh();
    }

    /** 下拉超过这个距离（dp）松开即刷新 */
    private static final int PULL_DISTANCE_DP = 60;

    private TextView mHeaderTv;
    private OnRefreshScrollViewListener mListener;
    private boolean mRefreshing = false;
    private boolean mReadyRefresh = false;
    private float mDownY = -1;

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
        removeAllViews();
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        mHeaderTv = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHeaderTv.setPadding(0, padding, 0, padding);
        mHeaderTv.setGravity(Gravity.CENTER);
        mHeaderTv.setTextColor(Color.GRAY);
        mHeaderTv.setVisibility(View.GONE);
        container.addView(mHeaderTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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
        mReadyRefresh = false;
        updateHeader();
    }

    private void updateHeader() {
        if (mHeaderTv == null) {
            return;
        }
        if (mRefreshing) {
            mHeaderTv.setText("正在刷新...");
            mHeaderTv.setVisibility(View.VISIBLE);
        } else if (mReadyRefresh) {
            mHeaderTv.setText("松开刷新数据");
            mHeaderTv.setVisibility(View.VISIBLE);
        } else {
            mHeaderTv.setVisibility(View.GONE);
        }
    }

    /**
     * 在顶部向下拖动时由本视图接手触摸（即使按下的是可点击的子视图），以便下拉刷新
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && getScrollY() == 0 && mDownY >= 0
                && ev.getRawY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = ev.getRawY();
                }
                float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                boolean ready = !mRefreshing && getScrollY() == 0 && ev.getRawY() - mDownY > pullDistance;
                if (ready != mReadyRefresh) {
                    mReadyRefresh = ready;
                    updateHeader();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (mReadyRefresh) {
                    mReadyRefresh = false;
                    if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
                        mRefreshing = true;
                        updateHeader();
                        mListener.onRefresh();
                    } else {
                        updateHeader();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
