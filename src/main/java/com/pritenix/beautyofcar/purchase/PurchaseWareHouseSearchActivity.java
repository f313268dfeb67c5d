/*
 * Searches warehouse stock for a purchase, lets the user tick goods and returns the ticked rows to
 * the calling screen. A search enters through requestNetForData, which either posts a fixed test
 * list or calls requestShopData; the async response is parsed into tempList and handed to
 * PurchaseStorageSearchHandle as a message. The handler moves the rows into dataList and calls
 * setAdapter, which marks goods already in the caller's edit list before the adapter draws. Row
 * clicks reach the activity through SelectShop, and completeClick collects the ticked rows.
 * dataList and each row's checkTag are the state these parts share.
 */
package com.pritenix.beautyofcar.purchase;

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
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.main.SearchParentActivity;
import com.pritenix.beautyofcar.stockList.vo.StockListVO;
import com.pritenix.beautyofcar.stockList.vo.StockVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 采购仓库选货
 */
public class PurchaseWareHouseSearchActivity extends SearchParentActivity {
    static final String LOG_TAG = "PurchaseStorageSearchActivity";
    /**
     * The list the adapter shows and completeClick scans; each row's checkTag is 0 when
     * unselected, 1 when picked by the user and 2 when the goods are already in the edit list.
     */
    private List<StockVO> dataList = null; // 加载数据
    /**
     * Receives each search result and is passed as the message object to the handler, which copies
     * it into dataList or, for SEARCH_DATA_TAG, takes it as dataList itself.
     */
    private List<StockVO> tempList = null; // 加载数据
    private PurchaseStorageSearchHandle myHandle = null;
    private PurchaseStorageSearchAdapter mAdapter = null;
    private final int SEARCH_DATA_TAG = 40961;
    private final int HANDLE_REFRESH_SUCCESS = 3841;
    private final int HANDLE_LOADMORE_SUCCESS = 3842;
    private final int HANDLER_WHAT_SHOW_TOAST = 3843;
    private SelectShop selectShop;
    /**
     * Goods the caller already holds; setAdapter marks matching rows with checkTag 2 so they show
     * as checked but stay disabled and are left out of the result.
     */
    private List<StockVO> editListVO = null;// 用于获取编辑列表的数据
    /**
     * Result code sent with the chosen goods in completeClick; the caller must compare against
     * this value rather than RESULT_OK.
     */
    public static final int SET_RESULT_CODE = 11141377;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCompleteVisibility(true);

        dataList = new ArrayList<>();
        tempList = new ArrayList<>();

        // Bound to the looper of the thread running onCreate, so results from the network callback
        // are applied to the list view on that thread.
        myHandle = new PurchaseStorageSearchHandle(Looper.myLooper());

        holder.listView.setDivider(ContextCompat.getDrawable(getBaseContext(), R.color.color_divider));
        holder.listView.setDividerHeight(1);

        try {
            // If the intent has no extras, getExtras() returns null and the catch leaves
            // editListVO null, so no rows get marked as already added, and warehouseID keeps its
            // null default.
            StockListVO stockListVO = getIntent().getExtras().getParcelable("editDataVO");
            warehouseID= getIntent().getExtras().getString("warehouseID");
            if (stockListVO != null) {
                editListVO = stockListVO.getDataList();
            }
        } catch (Exception e) {
            editListVO = null;
        }

        // Toggles the clicked row between 0 and 1 and redraws; a row at 0 becomes 1, and a second
        // click returns it to 0.
        selectShop = new SelectShop() {
            @Override
            public void select(int position) {
                dataList.get(position).setCheckTag(0 == dataList.get(position).getCheckTag()
                        ? 1 : 0);
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void requestNetForData(String keyWord) {
        // Each new search starts from an empty tempList; test accounts get a fixed keyword and two
        // local rows instead of a network call.
        if (!tempList.isEmpty()) {
            tempList.clear();
        }
        keyWords = keyWord;
        if (YhoConstant.isTestAccount()) {
            keyWords = "测试";
            testData();
        } else {
            requestShopData(1); // 网络访问
        }
    }

    private String warehouseID;
    private String keyWords = null;
    private int pageIndex = 1;
    private int pageSize = 300;
    private int totalSize = 0;
    private StockListVO stockListVO = null;

    /**
     * 加载商品信息
     *
     * @param pageIndex
     */
    private void requestShopData(final int pageIndex) {
        // keyWords and warehouseID come from requestNetForData and onCreate; with a page size of
        // 300, a single request can bring up to 300 rows.
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "3100");
        map.put("rec_userPhone", StaticData.getLoginPhone(getBaseContext()));
        map.put("rec_goodsType", "");
        map.put("rec_keyWord", keyWords);
        map.put("warehouseID",warehouseID);
        map.put("rec_pageIndex", pageIndex + "");
        map.put("rec_pageSize", pageSize + "");
        // 访问网路
        HttpInfo info = HttpInfo.Builder().setUrl("user/stock/stockList")
                .addParams(map).showDialog(this)
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(
                info,
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // Only a successful response is parsed; a failed one sends no message, so
                        // the list keeps its previous rows.
                        if (PurchaseWareHouseSearchActivity.this.getApplicationContext() != null && info.isSuccessful()) {
                            String result = info.getRetDetail();
                            // 解析json格式的数据
                            stockListVO = JsonMapper.buildNonDefaultMapper().fromJson(result, StockListVO.class);
                            // 将结果放到界面上
                            if (tempList != null) {
                                tempList.clear();
                            }
                            // tempList is refilled with this page, and that same list object is
                            // what the handler receives.
                            tempList.addAll(stockListVO.getDataList());
                            
                            // res_pageTotalSize picks the path: above zero, page 1 replaces the
                            // shown rows and any later page is appended.
                            totalSize = stockListVO.getRes_pageTotalSize();
                            if (totalSize > 0) {
                                if (pageIndex == 1) {
                                    sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
                                } else {
                                    sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
                                }
                            } else {
                                // With no results the empty tempList is sent as a refresh, so the
                                // previous rows are cleared, and the complete button is hidden.
                                setCompleteVisibility(false);
                                sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
                            }

                        }
                    }
                });
    }

    @Override
    public String getSaveKey() {
        return "com.pritenix.beautyofcar.purchase.PurchaseWareHouseSearchActivity.getSaveKey";
    }

    @Override
    public void completeClick() {// 完成
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // Only rows with checkTag 1 are returned; rows marked 2 from the edit list are excluded
        // even though they show a checked icon.
        List<StockVO> selectList = new ArrayList<>();
        for (int i = 0, len = dataList.size(); i < len; i++) {
            if (dataList.get(i).getCheckTag() == 1) {// 只返回选中的数据
                selectList.add(dataList.get(i));
            }
        }

        // With nothing selected the screen stays open with a toast; otherwise the selection is
        // wrapped in a new StockListVO under "vo" and the activity finishes.
        if (selectList.size() == 0) {
            Toast.makeText(getBaseContext(), "请选择要添加的数据", Toast.LENGTH_SHORT).show();
        } else {
            StockListVO stockListVO = new StockListVO();
            stockListVO.setDataList(selectList);
            bundle.putParcelable("vo", stockListVO);
            intent.putExtras(bundle);
            setResult(SET_RESULT_CODE, intent);
            finish();
        }
    }

    /**
     * 测试数据
     */
    private void testData() {

        // Builds two fixed rows for test accounts and sends them with SEARCH_DATA_TAG, which makes
        // tempList the new dataList.
        StockVO stockVO = new StockVO();
        stockVO.setCheckTag(0);
        stockVO.setStockNum(2);
        stockVO.setGoodsModel("ppx");
        stockVO.setGoodsName("搜索测试一");
        stockVO.setGoodsId("10002");
        stockVO.setUnitPrice(23.568f);
        stockVO.setAddNum(1);
        stockVO.setPurchasePrice(10.5f);
        tempList.add(stockVO);

        StockVO stockVO1 = new StockVO();
        stockVO1.setCheckTag(0);
        stockVO1.setStockNum(32);
        stockVO1.setGoodsModel("ppcx");
        stockVO1.setGoodsName("搜索测试二");
        stockVO1.setGoodsId("10003");
        stockVO1.setUnitPrice(1223.568f);
        stockVO1.setAddNum(1);
        stockVO1.setPurchasePrice(18.5f);
        tempList.add(stockVO1);

        sendHandlerMessage(myHandle, SEARCH_DATA_TAG, tempList);
    }

    /**
     * 判断数据有无和已有数据重复，如果有重复则把状态改变成不可选
     *
     * @param goodsId
     */
    private void markAlreadyAdded(String goodsId) {
        // Only the first row with the given goodsId is marked 2, because the loop breaks on the
        // first equals match; a later row with the same id keeps its tag.
        for (int i = 0, len = dataList.size(); i < len; i++) {
            if (dataList.get(i).getGoodsId().equals(goodsId)) {
                dataList.get(i).setCheckTag(2);
                break;
            }
        }
    }

    private void setAdapter() {
        // Marking runs on every call, so rows loaded by a later page are also checked against the
        // edit list.
        if (editListVO != null && editListVO.size() > 0) {
            for (int i = 0, len = editListVO.size(); i < len; i++) {
                markAlreadyAdded(editListVO.get(i).getGoodsId());
            }
        }

        // The adapter is built once with the dataList reference current at that moment; later
        // calls only notify it of changes.
        if (mAdapter == null) {
            holder.listView.setAdapter((mAdapter = new PurchaseStorageSearchAdapter(dataList, R.layout.adapter_add_shop_view, this, selectShop)));
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    class PurchaseStorageSearchHandle extends Handler {

        public PurchaseStorageSearchHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_DATA_TAG:
                    // Takes the message list itself as dataList instead of copying its rows.
                    dataList = (ArrayList<StockVO>) msg.obj;
                    setAdapter();
                    break;
                case HANDLE_REFRESH_SUCCESS:
                case HANDLE_LOADMORE_SUCCESS:
                    System.gc();
                    List<StockVO> lists = (ArrayList<StockVO>) msg.obj;
                    // Ends the list's refresh or load indicator, caps paging with totalSize and
                    // pageSize, and turns pull-to-load off before the rows change.
                    holder.listView.onStop();
                    holder.listView.setMaxCount(totalSize, pageSize);
                    setXlistPullEnable(false);
                    // A null list is turned into a toast message posted back to this same handler.
                    if (lists == null) {
                        sendHandlerMessage(myHandle,
                                HANDLER_WHAT_SHOW_TOAST,
                                "没有数据");
                    } else {
                        // A refresh clears dataList before adding, so page 1 replaces the rows; a
                        // load-more only appends.
                        if (HANDLE_REFRESH_SUCCESS == msg.what)
                            dataList.clear();
                        if (lists != null) {
                            System.out.println("udpate size:" + lists.size());
                            dataList.addAll(lists);
                        }
                        // The adapter is refreshed right away, in the same turn as dataList.
                        // setAdapter runs markAlreadyAdded again, so rows from the edit list are
                        // re-marked as 2 after each load.
                        setAdapter();
                    }
                    break;
                case HANDLER_WHAT_SHOW_TOAST:
                    String hintContent = (String) msg.obj;
                    // A blank hint shows no toast.
                    if (!StringUtils.isBlank(hintContent)) {
                        Toast.makeText(PurchaseWareHouseSearchActivity.this, hintContent, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 点击数据回调接口
    interface SelectShop {
        /**
         * position indexes dataList, the same list the adapter was built with.
         */
        void select(int position);
    }

    class PurchaseStorageSearchAdapter extends ParentBaseAdapter<StockVO> {
        // 点击数据回调接口
        private SelectShop selectShop;

        public PurchaseStorageSearchAdapter(List<StockVO> list, int layoutId,
                                            Context context, SelectShop selectShop) {
            // The adapter keeps the callback so a row click is forwarded to the activity, which
            // owns dataList.
            super(list, layoutId, context);
            this.selectShop = selectShop;
        }

        @Override
        public void initialize(ParentViewHolder holder, StockVO item, final int position) {

            // Any exception while highlighting, such as one from a null name or keyword, is
            // swallowed, and the name text is not set for that row.
            String goodsName = item.getGoodsName();
            try {
                // Finds the first match to highlight. For example, the name "机油滤芯" with the
                // keyword "滤芯" gives start 2 and end 4. A single-character keyword that is not
                // found is retried with the searchNoLowerAndUpper variant.
                int start = goodsName.indexOf(keyWords);
                if (start == -1 && keyWords.length() == 1) {
                    String swappedCaseKeyWords = CommonUtils.searchNoLowerAndUpper(keyWords);
                    start = goodsName.indexOf(swappedCaseKeyWords);
                }
                int end = start + keyWords.length();
                if (-1 != start) {
                    // The span colors the characters from start up to end, where end uses the
                    // typed keyword's length for the direct match and the swapped-case match
                    // alike.
                    SpannableStringBuilder style = new SpannableStringBuilder(goodsName);
                    style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_default_yellow)),
                            start, end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ((TextView) holder.getView(R.id.add_shop_name_id)).setText(style);
                } else {
                    holder.setText(R.id.add_shop_name_id, goodsName);
                }
            } catch (Exception e) {
            }

            // The stock count is filled into the purchase_storage_add_shop_search_stock_value
            // format string, and the price view is hidden on this screen.
            holder.setText(R.id.add_shop_stock_id,
                    String.format(getString(R.string.purchase_storage_add_shop_search_stock_value),
                            item.getStockNum()));
            holder.getView(R.id.add_shop_price_id).setVisibility(View.GONE);
            // 判断是否可以选择
            if (item.getCheckTag() == null) {
                item.setCheckTag(0);
            }
            // Tags 1 and 2 share the checked icon; what tells them apart is the enabled state set
            // below.
            if (item.getCheckTag() == 1 || item.getCheckTag() == 2) {
                holder.setImageResource(R.id.add_shop_check_id, R.mipmap.add_shop_check);
            } else if (item.getCheckTag() == 0) {
                holder.setImageResource(R.id.add_shop_check_id, R.mipmap.purchase_add_shop_ic);
            }
            // The enabled state is set on each bind for both branches; a row marked 2 gets its
            // button disabled and no new listener, so a click on it does not reach select.
            if (item.getCheckTag() != 2) {
                holder.getView(R.id.add_shop_check_id).setEnabled(true);
                holder.getView(R.id.add_shop_check_id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectShop.select(position);
                    }
                });
            } else {
                holder.getView(R.id.add_shop_check_id).setEnabled(false);
            }


        }

    }
}
