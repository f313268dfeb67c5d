/*
 * Shows one tab of a pager as a paged, pull-to-refresh list of billing records, filtered by an
 * order-state type derived from the tab position. The list view's load listener calls
 * requestNetForData. Its callback stores the parsed response in billingRecordVO and posts a
 * message to BillingRecordHandler, which replaces or extends dataList and refreshes the adapter.
 * Row actions (delete, settle, push message, open details) each send their own request, and delete
 * and settle remove the row at a position saved before the request. Local broadcasts from other
 * screens either reload the tab at once or set isFirstLoad so that the next show reloads it.
 */
package com.pritenix.beautyofcar.billingRecord.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.billingRecord.adapter.BillingRecordAdapter;
import com.pritenix.beautyofcar.billingRecord.bean.BillingRecordVO;
import com.pritenix.beautyofcar.billingRecord.bean.FatherVO;
import com.pritenix.beautyofcar.billingRecord.bean.ItemBillingRecordVO;
import com.pritenix.beautyofcar.main.MainPageSecondBroadcast;
import com.pritenix.beautyofcar.receiveOrder.CarDetailsInfoActivity;
import com.pritenix.beautyofcar.receiveOrder.view.LoadingMenu;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LocalBroadcastUtils;
import com.pritenix.standard.component.utils.PreferencesUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.smarttablayout.imp.CommonFragment;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItem;
import com.pritenix.standard.xlistview.MyIXListViewListener;
import com.pritenix.standard.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingRecordFragment extends CommonFragment {

    /**
     * Recreated in each initView. The handler, adapter and request callbacks all reach it through
     * this field.
     */
    private XListView listView;
    private BillingRecordAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so rows added or removed here appear after
     * setAdapter calls notifyDataSetChanged.
     */
    private List<ItemBillingRecordVO> dataList;
    /**
     * Holds the latest list response between the network callback and the handler message that
     * reads it, so the handler always uses the most recently parsed page.
     */
    private BillingRecordVO billingRecordVO;
    private BillingRecordHandler mHandler;
    private BillingRecordBroadcast receiver;
    private LoadingMenu loadingMenu;
    private int type;

    /**
     * Index of the row being settled, saved when the request is sent and used when the response
     * arrives, so it must still name the same row in dataList at that time.
     */
    private int settleAccountPosition;//结账单操作

    /**
     * Same role as settleAccountPosition but for delete. The handler reads it on
     * DELETE_ITEM_SUCCESS_TAG.
     */
    private int deletePosition;

    /**
     * True means the tab must load the next time it is shown. Show callbacks clear it, and
     * broadcasts and a rebuilt view set it.
     */
    private boolean isFirstLoad = true;

    /**
     * Page size sent as rec_pageSize and passed to setMaxCount along with the server's total.
     */
    private static final int READ_LEN = 10;

    private TextView noDataTv;
    private static final int REQUESTCODE = 100;

    @Override
    public int getLayout() {
        return R.layout.fragment_billing_record;
    }

    @Override
    public int getPosition() {
        return FragmentPagerItem.getPosition(getArguments());
    }

    @Override
    public void initView(View holder) {
        // Positions 1 and 2 are swapped and every other position is used as is: position 1 gives
        // type 2, position 2 gives type 1, and position 3 gives type 3. The result is sent as
        // orderState and tested by the broadcast receiver.
        int position = getPosition();
        if (position == 1) {
            type = 2;
        } else if (position == 2) {
            type = 1;
        } else type = position;
        // Runs before the views are looked up. It creates dataList and the handler, and
        // re-registers the receiver, so every rebuild starts with an empty list.
        initData();
        noDataTv = (TextView) holder.findViewById(R.id.no_data_show_tv);
        listView = (XListView) holder.findViewById(R.id.billing_record_xListView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setMyXListViewListener(new MyIXListViewListener() {
            @Override
            public void onLoadData(int curIndex) {
                // The listener's index is shifted by one to form the page number. For example,
                // curIndex 0 requests page 1, which the callback turns into NEW_DATA_LIST_TAG so
                // the list is replaced rather than appended.
                requestNetForData(curIndex + 1);
            }
        });
        // A rebuilt view gets a fresh list view and an empty list, so the adapter is dropped here
        // and the tab loads again on its next show. setAdapter then creates a new adapter and
        // attaches it.
        mAdapter = null;
        isFirstLoad = true;
    }

    @Override
    public void hideShowListener(boolean isShown) {
        super.hideShowListener(isShown);
        // isFirstLoad makes the tab load only once on its first show. Broadcasts and a rebuilt view
        // set it back to true so the next show reloads.
        if (isShown && isFirstLoad) {
            isFirstLoad = false;
            listView.startLoad();
        }
    }

    @Override
    public void createShowListener() {
        super.createShowListener();
        // Same one-time load as in hideShowListener, for the creation path, which has no isShown
        // flag to check.
        if (isFirstLoad) {
            isFirstLoad = false;
            listView.startLoad();
        }

    }

    private void initData() {
        dataList = new ArrayList<ItemBillingRecordVO>();
        // The handler is bound to the looper of the thread running initView, so list and adapter
        // changes made in handleMessage happen on that thread.
        mHandler = new BillingRecordHandler(Looper.myLooper());
        // Removes the receiver from an earlier view so that a rebuilt view leaves only one
        // receiver registered.
        if (receiver != null) {
            LocalBroadcastUtils.localUnregisterReceiver(receiver);
        }
        receiver = new BillingRecordBroadcast();
        List<String> actionList = new ArrayList<String>();
        actionList.add(getString(R.string.billing_record_search_delete_success_action));
        actionList.add(getString(R.string.project_quote_success_action));
        actionList.add(getString(R.string.billing_record_setter_account_success_action));
        LocalBroadcastUtils.localRegisterReceiver(actionList, receiver);
    }

    private void requestNetForData(final int pageIndex) {
        // The empty label is hidden before every request. The handler shows it again only when a
        // first page comes back with no rows.
        noDataTv.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("rec_code", "1011");
        map.put("rec_userPhone", StaticData.getLoginPhone(getActivity()));
        map.put("rec_pageIndex", String.valueOf(pageIndex));
        map.put("rec_pageSize", String.valueOf(READ_LEN));
        map.put("orderState", String.valueOf(type));
        map.put("keyWords", "");
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder()
                        .showDialog(getActivity())
                        .setUrl("user/info/billinglist")
                        .addParams(map).build(), new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // The response can arrive after the fragment has left its activity. In
                        // that case it is dropped, because the toasts below need the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        String result = info.getRetDetail();
                        // Stops the list's loading state whatever the outcome, including failures
                        // and error codes.
                        listView.onStop();
                        if (info.isSuccessful()) {
                            JsonMapper objectMapper = JsonMapper
                                    .buildNonDefaultMapper();
                            billingRecordVO = objectMapper.fromJson(result,
                                    BillingRecordVO.class);
                            // Only res_num 0 leads to list data. Any other number shows the
                            // server's res_desc, and an unparsable body shows a generic warning.
                            if (billingRecordVO != null && billingRecordVO.getRes_num() == 0) {
                                listView.setMaxCount(billingRecordVO.getRes_pageTotalSize(), READ_LEN);
                                // Page 1 clears and refills the list, and any later page appends
                                // to it. For example, after scrolling to page 3, a pull to refresh
                                // asks for page 1 again and replaces all rows.
                                Message message = mHandler.obtainMessage(pageIndex == 1 ? NEW_DATA_LIST_TAG : ADD_DATA_LIST_TAG);
                                mHandler.sendMessage(message);
                            } else if (billingRecordVO != null) {
                                Toast.makeText(getActivity(), billingRecordVO.getRes_desc(), Toast.LENGTH_SHORT).show();
                            } else {
                                CommonUtils.showToast(getActivity().getApplicationContext(), R.string.data_exception_warn_str);
                            }
                        }
                        else {
                            CommonUtils.showFailWarnToast(getActivity().getApplicationContext(), result);
                        }
                    }
                });
    }

    private void setAdapter() {
        // The adapter is built once per view around dataList. After that, a change is only
        // signalled with notifyDataSetChanged, so dataList must never be swapped for a new list.
        if (mAdapter == null) {
            listView.setAdapter(mAdapter = new BillingRecordAdapter(dataList,
                    R.layout.billing_record_listview_layout, getActivity()));
            mAdapter.setBillingRecordItemListener(billingRecordItemListener);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    //消息推送
    private void requestForPushMessage(final ImageView sendMessageIv, final ItemBillingRecordVO item) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("openid", item.getOpenid());
        map.put("sendtempid", "5");
        // Builds a pipe-separated payload in the order merchant name, total price and order ID,
        // for example "ShopA|120|A001".
        map.put("datas", StaticData.getMerchantName(getActivity()) + "|"
                + item.getTotalPrice() + "|" + item.getOrderID());
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setWholeUrl("http://wisdomwx.example/api/apisendmsgs.aspx").addParams(map).build(),
                new CallbackOk() {

                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        if (getActivity() == null) {
                            return;
                        }
                        String result = info.getRetDetail();
                        if (info.isSuccessful()) {
                            JsonMapper objectMapper = JsonMapper
                                    .buildNonDefaultMapper();
                            BaseVO baseVO = objectMapper.fromJson(result,
                                    BaseVO.class);
                            if (baseVO != null && baseVO.getRes_num() == 0) {
                                CommonUtils.showToast(getActivity(), baseVO.getRes_desc());
                                // Only on res_num 0 is the passed item marked with push state 2
                                // and its icon deselected. On failure the item and the icon keep
                                // their state.
                                item.setPush(2);
                                sendMessageIv.setSelected(false);
                            } else if (baseVO != null) {
                                CommonUtils.showToast(getActivity(), baseVO.getRes_desc());
                            } else {
                                CommonUtils.showToast(getActivity(), getString(R.string.data_exception_warn_str));
                            }

                        }
                        else {
                            CommonUtils.showFailWarnToast(getActivity(), result);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the host activity only when the details screen started with REQUESTCODE returns
        // result code 123. Other results are ignored.
        if (requestCode == REQUESTCODE && resultCode == 123) {
            getActivity().finish();

        }
    }

    //列表项操作监听
    private BillingRecordAdapter.BillingRecordItemListener billingRecordItemListener =
            new BillingRecordAdapter.BillingRecordItemListener() {

                @Override
                public void onDeleteItem(int position) {
                    // The position is saved before the asynchronous delete. The handler removes
                    // this index once the server confirms.
                    deletePosition = position;
                    requestNetForDeleteItem(dataList.get(position).getOrderID());
                }

                @Override
                public void onPrintItem(int position) {

                }

                @Override
                public void onSettleAccounts(int position) {
                    settleAccountPosition = position;
                    // Settles with type 1. On success the row at settleAccountPosition is removed
                    // and the settle broadcast is sent.
                    requestNetForSettleAccount(dataList.get(position).getOrderID(), 1);
                }

                @Override
                public void onItemClick(int position, ItemBillingRecordVO item) {
                    // Passes the row via getBundle and starts the screen for a result, so its
                    // close is seen in onActivityResult.
                    ActivityUtils.startActivityForResult(BillingRecordFragment.this, CarDetailsInfoActivity.class,
                            getBundle(item), REQUESTCODE);
                }

                @Override
                public void onClickPush(ImageView sendMessageIv, ItemBillingRecordVO item) {
                    requestForPushMessage(sendMessageIv, item);
                }
            };
    /**
     * Message codes for BillingRecordHandler. ERROR_TAG reaches an empty branch, so nothing is
     * done for it.
     */
    final int ERROR_TAG = 0x0110;
    final int NEW_DATA_LIST_TAG = 0x0120;
    final int ADD_DATA_LIST_TAG = 0x0130;
    final int DELETE_ITEM_SUCCESS_TAG = 0x0140;

    /**
     * The type parameter hides the tab's type field. Inside this method, type is the value sent as
     * "type".
     */
    private void requestNetForSettleAccount(final String orderId, final int type) {
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "1203");
        map.put("rec_userPhone", PreferencesUtils.getString(getActivity(),
                "car.shop.login.phone"));
        map.put("orderId", orderId);
        map.put("type", String.valueOf(type));
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().showDialog(getActivity()).setUrl("user/quotation/checkoutPrint").addParams(map).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        if (getActivity() == null) {
                            return;
                        }
                        String result = info.getRetDetail();
                        if (info.isSuccessful()) {
                            JsonMapper objectMapper = JsonMapper.buildNonDefaultMapper();
                            BaseVO baseVO = objectMapper.fromJson(result, BaseVO.class);
                            if (baseVO != null) {
                                if (baseVO.getRes_num() == 0) {
                                    // Removes the settled row directly in the callback, unlike
                                    // delete, which goes through the handler. It then broadcasts
                                    // value 1, which the receivers read as intentType. A type 1
                                    // tab does not reload for value 1, so it relies on this
                                    // removal, while type 0 reloads and type 3 is marked for its
                                    // next show.
                                    dataList.remove(settleAccountPosition);
                                    CommonUtils.showToast(getActivity().getApplicationContext(), baseVO.getRes_desc());
                                    LocalBroadcastUtils.sendLocalBroadcastObject(BillingRecordFragment.this.getString(R.string.billing_record_setter_account_success_action), 1);
                                    setAdapter();
                                } else {
                                    CommonUtils.showToast(getActivity().getApplicationContext(), baseVO.getRes_desc());
                                }
                            }
                        } else {
                            CommonUtils.showFailWarnToast(getActivity().getApplicationContext(), result);
                        }
                    }
                });
    }

    private void requestNetForDeleteItem(final String orderId) {
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "1205");
        map.put("rec_userPhone", PreferencesUtils.getString(getActivity(),
                "car.shop.login.phone"));
        map.put("orderId", orderId);
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder()
                        .showDialog(getActivity())
                        .setUrl("user/recept/billingRecords")
                        .addParams(map).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        if (getActivity() == null) {
                            return;
                        }
                        String result = info.getRetDetail();
                        if (info.isSuccessful()) {
                            JsonMapper objectMapper = JsonMapper.buildNonDefaultMapper();
                            FatherVO fatherVO = objectMapper.fromJson(result, FatherVO.class);
                            if (fatherVO != null) {
                                if (fatherVO.getRes_num() == 0) {
                                    // A confirmed delete is handed to the handler, which removes
                                    // the row at deletePosition and may update the main-page
                                    // count.
                                    mHandler.sendEmptyMessage(DELETE_ITEM_SUCCESS_TAG);
                                } else {
                                    Toast.makeText(getActivity(), fatherVO.getRes_desc(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                CommonUtils.showToast(getActivity().getApplicationContext(), R.string.data_exception_warn_str);
                            }
                        } else {
                            CommonUtils.showFailWarnToast(getActivity().getApplicationContext(), result);
                        }
                    }
                });
    }

    private Bundle getBundle(ItemBillingRecordVO item) {
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("billing.record.bean", item);
        // Together with the parcelable row, this fixed receive.type of 1 is what the details
        // screen receives from this list.
        mBundle.putInt("receive.type", 1);
        return mBundle;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver created in initData, so it stops touching list views and flags
        // after the fragment is destroyed.
        LocalBroadcastUtils.localUnregisterReceiver(receiver);
        super.onDestroy();
    }

    private class BillingRecordBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent mIntent) {
            if (mIntent.getAction().equals(
                    getString(R.string.project_quote_success_action))) {
                // Type 0 is marked to reload on its next show for every quote success, whether or
                // not it has loaded.
                if (type == 0) {
                    isFirstLoad = true;
                }
                // Types 1 and 2 act only if they have already loaded. When isPageShown() is true they
                // reload at once. Otherwise the flag is set so the next show reloads.
                if ((type == 1 && isFirstLoad == false) || (type == 2 && isFirstLoad == false)) {
                    if (isPageShown()) {
                        listView.startLoad();
                    } else {
                        isFirstLoad = true;
                    }
                }
            } else if (mIntent.getAction().equals(
                    getString(R.string.billing_record_search_delete_success_action))) {
                // The broadcast carries the type of the tab the record was deleted from. For
                // example, deleting on a type 2 tab marks type 2 for reload if it has loaded, and
                // type 0 is marked in every case.
                int delType = (Integer) LocalBroadcastUtils.getLocalBroadcastObject(mIntent);
                if (delType == type && !isFirstLoad) {
                    isFirstLoad = true;
                }
                if (type == 0) {
                    isFirstLoad = true;
                }
            } else if (mIntent.getAction().equals(
                    getString(R.string.billing_record_setter_account_success_action))) {
                int intentType = (Integer) LocalBroadcastUtils.getLocalBroadcastObject(mIntent);
                System.out.println("====intent:" + type + "  " + intentType);
                // The type 3 tab only marks itself for its next show, whatever value the settle
                // broadcast carries.
                if (type == 3) {
                    isFirstLoad = true;
                }
                // Types 0 and 1 reload at once, except that type 1 ignores value 1. For example,
                // the value 1 sent by requestNetForSettleAccount reloads type 0 but not type 1.
                if (type == 0 || (type == 1 && intentType != 1)) {
                    // Scrolls to the top only when rows exist, then reloads.
                    if (dataList.size() > 0) {
                        listView.setSelection(0);
                    }
                    listView.startLoad();
                }
            }
        }
    }

    class BillingRecordHandler extends Handler {

        public BillingRecordHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ERROR_TAG) {

            } else if (msg.what == NEW_DATA_LIST_TAG || msg.what == ADD_DATA_LIST_TAG) {
                if (msg.what == NEW_DATA_LIST_TAG) {
                    dataList.clear();
                    // The empty label is shown only for page 1. An empty later page leaves the
                    // rows already loaded.
                    if (DateUtil.isEmpty(billingRecordVO.getDataList())) {
                        noDataTv.setVisibility(View.VISIBLE);
                    }
                }
                // A null or empty page adds nothing, but setAdapter still runs, so the adapter is
                // created on first load even with no data.
                if (billingRecordVO.getDataList() != null && billingRecordVO.getDataList().size() > 0) {
                    // Repeats the callback's setMaxCount, using the same fields of the same
                    // response.
                    listView.setMaxCount(billingRecordVO.getRes_pageTotalSize(), READ_LEN);
                    dataList.addAll(billingRecordVO.getDataList());
                }
                setAdapter();
            } else if (msg.what == DELETE_ITEM_SUCCESS_TAG) {
                // Only a type 2 tab sends a count change of -1 to the main page when a record is
                // deleted.
                if (type == 2) {
                    MainPageSecondBroadcast.sendMainBroadcast(MainPageSecondBroadcast.RECEIVENUMACTIONTAG, -1);//改数量
                }
                // Removes the row at the index saved in onDeleteItem and then refreshes the
                // adapter.
                dataList.remove(deletePosition);
                setAdapter();
            }
        }

    }
}
