/*
 * Lets the user search suppliers and pick one, returning the choice to the calling activity.
 * Searches and page loads go through getSupplierList, which posts a paged query and hands the
 * parsed supplier list to PurchaseStorageSearchHandle as a message. The handler fills dataList and
 * creates or refreshes the adapter. dataList is written by requestNetForData and the handler, and
 * read by the adapter and the item click listener. Test accounts skip the network and get
 * generated suppliers instead, and tapping a row puts its SupplierVO in the result and closes the
 * activity.
 */
package com.pritenix.beautyofcar.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.main.SearchParentActivity;
import com.pritenix.beautyofcar.purchase.vo.SupplierListVO;
import com.pritenix.beautyofcar.purchase.vo.SupplierVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.xlistview.MyIXListViewListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供应商搜索
 */
public class PurchaseStorageSearchSupplierActivity extends SearchParentActivity {
    static final String LOG_TAG = "PurchaseStorageSearchActivity";

    /**
     * Backs the adapter. The same list instance is handed to PurchaseStorageSearchAdapter, so
     * changes followed by notifyDataSetChanged show up in the list, and row clicks read from it
     * too.
     */
    private List<SupplierVO> dataList = null;
    /**
     * Scratch list for generated test suppliers; it is cleared before each fill and posted as the
     * message payload.
     */
    private List<SupplierVO> tempList = null;
    private PurchaseStorageSearchHandle myHandle = null;
    private PurchaseStorageSearchAdapter mAdapter = null;

    /**
     * Message codes for the handler. SEARCH_TAG and ALL_TAG are not message codes; they select how
     * the adapter draws names.
     */
    private final int SEARCH_DATA_TAG = 0x0000A001;
    private final int SEARCH_TAG = 0;
    private final int ALL_TAG = 1;

    private String keyWords = "";
    /**
     * Most recent parsed server page; its list is cleared before the next response replaces it.
     */
    SupplierListVO listVO = null;

    /**
     * Total reported by the server, or 26 in test data. It is passed with pageSize to setMaxCount
     * so the list knows when paging ends.
     */
    private int totalSize = 0;
    private int pageSize = 15;
    private final int HANDLE_REFRESH_SUCCESS = 0x00000f01;
    private final int HANDLE_LOADMORE_SUCCESS = 0x00000f02;
    private final int HANDLER_WHAT_SHOW_TOAST = 0x00000f03;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setSearchWordHint("搜索供应商");
        CommonUtils.hideSoftinput(getApplicationContext(),holder.searchContentEt);

        dataList = new ArrayList<SupplierVO>();
        tempList = new ArrayList<SupplierVO>();
        // Looper.myLooper() here is the looper of the thread running onCreate, so all handler
        // work, including list updates posted from the network callback, runs on that thread.
        myHandle = new PurchaseStorageSearchHandle(Looper.myLooper());

        setXlistPullEnable(true);
        holder.listView.setDivider(ContextCompat.getDrawable(getBaseContext(), R.color.color_divider));
        holder.listView.setDividerHeight(1);

        holder.listView.setMyXListViewListener(new MyIXListViewListener() {
            @Override
            public void onLoadData(int curPageIndex) {
                // Requests the page after the index the list passes. In the response, page 1 is
                // treated as a refresh and any later page as a load-more.
                getSupplierList(curPageIndex+1);
            }
        });

        holder.listView.startLoad();


        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // the list has a header row, so item positions are shifted by one
                    bundle.putParcelable("vo", dataList.get(position-1));
                    intent.putExtras(bundle);
                    // The caller gets the chosen supplier under the key "vo" with this result
                    // code.
                    setResult(12193793, intent);
                    finish();
                } catch (Exception e) {
                    LogUtils.uploadErrorLogInfo(LOG_TAG, "holder.listView.setOnItemClickListener",e);
                }
            }
        });
    }


    @Override
    public void requestNetForData(String searchWord) {
        // A new search starts from an empty list with pull loading disabled, and the adapter is
        // notified so old rows disappear before results arrive.
        if(!tempList.isEmpty()) tempList.clear();
        if(!dataList.isEmpty()) dataList.clear();
        setXlistPullEnable(false);
        if(mAdapter != null) mAdapter.notifyDataSetChanged();
        keyWords = searchWord;
        // Test accounts get two fixed suppliers through SEARCH_DATA_TAG, highlighted against the
        // keyword 深圳 instead of the typed one.
        if(YhoConstant.isTestAccount()) {
            keyWords = "深圳";
            testData();
        } else {
            getSupplierList(1);
        }

    }

    @Override
    public String getSaveKey() {
        return null;
    }

    @Override
    public void completeClick() {

    }

    private void getSupplierList(final int curPageIndex) {
        if(YhoConstant.isTestAccount()) {
            testData(curPageIndex);
        } else {
            // Query parameters are the rec_code value, login phone, keyword, department number,
            // and the 1-based page index and page size, all sent as strings.
            Map<String,String> pms = new HashMap<>();
            pms.put("rec_code","3202");
            pms.put("rec_userPhone", StaticData.getLoginPhone(this));
            pms.put("rec_keyWord",keyWords);
            pms.put("depCode", StaticData.getDepNumber(this));
            pms.put("rec_pageIndex", curPageIndex+"");
            pms.put("rec_pageSize", pageSize+"");

            OkHttpUtil.getDefault(this).doPostAsync(
                    HttpInfo.Builder().showDialog(this).setUrl("user/recept/supplierQuery")
                            .addParams(pms).build(), new CallbackOk() {
                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            // The response is ignored if the application context is gone.
                            if(getApplicationContext() == null) return;
                            if(info.isSuccessful()){
                                if(!tempList.isEmpty()) tempList.clear();
                                if(listVO != null) listVO.getDataList().clear();
                                // The body is parsed into a SupplierListVO, and its page total
                                // decides whether a list is posted.
                                listVO = JsonMapper.buildNonDefaultMapper()
                                        .fromJson(info.getRetDetail(), SupplierListVO.class);
                                totalSize = listVO.getRes_pageTotalSize();
                                // A total of zero sends a refresh without a list, so the list stops
                                // loading and "没有数据" is shown; a failed request does the same.
                                if(totalSize > 0) {
                                    // Page 1 replaces the shown list; any other page appends to
                                    // it.
                                    if(curPageIndex == 1) {
                                        sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, listVO.getDataList());
                                    } else {
                                        sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, listVO.getDataList());
                                    }
                                } else {
                                    sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, null);
                                }
                            } else {
                                sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, null);
                            }
                        }
                    });
        }
    }

    /**
     * Fakes paging over 26 suppliers with pageSize 15. Page 1 yields items 1 to 15, and page 2
     * yields items 16 to 26 because upSize is capped at totalSize. Higher pages post nothing.
     */
    private void testData(int pageIndex) {
        if(pageIndex <=2) {
            totalSize = 26;
            int upSize = pageSize*pageIndex;
            if(pageIndex == 2) {
                upSize = totalSize;
            }
            if(!tempList.isEmpty()) tempList.clear();
            for(int i = (pageIndex-1)*pageSize ; i < upSize ;i++) {
                SupplierVO vo = new SupplierVO();
                vo.setSupplierCode("0014");
                vo.setSupplierName("示例科技公司"+(i+1));
                tempList.add(vo);
            }

            if(pageIndex == 1) {
                sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
            } else {
                sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
            }
        }
    }

    /**
     * Two fixed suppliers for a test-account search, shown through the search-highlight path.
     */
    private void testData() {

        SupplierVO vo = new SupplierVO();
        vo.setSupplierCode("0014");
        vo.setSupplierName("示例科技公司");
        tempList.add(vo);

        SupplierVO vo1 = new SupplierVO();
        vo1.setSupplierCode("0015");
        vo1.setSupplierName("深圳华为公司");
        tempList.add(vo1);

        sendHandlerMessage(myHandle, SEARCH_DATA_TAG, tempList);
    }

    /**
     * type only takes effect when the adapter is first created; later calls just notify it, so the
     * drawing mode chosen by the first caller stays.
     */
    private void setAdapter(int type) {
        if(mAdapter == null) {
            holder.listView.setAdapter(mAdapter = new PurchaseStorageSearchAdapter(dataList,R.layout.adapter_supplier_search_view, this, type));
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    class PurchaseStorageSearchAdapter extends ParentBaseAdapter<SupplierVO> {

        private int type = -1;
        public PurchaseStorageSearchAdapter(List<SupplierVO> list, int resId,
                                                  Context ctx ,int type) {
            super(list, resId, ctx);
            this.type = type;
        }
        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void initialize(ParentViewHolder holder, SupplierVO obj, int position) {
            // In search mode, the part of the name matching keyWords is colored with the default
            // yellow; otherwise the name is shown as is.
            if(type == SEARCH_TAG) {
                ((TextView)holder.getView(R.id.supplier_com_name_id)).setText(CommonUtils.getSearchKeyDifferentColor(obj.getSupplierName(), keyWords, ContextCompat.getColor(getContext(), R.color.color_default_yellow)));
            } else {
                ((TextView)holder.getView(R.id.supplier_com_name_id)).setText(obj.getSupplierName());
            }
        }
    }

    class PurchaseStorageSearchHandle extends Handler {

        public PurchaseStorageSearchHandle(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int tag = msg.what;
            if(tag == SEARCH_DATA_TAG) {
                // Test search results are appended, since requestNetForData emptied dataList
                // first.
                dataList.addAll((ArrayList<SupplierVO>)msg.obj);
                setAdapter(SEARCH_TAG);
            }
            if(tag == HANDLE_REFRESH_SUCCESS || tag == HANDLE_LOADMORE_SUCCESS) {
                System.gc();
                List<SupplierVO> lists = (ArrayList<SupplierVO>)msg.obj;
                // Every refresh or load-more result stops the list's loading state and updates its
                // page limit, even when nothing came back.
                holder.listView.onStop();
                holder.listView.setMaxCount(totalSize, pageSize);
                // A null payload, sent for failed requests or a zero total, becomes a toast
                // message instead of a list change.
                if(lists == null){
                    sendHandlerMessage(myHandle,HANDLER_WHAT_SHOW_TOAST, "没有数据");
                } else {
                    // A refresh replaces dataList, while a load-more keeps it and appends.
                    if(HANDLE_REFRESH_SUCCESS == msg.what)
                        dataList.clear();
                    if(lists != null) {
                        System.out.println("udpate size:"+lists.size());
                        dataList.addAll(lists);
                    }

                    // dataList is already updated at this point; the adapter is created or
                    // notified right away.
                    setAdapter(ALL_TAG);
                }
            } if(tag == HANDLER_WHAT_SHOW_TOAST) {
                String text = (String)msg.obj;
                // Blank messages are dropped without a toast.
                if(!StringUtils.isBlank(text)) {
                    showToast(text);
                }
            }
        }
    }
}
