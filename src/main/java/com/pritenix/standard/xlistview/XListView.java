/*
 * A ListView that loads data page by page through MyIXListViewListener, with a pull-refresh header
 * row above the data and a clickable status text as footer. A pull gesture at the top, or a call
 * to startLoad, resets the page to 0 and requests it. A footer click, or scrolling stopping with
 * the footer in view, goes through startLoadMore, which requests the next page. mPullRefreshing
 * and mPullLoading stay set until the caller reports each response with onStop, and setMaxCount
 * decides from the server totals whether more pages may be requested. updateHeader and
 * updateFooter redraw the header and footer from these flags.
 */
package com.pritenix.standard.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.standard.widget.PullRefreshHeader;

/**
 * 分页加载的列表：下拉刷新（第0页），滑到底部或点击底部加载下一页。
 * One header row sits above the data, so item positions start at 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * When null, startLoadMore does nothing and a finished pull only redraws the header.
     */
    private MyIXListViewListener mListener;

    private PullRefreshHeader mHeader;
    private TextView mFooterTv;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    /**
     * Set by startLoad and cleared only by onStop; while true, startLoadMore returns early and no
     * new pull is offered to the header.
     */
    private boolean mPullRefreshing = false;
    /**
     * Set by startLoadMore and cleared only by onStop; while true, the footer reads 正在加载... and no
     * further load or pull starts.
     */
    private boolean mPullLoading = false;

    /**
     * Raised before each load-more request, so while onLoadData runs it already equals the page
     * being asked for, and setMaxCount compares against that page.
     */
    private int mCurrentPage = 0;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mHeader = new PullRefreshHeader(context);
        LinearLayout header = new LinearLayout(context);
        header.addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header is added as non-selectable, so tapping it fires no item click, and it takes
        // adapter position 0.
        addHeaderView(header, null, false);

        mFooterTv = createStateView(context);
        mFooterTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        // The list listens to its own scroll events; a later setOnScrollListener call on this view
        // replaces this listener and stops the load-on-reaching-the-bottom behaviour.
        super.setOnScrollListener(this);
        // mEnablePullLoad starts true, so the footer first shows 点击加载更多.
        updateHeader();
        updateFooter();
    }

    private TextView createStateView(Context context) {
        TextView tv = new TextView(context);
        // 12dp in pixels; for example, density 2.0 gives 24px of top and bottom padding.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, padding, 0, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        return tv;
    }

    public void setMyXListViewListener(MyIXListViewListener listener) {
        this.mListener = listener;
    }

    /**
     * 加载第一页（第0页）
     */
    public void startLoad() {
        // The page is reset before the callback, so the listener receives 0. Unlike startLoadMore,
        // this runs without checking the busy flags.
        mCurrentPage = 0;
        mPullRefreshing = true;
        updateHeader();
        if (mListener != null) {
            mListener.onLoadData(mCurrentPage);
        }
    }

    private void startLoadMore() {
        // The call is dropped while loading is switched off, while any load is still waiting for
        // onStop, or when no listener is set.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing || mListener == null) {
            return;
        }
        mPullLoading = true;
        // For example, with page 0 shown, the first load more asks for page 1 and the next one
        // asks for page 2.
        mCurrentPage++;
        updateFooter();
        mListener.onLoadData(mCurrentPage);
    }

    /**
     * 停止刷新和加载的状态，每次请求返回后调用
     */
    public void onStop() {
        // Both flags are cleared whichever load has finished; the footer then shows 点击加载更多 or
        // hides, depending on mEnablePullLoad.
        mPullRefreshing = false;
        mPullLoading = false;
        mHeader.reset(false);
        updateFooter();
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        updateFooter();
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        updateHeader();
    }

    /**
     * total is the number of records on the server, pageSize the records per page. Loading more
     * stays on only while pages after the current one remain, e.g. total 26 with pageSize 10 gives
     * pages 0, 1 and 2.
     */
    public void setMaxCount(int total, int pageSize) {
        // This is a ceiling division: (26 + 10 - 1) / 10 = 3 pages. A total of 0 gives 0 pages,
        // and a pageSize of 0 or less also gives 0 pages, which turns loading more off.
        int pages = pageSize > 0 ? (total + pageSize - 1) / pageSize : 0;
        // With 3 pages and current page 2, 3 < 3 is false, so the footer hides; with current page
        // 1 it stays on.
        setPullLoadEnable(mCurrentPage + 1 < pages);
    }

    /**
     * 默认的列表样式
     */
    public void defaultSetState(FragmentActivity activity) {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setVerticalScrollBarEnabled(false);
        setFadingEdgeLength(0);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setDivider(null);
        setCacheColorHint(Color.TRANSPARENT);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Loading more stays off until setMaxCount finds further pages.
        setPullLoadEnable(false);
        setPullRefreshEnable(true);
    }

    private void updateHeader() {
        mHeader.update(mPullRefreshing);
    }

    private void updateFooter() {
        // A running load wins over the enabled setting, so the text stays 正在加载... until onStop.
        if (mPullLoading) {
            mFooterTv.setText("正在加载...");
            mFooterTv.setVisibility(View.VISIBLE);
        } else if (mEnablePullLoad) {
            mFooterTv.setText("点击加载更多");
            mFooterTv.setVisibility(View.VISIBLE);
        } else {
            mFooterTv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The list counts as at the top when its first row (the header) is visible and not
        // scrolled above the top padding; an empty list also counts as at the top.
        boolean atTop = getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
        // The header receives every event, along with whether a pull may start now. A true result
        // is handled as a completed pull, and with a listener it triggers a reload from page 0.
        if (mHeader.onTouch(ev, mEnablePullRefresh && !mPullRefreshing && !mPullLoading && atTop, mPullRefreshing)) {
            if (mListener != null) {
                startLoad();
            } else {
                updateHeader();
            }
        }
        // Every event still reaches ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * The last position belongs to the footer row. The next page is requested once scrolling stops
     * with the footer at least partly visible, and startLoadMore's guard drops the request when
     * loading is off or busy.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停止滑动时已经到了最后一行（底部）就加载下一页
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * Empty because the OnScrollListener interface requires it; only the idle state change matters
     * here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
