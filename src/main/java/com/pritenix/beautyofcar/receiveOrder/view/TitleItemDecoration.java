/*
 * Reserves a gap above each row that starts a lettered group and paints a grey band with that
 * letter into it. getItemOffsets and onDraw both ask hasTitle, so the space made and the band
 * drawn always agree. The list must be in the same order as the adapter's rows, since both read
 * tags by layout position.
 */
package com.pritenix.beautyofcar.receiveOrder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.pritenix.beautyofcar.receiveOrder.bean.BaseIndexTagBean;

import java.util.List;

/**
 * Draws a letter header above the first row of each index group of the list (the tags IndexBar
 * gives). The "#" group at the top, which holds the common brands, gets no header.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Kept as given, not copied, so a sort done on the same list shows here on the next layout.
     */
    private List<? extends BaseIndexTagBean> mDatas;
    private Paint mPaint;
    private Rect mBounds = new Rect();
    private int mTitleHeight;
    private int mTextLeft;

    public TitleItemDecoration(Context context, List<? extends BaseIndexTagBean> datas) {
        mDatas = datas;
        // The same height serves as the offset and as the band, so the band exactly fills the gap.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        mTextLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * True when the row at position starts a lettered group.
     */
    private boolean hasTitle(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return false;
        }
        String tag = mDatas.get(position).getBaseIndexTag();
        if (tag == null || IndexBar.OTHER_TAG.equals(tag)) {
            return false;
        }
        // Tags "#", "#", "A", "A", "B" give headers at positions 2 and 4 only.
        return position == 0 || !tag.equals(mDatas.get(position - 1).getBaseIndexTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset comes from the layout position, so it matches what onDraw reads for the same
        // child.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, hasTitle(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (!hasTitle(position)) {
                continue;
            }
            // The band sits in the reserved gap, above the child's top margin.
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - mTitleHeight;
            mPaint.setColor(Color.parseColor("#F2F2F2"));
            c.drawRect(left, top, right, bottom, mPaint);
            String tag = mDatas.get(position).getBaseIndexTag();
            mPaint.setColor(Color.parseColor("#666666"));
            mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
            // With a 90 px band and text bounds 30 px tall, the baseline is at top + 60, which
            // centres the letter.
            c.drawText(tag, left + mTextLeft, top + (mTitleHeight + mBounds.height()) / 2f, mPaint);
        }
    }
}
