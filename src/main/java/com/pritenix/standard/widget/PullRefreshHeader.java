package com.pritenix.standard.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 下拉刷新的提示行，RefreshScrollView和XListView共用：跟随触摸，在顶部下拉超过一段距离即待刷新，
 * 松开时告诉所在的视图开始刷新。
 */
public class PullRefreshHeader extends TextView {

    /** 下拉超过这个距离（dp）松开即刷新 */
    private static final int PULL_DISTANCE_DP = 60;

    private float mDownY = -1;
    private boolean mReadyRefresh = false;

    public PullRefreshHeader(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setVisibility(View.GONE);
    }

    /**
     * 显示“正在刷新”、待刷新时的“松开刷新数据”，或者隐藏
     */
    public void update(boolean refreshing) {
        if (refreshing) {
            setText("正在刷新...");
            setVisibility(View.VISIBLE);
        } else if (mReadyRefresh) {
            setText("松开刷新数据");
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * 结束待刷新的状态
     */
    public void reset(boolean refreshing) {
        mReadyRefresh = false;
        update(refreshing);
    }

    /**
     * How far the touch has moved down since it went down; a down event starts the measure.
     */
    public float pulled(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        }
        return mDownY < 0 ? 0 : ev.getRawY() - mDownY;
    }

    /**
     * Follows a touch on the owning view; canPull: it is at its top and may refresh now. True when
     * a pull that went far enough is let go: the owner then starts its refresh.
     */
    public boolean onTouch(MotionEvent ev, boolean canPull, boolean refreshing) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = ev.getRawY();
                }
                float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                boolean ready = canPull && ev.getRawY() - mDownY > pullDistance;
                if (ready != mReadyRefresh) {
                    mReadyRefresh = ready;
                    update(refreshing);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (mReadyRefresh) {
                    mReadyRefresh = false;
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        return true;
                    }
                    update(refreshing);
                }
                break;
            default:
                break;
        }
        return false;
    }
}
