/*
 * Lets the user pick stock items to add to a warehouse record, by browsing a two-level category
 * picker and a paged list of stock. Category rows come from ClassifyAdapter and pages come from an
 * async POST. Every result reaches the UI as a message to AddShopHandle, which refills dataList,
 * oneList or twoList in place and refreshes their adapters. Tapping a list item flips its check
 * tag through the SelectShop callback. submit and getSelectShop collect the items with tag 1, and
 * submit returns them to the caller as a parcelable StockListVO. Items already in the record
 * passed as "editDataVO" are marked with tag 2 on every refresh.
 */
package com.pritenix.beautyofcar.purchase.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.db.ClassifyAdapter;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.purchase.PurchaseWareHouseSearchActivity;
import com.pritenix.beautyofcar.purchase.adapter.AddWareHouseShopAdapter;
import com.pritenix.beautyofcar.search.ShopClassAdapter;
import com.pritenix.beautyofcar.search.vo.ClassifyVO;
import com.pritenix.beautyofcar.stockList.vo.StockListVO;
import com.pritenix.beautyofcar.stockList.vo.StockVO;
import com.pritenix.standard.component.base.ParentTitleFragment;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.xlistview.MyIXListViewListener;
import com.pritenix.standard.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements ShopClassAdapter.SelectOneItem so the first-level adapter, built with this fragment
 * as its callback, can report a tapped top category through selectItem.
 */
public class AddWareHouseShopFragment extends ParentTitleFragment implements ShopClassAdapter.SelectOneItem{
    public static final String LOG_TAG = "AddWareHouseShopFragment";
    /**
     * Backing list held by the stock adapter. It is only cleared and refilled, never replaced, so
     * the adapter created once in setAdapter always sees the current rows.
     */
    private List<StockVO> dataList = null;

    /**
     * Scratch list reused as the payload of every server page and test page, and as the result of
     * getSelectShop; the same object is handed out each time.
     */
    private ArrayList<StockVO> tempList = null;
    private AddShopHandle myHandle = null;

    private AddWareHouseShopAdapter mAdapter = null;
    private XListView mDataListView = null;
    private int pageIndex = 1;
    /**
     * Sent as rec_pageSize and passed with totalSize to setMaxCount after each page arrives.
     */
    private int pageSize = 10;
    /**
     * Set from res_pageTotalSize on each response; a value of zero or less sends NO_DATA_SUCCESS
     * instead of a page.
     */
    private int totalSize = 0;

    private SelectShop selectShop = null;
    private List<StockVO> editListVO = null;
    private String warehouseID = null;
    /**
     * Four distinct message codes that the handler's switch tells apart from ONEDATATAG and
     * TWODATATAG.
     */
    private final int HANDLE_REFRESH_SUCCESS = 15 * 16 * 16 + 1;
    private final int HANDLE_LOADMORE_SUCCESS = 15 * 16 * 16 + 2;
    private final int HANDLER_WHAT_SHOW_TOAST = 15 * 16 * 16 + 3;
    private final int NO_DATA_SUCCESS = 15 * 16 * 16 + 4;


    private ListView oneLv = null;
    private List<ClassifyVO> oneList = null;

    private ListView twoLv = null;
    private List<ClassifyVO> twoList = null;
    /**
     * Second-level category picked last. Its classId becomes goodsType, and findTwoList uses it to
     * highlight the matching row again when the second list reloads.
     */
    private ClassifyVO selectVO = null;
    private ShopClassAdapter oneAdapter = null;
    private ShopClassAdapter twoAdapter = null;
    private final int ONEDATATAG = 45217;
    private final int TWODATATAG = 45218;
    /**
     * Sent as rec_goodsType. It stays null until a second-level row is tapped.
     */
    private String goodsType;

    private StockListVO stockListVO = null;
    private View classifyLayout;
    private Button classifyBt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_shop_search_title_common_view,container, false);
        System.out.println("****AddWareHouseShopFragment*****");
        classifyBt = (Button)view.findViewById(R.id.purchase_add_shop_search_id);
        // The pull-to-load list is built in code and placed inside the layout's
        // stock_list_ll_layout container.
        mDataListView = new XListView(getActivity());
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.stock_list_ll_layout);
        layout.addView(mDataListView);
        classifyLayout = view.findViewById(R.id.stock_classify_layout);
        view.findViewById(R.id.set_classify_bt).setVisibility(View.GONE);
        // initData starts the first-level query before initView creates oneList. This order works
        // because the query result is handled by myHandle on this thread's looper, which only gets
        // to it after onCreateView returns.
        initData();
        initView(view);
        mDataListView.defaultSetState(getActivity());
        // The index is shifted by one before use, so an index of 0 asks for page 1, which the
        // handler treats as a refresh that clears dataList.
        mDataListView.setMyXListViewListener(new MyIXListViewListener() {
            @Override
            public void onLoadData(int index) {
                if (YhoConstant.isTestAccount()) {
                    testData(index + 1);
                } else
                    requestShopData(index + 1);


            }
        });
        mDataListView.startLoad();
        setEvent(view);
        return view;
    }

    private void initView(View v) {
        oneLv = (ListView) v.findViewById(R.id.add_one_classify_id);
        twoLv = (ListView) v.findViewById(R.id.add_two_classify_id);
        oneList = new ArrayList<>();
        twoList = new ArrayList<>();
        // Tapping the row that is already selected does nothing. Any other row moves the single
        // highlight. The second-level list is loaded through selectItem, called by the first-level
        // adapter.
        oneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (oneList.get(position).isSelect()) {
                } else {
                    selectOneLv(position);
                }
            }
        });
        // Requires the host to be PurchaseStorageFunctionActivity. The previous second-level pick
        // is unmarked before the tapped row becomes selectVO and sets goodsType.
        twoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((PurchaseStorageFunctionActivity)getActivity()).setConfirmBtVisible(true);
                if (twoList != null) {
                    if (selectVO != null) {
                        selectVO.setIsSelect(false);
                        selectVO = null;
                    }
                    selectVO = twoList.get(position);
                    goodsType = selectVO.getClassId();
                    if (twoList != null && twoAdapter != null) {
                        selectVO.setIsSelect(true);
                        twoAdapter.notifyDataSetChanged();
                    }
                    // Hiding the panel and reloading page 1 for the new goodsType run 100 ms
                    // later, through a Handler on this thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showClassifyView(false);
                            requestShopData(1);
                        }
                    }, 100);
                }
            }
        });
    }
    /**
     * Linear scan that stops at the first item with a matching goodsId. Only that first item gets
     * tag 2, and a goodsId not present leaves the list unchanged.
     */
    private void markAlreadyAdded(String goodsId) {
        int len = dataList.size();
        for (int k = 0; k < len; k++) {
            if (dataList.get(k).getGoodsId().equals(goodsId)) {
                dataList.get(k).setCheckTag(2);
                break;
            }
        }
    }


    /**
     * Leaves exactly one row selected, the one at position, then redraws the first list.
     */
    private void selectOneLv(final int position) {
        for (int i = 0; i < oneList.size(); i++) {
            if (position == i) {
                oneList.get(position).setIsSelect(true);
            } else {
                oneList.get(i).setIsSelect(false);
            }
        }
        oneAdapter.notifyDataSetChanged();
    }
    private void setAdapter() {
        //首先判断是否存在数据,然后判断 "?" 没有被"+号选择过。则可以添加
        //如果被选中。则不能添加
        if (editListVO != null && editListVO.size() > 0) {
            int len = editListVO.size();
            for (int i = 0; i < len; i++) {
                // Items already in the edited record get check tag 2, which is neither the
                // unchecked 0 nor the picked 1, so submit and getSelectShop never return them
                // again.
                markAlreadyAdded(editListVO.get(i).getGoodsId());


            }
        }
        // The first call creates the adapter over dataList with selectShop as its tap callback.
        // Later calls only notify, because dataList is the same object.
        if (mAdapter == null) {
            mDataListView.setAdapter(mAdapter = new AddWareHouseShopAdapter(dataList,
                    R.layout.adapter_add_shop_view, getActivity(), selectShop));
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    //加载一级分类list
    private void setAdapterOne(List<ClassifyVO> data) {
        // Built once with this fragment as the SelectOneItem callback and level 1. Later calls
        // pass the same oneList, so a notify is enough.
        if (oneAdapter == null) {
            oneLv.setAdapter(oneAdapter = new ShopClassAdapter(data,
                    R.layout.adapter_shop__classify_view, getActivity(), this, 1));
        } else {
            oneAdapter.notifyDataSetChanged();
        }
    }

    private void setAdapterTwo(List<ClassifyVO> data) {
        systemPrintln(LOG_TAG + data.size());
        // The second-level adapter gets no callback and level 2. Its taps are handled by the twoLv
        // listener instead.
        if (twoAdapter == null) {
            twoLv.setAdapter(twoAdapter = new ShopClassAdapter(data,
                    R.layout.adapter_shop__classify_view, getActivity(), 2));
        } else {
            twoAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        // Any exception while reading the arguments, such as missing arguments, leaves editListVO
        // null, so no item is marked as already added.
        try {

            StockListVO stockListVO = getArguments().getParcelable("editDataVO");
            warehouseID = getArguments().getString("warehouseID");
            if (stockListVO != null)
                editListVO = stockListVO.getDataList();

        } catch (Exception e) {
            editListVO = null;

        }
        // Bound to the calling thread's looper, so every list and adapter update in handleMessage
        // runs on that thread.
        myHandle = new AddShopHandle(Looper.myLooper());
        dataList = new ArrayList<StockVO>();
        tempList = new ArrayList<StockVO>();
        findOneList();
        // Handed to AddWareHouseShopAdapter in setAdapter. The implementation looks up the row by
        // position in dataList.
        selectShop = new SelectShop() {
            @Override
            public void select(int position) {
                // Flips the tag between 0 and 1. Only tag 1 counts as picked in submit and
                // getSelectShop.
                dataList.get(position).setCheckTag(dataList.get(position).getCheckTag() == 0 ? 1 : 0);
                mAdapter.notifyDataSetChanged();
            }
        };
    }



    /**
     * Gathers items whose tag is exactly 1 and skips null tags. If none are picked it returns with
     * no result and the window stays open. Otherwise it sets result code 2817 with the list under
     * "vo" and closes.
     */
    public void submit() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        List<StockVO> selectList = new ArrayList<>();
        int len = dataList.size();
        for (int i = 0; i < len; i++) {
            if (dataList.get(i).getCheckTag() != null && dataList.get(i).getCheckTag() == 1) {
                selectList.add(dataList.get(i));
            }
        }
        if (selectList.size() == 0) return;
        StockListVO stockListVO = new StockListVO();
        stockListVO.setDataList(selectList);
        b.putParcelable("vo",stockListVO);
        intent.putExtras(b);
        getActivity().setResult(2817, intent);
        finishWindow();

    }

    private void setEvent(View view) {
        // Toggles the category panel and, using the activity's own state, the confirm button.
        // Tapping once shows both if they were hidden, and a second tap hides them.
        view.findViewById(R.id.purchase_add_shop_search_id)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showClassifyView(isClassifyViewHidden());
                        ((PurchaseStorageFunctionActivity)getActivity()).setConfirmBtVisible(((PurchaseStorageFunctionActivity)getActivity()).isConfirmBtHidden());
                    }
                });
        view.findViewById(R.id.purchase_add_shop_search_right_id)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the search screen with this fragment's arguments and request code
                        // 3074. onActivityResult passes that screen's result back to the caller.
                        ActivityUtils.startActivityForResult(AddWareHouseShopFragment.this, PurchaseWareHouseSearchActivity.class,
                                getArguments(), 3074);
                        showClassifyView(false);
                    }
                });
    }

    /**
     * The category panel and the stock list are never visible together. The button icon switches
     * between the pressed and normal images to match.
     */
    private void showClassifyView(boolean flag) {
        classifyLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        mDataListView.setVisibility(!flag ? View.VISIBLE : View.GONE);
        if (flag)
            classifyBt.setCompoundDrawables(CommonUtils.drawPadding(getResources(), R.mipmap.add_shop_menu_tab_p), null, null, null);
        else
            classifyBt.setCompoundDrawables(CommonUtils.drawPadding(getResources(), R.mipmap.add_shop_menu_tab_n), null, null, null);
    }

    private boolean isClassifyViewHidden(){
        return classifyLayout.getVisibility() == View.GONE;
    }

    /**
     * The database read runs on a new thread. The first row is preselected before posting. A null
     * or empty result posts nothing, so the first-level list stays empty.
     */
    private void findOneList() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<ClassifyVO> one = ClassifyAdapter.getInstance(getActivity()).selectBigData();
                if (one != null && one.size() > 0) {
                    one.get(0).setIsSelect(true);
                    sendHandlerMessage(myHandle, ONEDATATAG, one);
                }
            }
        });
        thread.start();
    }

    /**
     * A null id is ignored. The query runs 50 ms later on this thread's looper, not on a worker
     * thread. Its rows are then sent through myHandle like the first level.
     */
    private void findTwoList(final String id) {
        if (id != null) {
            new Handler().postDelayed(new Runnable() {


                @Override
                public void run() {
                    List<ClassifyVO> two = ClassifyAdapter.getInstance(getActivity()).selectTwoData(id);
                    if (selectVO != null && two.size() > 0) {
                        int len = two.size();
                        for (int i = 0; i < len; i++) {
                            if (selectVO.getClassId().equals(two.get(i).getClassId())) {
                                two.get(i).setIsSelect(true);
                                break;
                            }
                        }
                    }
                    sendHandlerMessage(myHandle, TWODATATAG, two);
                }
            }, 50);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen's result code is passed on to this activity's caller, and
        // the activity closes.
        if (resultCode == PurchaseWareHouseSearchActivity.SET_RESULT_CODE) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }
    //入库明细列表
    private void requestShopData(final int pageIndex) {
        // Builds the stock list request: rec_code "3100", the logged-in phone, the picked
        // category, an empty keyword, the warehouse and the page. The page parameter shadows the
        // pageIndex field.
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "3100");
        map.put("rec_userPhone", StaticData.getLoginPhone(getContext()));
        map.put("rec_goodsType", goodsType);
        map.put("rec_keyWord", "");
        map.put("warehouseID", warehouseID);
        map.put("rec_pageIndex", "" + pageIndex);
        map.put("rec_pageSize", "" + pageSize);


        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("user/stock/stockList").addParams(map).showDialog(getContext()).build(),
        new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                // Responses are dropped if the fragment has no activity anymore or the call
                // failed, so the list and loading state stay as they were.
                if (getActivity() != null && info.isSuccessful()) {
                    String result = info.getRetDetail();
                    stockListVO = JsonMapper.buildNonDefaultMapper().fromJson(result, StockListVO.class);
                    // tempList itself is sent as the message payload, so the handler copies its
                    // rows into dataList when the message is processed.
                    if (tempList != null) {
                        tempList.clear();
                    }
                    tempList.addAll(stockListVO.getDataList());
                    totalSize = stockListVO.getRes_pageTotalSize();
                    // For example, with totalSize 26, page 1 goes out as a refresh and pages 2 and
                    // 3 as load-more. A total of 0 goes out as no data.
                    if (totalSize > 0) {
                        if (pageIndex == 1) {
                            sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
                        } else {
                            sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
                        }

                    } else {
                        sendHandlerMessage(myHandle, NO_DATA_SUCCESS, null);
                    }
                }
            }
        });


    }
    /**
     * Used instead of the server for test accounts. Pages past 3 are ignored. Otherwise totalSize
     * is fixed at 26, tempList is cleared and sent, page 1 as a refresh and pages 2 and 3 as
     * load-more.
     */
    private void testData(int pageIndex){
        if (pageIndex > 3) return;
        totalSize = 26;
        int len = pageSize * pageIndex;
        if (pageIndex == 3) {len = totalSize;}
        if (!tempList.isEmpty()) tempList.clear();
        if (pageIndex == 1) {
            sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
        } else {
            sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
        }
    }

    /**
     * Returns tempList itself, refilled with the items whose tag is 1. A later page response or
     * test page clears and refills that same list.
     */
    public ArrayList<StockVO> getSelectShop() {
        tempList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getCheckTag() != null && dataList.get(i).getCheckTag() == 1)
                tempList.add(dataList.get(i));
        }
        return tempList;
    }

    //bigclassid
    @Override
    public void selectItem(String item) {
        //二级列表
        findTwoList(item);
    }

    /**
     * Runs on the looper captured in initData. It is the only place dataList, oneList and twoList
     * are refilled for display.
     */
    class AddShopHandle extends Handler {

        public AddShopHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A refresh falls through to the load-more code. Both stop the loading state and
                // update the max count, but only a refresh clears dataList first. With 10-row
                // pages, page 1 leaves 10 rows and page 2 brings the list to 20.
                case HANDLE_REFRESH_SUCCESS:    //下拉刷新成功

                case HANDLE_LOADMORE_SUCCESS:   //上拉加载更多成功
                    System.gc();
                    List<StockVO> lists = (ArrayList<StockVO>) msg.obj;
                    mDataListView.onStop();
                    mDataListView.setMaxCount(totalSize, pageSize);
                    // A null payload only shows a toast, and dataList is kept as it was.
                    if (lists == null) {
                        sendHandlerMessage(myHandle, HANDLER_WHAT_SHOW_TOAST, "没有数据");
                        return;
                    }
                    if (HANDLE_REFRESH_SUCCESS == msg.what) {
                        dataList.clear();
                    }
                    if (lists != null) {
                        System.out.println("udpate size:" + lists.size());
                        dataList.addAll(lists);
                    }
                    // The adapter is built or refreshed right away. On the first call it is
                    // created and bound to dataList.
                    setAdapter();

                    break;
                case HANDLER_WHAT_SHOW_TOAST:
                    String str = (String) msg.obj;
                    if (!StringUtils.isBlank(str))
                        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                    break;
                case ONEDATATAG:

                    // oneList is refilled in place, so the adapter built on it in setAdapterOne
                    // shows the new rows.
                    if (oneList != null) oneList.clear();
                    oneList.addAll((List<ClassifyVO>) msg.obj);
                    setAdapterOne(oneList);
                    break;
                case TWODATATAG:
                    // twoList is refilled in place for the same reason, replacing the previous
                    // category's rows.
                    if (!twoList.isEmpty()) {
                        twoList.clear();
                    }
                    twoList.addAll((List<ClassifyVO>) msg.obj);
                    setAdapterTwo(twoList);
                    break;
                // When the server reports no rows, any shown items are cleared and redrawn. The
                // no-data toast shows in every case.
                case NO_DATA_SUCCESS:
                    System.gc();
                    if (dataList != null && !dataList.isEmpty()) {
                        dataList.clear();
                        setAdapter();
                    }
                    Toast.makeText(getActivity(), getString(R.string.search_no_data_str), Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }

    /**
     * Callback handed to AddWareHouseShopAdapter. The implementation in initData flips the check
     * tag of the item at the given position.
     */
    public interface SelectShop {
        void select(int position);
    }

}
