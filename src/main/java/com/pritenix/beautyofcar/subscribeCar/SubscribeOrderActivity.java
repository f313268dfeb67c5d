/*
 * Shows a paged list of appointment orders, filtered by a processing-status value, which the user
 * can change through an in-page state list or a title-bar picker activity. Each change of filter
 * or date text posts the shared runnable, which re-enables pull refresh and restarts XListView
 * loading; the list then calls requestNetForData with the next page index. Each response is parsed
 * into SubscribeOrderVO, appended to dataList (cleared on page 1 or on error), and pushed through
 * setAdapter. Tapping an order opens the details screen, and on return the row may be removed and
 * a notification request may be posted.
 */
package com.pritenix.beautyofcar.subscribeCar;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.subscribeCar.adapter.SubscribeOrderListAdapter;
import com.pritenix.beautyofcar.subscribeCar.adapter.SubscribeOrderStateAdapter;
import com.pritenix.beautyofcar.subscribeCar.vo.ItemSubscribeOrderVO;
import com.pritenix.beautyofcar.subscribeCar.vo.SubscribeOrderVO;
import com.pritenix.standard.component.Dialog.SelectDataActivity;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.MyTimeSelector;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.component.utils.bean.DateStyle;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.xlistview.MyIXListViewListener;
import com.pritenix.standard.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 预约订单
 */
public class SubscribeOrderActivity extends ParentTitleActivity implements View.OnClickListener, SubscribeOrderStateAdapter.OnStateSelectedListener, SubscribeOrderListAdapter.OnItemOnClickListener {

    /**
     * Sent as rec_pageSize, and passed with the server's total count to setMaxCount so the list
     * can judge whether more pages remain.
     */
    private static final int READ_LEN = 10;

    private View bottomView;
    private TextView leftTv, rightTv;
    private ListView orderStateListView;
    private XListView xListView;
    private SubscribeOrderStateAdapter mStateAdapter;

    /**
     * Labels from R.array.subscribe_order_str; the picker returns an index under "code" that is
     * looked up here, so indices must match that array.
     */
    private String[] states;

    /**
     * Backing list shared with the list adapter, which is built once on this instance, so it is
     * changed in place with clear, addAll and remove and never reassigned.
     */
    private List<ItemSubscribeOrderVO> dataList;

    private SubscribeOrderListAdapter mAdapter;
    private SubscribeOrderVO subscribeOrderVO;
    /**
     * Order last tapped; onActivityResult uses it to find and remove that row after the details
     * screen returns.
     */
    private ItemSubscribeOrderVO itemVO;

    private TextView noDataTv;


    private MyTimeSelector timeSelector;
    /**
     * Bounds of the date selector, set in initData to today minus and plus 9125 days (about 25
     * years each way).
     */
    private String startDate = null;
    private String endDate = null;
    /**
     * Today in YYYY_MM_DD form, used as the first text of rightTv.
     */
    private String dateStr;

    //预约类型  1  已完成  2 已取消  3 待确认 4 已确认
    private int type = 3;

    /**
     * Current title-bar label; updateTypeByStr maps it back to a type value.
     */
    private String rightTitleStr = "待确认";


    /**
     * Message code the time selector callback uses to hand its picked parts to mHandler.
     */
    final int SET_SELECT_TIME = 0xca01;
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_SELECT_TIME:
                    List<String> dataValue = (ArrayList<String>) msg.obj;
                    // The selector's three parts are joined with "-", so parts a, b and c become
                    // "a-b-c", the YYYY_MM_DD text that onClick later parses back into the
                    // selector's current date.
                    String result = dataValue.get(0) + "-" + dataValue.get(1) + "-" + dataValue.get(2);
                    // A reload is posted only when the text actually changes, so confirming the
                    // same day does not refetch.
                    if (!rightTv.getText().toString().equals(result)) {
                        rightTv.setText(result);
                        mHandler.postDelayed(runnable, 100);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_subscribe_order);
        // initData must run first because initView reads dateStr, startDate and endDate, which
        // initData sets.
        initData();
        initView();

    }

    private void initData() {
        setRightLayoutWidth();
        // The right title button opens SelectDataActivity with the state labels under request code
        // 2745; the gray background and down arrow set here are reverted in onActivityResult when
        // that request returns.
        setTitleRightListener(rightTitleStr, R.mipmap.warehouse_up_image, new CommonClickListener() {
            @Override
            public void onClick(View arg0) {
                setGrayBackGroundView(true);
                setRightTextDrawable(R.mipmap.warehouse_down_image);
                ActivityUtils.startActivityForResult(SubscribeOrderActivity.this, SelectDataActivity.class, SelectDataActivity.setBundle(states), 2745);
            }
        });
        startDate = DateUtil.getDate(DateUtil.addDay(new Date(), -9125)); // 设置开始显示时间为当前日期前约25年的时间
        endDate = DateUtil.getDate(DateUtil.addDay(new Date(), 9125)); // 设置结束时间定位为当前日期的后约25年时间
        // Formatted from the current time, so the first date text is always today.
        dateStr = DateUtil.DateToString(new Date(System.currentTimeMillis()), DateStyle.YYYY_MM_DD);

        dataList = new ArrayList<>();
    }

    @Override
    public void setTitleStr() {
        super.setTitleStr();
        addTitleContent(getString(R.string.subscribe_order_title_str), null);
    }

    private void initView() {
        findViewById(R.id.subscribe_order_left_ll).setOnClickListener(this);
        findViewById(R.id.subscribe_order_right_ll).setOnClickListener(this);

        noDataTv = (TextView) findViewById(R.id.no_data_show_tv);

        leftTv = (TextView) findViewById(R.id.subscribe_order_left_tv);
        rightTv = (TextView) findViewById(R.id.subscribe_order_right_tv);
        rightTv.setText(dateStr);

        orderStateListView = (ListView) findViewById(R.id.subscribe_order_state_listview);
        orderStateListView.setDivider(null);

        xListView = (XListView) findViewById(R.id.subscribe_order_listview);
        xListView.setDivider(null);

        bottomView = findViewById(R.id.subscribe_order_bottom_view);
        bottomView.setOnClickListener(this);

        // The same string array is read twice: states is kept for the picker's index lookup, and
        // stateList feeds the in-page state adapter.
        states = getResources().getStringArray(R.array.subscribe_order_str);
        List<String> stateList = Arrays.asList(getResources().getStringArray(R.array.subscribe_order_str));
        mStateAdapter = new SubscribeOrderStateAdapter(stateList, R.layout.subscribe_order_state_item, SubscribeOrderActivity.this);
        orderStateListView.setAdapter(mStateAdapter);
        // The state adapter reports picks to onSelected, which stores the reported position
        // directly in type.
        mStateAdapter.setOnStateSelectedListener(this);

        // The selector opens on today, and its dismiss listener turns rightTv's arrow back down
        // however the dialog closes.
        timeSelector = new MyTimeSelector(this, DateUtil.StringToDate(startDate, DateStyle.YYYY_MM_DD),
                DateUtil.StringToDate(endDate, DateStyle.YYYY_MM_DD), DateUtil.StringToDate(DateUtil.getYMDTime(), DateStyle.YYYY_MM_DD),
                new MyTimeSelector.TimeGoBack() {
                    @Override
                    public void onClick(List<String> value) {
                        sendHandlerMessage(mHandler, SET_SELECT_TIME, value);
                    }
                }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setDirectionDrawable(View.GONE, rightTv);
            }
        });

        // The server page index is currentPage plus one; index 1 is treated as a fresh load that
        // clears dataList.
        xListView.setMyXListViewListener(new MyIXListViewListener() {
            @Override
            public void onLoadData(int currentPage) {
                requestNetForData(currentPage + 1);
            }
        });
        // Triggers the first fetch through onLoadData.
        xListView.startLoad();

    }

    private void requestNetForData(int index) {
        // Hidden before every request and shown again only when page 1 comes back empty.
        noDataTv.setVisibility(View.GONE);

        HashMap<String, String> map = new HashMap<>();
        map.put("rec_code", "5000");
        map.put("rec_userPhone", StaticData.getLoginPhone(getApplicationContext()));
        // type is sent unchanged as the processing status.
        map.put("processingStatus", type + "");
        map.put("depNumber", StaticData.getDepNumber(getApplicationContext()));
        map.put("rec_pageIndex", String.valueOf(index));
        map.put("rec_pageSize", String.valueOf(READ_LEN));
        System.out.println("=====type:" + type);
        OkHttpUtil.getDefault(SubscribeOrderActivity.this).doPostAsync(
                HttpInfo.Builder().setUrl("user/order/list").addParams(map).showDialog(this).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // Response work is skipped when getApplicationContext returns null.
                        if (getApplicationContext() != null) {
                            // Stops the list's refresh or load indicator whatever the outcome.
                            xListView.onStop();
                            String result = info.getRetDetail();
                            if (info.isSuccessful()) {
                                subscribeOrderVO = JsonMapper.buildNonDefaultMapper().fromJson(result, SubscribeOrderVO.class);
                                // Only a parsed body with res_num 0 takes the data path; anything
                                // else is shown as an error toast.
                                if (subscribeOrderVO != null && subscribeOrderVO.getRes_num() == 0) {

                                    // Page 1 replaces the list rather than appending to it, so a
                                    // filter change does not keep earlier rows.
                                    if (index == 1) {
                                        dataList.clear();
                                        if (DateUtil.isEmpty(subscribeOrderVO.getDataList())) {
                                            noDataTv.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // A non-empty page updates the max count and appends; an empty
                                    // page turns load-more off.
                                    if (subscribeOrderVO.getDataList() != null && subscribeOrderVO.getDataList().size() > 0) {
                                        xListView.setMaxCount(subscribeOrderVO.getRes_pageTotalSize(), READ_LEN);
                                        dataList.addAll(subscribeOrderVO.getDataList());
                                    } else {
                                        xListView.setPullLoadEnable(false);
                                    }
                                    setAdapter(type);
                                } else {
                                    if (subscribeOrderVO == null) {
                                        CommonUtils.showToast(getApplicationContext(), getString(R.string.data_exception_warn_str));
                                    } else {
                                        CommonUtils.showToast(getApplicationContext(), subscribeOrderVO.getRes_desc());
                                    }
                                    // On a server-side error the list is emptied, so rows from the
                                    // previous filter do not remain.
                                    dataList.clear();
                                    setAdapter(type);
                                }
                            } else {
                                // On a failed request a warning toast is shown, load-more is
                                // turned off and the list is emptied.
                                CommonUtils.showFailWarnToast(getApplicationContext(), result);
                                xListView.setPullLoadEnable(false);
                                dataList.clear();
                                setAdapter(type);
                            }
                        }
                    }
                });
    }

    /**
     * Maps a type to another status string: 1 gives "4", 2 gives "1", 3 gives "2", and any other
     * value gives "3".
     */
    private String getProcessingStatus(int type) {
        if (type == 1) {
            return "4";
        } else if (type == 2) {
            return "1";
        } else if (type == 3) {
            return "2";
        } else {
            return "3";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscribe_order_left_ll:
                // Toggles the in-page state list and its overlay.
                isShowStateList(orderStateListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.subscribe_order_right_ll:
                // If the state list is open, a tap on the date area only closes it instead of
                // opening the picker.
                if (orderStateListView.getVisibility() == View.VISIBLE) {
                    isShowStateList(View.GONE);
                } else {
                    setDirectionDrawable(View.VISIBLE, rightTv);
                    // Seeds the picker with the shown date, so rightTv must always hold YYYY_MM_DD
                    // text.
                    timeSelector.setCurDate(DateUtil.StringToDate(rightTv.getText().toString(), DateStyle.YYYY_MM_DD));
                    timeSelector.showSelectYearMonthDay();
                }
                break;
            case R.id.subscribe_order_bottom_view:
                // Tapping the dimmed overlay closes the state list.
                isShowStateList(View.GONE);
                break;
        }
    }

    @Override
    public void onSelected(String selectStr, int position) {
        // Picking the state already in use just closes the list, with no reload.
        if (type == position) {
            isShowStateList(View.GONE);
        } else {
            type = position;
            leftTv.setText(selectStr);
            isShowStateList(View.GONE);
            // New type, new label, then a reload after 100 ms through the shared runnable.
            mHandler.postDelayed(runnable, 100);
        }
    }

    private void isShowStateList(int isShow) {
        // The overlay and the list share one visibility value, which also chooses leftTv's arrow.
        bottomView.setVisibility(isShow);
        orderStateListView.setVisibility(isShow);
        setDirectionDrawable(isShow, leftTv);
    }

    private void setDirectionDrawable(int visibility, TextView tv) {
        // GONE shows the down arrow, any other value the up arrow; bounds are set because
        // setCompoundDrawables draws a drawable at its own bounds and does not size it.
        Drawable drawable = getResources().getDrawable(visibility == View.GONE ? R.mipmap.subscribe_down : R.mipmap.subscribe_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    private void setAdapter(int type) {
        // The adapter is created once on dataList; later calls only update its type and notify.
        if (mAdapter == null) {
            mAdapter = new SubscribeOrderListAdapter(dataList, R.layout.subscribe_order_list_item, SubscribeOrderActivity.this);
            mAdapter.setOnItemOnClickListener(this);
            mAdapter.setType(type);
            xListView.setAdapter(mAdapter);
        } else {
            mAdapter.setType(type);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position, ItemSubscribeOrderVO itemVO) {
        this.itemVO = itemVO;

        // Request code 111 marks a return from the details screen.
        ActivityUtils.startActivityForResult(this, SubscribeDetailsActivity.class, SubscribeDetailsActivity.setBundle(itemVO), 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only when data is returned and the tapped order is still listed: a cancel result sends a
        // notification with template 2, and the row is removed for any result code.
        if (requestCode == 111 && data != null && dataList.contains(itemVO)) {
            if (resultCode == SubscribeEditActivity.CANCEL_SUCCESS) {
                requestWXNetForData(itemVO, 2);
            }
            dataList.remove(itemVO);
            setAdapter(type);
        }
        // These result-code checks run for any request code; the order is read from the "vo" extra
        // and sent with template 1, or with template 3 for the change result.
        if (resultCode == SubscribeDetailsActivity.TO_BE_CONFIRMED_SUCCESS) {
            requestWXNetForData(data.getExtras().getParcelable("vo"), 1);
        } else if (resultCode == SubscribeDetailsActivity.TO_BE_CONFIRMED_SUCCESS_CHANGE) {
            requestWXNetForData(data.getExtras().getParcelable("vo"), 3);
        } else if (requestCode == 2745) {
            setGrayBackGroundView(false);
            setRightTextDrawable(R.mipmap.warehouse_up_image);
            if (data != null) {
                // Scrolls back to the top before the list reloads under the new filter.
                if (dataList.size() > 0) {
                    xListView.setSelection(0);
                }

                // Index of the chosen label in states, which becomes the new title text and,
                // through updateTypeByStr, the new type.
                int s = data.getIntExtra("code", -1);
                changeTitleRight(states[s]);
                rightTitleStr = states[s];

                updateTypeByStr(rightTitleStr);

                mHandler.postDelayed(runnable, 100);
            }
        }
    }

    /**
     * Maps the four picker labels to type values 3, 1, 2 and 4; any other text leaves type
     * unchanged.
     */
    private void updateTypeByStr(String str) {
        if ("待确认".equals(str)) {
            type = 3;
        } else if ("已完成".equals(str)) {
            type = 1;
        } else if ("已取消".equals(str)) {
            type = 2;
        } else if ("已确认".equals(str)) {
            type = 4;
        }
    }

    /**
     * Shared reload step: re-enables pull refresh and restarts loading, which requests page 1
     * again.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            xListView.setPullRefreshEnable(true);
            xListView.startLoad();
        }
    };

    /**
     * 请求网络，发送微信提醒
     */
    private void requestWXNetForData(ItemSubscribeOrderVO itemVO, int sendTempId) {
        // Sends only when the order id is not blank; sendTempId picks the notification template
        // (1, 2 or 3 as chosen in onActivityResult).
        if (itemVO != null && !StringUtils.isBlank(itemVO.getOrderid())) {//订单id不为空
            HashMap<String, String> params = new HashMap<>();
            params.put("openid", itemVO.getOpenid());
            params.put("sendtempid", sendTempId + "");
            // datas joins category, merchant name, current time and order id with "|", so these
            // four fields must not themselves contain "|".
            params.put("datas", itemVO.getReservationCategory() + "|" + StaticData.getMerchantName(getBaseContext()) + "|" + DateUtil.getTime() + "|" + itemVO.getOrderid());

            // The request goes to a fixed whole URL instead of the default base path, and its
            // response is not acted on.
            OkHttpUtil.getDefault(SubscribeOrderActivity.this).doPostAsync(
                    HttpInfo.Builder().setWholeUrl("http://wechat-notify.example/api/apisendmsgs.aspx").addParams(params).build(),
                    new CallbackOk() {
                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            // 发送结果不做处理
                            if (getApplicationContext() == null) {
                            }
                        }
                    });
        }
    }
}
