package com.pritenix.standard.xlistview;

/**
 * 分页列表的加载回调
 */
public interface MyIXListViewListener {

    /**
     * currentPage counts from 0: startLoad and pull-to-refresh give 0, each further page adds 1.
     */
    void onLoadData(int currentPage);
}
