/*
 * Shows today's turnover records for the logged-in user's department as a paged list that can be
 * pulled to refresh or load more. The list's load listener calls requestNetForData with a 1-based
 * page, and its async callback stores the parsed reply in todayTurnoverVO and messages
 * TodayTurnoverHandler with an error, refresh or load-more code. The handler clears dataList on a
 * refresh, appends the new records and creates or notifies the adapter. initData must run before
 * initView, because initView starts the first load, whose reply goes through mHandler into
 * dataList.
 */
package com.pritenix.beautyofcar.businessVolume.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.businessVolume.adapter.TodayTurnoverAdapter;
import com.pritenix.beautyofcar.businessVolume.vo.ItemTodayTurnoverVO;
import com.pritenix.beautyofcar.businessVolume.vo.TodayTurnoverVO;
import com.pritenix.standard.component.base.ParentTitleFragment;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.xlistview.MyIXListViewListener;
import com.pritenix.standard.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作台---今日营业额报表
 */
public class TodayBusinessVolumeFragment extends ParentTitleFragment {
    /**
     * Message codes sent from the network callback to mHandler; the two success codes differ only
     * in whether dataList is cleared first.
     */
    final int ERROR_TAG = 0x110;
    final int REFRESH_DATA_SUCCESS_TAG = 0X112;
    final int LOAD_MORE_DATA_SUCCESS_TAG = 0X114;

    private XListView xListView;
    private TextView noDataTv;
    private TodayTurnoverHandler mHandler;

    /**
     * Backing list shared with the adapter; refreshes clear it and each accepted reply appends to
     * it.
     */
    private List<ItemTodayTurnoverVO> dataList;
    private TodayTurnoverAdapter mAdapter;

    /**
     * Latest parsed reply, written by the network callback and read by the handler once its
     * message arrives; a later reply overwrites it.
     */
    private TodayTurnoverVO todayTurnoverVO;

    public TodayBusinessVolumeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_volume_today_view, container, false);

        initData();

        initView(view);

        return view;
    }

    //数据初始化
    private void initData() {
        dataList = new ArrayList<>();
        mAdapter = null;
        // Created here, on the thread that builds the view, so handleMessage runs on that thread
        // and can touch the list views.
        mHandler = new TodayTurnoverHandler();
    }

    //界面初始化
    private void initView(View view) {
        xListView = (XListView) view.findViewById(R.id.today_business_volume_lv);
        xListView.setDivider(null);
        noDataTv = (TextView) view.findViewById(R.id.no_data_show_tv);

        xListView.setMyXListViewListener(new MyIXListViewListener() {
            //注意：page从0开始
            @Override
            public void onLoadData(int page) {
                // The list counts pages from 0 and the server from 1, so the first load asks for
                // page 1, which the reply handling treats as a refresh.
                requestNetForData(page + 1);
            }
        });

        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.startLoad();
    }

    /**
     * 向服务器请求数据
     *
     * @param page 请求的页码
     */
    private void requestNetForData(final int page) {
        noDataTv.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "1002");
        map.put("rec_userPhone", StaticData.getLoginPhone(getActivity()));
        map.put("rec_pageIndex", String.valueOf(page));
        // Page size 10 must match the second argument of setMaxCount in the handler.
        map.put("rec_pageSize", String.valueOf(10));
        map.put("depNumber", StaticData.getDepNumber(getActivity()));

        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().showDialog(getActivity()).setUrl("user/operatingreport/sameDay")
                        .addParams(map).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // The reply can arrive after the fragment has left its activity; it is
                        // then dropped and no message is sent.
                        if (getActivity() != null) {
                            String result = info.getRetDetail();
                            if (info.isSuccessful()) {
                                todayTurnoverVO = JsonMapper.buildNonDefaultMapper().fromJson(result,
                                        TodayTurnoverVO.class);
                                // Success needs a parsed body and a res_num of 0; a body that does
                                // not parse, or any other res_num, shows a toast (the server's
                                // res_desc in the latter case) and sends ERROR_TAG.
                                if (todayTurnoverVO == null) {
                                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception_warn_str));
                                    mHandler.sendEmptyMessage(ERROR_TAG);
                                } else if (todayTurnoverVO.getRes_num() == 0) {
                                    // Page 1 means a fresh list and any later page is appended;
                                    // for example, requesting page 3 sends
                                    // LOAD_MORE_DATA_SUCCESS_TAG.
                                    mHandler.sendEmptyMessage(page == 1 ? REFRESH_DATA_SUCCESS_TAG :
                                            LOAD_MORE_DATA_SUCCESS_TAG);
                                } else {
                                    CommonUtils.showToast(getActivity(), todayTurnoverVO.getRes_desc());
                                    mHandler.sendEmptyMessage(ERROR_TAG);
                                }
                            } else {
                                CommonUtils.showFailWarnToast(getActivity(), result);
                                mHandler.sendEmptyMessage(ERROR_TAG);
                            }
                        }
                    }
                }
        );
    }

    private void setAdapter() {
        // The adapter is built once per view around dataList (initData drops the old one) and later
        // only notified, so dataList must be changed in place and never reassigned.
        if (mAdapter == null) {
            mAdapter = new TodayTurnoverAdapter(dataList, R.layout.today_turnover_item_layout, getActivity());
            xListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    class TodayTurnoverHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // onStop comes before any branch, so it runs for every outcome, errors included.
            xListView.onStop();
            if (msg.what == ERROR_TAG) {

            } else if (msg.what == REFRESH_DATA_SUCCESS_TAG || msg.what == LOAD_MORE_DATA_SUCCESS_TAG) {
                if (todayTurnoverVO != null && todayTurnoverVO.getDataList() != null) {
                    xListView.setMaxCount(todayTurnoverVO.getRes_pageTotalSize(), 10);
                    if (msg.what == REFRESH_DATA_SUCCESS_TAG) {
                        dataList.clear();
                        // An empty first page shows the no-data text and turns pull-to-refresh
                        // off.
                        if (todayTurnoverVO.getDataList().size() == 0) {
                            noDataTv.setVisibility(View.VISIBLE);
                            xListView.setPullRefreshEnable(false);
                        }
                    }
                    // Appends after the optional clear, so a load-more reply of 10 records on top
                    // of 20 shown leaves 30 in dataList.
                    dataList.addAll(todayTurnoverVO.getDataList());

                    setAdapter();
                }

            }

        }
    }

}
