/*
 * Shows a paged list of staff members and lets the user add, edit and delete them. Each load from
 * the XListView listener goes to requestNetMember, or to testData for a test account. Either one
 * fills tempList with a single page and posts it to StaffManagementHandle. The handler then
 * replaces or extends dataList on the UI looper and refreshes the adapter. Results from the
 * add/edit screen and the delete confirmation return through onActivityResult, which reloads page
 * 1 or deletes the row saved in deletePosition.
 */
package com.pritenix.beautyofcar.staffManagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.purchase.vo.EditDataVO;
import com.pritenix.beautyofcar.staffManagement.adapter.StaffManageAdapter;
import com.pritenix.beautyofcar.staffManagement.vo.StaffManageVO;
import com.pritenix.beautyofcar.staffManagement.vo.StaffManagementVO;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.ActivityUtils;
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

public class StaffManagementActivity extends ParentTitleActivity implements StaffManageAdapter.StaffManageAdapterInterface{

    public static final String LOG_TAG = "StaffManagementActivity";
    /**
     * tempList holds only the latest page and is cleared before each fill. dataList accumulates
     * every page and is the list the adapter reads.
     */
    private List<StaffManagementVO> tempList = null;
    private List<StaffManagementVO> dataList = null;
    private XListView mDataListView = null;

    // 分页
    private int pageIndex = 1;
    /**
     * Page size 10, matching the "10" sent as rec_pageSize; it is also used by the handler's
     * setMaxCount and by testData's index ranges.
     */
    private int pageSize = 10;
    /**
     * Total row count, set from the server response or fixed at 26 for test data, and handed to
     * setMaxCount after each load.
     */
    private int totalSize = 0;
    private StaffManageAdapter mAdapter = null;
    /**
     * Handler message codes: refresh replaces dataList, load-more appends to it.
     */
    private final int HANDLE_REFRESH_SUCCESS = 3840 + 1;
    private final int HANDLE_LOADMORE_SUCCESS = 3840 + 2;
    private final int HANDLER_WHAT_SHOW_TOAST = 3840 + 3;
    private StaffManagementHandle myHandle = null;
    private StaffManageVO staffManageVO;
    /**
     * Row picked in delete(), kept while the confirmation screen is open, and reset to -1 once its
     * result arrives.
     */
    private int deletePosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_staff_management_view);
        setNoRightTag();
        addTitleContent("员工管理",null);
        // The list view is built in code and placed into the layout's container.
        mDataListView = new XListView(this);
        LinearLayout layout = (LinearLayout) findViewById(R.id.staff_management_view);
        layout.addView(mDataListView);
        // Runs before startLoad so the lists and handler exist when the first load callback fires.
        initData();
        // 是否启动上拉加载更多
        mDataListView.setPullLoadEnable(false);
        mDataListView.setBackgroundColor(ContextCompat.getColor(this,R.color.color_background));
        mDataListView.setVerticalScrollBarEnabled(false);//隐藏ScrollBar
        mDataListView.setFadingEdgeLength(0);//边框阴影长度
        mDataListView.setOverScrollMode(View.OVER_SCROLL_NEVER);//滚动到边界无效果
        mDataListView.setDivider(null);//item之间的分隔线
        mDataListView.setCacheColorHint(ContextCompat.getColor(this,R.color.color_transparent));//设置拖动列表的时候背景颜色
        mDataListView.setSelector(ContextCompat.getDrawable(this,R.color.color_transparent));// 设置点击后为透明

        mDataListView.setMyXListViewListener(new MyIXListViewListener() {
            @Override
            public void onLoadData(int pageIndex) {
                // Both paths get one more than the index the listener passes in; a page of 1 is
                // treated as a refresh.
                if (YhoConstant.isTestAccount()) {
                    testData(pageIndex+1);
                } else {
                    requestNetMember(pageIndex+1);
                }
            }
        });

        // Triggers the first load through the listener set above.
        mDataListView.startLoad();

    }

    private void initData(){
        tempList = new ArrayList<StaffManagementVO>();
        dataList = new ArrayList<StaffManagementVO>();
        // Bound to the looper of onCreate's thread, the main one, so list and adapter updates
        // posted from network callbacks run on the UI thread.
        myHandle = new StaffManagementHandle(Looper.myLooper());
        findViewById(R.id.add_new_staff_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivityForResult(StaffManagementActivity.this,StaffAddMemberActivity.class,null,161);
            }
        });
    }



    /**
     * Posts code 1200 with the login phone, page index and page size, parses the reply as
     * StaffManageVO, and hands the page to the handler.
     */
    private void requestNetMember(final int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("rec_code", "1200");
        params.put("rec_userPhone", StaticData.getLoginPhone(this));
        params.put("rec_pageIndex", pageIndex + "");// 页码
        params.put("rec_pageSize", "10");// 每页的条数
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl("user/long/staffSerect")
                        .addParams(params)
                        .showDialog(this)
                        .build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // Skips the response when no application context is available.
                        if (StaffManagementActivity.this.getApplicationContext() == null) {
                            return;
                        }
                        if (info.isSuccessful()) {
                            String result = info.getRetDetail();
                            System.out.println("异步请求"+result);
                            staffManageVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), StaffManageVO.class);
                            totalSize = staffManageVO.getRes_pageTotalSize();
                            if (totalSize > 0) {
                                if (!tempList.isEmpty()) {
                                    tempList.clear();
                                }
                                tempList.addAll(staffManageVO.getDataList());
                                // Page 1 replaces the whole list; later pages append, e.g. page 2
                                // adds rows 11–20 after the first 10.
                                if(pageIndex==1) {
                                    sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
                                }else{
                                    sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
                                }
                            } else {
                                // No staff: the refresh path stops the indicator and empties the list.
                                tempList.clear();
                                // With a total of 0 the empty tempList goes out as a refresh, so
                                // dataList ends up empty and the loading indicator stops.
                                sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
                            }
                        } else {
                            // On failure only a toast is shown; no handler message is sent, so
                            // dataList is left unchanged.
                            CommonUtils.showToast(getBaseContext(), info.getRetDetail());
                        }

                    }
                });
    }

    /**
     * Builds 26 fake rows over three pages: page 1 has indices 0–9, page 2 has 10–19, and page 3
     * has 20–25 because upSize is cut to totalSize. Pages above 3 add nothing and send no message.
     */
    private void testData(int pageIndex) {

        int upSize;
        if (pageIndex <= 3) {
            totalSize = 26;
            upSize = pageSize * pageIndex;
            if (pageIndex == 3) {
                upSize = totalSize;
            }

            if (!tempList.isEmpty()) {
                tempList.clear();
            }
            for (int i = (pageIndex - 1) * pageSize; i < upSize; i++) {
                StaffManagementVO vo1 = new StaffManagementVO();
                vo1.setUserId("201701023" + i);
                vo1.setUserName("张三" + i);
                vo1.setLoginName("adm"+i);
                vo1.setLoginPassword("123456"+i);
                vo1.setPhone("13800000000");
                // The permission string depends on the index: i=3 gets the long list, i=15 and i=0
                // get "5,6,10" (a multiple of 5 wins), and i=4 gets the six-value list.
                if(i%3==0&&i%5!=0) {
                    vo1.setJurisdictionType("1,2,3,5,6,7,8,9,10");
                }else if(i%5==0){
                    vo1.setJurisdictionType("5,6,10");
                }else {
                    vo1.setJurisdictionType("1,2,3,5,6,8");
                }
                tempList.add(vo1);
            }
            if (pageIndex == 1) {
                sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
            } else {
                sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
            }
        }
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        // The first call wraps dataList itself in the adapter, so later changes to dataList only
        // need notifyDataSetChanged.
        if (mAdapter == null) {
            mDataListView.setAdapter(mAdapter = new StaffManageAdapter(dataList, R.layout.adapter_staff_manage_view, StaffManagementActivity.this,this));
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    class StaffManagementHandle extends Handler {

        public StaffManagementHandle(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_REFRESH_SUCCESS:
                case HANDLE_LOADMORE_SUCCESS:
                    System.gc();
                    // msg.obj is the shared tempList, so its rows are copied into dataList by
                    // addAll before the next request clears tempList.
                    List<StaffManagementVO> lists = (ArrayList<StaffManagementVO>) msg.obj;
                    // Ends the loading indicator and gives the list the total and page size for
                    // its paging.
                    mDataListView.onStop();
                    mDataListView.setMaxCount(totalSize, pageSize);
                    if (lists == null) {
                        sendHandlerMessage(myHandle, HANDLER_WHAT_SHOW_TOAST, "没有数据");
                    } else {
                        // Only a refresh clears dataList; load-more keeps the earlier rows.
                        if (HANDLE_REFRESH_SUCCESS == msg.what) {
                            dataList.clear();
                        }

                        if (lists != null) {
                            System.out.println("udpate size:" + lists
                                    .size());
                            dataList.addAll(lists);
                        }
                        // The adapter is told at once, in the same turn that changed dataList.
                        setAdapter();
                    }
                    break;

            }
        }
    }

    @Override
    public void delete(int position) {
        // Saves the row, greys the background and opens the confirmation screen; the deletion
        // happens later in onActivityResult.
        deletePosition = position;
        setGrayBackGroundView(true);
        EditDataVO vo = new EditDataVO("提示","是否删除该员工");
        ActivityUtils.startActivityForResult(this,EditDataActivity.class,EditDataActivity.setBundle(vo),177);
    }

    @Override
    public void edit(int position) {
        // Opens the add-member screen prefilled with this row's data.
        ActivityUtils.startActivityForResult(this,StaffAddMemberActivity.class, StaffAddMemberActivity.setBundle(dataList.get(position)) ,162);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes this result code on to the caller and finishes; the checks below still run in
        // this call.
        if (resultCode==StaffAddMemberActivity.ManagerCode){
            setResult(StaffAddMemberActivity.ManagerCode);
            finish();
        }
        // After a successful add or edit, page 1 is requested from the network, and the refresh
        // path replaces the list.
        if(resultCode==StaffAddMemberActivity.SUCCESS){
            requestNetMember(1);
        }else {
            // Any other result clears the grey background; only the result code 44801 triggers the
            // delete, and the saved position is then reset.
            setGrayBackGroundView(false);
            // 删除员工操作
            if (resultCode==44801){
                systemPrintln("StaffManagementActivity:" + "deletePosition" + ":" + deletePosition);
                deleteMember(deletePosition);
            }
            deletePosition=-1;
        }
    }

    /**
     * 删除本地和服务
     * @param deletePosition
     */
    private void deleteMember(final int deletePosition) {
        // A test account removes the row locally; other accounts post code 1202 with the row's
        // user id and remove it only after the server confirms.
        if (YhoConstant.isTestAccount()){
            dataList.remove(deletePosition);
            setAdapter();
        }else {
            Map<String, String> params = new HashMap<>();
            params.put("rec_code", "1202");
            params.put("rec_userPhone",StaticData.getLoginPhone(this));
            // The user id is read before the request, while the position still points at the
            // chosen row.
            params.put("rec_userId", dataList.get(deletePosition).getUserId());
            OkHttpUtil.getDefault(this).doPostAsync(
                    HttpInfo.Builder()
                            .setUrl("user/long/staffDetele")
                            .addParams(params)
                            .build(),
                    new CallbackOk() {
                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            if (StaffManagementActivity.this.getApplicationContext() == null) {
                                return;
                            }
                            if (info.isSuccessful()) {
                                String result = info.getRetDetail();
                                BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                                // Only res_num 0 removes the row and shows res_desc; any other
                                // value leaves the list as it was, with no message.
                                if (baseVO.getRes_num() == 0) {
                                    dataList.remove(deletePosition);
                                    setAdapter();
                                    CommonUtils.showToast(StaffManagementActivity.this, baseVO.getRes_desc());
                                }
                            }

                        }
                    });
        }
    }


}
