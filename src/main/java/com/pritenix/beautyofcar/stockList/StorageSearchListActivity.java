/*
 * Searches a warehouse's stock by keyword and lets the user record a new inventory count for a
 * listed item. A search POSTs a paged stock-list request, or builds two canned items for a test
 * account. The result goes through a Handler on the creating thread, is merged into dataList, and
 * is shown with the keyword highlighted. Tapping an item's image stores its position and goods id,
 * then opens EditDataActivity. A positive count that comes back is posted as an inventory check,
 * which updates that row and sets isChangeData so the back button reports
 * SEARCH_RESULT_CHANGE_TAG.
 */
package com.pritenix.beautyofcar.stockList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.main.SearchParentActivity;
import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.purchase.vo.EditDataVO;
import com.pritenix.beautyofcar.stockList.vo.StockListVO;
import com.pritenix.beautyofcar.stockList.vo.StockVO;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageSearchListActivity extends SearchParentActivity {

    static final String LOG_TAG = "StorageSearchListActivity";

    public static final int SEARCH_RESULT_CHANGE_TAG = 300;
    /**
     * Result code that completeClick returns, with an Intent carrying an empty Bundle.
     */
    public static final int SET_RESULT_CODE = 11141377;
    /**
     * Message code used only by the test-account path, whose handler case makes the message's list
     * become dataList itself.
     */
    private  final int SEARCH_DATA_TAG = 0xA001;
    private List<StockVO> dataList = null;
    /**
     * Buffer reused for every response: it is cleared before each search and each page, then
     * filled and posted to the handler, which copies it into dataList on the network path.
     */
    private List<StockVO> tempList = null;
    private StorageSearchListHandle myHandle = null;
    private StorageSearchListAdapter mAdapter = null;
    /**
     * Callback handed to the adapter so a row click can reach this activity's state and start the
     * count editor.
     */
    private StorageSearchStockNum stockNum = null;
    /** 记录当前点击的item 主要用于盘点 */
    private int selectPosition = -1;
    /** 盘点的接口需要用 */
    private String wareHouseId = null;
    /**
     * Set when the count editor is opened and sent as rec_goodsId by submitCheck, so it must still
     * name the edited item when the result returns.
     */
    private String editGoodsId = null;
    /** 只要盘点过就传过去刷新 */
    boolean isChangeData = false;
    /**
     * Used both as rec_keyWord in the request and for highlighting in the adapter, which calls
     * keyWords.length(), so it must be set before any row is drawn.
     */
    private String keyWords = null;
    /**
     * Sent as rec_pageSize and passed with totalSize to the list's setMaxCount.
     */
    private int pageSize = 280;
    private int totalSize = 0;
    private StockListVO stockListVO = null;
    /**
     * Handler message codes: page 1 is treated as a refresh, other pages as load-more, and the
     * last one carries toast text.
     */
    private final int HANDLE_REFRESH_SUCCESS = 0xF01;
    private final int HANDLE_LOADMORE_SUCCESS = 0xF02;
    private final int HANDLER_WHAT_SHOW_TOAST = 0xF03;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = new ArrayList<>();
        tempList = new ArrayList<>();
        try {
            // A missing extra leaves wareHouseId null, and null is then sent as warehouseID in
            // both requests.
            wareHouseId = getIntent().getStringExtra("wareHouseId");
        } catch (Exception e) {
        }
        // Bound to the looper of the thread running onCreate (the main thread), so the network
        // callbacks can hand results over for view updates.
        myHandle = new StorageSearchListHandle(Looper.myLooper());
        holder.listView.setDivider(ContextCompat.getDrawable(getBaseContext(), R.color.color_divider));
        holder.listView.setDividerHeight(1);
        stockNum = new StorageSearchStockNum() {
            @Override
            public void stockNum(int position) {
                // Shows the overlay view while the editor is open; onActivityResult hides it
                // again.
                findViewById(R.id.main_float_view).setVisibility(View.VISIBLE);
                selectPosition = position;
                StockVO item = dataList.get(position);
                editGoodsId = item.getGoodsId();
                // Editor fields: title, item name and model, current stock, last checked count, a
                // prompt label, and a default entry of "0".
                EditDataVO vo = new EditDataVO(getResourceString(R.string.storage_list_search),
                        item.getNameAndModel(), getResourceString(R.string.storage_list_number) + item.getStockNum(), "上次盘点数量:    " + item.getLastCheckNum(),
                        "当前盘点数量", "0");
                // Request code 0xB1 is what onActivityResult matches to handle the returned count.
                ActivityUtils.startActivityForResult(StorageSearchListActivity.this, EditDataActivity.class, EditDataActivity.setBundle(vo), 0xB1);
            }
        };
        findViewById(R.id.search_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is told to refresh only if at least one check succeeded on this
                // screen.
                if (isChangeData)
                    setResult(SEARCH_RESULT_CHANGE_TAG);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0xB1) {
            // The overlay is hidden even when the editor returns no data.
            findViewById(R.id.main_float_view).setVisibility(View.GONE);
            if (data != null) {
                EditDataVO vo = data.getExtras().getParcelable("vo");
                try {
                    /** 过滤大于0的 */
                    if (Integer.valueOf(vo.getContentThreeValue()).intValue() > 0) {
                        submitCheck(vo.getContentThreeValue());
                    }
                } catch (Exception e) {
                    LogUtils.uploadErrorLogInfo(LOG_TAG, "requestCode == 0xb1", e);
                }
            }
        }
    }


    /**
     * 盘点接口
     */
    private void submitCheck(final String value) {
        Map<String, String> params = new HashMap();
        params.put("rec_code", "3104");
        params.put("rec_userPhone", StaticData.getLoginPhone(this));
        params.put("rec_goodsId", editGoodsId);
        params.put("rec_checkNum", value);
        params.put("warehouseID", wareHouseId);
        showLoadingDialog();
        // On success the reply's description is shown, and the row at selectPosition gets the
        // submitted value as its stock. This relies on selectPosition still pointing at the row
        // that was edited. The loading dialog closes in both branches, but only while
        // getApplicationContext is non-null.
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().addParams(params).setUrl("user/stock/stockInventory").showDialog(this).build(), new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (getApplicationContext() != null) {
                    if (info.isSuccessful()) {
                        BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), BaseVO.class);
                        dataList.get(selectPosition).setStockNum(Integer.valueOf(value));
                        setAdapter();
                        isChangeData = true;
                        CommonUtils.showToast(getBaseContext(), baseVO.getRes_desc());
                    } else
                        showToast(info.getRetDetail());
                    closeLoadingDialog();
                }
            }
        });
    }

    @Override
    public void requestNetForData(String keyWord) {
        // Starting a new search empties the buffer. After the test path, dataList is this same
        // list object, so the shown rows are emptied too.
        if (!tempList.isEmpty())
            tempList.clear();
        keyWords = keyWord;
        if (!YhoConstant.isTestAccount()) {
            requestNetData(1);
            return;
        }
        // The test account replaces the keyword so highlighting matches the canned names; for
        // example, "测试" is found at index 2 of "搜索测试一".
        keyWords = "测试";
        testData();
    }

    @Override
    public String getSaveKey() {
        return "com.pritenix.beautyofcar.stockList.StorageSearchListActivity.getSaveKey";
    }

    @Override
    public void completeClick() {
        // Closes the screen with SET_RESULT_CODE and an Intent whose extras are an empty Bundle.
        Intent i = new Intent();
        /* 将属性设置到intent中 */
        Bundle b = new Bundle();
        i.putExtras(b);
        setResult(StorageSearchListActivity.SET_RESULT_CODE, i);
        finish();
    }


    /**
     * 网络请求
     */
    private void requestNetData(final int pageIndex) {
        // pageIndex 1 is sent as a refresh and any other value as load-more, which decides how the
        // handler merges the page.
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "3100");
        map.put("rec_userPhone", StaticData.getLoginPhone(this));
        map.put("rec_goodsType", "");
        map.put("rec_keyWord", keyWords);
        map.put("warehouseID", wareHouseId);
        map.put("rec_pageIndex", "" + pageIndex);
        map.put("rec_pageSize", "" + pageSize);
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().showDialog(this).setUrl("user/stock/stockList").addParams(map).build(), new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (getApplicationContext() != null) {
                    if (info.isSuccessful()) {
                        stockListVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), StockListVO.class);
                        // The buffer's old contents are dropped so that each message carries only
                        // the page just parsed.
                        if (!tempList.isEmpty())
                            tempList.clear();
                        tempList.addAll(stockListVO.getDataList());
                        if (pageIndex == 1)
                            sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
                        else
                            sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
                    }
                }
            }
        });
    }

    /**
     * Builds two fixed items and posts them straight to the handler without any network request.
     */
    private void testData() {
        StockVO vo = new StockVO();
        vo.setStockNum(2);
        vo.setGoodsModel("ppx");
        vo.setGoodsName("搜索测试一");
        vo.setGoodsId("10002");
        vo.setUnitPrice(23.568f);
        vo.setPurchasePrice(8.98f);
        vo.setLastCheckNum(500);
        tempList.add(vo);
        StockVO vo1 = new StockVO();
        vo1.setStockNum(32);
        vo1.setGoodsModel("ppcx");
        vo1.setGoodsName("搜索测试二");
        vo1.setGoodsId("10003");
        vo1.setUnitPrice(1223.568f);
        vo1.setLastCheckNum(362);
        vo1.setPurchasePrice(600.053f);
        tempList.add(vo1);
        sendHandlerMessage(myHandle, SEARCH_DATA_TAG, tempList);
    }

    /**
     * The adapter is created once, over dataList, and later calls only notify it of changes.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            holder.listView.setAdapter(mAdapter = new StorageSearchListAdapter(dataList, R.layout.adapter_stock_list_view, this, stockNum));
        } else mAdapter.notifyDataSetChanged();
    }

    public interface StorageSearchStockNum {
        void stockNum(int position);
    }

    /**
     * Binds each StockVO to the stock-list row layout: highlighted name, formatted price and stock
     * count, with the image click forwarded to the callback.
     */
    class StorageSearchListAdapter extends ParentBaseAdapter<StockVO> {

        private StorageSearchStockNum stockNum = null;

        public StorageSearchListAdapter(List<StockVO> list, int layoutId, Context context, StorageSearchStockNum stockNum) {
            super(list, layoutId, context);
            this.stockNum = stockNum;
        }

        @Override
        public void initialize(ParentViewHolder holder, StockVO item, final int position) {
            String str = item.getNameAndModel();
            // If there is no direct match and the keyword is one character, a second search uses
            // CommonUtils.searchNoLowerAndUpper. end always adds keyWords.length(), so for "Brake
            // pad" and keyword "pad", start is 6 and end is 9.
            int start = str.indexOf(keyWords);
            if (start == -1 && keyWords.length() == 1) {
                start = str.indexOf(CommonUtils.searchNoLowerAndUpper(keyWords));
            }
            int end = start + keyWords.length();
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            // 关键字不在名称中时不做高亮
            if (start >= 0)
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_default_yellow)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) holder.getView(R.id.stock_list_name_id)).setText(style);
            // A unit price of exactly 0 is printed as "0.00". Any other value is formatted by
            // CommonUtils.getCommaFormat with the ",###.00" pattern.
            if (item.getUnitPrice() == 0.00f)
                holder.setText(R.id.stock_list_purchase_price_id, getContext().getString(R.string.storage_list_purchase_price) + "0.00");
            else
                holder.setText(R.id.stock_list_purchase_price_id, getContext().getString(R.string.storage_list_purchase_price) + CommonUtils.getCommaFormat(",###.00", BigDecimal.valueOf(item.getUnitPrice())));
            holder.setText(R.id.stock_list_number_id, getContext().getString(R.string.storage_list_number) + item.getStockNum());
            holder.getView(R.id.stock_list_img_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured per bind, so a recycled row reports the position it was
                    // most recently bound to.
                    stockNum.stockNum(position);
                }
            });
        }
    }

    class StorageSearchListHandle extends Handler {
        public StorageSearchListHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Refresh and load-more share one path, and both receive the tempList buffer as
                // msg.obj.
                case HANDLE_REFRESH_SUCCESS:
                case HANDLE_LOADMORE_SUCCESS:
                    // 开始解析数据
                    System.gc();
                    List<StockVO> lists = (ArrayList<StockVO>) msg.obj;
                    // Ends the list's loading state, sets its paging limits and turns pull
                    // gestures off before the data is merged.
                    holder.listView.onStop();
                    holder.listView.setMaxCount(totalSize, pageSize);
                    setXlistPullEnable(false);
                    if (lists == null) {
                        // A null list is reported by posting a further toast message to this same
                        // handler.
                        sendHandlerMessage(myHandle, HANDLER_WHAT_SHOW_TOAST, "没有数据");
                        return;
                    } else if (HANDLE_REFRESH_SUCCESS == msg.what && lists.size() == 0) {
                        // A refresh with no rows clears the display and shows the no-data message
                        // rather than keeping earlier results.
                        dataList.clear();
                        setAdapter();
                        showToast(getString(R.string.search_no_data_str));
                        return;
                    } else if (HANDLE_REFRESH_SUCCESS == msg.what) {
                        // A refresh replaces the rows, while load-more falls through and appends
                        // to the existing ones.
                        dataList.clear();
                    }

                    if (lists != null) {
                        System.out.println("udpate size:" + lists.size());
                        dataList.addAll(lists);
                    }
                    /** 延迟200毫秒刷新列表 */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAdapter();
                        }
                    }, 200);
                    break;
                case SEARCH_DATA_TAG:
                    // The posted list object becomes dataList directly, without copying.
                    dataList = (ArrayList<StockVO>) msg.obj;
                    setAdapter();
                    break;
                case HANDLER_WHAT_SHOW_TOAST:
                    String toastText = (String) msg.obj;
                    // Blank or null text is ignored, so no empty toast is shown.
                    if (!StringUtils.isBlank(toastText))
                        showToast(toastText);
                    break;
            }
        }
    }


}
