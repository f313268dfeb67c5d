/*
 * Searches billing records by keyword and shows them in the list view inherited from
 * SearchParentActivity, where each row can be deleted, settled, pushed as a notice or opened.
 * Request answers arrive in CallbackOk instances. A search stores the parsed reply in
 * billingRecordVO and then signals BillingRecordSearchHandler, which copies the rows into dataList
 * and calls setAdapter. Delete and settle save the tapped row index in a field before sending
 * their request, and their callbacks read that index back. A local broadcast receiver registered
 * in init repeats the last search, and onDestroy unregisters it.
 */
package com.pritenix.beautyofcar.billingRecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.billingRecord.adapter.BillingRecordAdapter;
import com.pritenix.beautyofcar.billingRecord.bean.BillingRecordVO;
import com.pritenix.beautyofcar.billingRecord.bean.ItemBillingRecordVO;
import com.pritenix.beautyofcar.main.SearchParentActivity;
import com.pritenix.beautyofcar.receiveOrder.CarDetailsInfoActivity;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LocalBroadcastUtils;
import com.pritenix.standard.component.utils.PreferencesUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单记录搜索界面
 */

public class BillingRecordSearchActivity extends SearchParentActivity {
    /**
     * Bound in init to the looper of the calling thread, so messages sent from request callbacks
     * are handled on that thread.
     */
    private BillingRecordSearchHandler mHandler;
    private BillingSearchBroadcast receiver;
    private BillingRecordAdapter mAdapter;
    private List<ItemBillingRecordVO> dataList;
    /**
     * The last parsed search reply. The callback writes it before sending SUCCESS_TAG, and the
     * handler reads it when that message arrives.
     */
    private BillingRecordVO billingRecordVO;

    /**
     * Sent as orderState in the search request. Nothing shown changes it from 0.
     */
    private int type = 0;
    /**
     * Kept so the broadcast receiver can repeat the same search.
     */
    private String mKeyWord;
    /**
     * Index in dataList of the row being deleted. Both the delete callback and the handler read it
     * after the request succeeds.
     */
    private int deletePosition;
    /**
     * Index in dataList of the row being settled. The settle callback reads it to update that
     * row's state.
     */
    private int settleAccountPosition;

    @Override
    public void requestNetForData(final String keyWord) {
        // Stored before the request, so a later refresh broadcast reuses this keyword even if the
        // request fails.
        mKeyWord = keyWord;
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "1011");
        map.put("rec_userPhone", StaticData.getLoginPhone(this));
        // Always page 1 with a page size of 1000, so at most 1000 rows are returned.
        map.put("rec_pageIndex", String.valueOf(1));
        map.put("rec_pageSize", String.valueOf(1000));
        map.put("orderState", String.valueOf(type));
        map.put("keyWords", keyWord);
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().showDialog(this).setUrl("user/info/billinglist").addParams(map).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        if (info.isSuccessful()) {
                            // The reply is parsed and shown only while getApplicationContext() is
                            // non-null.
                            if (getApplicationContext() != null) {
                                billingRecordVO = JsonMapper.buildNonDefaultMapper().fromJson(result, BillingRecordVO.class);
                                // A res_num of 0 means success. Any other value shows the server's
                                // res_desc, and a null parse result shows the generic data
                                // warning.
                                if (billingRecordVO != null && billingRecordVO.getRes_num() == 0) {
                                    // The payload is already in billingRecordVO; the message only
                                    // tells the handler to read it.
                                    Message message = mHandler.obtainMessage(SUCCESS_TAG);
                                    mHandler.sendMessage(message);
                                } else if (billingRecordVO != null) {
                                    Toast.makeText(BillingRecordSearchActivity.this, billingRecordVO.getRes_desc(), Toast.LENGTH_SHORT).show();
                                } else {
                                    CommonUtils.showToast(getApplicationContext(), R.string.data_exception_warn_str);
                                }
                            }
                        } else {
                            //请求失败
                            CommonUtils.showFailWarnToast(getApplicationContext(), result);
                        }
                    }
                }
        );
    }

    @Override
    public String getSaveKey() {
        // Fixed key this screen supplies to SearchParentActivity.
        return "billing.record.search.tag";
    }

    @Override
    public void completeClick() {

    }

    @Override
    public void init() {
        // The parent's setup runs first; the lines below use its holder views.
        super.init();
        holder.searchContentEt.setHint(getString(R.string.billing_record_search_hint_str));
        mHandler = new BillingRecordSearchHandler(Looper.myLooper());
        dataList = new ArrayList<>();
        holder.listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.fab_margin));
        receiver = new BillingSearchBroadcast();
        // Any local broadcast with the project-quote-success action re-runs the current search.
        LocalBroadcastUtils.localRegisterReceiver(getString(R.string.project_quote_success_action), receiver);
    }

    /**
     * Message codes for BillingRecordSearchHandler. ERROR_TAG reaches an empty branch there, and
     * nothing shown sends it.
     */
    final int ERROR_TAG = 1110;
    final int SUCCESS_TAG = 2220;
    final int DELETE_ITEM_SUCCESS_TAG = 3330;

    /**
     * Handles the adapter's row events. Each position is an index into dataList, the same list the
     * adapter was built with.
     */
    private BillingRecordAdapter.BillingRecordItemListener billingRecordItemListener = new BillingRecordAdapter.BillingRecordItemListener() {
        @Override
        public void onDeleteItem(int position) {
            // Saved before the request because the response callback uses this index, not the
            // original position argument.
            deletePosition = position;
            requestNetForDeleteItem(dataList.get(position).getOrderID());
        }

        @Override
        public void onPrintItem(int position) {

        }

        @Override
        public void onSettleAccounts(int position) {
            settleAccountPosition = position;
            // Settlement type 1 is sent for this row's order. The position is saved first for the
            // callback.
            requestNetForSettleAccount(dataList.get(position).getOrderID(), 1);
        }

        @Override
        public void onItemClick(int position, ItemBillingRecordVO vo) {
            // Opens the details screen with the tapped record packed by getBundle.
            ActivityUtils.startActivity(BillingRecordSearchActivity.this, CarDetailsInfoActivity.class, getBundle(vo));
        }

        @Override
        public void onClickPush(ImageView sendMessageIv, ItemBillingRecordVO item) {
            requestForPushMessage(sendMessageIv, item);
        }
    };

    /**
     * 请求服务器,点击推送接口
     */
    private void requestForPushMessage(final ImageView sendMessageIv, final ItemBillingRecordVO item) {
        // Sends a push notice for one record to its openid, using template id 5.
        HashMap<String, String> map = new HashMap<>();
        map.put("openid", item.getOpenid());
        map.put("sendtempid", "5");
        // Fields are joined with pipes in a fixed order: merchant name, total price, order id. For
        // example, "Shop|120.0|A01".
        map.put("datas", StaticData.getMerchantName(this) + "|" + item.getTotalPrice()
                + "|" + item.getOrderID());
        // Uses a full external URL, and unlike the other requests it sets up no progress dialog.
        OkHttpUtil.getDefault().doPostAsync(
                HttpInfo.Builder().setWholeUrl("https://push.example/api/apisendmsgs.aspx").addParams(map).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        if (getApplicationContext() != null) {
                            String result = info.getRetDetail();
                            if (info.isSuccessful()) {
                                BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                                if (baseVO != null && baseVO.getRes_num() == 0) {
                                    CommonUtils.showToast(getApplicationContext(), baseVO.getRes_desc());
                                    // On success, the record's push state becomes 2 and the row's
                                    // icon is deselected directly from the callback.
                                    item.setPush(2);
                                    sendMessageIv.setSelected(false);
                                } else if (baseVO != null) {
                                    CommonUtils.showToast(getApplicationContext(), baseVO.getRes_desc());
                                } else {
                                    CommonUtils.showToast(getApplicationContext(), getString(R.string.data_exception_warn_str));
                                }
                            } else {
                                CommonUtils.showFailWarnToast(getApplicationContext(), result);
                            }
                        }
                    }
                });
    }

    /**
     * 请求服务器,结算与打印
     *
     * @param orderID 订单ID
     * @param type    结算类型
     */
    private void requestNetForSettleAccount(String orderID, int type) {
        // Posts the settle request with the given type for one order.
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "1203");
        map.put("rec_userPhone", StaticData.getLoginPhone(getApplicationContext()));
        map.put("orderId", orderID);
        map.put("type", String.valueOf(type));
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().showDialog(this).setUrl("user/quotation/checkoutPrint").addParams(map).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        if (info.isSuccessful()) {
                            if (getApplicationContext() != null) {
                                BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                                if (baseVO != null) {
                                    if (baseVO.getRes_num() == 0) {
                                        // Success changes only the local row state to 3 and
                                        // redraws; it does not fetch the list again. The broadcast
                                        // carries 2.
                                        dataList.get(settleAccountPosition).setOrderState(3);
                                        CommonUtils.showToast(getApplicationContext(), baseVO.getRes_desc());
                                        LocalBroadcastUtils.sendLocalBroadcastObject(getString(R.string.billing_record_setter_account_success_action), 2);
                                        setAdapter();
                                    } else {
                                        CommonUtils.showToast(getApplicationContext(), baseVO.getRes_desc());
                                    }
                                }
                            }
                        } else {
                            //请求失败
                            CommonUtils.showFailWarnToast(getApplicationContext(), result);
                        }
                    }
                });
    }

    /**
     * 请求服务器,删除接口
     *
     * @param orderID 订单ID
     */
    private void requestNetForDeleteItem(String orderID) {
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "1205");
        // Reads the login phone from preferences under a fixed key, where the other requests use
        // StaticData.getLoginPhone.
        map.put("rec_userPhone", PreferencesUtils.getString(this, "car.shop.login.phone"));
        map.put("orderId", orderID);
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().showDialog(this).setUrl("user/recept/billingRecords").addParams(map).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        if (info.isSuccessful()) {
                            if (getApplicationContext() != null) {
                                BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                                if (baseVO != null) {
                                    if (baseVO.getRes_num() == 0) {
                                        // The broadcast carries the deleted row's order state. It
                                        // is read here while the row is still in dataList, because
                                        // the handler removes the row only after this message.
                                        LocalBroadcastUtils.sendLocalBroadcastObject(getString(R.string.billing_record_search_delete_success_action),
                                                dataList.get(deletePosition).getOrderState());
                                        // Removal happens in the handler, on the looper thread.
                                        mHandler.sendEmptyMessage(DELETE_ITEM_SUCCESS_TAG);
                                    } else {
                                        Toast.makeText(BillingRecordSearchActivity.this, baseVO.getRes_desc(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    CommonUtils.showToast(getApplicationContext(), R.string.data_exception_warn_str);
                                }
                            }
                        } else {
                            //请求失败
                            CommonUtils.showFailWarnToast(getApplicationContext(), result);
                        }
                    }
                });
    }

    /**
     * 产生跳转下级界面所需的数据包
     *
     * @param vo 上一级列表界面点击传回来的数据
     */
    private Bundle getBundle(ItemBillingRecordVO vo) {
        // The bundle holds the record under "billing.record.bean" and sets receive.type to 1.
        Bundle bundle = new Bundle();
        bundle.putParcelable("billing.record.bean", vo);
        bundle.putInt("receive.type", 1);
        return bundle;
    }

    /**
     * Applies request results to dataList and the adapter on the looper given in init.
     */
    class BillingRecordSearchHandler extends Handler {
        public BillingRecordSearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ERROR_TAG) {

            } else if (msg.what == SUCCESS_TAG) {
                // Clearing in place keeps the same list object the adapter holds, so
                // notifyDataSetChanged picks up the new rows.
                dataList.clear();
                if (billingRecordVO != null && billingRecordVO.getDataList() != null && billingRecordVO.getDataList().size() > 0) {
                    dataList.addAll(billingRecordVO.getDataList());
                } else {
                    // An empty or missing result shows a no-data toast, and setAdapter still runs
                    // so the list shows as empty.
                    Toast.makeText(BillingRecordSearchActivity.this, getString(R.string.search_no_data_warn_str), Toast.LENGTH_SHORT).show();
                }
                setAdapter();
            } else if (msg.what == DELETE_ITEM_SUCCESS_TAG) {
                // Removes the row by the index saved in onDeleteItem.
                dataList.remove(deletePosition);
                setAdapter();
            }
        }
    }

    /**
     * 设置ListView的adapter
     */
    private void setAdapter() {
        // The adapter is created once, on the first result, and later results only notify it. This
        // works because dataList is never reassigned after init.
        if (mAdapter == null) {
            mAdapter = new BillingRecordAdapter(dataList, R.layout.billing_record_listview_layout, this);
            holder.listView.setAdapter(mAdapter);
            mAdapter.setBillingRecordItemListener(billingRecordItemListener);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in init before the parent's teardown runs.
        LocalBroadcastUtils.localUnregisterReceiver(receiver);
        super.onDestroy();
    }

    private class BillingSearchBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the last keyword; if no search has run yet, mKeyWord is still null.
            requestNetForData(mKeyWord);
        }
    }
}
