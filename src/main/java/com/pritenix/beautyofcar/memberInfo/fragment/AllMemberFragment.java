/*
 * Shows the paged list of members for one member type, asking the 1012 endpoint for pages of ten
 * when the XListView pulls to refresh or to load more. Each response is parsed into the shared
 * memberInfoVO field, and a message tells AllMemberHandler whether to replace or append rows in
 * dataList. The adapter is created once and afterwards only notified. Adding a member or opening
 * one goes through startActivityForResult, and the returned bean is inserted at the top or written
 * back in place. Two local broadcasts registered in initData reload the first page until onDestroy
 * unregisters them.
 */
package com.pritenix.beautyofcar.memberInfo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.memberInfo.AddNewMemberActivity;
import com.pritenix.beautyofcar.memberInfo.MemberInfoDetailsActivity;
import com.pritenix.beautyofcar.memberInfo.adapter.MemberInfoAdapter;
import com.pritenix.beautyofcar.memberInfo.vo.ItemMemberInfoVO;
import com.pritenix.beautyofcar.memberInfo.vo.MemberInfoVO;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LocalBroadcastUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.smarttablayout.imp.CommonFragment;
import com.pritenix.standard.xlistview.MyIXListViewListener;
import com.pritenix.standard.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员信息主页的所有会员的展示界面
 */

public class AllMemberFragment extends CommonFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request codes that let onActivityResult tell the add-member result from the details result.
     */
    private final int ADD_NEW_MEMBER_CODE = 0xDE;
    private final int LOOK_ITEM_DETAILS_REQUEST_CODE = 0x3E9;

    private MemberInfoAdapter adapter;
    private List<ItemMemberInfoVO> dataList;
    private XListView listView;
    private TextView noDataTv;
    private MemberInfoVO memberInfoVO;
    private AllMemberHandler mHandler;
    /**
     * Header text built from the server's total; it is kept so that an adapter created later
     * starts with it.
     */
    private String totalNumValue;

    /**
     * Index into dataList of the row opened for details, used when that row's edited bean comes
     * back.
     */
    private int selectIndex;
    /**
     * 表明是哪个页面
     */
    private int type = 1;
    /**
     * Bundle keys for the member bean and the page type passed to the details screen.
     */
    public static final String BEAN_TAG = "bean";
    public static final String TYPE_TAG = "type";

    /**
     * Set back to true by the VIP broadcast and cleared by the handler after a page arrives.
     */
    private boolean isFirst = true;
    /**
     * Set by the VIP broadcast so that the next onResume redraws the list once.
     */
    private boolean isUpdate;
    private boolean isFirstLoad = true;

    private AllMemberBroadcastReceiver receiver;

    @Override
    public int getLayout() {
        return R.layout.fragment_all_member;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void initView(View parentView) {
        // initData must run first, because it creates dataList and mHandler, which the load
        // started below relies on.
        initData();
        parentView.findViewById(R.id.all_member_add_item_iv).setOnClickListener(this);
        listView = parentView.findViewById(R.id.all_member_listView);
        listView.setMyXListViewListener(new MyIXListViewListener() {
            @Override
            public void onLoadData(int index) {
                // The index is shifted by one; requestForData treats page 1 as a refresh, so an
                // index of 0 from the list clears the rows and reloads them.
                requestForData(index+1);
            }
        });
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        noDataTv = parentView.findViewById(R.id.all_member_no_data_show_tv);
        // noDataTv and the load listener are set before this, because starting a load calls
        // requestForData, which uses noDataTv.
        listView.startLoad();
        listView.setOnItemClickListener(this);
    }

    /**
     * Message codes sent from the response callback to AllMemberHandler.
     */
    final int ERROR_TAG = 0x110;
    final int REFRESH_SUCCESS_TAG = 0x112;
    final int LOAD_MORE_SUCCESS_TAG = 0x114;

    private void initData() {
        dataList = new ArrayList<>();
        mHandler = new AllMemberHandler(Looper.myLooper());
        receiver = new AllMemberBroadcastReceiver();
        List<String> actionList = new ArrayList<>();
        actionList.add(getString(R.string.turn_vip_member_success_action));
        actionList.add(getString(R.string.add_member_success_action));
        // Registered here and unregistered in onDestroy.
        LocalBroadcastUtils.localRegisterReceiver(actionList, receiver);
    }

    /**
     * Hides the no-data text and posts the query for one page. If res_num is 0, the result is kept
     * in memberInfoVO, and the handler gets REFRESH_SUCCESS_TAG for page 1 or
     * LOAD_MORE_SUCCESS_TAG for any other page. A non-zero res_num, an unparsable body or a failed
     * call only shows a toast and leaves the list unchanged.
     */
    private void requestForData(int pageIndex) {
        // 接口 1012
        noDataTv.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "1012");
        map.put("rec_userPhone", StaticData.getLoginPhone(getActivity().getApplicationContext()));
        map.put("rec_pageIndex", String.valueOf(pageIndex));
        // Page size 10 matches the page size given to setMaxCount in the handler.
        map.put("rec_pageSize", String.valueOf(10));
        // The server's member type is this fragment's type plus one, so type 1 is sent as 2.
        map.put("memberType", String.valueOf(type + 1));
        map.put("keyWord", "");

        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().showDialog(getActivity(), "正在加载..")
                        .setUrl("user/info/memberCha")
                        .addParams(map)
                        .build(), new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // The fragment may be detached by the time the response arrives; in that
                        // case the result is dropped.
                        if (getActivity() != null) {
                            String result = info.getRetDetail();
                            // Ends the list's refresh or load-more indicator whatever the outcome.
                            listView.onStop();

                            if (info.isSuccessful()) {
                                // Stored in the field rather than a local because the handler
                                // reads it after the message is delivered.
                                memberInfoVO = JsonMapper.buildNonDefaultMapper().fromJson(result, MemberInfoVO.class);
                                if (memberInfoVO != null) {
                                    if (memberInfoVO.getRes_num() == 0) {
                                        if (pageIndex == 1) {
                                            mHandler.sendEmptyMessage(REFRESH_SUCCESS_TAG);
                                        } else {
                                            mHandler.sendEmptyMessage(LOAD_MORE_SUCCESS_TAG);
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), memberInfoVO.getRes_desc(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else {
                                    Toast.makeText(getActivity(), R.string.data_exception_warn_str, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                CommonUtils.showFailWarnToast(getActivity().getApplicationContext(), result);
                                return;
                            }

                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all_member_add_item_iv) {
            // 跳转 添加新会员页面
            ActivityUtils.startActivityForResult(this, AddNewMemberActivity.class, getArguments(), ADD_NEW_MEMBER_CODE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of dataList indexes, so position 1 maps to index 0; the
        // index is also saved for the returned result.
        selectIndex = position - 1;
        ActivityUtils.startActivityForResult(this, MemberInfoDetailsActivity.class,getBundle(dataList.get(position - 1)), LOOK_ITEM_DETAILS_REQUEST_CODE);
    }


    private Bundle getBundle(ItemMemberInfoVO itemMemberInfoVO) {
        System.out.println("itemMemberInfoVO: "+itemMemberInfoVO.toString());
        Bundle bundle = new Bundle();
        // The bean goes into the bundle as a Parcelable next to the page type.
        bundle.putParcelable(BEAN_TAG, itemMemberInfoVO);
        bundle.putInt(TYPE_TAG, type);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data are used; a newly added member is put first so that it
        // shows at the top.
        if (data != null && requestCode == ADD_NEW_MEMBER_CODE) {
            ItemMemberInfoVO itemMemberInfoVO = data.getParcelableExtra("return.bean.tag");
            if (itemMemberInfoVO != null) {
                dataList.add(0, itemMemberInfoVO);
                setAdapter();
            }
        } else if (data != null && requestCode == LOOK_ITEM_DETAILS_REQUEST_CODE) {
            ItemMemberInfoVO itemVO = data.getParcelableExtra("return.bean.tag");
            // Replaces the row that was opened, located through the selectIndex saved in
            // onItemClick.
            dataList.set(selectIndex, itemVO);
            System.out.println("itemMemberInfoVO: "+itemVO);
            setAdapter();
        }

    }

    /**
     * Creates the adapter on first use, passing the current total so the header shows. Later calls
     * only notify it, since every change is made to dataList itself.
     */
    private void setAdapter() {
        if (adapter == null) {
            listView.setAdapter((adapter = new MemberInfoAdapter(dataList, R.layout.member_info_list_item_layout, totalNumValue,  getActivity())));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastUtils.localUnregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Redraws once after a VIP broadcast; clearing isUpdate makes later resumes skip this.
        if (isUpdate && adapter != null) {
            isUpdate = false;
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Runs on the looper of the thread that called initView and turns the stored memberInfoVO into
     * list rows.
     */
    class AllMemberHandler extends Handler{

        public AllMemberHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ERROR_TAG) {

            } else if (msg.what == LOAD_MORE_SUCCESS_TAG || msg.what == REFRESH_SUCCESS_TAG) {
                if (memberInfoVO != null) {
                    if (memberInfoVO.getDataList() != null) {
                        if (isFirst) {
                            isFirst = false;
                        }
                        // The header is the total label plus two spaces plus the server's total,
                        // for example the label followed by "  25".
                        totalNumValue = getString(R.string.member_total_number_str) + "  " + memberInfoVO.getRes_pageTotalSize();
                        // An adapter that already exists is updated here; one created later
                        // receives totalNumValue through setAdapter.
                        if (adapter != null) adapter.setTotalValue(totalNumValue);
                        // Passes the server total and the page size of 10 to the list.
                        listView.setMaxCount(memberInfoVO.getRes_pageTotalSize(), 10);

                        // A refresh clears the old rows first, and an empty first page shows the
                        // no-data text; a load-more keeps the existing rows and appends the new
                        // ones.
                        if (msg.what == REFRESH_SUCCESS_TAG) {
                            dataList.clear();
                            if (memberInfoVO.getDataList().size() == 0) {
                                noDataTv.setVisibility(View.VISIBLE);
                            }
                        }
                        dataList.addAll(memberInfoVO.getDataList());
                        setAdapter();
                    }
                }
            }
        }
    }

    private class AllMemberBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getString(R.string.turn_vip_member_success_action).equals(intent.getAction())) {
                System.out.println("update: turn vip success!");
                // Marks the list for a redraw on the next resume before reloading page 1.
                isFirst = true;
                isUpdate = true;
                requestForData(1); // 转正成功, 也重新刷新列表
            } else if (getString(R.string.add_member_success_action).equals(intent.getAction())) {
                requestForData(1); // 跟新 添加会员成功后
            }
        }
    }
}
