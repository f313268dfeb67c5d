/*
 * Builds a purchase-into-stock order and posts it to the server. Warehouse, supplier, buyer and
 * date are picked through child screens, and each result comes back to onActivityResult under its
 * own request code. Every picked or edited row goes into the shared list. The two setAdapter
 * methods redraw the ListView from that list and refresh totalPrice and goodsTotalNum.
 * PurchaseStorageAdapter calls back into delete and edit for single rows. Submitting runs
 * checkSubmit, then a confirm dialog, then submitServer, which reads the same list, ids and
 * totals.
 */
package com.pritenix.beautyofcar.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.purchase.adapter.PurchaseStorageAdapter;
import com.pritenix.beautyofcar.purchase.vo.AddShopListVO;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.beautyofcar.purchase.vo.BuyerListVO;
import com.pritenix.beautyofcar.purchase.vo.BuyerVO;
import com.pritenix.beautyofcar.purchase.vo.EditDataVO;
import com.pritenix.beautyofcar.purchase.vo.SupplierVO;
import com.pritenix.beautyofcar.purchase.vo.WareHouseListVO;
import com.pritenix.beautyofcar.purchase.vo.WareHouseVO;
import com.pritenix.standard.component.Dialog.SelectDataActivity;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.component.utils.MyTimeSelector;
import com.pritenix.standard.component.utils.bean.DateStyle;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.sweetalertdialog.SweetAlertDialog;
import com.pritenix.sweetalertdialog.SweetAlertDialogUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 采购入库的主类
 */
public class PurchaseStorageActivity extends ParentTitleActivity implements View.OnClickListener,
    PurchaseStorageAdapter.EditData {
    /**
     * Tag sent with each error log uploaded from the catch blocks below.
     */
    static final String LOG_TAG = "PurchaseStorageActivity";

    /**
     * Listener for the title bar's right button; it opens the new-goods screen under request code
     * 165.
     */
    private CommonClickListener rightTitle = null;

    private TextView purchaseTimeTv = null;
    private ListView selectLv = null;
    private PurchaseStorageAdapter mAdapter = null;
    private TextView allPriceTv = null;
    private TextView allNum = null;
    private Button purchaseBt;
    /**
     * Bounds for the date picker, set in initView to 730 days before and after that day, stored as
     * text and parsed back with YYYY_MM_DD.
     */
    private String startDate = null;
    private String endDate = null;
    /**
     * Row index handed to EditDataActivity by edit, or -1 when no edit is open; updateEditData
     * uses it to find the row to change.
     */
    int editPosition = -1;

    /**
     * Rows that are shown, totalled and submitted; the adapter is built over this same list
     * object.
     */
    private List<AddShopVO> list = null;
    /**
     * Scratch copy that setAdapter(List) fills before it clears and refills list.
     */
    private List<AddShopVO> tempList = null;

    /**
     * Written by both setAdapter methods on each refresh; checkSubmit and submitServer read them.
     */
    private float totalPrice = 0.0f;
    private int goodsTotalNum = 0;

    // 采购员列表
    private BuyerListVO buyerListVO = null;
    /**
     * Buyer names in the same order as buyerListVO's list, so an index chosen in
     * SelectDataActivity maps straight back to a BuyerVO.
     */
    String[] buySelectData;
    /**
     * Message codes handled by PurchaseStorageHandle.
     */
    private final int SET_DATA_TIME = 1000;
    private final int SET_UPDATE = 1001;
    /**
     * Created in onCreate on that thread's looper, before any date can be picked.
     */
    private PurchaseStorageHandle myHandle;

    // 仓库列表
    private WareHouseListVO wareHouseListVO = null;
    /**
     * Stays null until requestWarehouse finds a row or the user picks one; checkSubmit refuses to
     * submit while it is null.
     */
    private String wareHouseID = null;
    /**
     * Warehouse names rebuilt each time the picker opens; an index chosen there is looked up in
     * wareHouseListVO at the same position.
     */
    private String[] wareHouseData;

    // 供应商
    SupplierVO supplierVO = null;
    private String supplierId = null;// 供应商ID
    /**
     * Id of the buyer whose name the buyer field shows, kept in step by buySelectPurchaseData and
     * onBuyerSelected.
     */
    private String buySelectId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_purchase_storage_view);
        // The title is added 800 ms later through a Handler on this thread's looper, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addTitleContent(getString(R.string.purchase_storage_title), null);
            }
        }, 800);
        System.out.println("****PurchaseStorageActivity*****");
        // The views must exist before setRightEvent attaches listeners and before requestWarehouse
        // writes the default warehouse into its field.
        initView();
        setRightEvent();
        myHandle = new PurchaseStorageHandle(Looper.myLooper());

        // Reads the warehouse list from the local database on this thread, so a default can be set
        // before the user sees the screen.
        requestWarehouse();
    }

    /**
     * All listeners set here go to onClick(View), apart from the title button, which has its own;
     * the date field's listener is set in initView.
     */
    private void setRightEvent() {
        rightTitle = new CommonClickListener() {
            @Override
            public void onClick(View arg0) {
                // 添加商品
                gotoPurchaseStorageFunctionActivity("addNewShopTag", 165);
            }
        };
        setRightLayoutWidth();
        setTitleRightListener(getString(R.string.purchase_storage_add_new_shop), rightTitle);
        findViewById(R.id.purchase_storage_add_supplier_id).setOnClickListener(this);
        findViewById(R.id.purchase_add_shop_id).setOnClickListener(this);
        findViewById(R.id.purchase_storage_select_title_id).setOnClickListener(this);
        findViewById(R.id.purchase_storage_select_user_id).setOnClickListener(this);
        findViewById(R.id.purchase_sumbit_id).setOnClickListener(this);
        findViewById(R.id.purchase_storage_select_store_id).setOnClickListener(this);

    }

    private void initView() {
        purchaseTimeTv = (TextView) findViewById(R.id.purchase_time);
        // Today's date is the default purchase date; submitServer later sends whatever text this
        // field shows as rec_buyerDate.
        purchaseTimeTv.setText(DateUtil.getYMDTime());
        // For example, if this runs on day D, the picker allows dates from D minus 730 days to D
        // plus 730 days, about two years either way.
        startDate = DateUtil.getDate(DateUtil.addDay(new Date(), -730));
        endDate = DateUtil.getDate(DateUtil.addDay(new Date(), 730));

        selectLv = (ListView) findViewById(R.id.select_lv_data);

        allNum = (TextView) findViewById(R.id.purchase_all_number_id);
        allPriceTv = (TextView) findViewById(R.id.purchase_all_price_id);
        purchaseBt = (Button) findViewById(R.id.purchase_sumbit_id);

        purchaseTimeTv.setOnClickListener(this);
        if (YhoConstant.isTestAccount()) {
        }
    }

    /**
     * Called by PurchaseStorageAdapter when a row's delete control is used; position is the row's
     * index in list.
     */
    @Override
    public void delete(int position) {
        systemPrintln("delete1*****" + position + "*****" + list.size());
        systemPrintln("delete1*1****" + position + "*****" + list.size());
        // An empty list has nothing to remove, so the call does nothing.
        if (list.size() == 0) {
            return;
        }
        // A position beyond the list size removes nothing; the view is only invalidated so it
        // redraws from the current rows.
        if (position > list.size()) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetInvalidated();
            }

            return;
        }
        try {
            // Any exception from removing or refreshing is swallowed, with nothing shown or
            // logged.
            list.remove(position);
            systemPrintln("delete1*2****" + position + "*****" + list.size());
            // Clearing mAdapter makes setAdapter() build a new adapter over list, set it on the
            // ListView and recompute the totals.
            mAdapter = null;
            setAdapter();
        } catch (Exception e) {

        }

    }

    /**
     * Called by PurchaseStorageAdapter to edit one row's prices and quantity in EditDataActivity.
     */
    @Override
    public void edit(int position) {
        systemPrintln("edit*****" + position + "***EditDataActivity**");
        editPosition = position;
        // The overlay view stays visible while the edit screen is open; onActivityResult hides it
        // again for request 177.
        findViewById(R.id.main_float_view).setVisibility(View.VISIBLE);
        AddShopVO shopVO = list.get(position);
        shopVO.setCountLine(1);
        // The three values go in as purchase price, unit price and quantity, and updateEditData
        // reads them back in that order; the purchase and unit prices are formatted to two
        // decimals.
        ActivityUtils.startActivityForResult(this, EditDataActivity.class,
            EditDataActivity.setBundle(new EditDataVO(getResourceString(R.string.purchase_storage_edit_main_title),
                shopVO.getNameAndType(), getResourceString(R.string.purchase_storage_edit_one_content),
                getResourceString(R.string.purchase_storage_edit_two_content),
                getResourceString(R.string.purchase_storage_edit_three_content),
                CommonUtils.formatData(shopVO.getPurchasePrice(), "0.00"), CommonUtils.formatData(shopVO.getUnitPrice(), "0.00"),
                shopVO.getAddNum() + "")),
            177);
    }

    /**
     * The edited values arrive as text. Float.valueOf and Integer.valueOf throw
     * NumberFormatException on non-numeric input such as "."; it is caught and shown as a toast.
     * editPosition is reset afterwards, so a later result touches no row.
     */
    private void updateEditData(EditDataVO vo) {
        if (-1 != editPosition) {
            try {
                // The setters run one at a time, so a later parse failure keeps the earlier
                // values. For example, inputs "12.5", "abc" and "3" store the purchase price 12.5
                // but leave the unit price and quantity unchanged.
                list.get(editPosition).setPurchasePrice(Float.valueOf(vo.getContentOneValue()));
                list.get(editPosition).setUnitPrice(Float.valueOf(vo.getContentTwoValue()));
                list.get(editPosition).setAddNum(Integer.valueOf(vo.getContentThreeValue()));
            } catch (NumberFormatException e) {
                CommonUtils.showToast(getBaseContext(), "您输入的不是数字");
            }
        }
        // The list is redrawn and the totals recomputed even when no row changed.
        setAdapter(list);
        editPosition = -1;
    }

    /**
     * Copies newList into list, attaches or refreshes the adapter, then recomputes the totals and
     * the summary bar.
     */
    private void setAdapter(List<AddShopVO> newList) {
        systemPrintln("delete33**********" + newList.size());
        // On the first call, or once tempList is empty, both lists are made anew, so list becomes
        // a new object and no longer the one passed in.
        if (tempList == null || tempList.isEmpty()) {
            tempList = new ArrayList<AddShopVO>();
            list = new ArrayList<AddShopVO>();
        } else {
            tempList.clear();
        }
        systemPrintln("delete3**********" + newList.size());
        // newList is usually the same object as list, so its rows are copied into tempList before
        // list.clear(); clearing first would also empty newList and lose every row.
        tempList.addAll(newList);
        list.clear();
        list.addAll(tempList);
        systemPrintln("delete4**********" + list.size());
        // The first call builds the adapter over list; later calls only invalidate it, because it
        // already points at list.
        if (mAdapter == null) {
            selectLv.setAdapter(mAdapter = new PurchaseStorageAdapter(list, R.layout.adapter_purchase_storage_view,
                PurchaseStorageActivity.this, PurchaseStorageActivity.this));
        } else {
            mAdapter.notifyDataSetInvalidated();
        }
        float p = 0.0f;
        int n = 0;
        // Totals are purchase price times quantity. For example, rows of 10.1 × 2 and 400.03 × 3
        // give p ≈ 1220.29 and n = 5, with float rounding.
        for (int i = 0; i < list.size(); i++) {
            AddShopVO item = list.get(i);
            p = p + item.getPurchasePrice() * item.getAddNum();
            n = n + item.getAddNum();
        }
        // When the quantity is 0 the summary is hidden and totalPrice and goodsTotalNum take the
        // sums as well, so a stale total cannot pass checkSubmit.
        if (n > 0) {
            findViewById(R.id.purchase_all_layout_id).setVisibility(View.VISIBLE);
            allNum.setText(String.format(getString(R.string.purchase_storage_total_sell_shop_price), n));
            if (p == 0) {
                allPriceTv.setText("¥ 0.00");
            } else {
                // A zero total shows as "¥ 0.00" with a space; any other total is formatted by
                // CommonUtils.getCommaFormat after the float is widened into a BigDecimal.
                allPriceTv.setText("¥" + CommonUtils.getCommaFormat(",###0.00", BigDecimal.valueOf(p)));
            }

            totalPrice = p;
            goodsTotalNum = n;
        } else {
            findViewById(R.id.purchase_all_layout_id).setVisibility(View.GONE);
            totalPrice = p;
            goodsTotalNum = n;
        }
    }

    // 更新adapter状态
    private void setAdapter() {
        if (mAdapter == null) {
            selectLv.setAdapter(mAdapter = new PurchaseStorageAdapter(list, R.layout.adapter_purchase_storage_view,
                PurchaseStorageActivity.this, PurchaseStorageActivity.this));
        } else {
            mAdapter.notifyDataSetChanged();
        }
        float p = 0.0f;
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            AddShopVO item = list.get(i);
            p = p + item.getPurchasePrice() * item.getAddNum();
            n = n + item.getAddNum();
        }
        // Same summary rule as setAdapter(List): the bar is shown only when the total quantity is
        // above zero, and both totals are stored either way.
        if (n > 0) {
            findViewById(R.id.purchase_all_layout_id).setVisibility(View.VISIBLE);
            allNum.setText(String.format(getString(R.string.purchase_storage_total_sell_shop_price), n));
            if (p == 0) {
                allPriceTv.setText("¥ 0.00");
            } else {
                allPriceTv.setText("¥" + CommonUtils.getCommaFormat(",###0.00", BigDecimal.valueOf(p)));
            }

            totalPrice = p;
            goodsTotalNum = n;
        } else {
            findViewById(R.id.purchase_all_layout_id).setVisibility(View.GONE);
            totalPrice = p;
            goodsTotalNum = n;
        }
    }

    /**
     * Opens the shared function screen in the mode named by functionTag; the result returns to
     * onActivityResult under tag.
     */
    private void gotoPurchaseStorageFunctionActivity(String functionTag, int tag) {
        ActivityUtils.startActivityForResult(PurchaseStorageActivity.this, PurchaseStorageFunctionActivity.class,
            PurchaseStorageFunctionActivity.setBundle(functionTag), tag);
    }

    /**
     * Also passes the current rows, which are null before any goods have been added.
     */
    private void gotoPurchaseStorageFunctionActivity(String functionTag, int tag, List<AddShopVO> list) {
        ActivityUtils.startActivityForResult(PurchaseStorageActivity.this, PurchaseStorageFunctionActivity.class,
            PurchaseStorageFunctionActivity.setBundle(functionTag, list), tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchase_storage_add_supplier_id:
                // 添加供应商
                gotoPurchaseStorageFunctionActivity("addSupplierTag", 166);
                break;
            case R.id.purchase_add_shop_id:
                // 添加商品
                gotoPurchaseStorageFunctionActivity("addShopTag", 167, list);
                break;
            case R.id.purchase_storage_select_title_id:
                // 搜索供应商列表
                ActivityUtils.startActivityForResult(PurchaseStorageActivity.this,
                    PurchaseStorageSearchSupplierActivity.class, null, 168);

                break;
            case R.id.purchase_storage_select_user_id:
                // 采购员选择
                if (buyerListVO != null && (buyerListVO.getDataList().size() > 0)) {
                    findViewById(R.id.main_float_view).setVisibility(View.VISIBLE);

                    int len = buyerListVO.getDataList().size();
                    buySelectData = new String[len];
                    for (int i = 0; i < len; i++) {
                        BuyerVO buyerVO = buyerListVO.getDataList().get(i);
                        buySelectData[i] = buyerVO.getBuyerName();
                    }
                    ActivityUtils.startActivityForResult(this, SelectDataActivity.class,
                        SelectDataActivity.setBundle(buySelectData), 169);
                } else {
                    CommonUtils.showToast(this, "您还没有添加采购员");
                }
                break;
            case R.id.purchase_sumbit_id:
                // Quick repeated taps are ignored, so a single tap leads to one confirm dialog.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                doSubmit();
                break;
            case R.id.purchase_storage_select_store_id:
                // 选择仓库
                if (wareHouseListVO != null && (wareHouseListVO.getDataList().size() > 0)) {
                    findViewById(R.id.main_float_view).setVisibility(View.VISIBLE);

                    int len = wareHouseListVO.getDataList().size();
                    wareHouseData = new String[len];
                    for (int i = 0; i < len; i++) {
                        WareHouseVO wareHouseVO = wareHouseListVO.getDataList().get(i);
                        wareHouseData[i] = wareHouseVO.getWarehouseName();
                    }
                    ActivityUtils.startActivityForResult(PurchaseStorageActivity.this, SelectDataActivity.class,
                        SelectDataActivity.setBundle(wareHouseData), 2745);
                } else {
                    CommonUtils.showToast(this, getString(R.string.no_warehouse));
                }

                break;
            case R.id.purchase_time:
                // 采购时间
                MyTimeSelector timeSelector = new MyTimeSelector(PurchaseStorageActivity.this,
                    DateUtil.StringToDate(startDate, DateStyle.YYYY_MM_DD),
                    DateUtil.StringToDate(endDate, DateStyle.YYYY_MM_DD),
                    DateUtil.StringToDate(DateUtil.getYMDTime(), DateStyle.YYYY_MM_DD),
                    new MyTimeSelector.TimeGoBack() {

                        @Override
                        public void onClick(List<String> list) {
                            // The chosen date goes through myHandle, so the field's text is set on
                            // the looper the activity was created on.
                            sendHandlerMessage(myHandle, SET_DATA_TIME, list);
                        }
                    });
                timeSelector.showSelectYearMonthDay();
                break;
        }
    }

    /**
     * Loads the buyers with request code 3005 as a single page of up to 10000 entries, and
     * preselects the first buyer.
     */
    private void buySelectPurchaseData() {
        // 采购员选择
        try {
            Map<String, String> map = DataTypeUtil.getMap();
            map.put("rec_code", "3005");
            map.put("rec_userPhone", StaticData.getLoginPhone(this));
            map.put("rec_keyWord", "");
            map.put("rec_pageIndex", "1");
            map.put("rec_pageSize", "10000");
            OkHttpUtil.getDefault(this)
                .doPostAsync(HttpInfo.Builder().showDialog(this).setUrl("user/long/buyerList").addParams(map).build(),
                    new CallbackOk() {

                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            // Nothing is done when the application context is gone by the time the
                            // response arrives.
                            if (getApplicationContext() == null) {
                                return;
                            }
                            if (info.isSuccessful()) {
                                buyerListVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(),
                                    BuyerListVO.class);
                                // The first buyer is shown and its id stored, so a default is in
                                // place without any user action.
                                if (!(buyerListVO == null || buyerListVO.getDataList() == null)) {
                                    ((TextView) findViewById(R.id.purchase_storage_select_user_id))
                                        .setText(buyerListVO.getDataList().get(0).getBuyerName());
                                    buySelectId = buyerListVO.getDataList().get(0).getBuyerId();

                                    // With only one buyer there is nothing to choose, so the arrow
                                    // drawable is removed and the field disabled.
                                    if (buyerListVO.getDataList().size() == 1) {
                                        ((TextView) findViewById(R.id.purchase_storage_select_user_id))
                                            .setCompoundDrawables(null, null, null, null);
                                        findViewById(R.id.purchase_storage_select_user_id).setEnabled(false);
                                    }
                                }
                            } else {
                                // On a failed request, the returned detail text is shown as the
                                // toast.
                                CommonUtils.showToast(getBaseContext(), info.getRetDetail());
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "buySelectPurchaseData", e);
        }
    }

    /**
     * Fills wareHouseListVO from the local warehouse table and preselects the first row.
     */
    private void requestWarehouse() {
        try {
            wareHouseListVO = new WareHouseListVO();
            wareHouseListVO.setDataList(WareHouseDBAdapter.getInstance(getBaseContext()).selectData());
            // 默认选择第一个仓库
            if (wareHouseListVO != null && wareHouseListVO.getDataList() != null
                && wareHouseListVO.getDataList().size() != 0) {
                String wareHouseDefaultName = wareHouseListVO.getDataList().get(0).getWarehouseName();
                wareHouseID = wareHouseListVO.getDataList().get(0).getWarehouseid();
                // A single warehouse leaves no choice, so the field loses its drawable and is
                // disabled.
                if (wareHouseListVO.getDataList().size() == 1) {
                    ((TextView) findViewById(R.id.purchase_storage_select_store_id))
                        .setCompoundDrawables(null, null, null, null);
                    findViewById(R.id.purchase_storage_select_store_id).setEnabled(false);
                }
                ((TextView) findViewById(R.id.purchase_storage_select_store_id)).setText(wareHouseDefaultName);
            }
        } catch (Exception e) {
            // A failed database read is logged, and wareHouseID stays null, so checkSubmit blocks
            // submission.
            LogUtils.uploadErrorLogInfo(LOG_TAG, "requestWarehouse", e);
        }
    }

    /**
     * Nothing is sent unless checkSubmit passes and the user confirms the dialog; submitServer
     * runs only from the dialog's confirm handler.
     */
    private void doSubmit() {
        if (checkSubmit()) {
            SweetAlertDialogUtils.showDialog(PurchaseStorageActivity.this, "提示", "确定添加入库?",
                new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        submitServer();
                    }
                });
        }
    }

    private void submitServer() {
        // 提交服务端
        try {
            Map<String, String> map = DataTypeUtil.getMap();
            // Request code 3000, with the order header fields in map and the goods rows added
            // below.
            map.put("rec_code", "3000");
            map.put("rec_userPhone", StaticData.getLoginPhone(this));
            map.put("rec_buyerDate", purchaseTimeTv.getText().toString());
            map.put("rec_buyerId", "");
            // supplierId is set by the supplier search (request 168) and the add-supplier screen
            // (request 166). checkSubmit rejects a null supplierId before this runs.
            map.put("rec_supplierId", supplierId);
            // The total comes from the last setAdapter refresh and is formatted with pattern
            // "##0.00".
            map.put("rec_totalPrice", CommonUtils.formatData(totalPrice, "##0.00"));
            map.put("rec_goodsTotalNum", goodsTotalNum + "");
            map.put("warehouseID", wareHouseID);

            // The goods rows are placed under rec_goods; DataTypeUtil.mapToString combines map and
            // bigMap into the JSON body.
            Map<String, List<Map<String, String>>> bigMap = DataTypeUtil.getMap();
            List<Map<String, String>> goodsList = new ArrayList<Map<String, String>>();
            int len = list.size();
            Map<String, String> goodsMap;
            for (int i = 0; i < len; i++) {
                goodsMap = DataTypeUtil.getMap();
                AddShopVO shopVO = list.get(i);
                goodsMap.put("goodsId", shopVO.getGoodsId());
                goodsMap.put("goodsNum", shopVO.getAddNum() + "");
                goodsMap.put("purchasePrice", CommonUtils.formatData(shopVO.getPurchasePrice(), ".00"));
                // The "number" key carries the row's unit price, while purchasePrice carries its
                // purchase price.
                goodsMap.put("number", CommonUtils.formatData(shopVO.getUnitPrice(), ".00"));
                goodsMap.put("rec_goodsTypeId", shopVO.getGoodsClassId());
                goodsMap.put("rec_goodsName", shopVO.getGoodsName());
                goodsMap.put("rec_remark", shopVO.getRemark());
                goodsMap.put("alarmNumber", "");
                // Adding at index i appends, so the rows keep the list's order.
                goodsList.add(i, goodsMap);
            }
            bigMap.put("rec_goods", goodsList);

            OkHttpUtil.getDefault(this)
                .doPostAsync(
                    HttpInfo.Builder().showDialog(this).setUrl("user/stock/procurement")
                        .setJsonStr(DataTypeUtil.mapToString(map, bigMap)).build(),
                    new CallbackOk() {

                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            if (getApplicationContext() == null) {
                                return;
                            }
                            if (info.isSuccessful()) {
                                String result = info.getRetDetail();
                                BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                                CommonUtils.showToast(getBaseContext(), baseVO.getRes_desc());
                                // Res_num 0 closes the screen after its message is shown; any
                                // other value leaves the order open for changes.
                                if (baseVO.getRes_num() == 0) {
                                    finish();
                                }
                            } else {
                                CommonUtils.showToast(getBaseContext(), info.getRetDetail());
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * The checks run in order, and only the first failure is shown. For example, with no warehouse
     * the user sees only the warehouse message, even if no goods have been added.
     */
    private boolean checkSubmit() {
        boolean result = false;
        if (wareHouseID == null) {
            CommonUtils.showToast(getBaseContext(), "请选择仓库");
        } else if (supplierId == null) {
            CommonUtils.showToast(getBaseContext(), "请选择供应商");
        } else if ((list == null) || (list.size() == 0)) {
            CommonUtils.showToast(getBaseContext(), "请添加商品");
        } else if (totalPrice == 0) {
            CommonUtils.showToast(getBaseContext(), "总额不能为0，请修改采购单价");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 购买用户选择
     */
    private void onBuyerSelected(int index) {
        ((TextView) findViewById(R.id.purchase_storage_select_user_id)).setText(buySelectData[index]);
        buySelectId = buyerListVO.getDataList().get(index).getBuyerId();
    }

    /**
     * 仓库选择
     */
    private void onWarehouseSelected(int index) {
        ((TextView) findViewById(R.id.purchase_storage_select_store_id)).setText(wareHouseData[index]);
        wareHouseID = wareHouseListVO.getDataList().get(index).getWarehouseid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The buyer picker (169), the edit screen (177) and the warehouse picker (2745) all showed
        // the overlay, so it is hidden before the result is read.
        if (requestCode == 169 || requestCode == 177 || requestCode == 2745) {
            findViewById(R.id.main_float_view).setVisibility(View.GONE);
            if (data != null) {
                // An index of -1 means no choice came back, and the current buyer or warehouse is
                // kept.
                int index = data.getIntExtra("code", -1);
                if (requestCode == 169 && (-1 != index)) {
                    onBuyerSelected(index);
                } else if (requestCode == 2745 && (-1 != index)) {
                    onWarehouseSelected(index);
                } else if (requestCode == 177) {
                    // An edit result with no data leaves editPosition set and changes no row.
                    EditDataVO vo = data.getExtras().getParcelable("vo");
                    updateEditData(vo);
                }
            }
        } else if (requestCode == 168) {
            if (data != null) {
                // The supplier search returns a SupplierVO under "vo"; its id goes to supplierId
                // and its name to the supplier field.
                supplierVO = data.getExtras().getParcelable("vo");
                supplierId = supplierVO.getId();
                ((TextView) findViewById(R.id.purchase_storage_select_title_id)).setText(supplierVO.getSupplierName());
                systemPrintln("获取搜索得到的值" + supplierVO.getId());
            }

        } else if (requestCode == 166) {
            if (data != null) {
                // Request 166 stores supplierId, which submission sends, and shows the company name.
                supplierId = data.getStringExtra("supplierId");
                ((TextView) findViewById(R.id.purchase_storage_select_title_id))
                    .setText(data.getStringExtra("supplierCompany"));
            }
        } else if (requestCode == 167) {
            if (data != null) {
                // Rows picked on the add-goods screen come back as an AddShopListVO under "vo" and
                // are appended to list.
                AddShopListVO addShopListVO = data.getExtras().getParcelable("vo");
                if (list == null) {
                    list = new ArrayList<AddShopVO>();
                }
                int added = list.size();
                list.addAll(addShopListVO.getDataList());
                int len = list.size();
                for (int i = added; i < len; i++) {
                    // Only the rows just added get their purchase price set to their unit price;
                    // rows added earlier keep their edited prices.
                    list.get(i).setPurchasePrice(list.get(i).getUnitPrice());
                }
                setAdapter(list);
                systemPrintln("获取的值:" + addShopListVO.getDataList().size());
            }
        } else if (resultCode == PurchaseStorageSearchActivity.SET_RESULT_CODE) {
            systemPrintln("获取搜索得到的值");
        } else if (requestCode == 165) {
            if (data != null) {
                // The new-goods screen (165) returns one AddShopVO under "shopVO"; it is appended
                // and the totals recomputed.
                AddShopVO shopVO = data.getExtras().getParcelable("shopVO");
                if (list == null) {
                    list = new ArrayList<AddShopVO>();
                }
                list.add(shopVO);
                setAdapter(list);
            }
        }
    }

    /**
     * Feeds two fixed rows through setAdapter(List); with these values the summary shows a
     * quantity of 5 and a total of about 1220.29.
     */
    private void testData() {
        List<AddShopVO> list = new ArrayList<AddShopVO>();
        AddShopVO vo = new AddShopVO();
        vo.setCheckTag(0);
        vo.setStockNum(2);
        vo.setGoodsModel("ppx");
        vo.setGoodsName("搜索测试一");
        vo.setGoodsId("10002");
        vo.setPurchasePrice(10.1f);
        vo.setUnitPrice(23.5680f);
        vo.setAddNum(2);
        list.add(vo);

        AddShopVO vo1 = new AddShopVO();
        vo1.setCheckTag(0);
        vo1.setStockNum(32);
        vo1.setAddNum(3);
        vo1.setGoodsModel("ppcx");
        vo1.setGoodsName("搜索测试二");
        vo1.setGoodsId("10003");
        vo1.setPurchasePrice(400.03f);
        vo1.setUnitPrice(1223.5680f);
        list.add(vo1);
        setAdapter(list);
    }

    /**
     * Runs on the looper passed in onCreate. SET_DATA_TIME carries the [year, month, day] list
     * from MyTimeSelector. SET_UPDATE recomputes the adapter and totals.
     */
    class PurchaseStorageHandle extends Handler {
        /**
         * The looper given here decides which thread runs handleMessage; onCreate passes the
         * looper of its own thread.
         */
        public PurchaseStorageHandle(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SET_DATA_TIME) {
                // The object is the [year, month, day] list from MyTimeSelector, joined with "-"
                // into the date field's text.
                List<String> dataValue = (ArrayList<String>) msg.obj;
                purchaseTimeTv
                    .setText(dataValue.get(0) + "-" + dataValue.get(1) + "-" + dataValue.get(2));
            } else if (msg.what == SET_UPDATE) {
                // SET_UPDATE reuses setAdapter(), which needs list to be non-null.
                setAdapter();
            }
        }
    }

}
