/*
 * Lets the user pick goods from a paged list, filtered by a two-level category picker, and returns
 * the checked items to the host activity. Goods pages come from a server request, or are generated
 * locally for a test account, and are handed to AddShopHandle through sendHandlerMessage. The
 * handler merges each page into dataList, which backs the list adapter. First-level categories are
 * read from a local database on a worker thread, and the selectItem callback loads the second
 * level for a chosen id. Tapping a second-level item sets goodsType and reloads page 1. Rows carry
 * a check tag: SelectShop toggles it between 0 and 1, rows passed in through editDataVO get 2, and
 * submit and getSelectShop collect the rows tagged 1.
 */
package com.pritenix.beautyofcar.purchase.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.pritenix.beautyofcar.purchase.PurchaseStorageSearchActivity;
import com.pritenix.beautyofcar.purchase.adapter.AddShopAdapter;
import com.pritenix.beautyofcar.purchase.vo.AddShopListVO;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.beautyofcar.search.ShopClassAdapter;
import com.pritenix.beautyofcar.search.vo.ClassifyVO;
import com.pritenix.standard.component.base.ParentTitleFragment;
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
import com.pritenix.standard.xlistview.MyIXListViewListener;
import com.pritenix.standard.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddShopFragment extends ParentTitleFragment implements ShopClassAdapter.SelectOneItem{
    public static final String LOG_TAG = "AddShopFragment";

    /**
     * Every loaded goods row. The adapter is built on this list object, so it is only cleared and
     * refilled in place, never replaced.
     */
    private List<AddShopVO> dataList = null;
    /**
     * Buffer reused for each page of results and for the result of getSelectShop.
     */
    private ArrayList<AddShopVO> tempList = null;
    private AddShopHandle myHandle = null;
    private AddShopAdapter mAdapter = null;
    private XListView mDataListView = null;
    private int pageIndex = 1;
    /**
     * Rows per page: sent as rec_pageSize, passed to setMaxCount, and used by testData to slice
     * its pages.
     */
    private int pageSize = 10;
    /**
     * Set from res_pageTotalSize on each response. A value of 0 or below sends NO_DATA_SUCCESS
     * instead of a page.
     */
    private int totalSize = 0;
    private SelectShop selectShop = null;
    /**
     * Goods already on the order, from the editDataVO argument. Their rows are marked with check
     * tag 2 in setAdapter.
     */
    private List<AddShopVO> editListVO = null;
    private ListView oneLv = null;
    private List<ClassifyVO> oneList = null;
    private ListView twoLv = null;
    private List<ClassifyVO> twoList = null;
    /**
     * Last tapped second-level category. findTwoList uses it to highlight the same category again
     * when the second level is reloaded.
     */
    private ClassifyVO selectVO = null;
    /**
     * Class id of selectVO, sent as rec_goodsType. It stays null until a second-level item is
     * tapped.
     */
    private String goodsType;
    private ShopClassAdapter oneAdapter = null;
    private ShopClassAdapter twoAdapter = null;
    /**
     * Message codes for AddShopHandle. They must differ from the three codes declared near
     * requestShopData.
     */
    private final int ONEDATATAG = 45217;
    private final int TWODATATAG = 45218;
    private final int NO_DATA_SUCCESS = 45219;
    /**
     * Set through setWareHouseId. It is sent as warehouseID and passed to the search screen.
     */
    private String wareHouseId;
    private AddShopListVO addShopListVO = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The XListView is built in code and added to the layout's list container rather than
        // inflated.
        View view = inflater.inflate(R.layout.add_shop_search_title_common_view,container,false);
        System.out.println("****AddShopFragment*****");
        mDataListView = new XListView(getActivity());
        classifyBt = (Button)view.findViewById(R.id.purchase_add_shop_search_id);

        LinearLayout listLayout = (LinearLayout)view.findViewById(R.id.stock_list_ll_layout);
        listLayout.addView(mDataListView);

        // initData must run first because it creates myHandle, which findOneList posts to. That
        // message is handled on this thread's looper only after this method returns, so by then
        // initView has set oneLv.
        initData();
        initView(view);
        classifyLayout = view.findViewById(R.id.stock_classify_layout);
        view.findViewById(R.id.set_classify_bt).setVisibility(View.GONE);
        mDataListView.setPullLoadEnable(false);
        mDataListView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
        mDataListView.setVerticalScrollBarEnabled(false);
        mDataListView.setFadingEdgeLength(0);
        mDataListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mDataListView.setDivider(ContextCompat.getDrawable(getActivity(),R.color.color_divider));
        mDataListView.setDividerHeight(1);
        // The listener's page number plus one is loaded. Test accounts get generated rows instead
        // of a server call.
        mDataListView.setMyXListViewListener(new MyIXListViewListener() {
            @Override
            public void onLoadData(int currentPage) {
                if (YhoConstant.isTestAccount()) {
                    testData(currentPage + 1);
                } else {
                    requestShopData(currentPage + 1);
                }
            }
        });
        mDataListView.startLoad();
        setEvent(view);
        return view;
    }

    public void setInitListView() {

    }

    private void initView(View v){
        oneLv = (ListView)v.findViewById(R.id.add_one_classify_id);
        twoLv = (ListView)v.findViewById(R.id.add_two_classify_id);
        oneList = new ArrayList<>();
        twoList = new ArrayList<>();

        // A tap on an item that is already selected is ignored. Otherwise only the highlight moves
        // to the tapped item.
        oneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if(!oneList.get(position).isSelect()){
                    selectOneLv(position);
                }
            }

        });
        // A tap shows the confirm button, takes the item's class id as goodsType and highlights
        // the item. 100 ms later, on a Handler for this thread's looper, it hides the picker and
        // requests page 1 of that category.
        twoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ((PurchaseStorageFunctionActivity) getActivity()).setConfirmBtVisible(true);
                if(twoList != null){
                    selectVO = twoList.get(position);
                    goodsType = selectVO.getClassId();

                    if (twoList != null && twoAdapter != null) {
                        selectVO.setIsSelect(true);
                        twoAdapter.notifyDataSetChanged();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showClassifyView(false);
                            requestShopData(1);
                        }
                    },100);

                }
            }
        });

    }

    /**
     * Keeps a single selection: with four items and position 2, only item 2 ends up true.
     */
    private void selectOneLv(int position){
        for (int i = 0; i < oneList.size(); i++){
            if (position == i){
                oneList.get(position).setIsSelect(true);
            }else {
                oneList.get(i).setIsSelect(false);
            }
        }
        oneAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter is created once, on the list passed the first time, with this fragment as its
     * selectItem callback. Later calls only notify, so the same list object, oneList, must be
     * passed each time.
     */
    private void setAdapterOne(List<ClassifyVO> data){
        if(oneAdapter == null){
            oneLv.setAdapter(oneAdapter = new ShopClassAdapter(data,R.layout.adapter_shop__classify_view,getActivity(),AddShopFragment.this,1));
        }else {
            oneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as setAdapterOne, but for the second level and without a selection callback.
     */
    private void setAdapterTwo(List<ClassifyVO> data){
        systemPrintln(LOG_TAG+data.size());
        if(twoAdapter == null){
            twoLv.setAdapter(twoAdapter = new ShopClassAdapter(data,R.layout.adapter_shop__classify_view,getActivity(),2));
        }else {
            twoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans linearly and tags only the first row whose id matches. An id not yet loaded changes
     * nothing.
     */
    private void markAlreadyAdded(String goodsId){
        int size = dataList.size();
        for (int i = 0; i < size; i++){
            if(dataList.get(i).getGoodsId().equals(goodsId)){
                dataList.get(i).setCheckTag(2);
                break;
            }
        }
    }

    /**
     * Runs on every page, so rows for edited goods get tag 2 even when they arrive on a later
     * page. A user toggle on such a row is overwritten by the next call.
     */
    private void setAdapter(){

        if(editListVO != null && editListVO.size() > 0){
            int len = editListVO.size();
            for (int i = 0; i < len; i++){
                markAlreadyAdded(editListVO.get(i).getGoodsId());
            }
        }

        try {
            if (null == mAdapter) {
                // Built once on dataList and selectShop. Afterwards a refresh only needs
                // notifyDataSetChanged.
                mAdapter = new AddShopAdapter(dataList, R.layout.adapter_add_shop_view, getActivity(), selectShop);
                mDataListView.setAdapter(mAdapter);
                System.out.println(LOG_TAG+"load all");
            } else {
                mAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "setAdapter", e);
        }
    }

    private void initData() {
        try {
            // Missing arguments throw here, and the catch leaves editListVO null.
            AddShopListVO vo = getArguments().getParcelable("editDataVO");
            if(vo != null){
                editListVO = vo.getDataList();
            }
        }catch (Exception e){
            editListVO = null;
        }

        // The handler binds to the calling thread's looper, so every result below is handled on
        // that thread. It is created before findOneList starts, because that thread posts to it.
        myHandle = new AddShopHandle(Looper.myLooper());
        dataList = new ArrayList<>();
        tempList = new ArrayList<>();
        findOneList();
        selectShop = new SelectShop() {
            @Override
            public void select(int position) {
                // Toggles the tag: 0 becomes 1, while 1 and 2 both become 0.
                dataList.get(position).setCheckTag(dataList.get(position).getCheckTag() == 0 ? 1 : 0);
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Reads the first-level categories off the main thread and preselects the first one. A null or
     * empty result sends no message, so the picker stays empty.
     */
    private void findOneList(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ClassifyVO> one = ClassifyAdapter.getInstance(getActivity()).selectBigData();
                if(one != null && one.size() > 0){
                    one.get(0).setIsSelect(true);

                    sendHandlerMessage(myHandle, ONEDATATAG, one);
                }
            }
        }).start();
    }

    /**
     * Collects rows tagged 1, skipping null tags, and returns them as an AddShopListVO under key
     * "vo" with result code 2817, then closes. If nothing is checked, nothing happens and the
     * screen stays open.
     */
    public void submit(){
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        List<AddShopVO> selectList = new ArrayList<>();
        int len = dataList.size();
        for(int i = 0; i < len; i++){
            if(dataList.get(i).getCheckTag() != null && dataList.get(i).getCheckTag() == 1){
                selectList.add(dataList.get(i));
            }
        }
        if(selectList.size() != 0){
            AddShopListVO vo = new AddShopListVO();
            vo.setDataList(selectList);
            bundle.putParcelable("vo",vo);
            data.putExtras(bundle);
            getActivity().setResult(2817,data);
            finishWindow();
        }
    }

    /**
     * Applies every asynchronous result to the views and lists on the looper given at
     * construction.
     */
    class AddShopHandle extends Handler {
        public AddShopHandle(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int tag = msg.what;
            // A refresh replaces dataList and a load-more appends to it. Both first stop the
            // list's loading state and pass totalSize and pageSize to setMaxCount.
            if(tag == HANDLE_REFRESH_SUCCESS || tag == HANDLE_LOADMORE_SUCCESS){
                System.gc();
                List<AddShopVO> lists = (ArrayList<AddShopVO>) msg.obj;
                mDataListView.onStop();
                mDataListView.setMaxCount(totalSize, pageSize);
                if (lists == null) {
                    sendHandlerMessage(myHandle, HANDLER_WHAT_SHOW_TOAST, "没有数据");//XListView 返回数据为空的情况
                } else {
                    if (HANDLE_REFRESH_SUCCESS == msg.what){
                        dataList.clear();
                    }

                    if (null != lists) {
                        System.out.println("udpate size:" + lists.size());
                        dataList.addAll(lists);
                    }
                    // The adapter is refreshed right away, so the list view never sees dataList
                    // changed without a notify.
                    setAdapter();
                }
            }else if(tag == HANDLER_WHAT_SHOW_TOAST){
                String str = (String) msg.obj;
                if(!StringUtils.isBlank(str)){
                    Toast.makeText(getActivity(),str,Toast.LENGTH_SHORT).show();
                }

            }else if(tag == ONEDATATAG){
                // Contents are replaced in place so the adapter's reference to oneList stays
                // valid.
                if(oneList != null){
                    oneList.clear();
                }
                oneList.addAll((List<ClassifyVO>) msg.obj);

                setAdapterOne(oneList);
            }else if(tag == TWODATATAG){
                // Same in-place replacement for twoList, which keeps twoAdapter's list reference
                // valid.
                if(!twoList.isEmpty()){
                    twoList.clear();
                }
                twoList.addAll((List<ClassifyVO>) msg.obj);

                setAdapterTwo(twoList);
            }else if(tag == NO_DATA_SUCCESS){
                System.gc();
                if(dataList != null && !dataList.isEmpty()) {
                    dataList.clear();
                    setAdapter();
                }
                Toast.makeText(getActivity(),getString(R.string.search_no_data_str),Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Category picker panel. It is shown in place of the goods list, never alongside it.
     */
    private View classifyLayout;

    /**
     * true shows the picker and hides the goods list, false does the reverse. The button icon is
     * switched to match.
     */
    public void showClassifyView(boolean b) {
    	classifyLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        mDataListView.setVisibility(b ? View.GONE : View.VISIBLE);
        if(b) {
            classifyBt.setCompoundDrawables(CommonUtils.drawPadding(getResources(), R.mipmap.add_shop_menu_tab_p), null, null, null);
        }else{
            classifyBt.setCompoundDrawables(CommonUtils.drawPadding(getResources(), R.mipmap.add_shop_menu_tab_n), null, null, null);
        }
    }

    private Button classifyBt;

    /**
     * The picker counts as hidden only when it is GONE.
     */
    private boolean isClassifyViewHidden(){
    	return classifyLayout.getVisibility() == View.GONE;
    }

    private void setEvent(View view){
    	// Flips the picker open or closed. The confirm button is set visible exactly when it was
    	// hidden, so it flips too.
    	view.findViewById(R.id.purchase_add_shop_search_id).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
            	showClassifyView(isClassifyViewHidden());
                ((PurchaseStorageFunctionActivity) getActivity()).setConfirmBtVisible(((PurchaseStorageFunctionActivity) getActivity()).isConfirmBtHidden());
            }
        });

        // Hides the picker and opens the search screen with request code 3074. onActivityResult
        // handles what it returns.
        view.findViewById(R.id.purchase_add_shop_search_right_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassifyView(false);
                Bundle bundle = new Bundle();
                bundle.putString("wareHouseId",wareHouseId);
                // putAll runs after putString, so an argument also named wareHouseId overrides the
                // field value. The arguments are optional, as in initData.
                if (getArguments() != null) {
                    bundle.putAll(getArguments());
                }
                ActivityUtils.startActivityForResult(AddShopFragment.this, PurchaseStorageSearchActivity.class,
                        bundle, 3074);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen's result code is passed on to the host and closes it. All other
        // codes are ignored.
        if (resultCode == PurchaseStorageSearchActivity.SET_RESULT_CODE){
            getActivity().setResult(resultCode,data);
            getActivity().finish();
        }
    }

    public void setWareHouseId(String wareHouseId) {
        this.wareHouseId = wareHouseId;
    }

    /**
     * Posts one page request for the current goodsType and warehouse with an empty keyword. Page 1
     * is handled as a refresh and any other page as a load-more.
     */
    public void requestShopData(final int pageIndex) {
		Map<String,String> params = DataTypeUtil.getMap();
        params.put("rec_code","3004");
        params.put("rec_userPhone",StaticData.getLoginPhone(getContext()));
        params.put("rec_goodsType",goodsType);
        params.put("rec_keyWord","");
        params.put("rec_pageIndex", pageIndex+"");
        params.put("rec_pageSize", pageSize + "");
        params.put("warehouseID",wareHouseId);
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("user/recept/shangPin").addParams(params).showDialog(getContext()).build(), new CallbackOk(){
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // Responses that arrive after the fragment has detached, and unsuccessful
                        // responses, send no message.
                        if (getActivity() != null) {
                            if (info.isSuccessful()) {
                                String result = info.getRetDetail();
                                addShopListVO = JsonMapper.buildNonDefaultMapper().fromJson(result, AddShopListVO.class);
                                if (tempList != null) {
                                    tempList.clear();
                                }
                                // tempList is cleared and refilled, then passed as the message
                                // object. The handler copies it into dataList with addAll.
                                tempList.addAll(addShopListVO.getDataList());
                                totalSize = addShopListVO.getRes_pageTotalSize();
                                if(totalSize > 0) {
                                    if (pageIndex == 1) {
                                        sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
                                    } else {
                                        sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
                                    }
                                }else{
                                    sendHandlerMessage(myHandle,NO_DATA_SUCCESS,null);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Message codes for page results and toasts, read by AddShopHandle.
     */
    private final int HANDLE_REFRESH_SUCCESS = 3841;
    private final int HANDLE_LOADMORE_SUCCESS = 3842;
    private final int HANDLER_WHAT_SHOW_TOAST = 3843;

    /**
     * Generates a fixed total of 26 rows, pageSize at a time. With pageSize 10: page 1 gives rows
     * 0 to 9, page 2 gives 10 to 19, page 3 is cut at 26 to give 20 to 25, and any later page adds
     * nothing. Goods ids run from 10016 upward.
     */
    private void testData(int cindex) {
        if (cindex <= 3) {
            totalSize = 26;
            int size = pageSize * cindex;
            if (cindex == 3) {
                size = totalSize;
            }
            if (!tempList.isEmpty()) {
                tempList.clear();
            }

            for (int i = (cindex - 1) * pageSize; i < size; i++) {
                AddShopVO vo = new AddShopVO();
                vo.setGoodsId(String.valueOf(i + 10016));
                vo.setGoodsName("测试商品名称" + (i+1));
                vo.setGoodsModel("测试商品型号" + i+1);
                vo.setPurchasePrice(10.1f + CommonUtils.randNumber(10, 1)*i);
                vo.setUnitPrice(12.8f + (i+20));
                vo.setStockNum(CommonUtils.randNumber(1000, 1));
                vo.setCheckTag(0);
                vo.setAddNum(1);
                tempList.add(vo);
            }

            if (cindex == 1) {
                sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
            } else {
                sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
            }
        }
    }

    /**
     * Returns tempList itself, holding the rows tagged 1. A later page load or call clears and
     * refills this same list.
     */
    public ArrayList<AddShopVO> getSelectShop(){
        tempList.clear();
        for(int i = 0; i < dataList.size(); i++){
            if(dataList.get(i).getCheckTag() == 1){
                tempList.add(dataList.get(i));
            }
        }
        return tempList;
    }

    /**
     * Callback handed to AddShopAdapter. The position is an index into dataList.
     */
    public interface SelectShop{
        void select(int position);
    }

    /**
     * Called through ShopClassAdapter.SelectOneItem with a first-level item id, and loads that
     * item's second level.
     */
    @Override
    public void selectItem(String itemId) {
        findTwoList(itemId);
    }

    /**
     * A null id is ignored. The database read runs 10 ms later on a Handler for this thread, not
     * on a worker thread. The previously chosen second-level category is highlighted again if the
     * new list contains it, and an empty list still clears the second level.
     */
    private void findTwoList(final String id){
        if(id != null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<ClassifyVO> two = ClassifyAdapter.getInstance(getActivity()).selectTwoData(id);
                    if(selectVO != null  && two.size() > 0) {
                        int len = two.size();
                        for(int i = 0; i < len; i++){
                            if(selectVO.getClassId().equals(two.get(i).getClassId())){
                                two.get(i).setIsSelect(true);
                                break;
                            }
                        }
                    }
                    sendHandlerMessage(myHandle, TWODATATAG, two);
                }
            },10);

        }
    }
}
