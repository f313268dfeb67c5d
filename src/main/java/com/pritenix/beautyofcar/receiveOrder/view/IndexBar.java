package com.pritenix.beautyofcar.receiveOrder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pritenix.beautyofcar.receiveOrder.bean.BaseIndexPinyinBean;
import com.pritenix.standard.component.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 字母索引条 beside the brand list. setmSourceDatas gives every item the capital letter of its
 * target's first character (the pinyin initial for a Chinese character) as its index tag and
 * sorts the list by it; items without such a letter, like the "!" group of common brands, get
 * "#" and stay in front. Touching a letter shows it in the pressed TextView and scrolls the list
 * to the first item with that tag.
 */
public class IndexBar extends View {
    private static final String TAG = "IndexBar";

    public static final String OTHER_TAG = "#";

    private static final String[] INDEX_STRING = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * First GBK code of each pinyin initial in the first-level Chinese characters, which GB2312
     * orders by pinyin; the last value ends the range. Initials I, U and V start no syllable.
     */
    private static final int[] GB_INITIAL_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
            0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
            0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String GB_INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private boolean isNeedRealIndex;
    private List<String> mIndexDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private List<? extends BaseIndexPinyinBean> mSourceDatas;

    private Paint mPaint;
    private float mGapHeight;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    }

    public IndexBar setmPressedShowTextView(TextView mPressedShowTextView) {
        this.mPressedShowTextView = mPressedShowTextView;
        return this;
    }

    /**
     * true: the bar shows only the letters the data has; false: the whole "#", A-Z row.
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
        return this;
    }

    /**
     * Tags and sorts the list in place, so the caller's list (and everything that shares it) is
     * in index order afterwards.
     */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> mSourceDatas) {
        this.mSourceDatas = mSourceDatas;
        for (BaseIndexPinyinBean bean : mSourceDatas) {
            bean.setBaseIndexTag(getIndexTag(bean.getTarget()));
        }
        // A stable sort, so items keep their order within a letter; "#" sorts before "A".
        Collections.sort(mSourceDatas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean lhs, BaseIndexPinyinBean rhs) {
                return lhs.getBaseIndexTag().compareTo(rhs.getBaseIndexTag());
            }
        });
        if (isNeedRealIndex) {
            mIndexDatas.clear();
            for (BaseIndexPinyinBean bean : mSourceDatas) {
                if (!mIndexDatas.contains(bean.getBaseIndexTag())) {
                    mIndexDatas.add(bean.getBaseIndexTag());
                }
            }
            computeGapHeight();
            requestLayout();
        }
        invalidate();
        return this;
    }

    /**
     * "A"-"Z" from the first character of the target, or "#" when it has none.
     */
    private String getIndexTag(String target) {
        if (target == null || target.length() == 0) {
            return OTHER_TAG;
        }
        char c = target.charAt(0);
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GBK");
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
                for (int i = 0; i < GB_INITIALS.length(); i++) {
                    if (code >= GB_INITIAL_CODES[i] && code < GB_INITIAL_CODES[i + 1]) {
                        return String.valueOf(GB_INITIALS.charAt(i));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(TAG, "getIndexTag", e);
        }
        return OTHER_TAG;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content: as wide as the widest letter, as tall as one text line per letter.
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float maxWidth = 0;
        for (String index : mIndexDatas) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(index));
        }
        int width = (int) (maxWidth + lineHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) (lineHeight * mIndexDatas.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeGapHeight();
    }

    private void computeGapHeight() {
        if (!mIndexDatas.isEmpty()) {
            mGapHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            // Baseline that centres the letter in its cell.
            float baseline = getPaddingTop() + mGapHeight * i + mGapHeight / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mIndexDatas.get(i), x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mIndexDatas.isEmpty() || mGapHeight <= 0) {
                    return true;
                }
                setBackgroundColor(Color.parseColor("#39000000"));
                int index = (int) ((event.getY() - getPaddingTop()) / mGapHeight);
                index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
                String letter = mIndexDatas.get(index);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.VISIBLE);
                    mPressedShowTextView.setText(letter);
                }
                scrollToIndex(letter);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollToIndex(String letter) {
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (letter.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
