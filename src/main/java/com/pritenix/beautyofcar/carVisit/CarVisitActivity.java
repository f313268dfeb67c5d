/*
 * Shows a paged list of car-visit records fetched from the server and lets the user call a car
 * owner. onCreate builds the list and handler, then startLoad makes the XListView call onLoadData,
 * which requests page loadNo + 1 over HTTP. The response is parsed into the shared carVisitVO
 * field, and a message tag is posted to CarVisitHandler. The handler ends the list's loading
 * state, merges the page into dataList and refreshes the adapter. A CALL_PHONE permission check
 * with request code 200 sets isCanCallPhone, which onCallPhone reads before starting the dial
 * intent that the adapter's call button triggers.
 */
package com.pritenix.beautyofcar.carVisit;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.carVisit.adapter.CarVisitAdapter;
import com.pritenix.beautyofcar.carVisit.vo.CarVisitVO;
import com.pritenix.beautyofcar.carVisit.vo.ItemCarVisitVO;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.CallBackPhone;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.PreferencesUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.permission.PermissionFail;
import com.pritenix.standard.permission.PermissionGen;
import com.pritenix.standard.permission.PermissionSuccess;
import com.pritenix.standard.permission.internal.Utils;
import com.pritenix.standard.xlistview.MyIXListViewListener;
import com.pritenix.standard.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆回访
 */

public class CarVisitActivity extends ParentTitleActivity implements CarVisitAdapter.CarVisitListener {

    private TextView noDataTv;
    private XListView xListView;
    private CarVisitAdapter mAdapter;
    private List<ItemCarVisitVO> dataList;
    /**
     * Created in initData on the thread running onCreate, so messages posted from the HTTP
     * callback are handled on the UI thread's looper.
     */
    private CarVisitHandler mHandler;
    /**
     * Latest parsed response. The HTTP callback writes it and CarVisitHandler reads it, so each
     * message handles whichever page was stored last.
     */
    private CarVisitVO carVisitVO;
    /**
     * Message tags for CarVisitHandler: page 1 posts REFRESH_SUCCESS_TAG, later pages post
     * LOAD_MORE_SUCCESS_TAG, and every failure posts ERROR_TAG.
     */
    final int REFRESH_SUCCESS_TAG = 3;
    final int LOAD_MORE_SUCCESS_TAG = 2;
    final int ERROR_TAG = 1;
    /**
     * Stays false until the permission result for request code 200 reports success, so calls are
     * refused until then.
     */
    private boolean isCanCallPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_car_visit);
        setNoRightTag();
        initData();
        initView();
        // The outcome is reported to the methods annotated with request code 200, which set
        // isCanCallPhone.
        Utils.checkLocalPermission(this, 200, Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 200)
    public void localPermissionSuccess() {
        isCanCallPhone = true;
    }

    @PermissionFail(requestCode = 200)
    public void localPermissionFail() {
        isCanCallPhone = false;
    }

    private void initData() {
        addTitleContent(getString(R.string.car_visit_title_str), null);
        dataList = new ArrayList<>();
        mHandler = new CarVisitHandler();
    }

    private void initView() {
        noDataTv = (TextView) findViewById(R.id.car_visit_no_data_show_tv);
        xListView = (XListView) findViewById(R.id.car_visit_xListView);
        xListView.setMyXListViewListener(new MyIXListViewListener() {
            @Override
            public void onLoadData(int loadNo) {
                // Converts the list's load index into a 1-based page number. For example, an index
                // of 0 requests page 1, which the response handling treats as a refresh.
                requestNetForData(loadNo + 1);
            }
        });
        xListView.startLoad();
    }

    private void requestNetForData(final int loadNo) {
        // Hidden before each request; only a successful refresh that returns an empty list shows
        // it again.
        noDataTv.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "2200");
        map.put("rec_userPhone", PreferencesUtils.getString(this, "car.shop.login.phone"));
        map.put("rec_pageIndex", String.valueOf(loadNo));
        // This page size of 10 is the same value passed to setMaxCount in CarVisitHandler, so the
        // two must change together.
        map.put("rec_pageSize", String.valueOf(10));
        map.put("depCode", PreferencesUtils.getString(this, "car.shop.login.DEPMEMBER"));

        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().showDialog(this).setUrl("user/info/vehicleReturn")
                        .addParams(map).build(), new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // A response is handled only while getApplicationContext() returns
                        // non-null.
                        if (getApplicationContext() != null) {
                            String result = info.getRetDetail();
                            if (info.isSuccessful()) {
                                carVisitVO = JsonMapper.buildNonDefaultMapper().fromJson(result, CarVisitVO.class);
                                if (carVisitVO != null) {
                                    // A res_num of 0 means success. Any other value shows res_desc
                                    // and posts ERROR_TAG, which only stops the list.
                                    if (0 == carVisitVO.getRes_num()) {
                                        // Page 1 replaces the shown rows, and any other page is
                                        // appended to them.
                                        mHandler.sendEmptyMessage(loadNo == 1 ? REFRESH_SUCCESS_TAG : LOAD_MORE_SUCCESS_TAG);
                                    } else {
                                        Toast.makeText(CarVisitActivity.this, carVisitVO.getRes_desc(), Toast.LENGTH_SHORT).show();
                                        mHandler.sendEmptyMessage(ERROR_TAG);
                                    }
                                } else {
                                    CommonUtils.showToast(getApplicationContext(), R.string.data_exception_warn_str);
                                    mHandler.sendEmptyMessage(ERROR_TAG);
                                }
                            } else {
                                // Request failure: result carries the failure detail shown in the
                                // toast.
                                CommonUtils.showFailWarnToast(getApplicationContext(), result);
                                mHandler.sendEmptyMessage(ERROR_TAG);
                            }

                        }
                    }
                });


    }

    @Override
    public void onCallPhone(String phone) {
        CommonUtils.callPhone(this, phone, new CallBackPhone() {
            @Override
            public void call(Intent intent) {
                // The intent built by CommonUtils.callPhone is started only if the permission was
                // granted. Otherwise a toast tells the user the call permission is off and must be
                // enabled in settings.
                if (!isCanCallPhone) {
                    Toast.makeText(getApplicationContext(), "拨打电话权限已被关闭，请打开设置到权限管理中去开启", Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(intent);
                }
            }
        });
    }

    class CarVisitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends the list's loading state first, including errors, so a failed
            // page leaves the rows already shown untouched.
            xListView.onStop();
            if (msg.what == ERROR_TAG) return;
            if (LOAD_MORE_SUCCESS_TAG == msg.what || REFRESH_SUCCESS_TAG == msg.what) {
                // A null dataList disables pull-to-load instead of changing the rows. An empty
                // list on refresh still clears the rows and shows the no-data text.
                if (carVisitVO.getDataList() != null) {
                    // Passes the server's res_pageTotalSize together with the request's page size
                    // of 10.
                    xListView.setMaxCount(carVisitVO.getRes_pageTotalSize(), 10);
                    if (msg.what == REFRESH_SUCCESS_TAG) {
                        dataList.clear();
                        if (DateUtil.isEmpty(carVisitVO.getDataList()))
                            noDataTv.setVisibility(View.VISIBLE);
                    }
                    dataList.addAll(carVisitVO.getDataList());
                    setAdapter();
                } else {
                    xListView.setPullLoadEnable(false);
                }
            }
        }
    }

    /**
     * Creates the adapter on the first successful page and only notifies it afterwards. dataList
     * is only cleared and appended in place, never reassigned, and later pages are shown through
     * notifyDataSetChanged.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            xListView.setAdapter(mAdapter = new CarVisitAdapter(dataList,
                    R.layout.item_car_visit_listview_layout, this));
            // Registers this activity so taps on a row's call icon reach onCallPhone.
            mAdapter.setCarVisitListener(this);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

}
