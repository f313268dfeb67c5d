/*
 * Builds a return-to-stock form in which the user picks a supplier, a warehouse and goods, edits
 * quantities, and submits the return to the server. Supplier, goods, quantity edits and warehouse
 * choice each happen in a separately started activity, and each result comes back to
 * onActivityResult under the same request code used to start it. The chosen goods live in list,
 * which setAdapter shows through PurchaseWareHouseAdapter and uses to recompute the totals. The
 * fragment passes itself to that adapter, and delete and edit implement its EditData callback.
 * Warehouses are read from the local database at startup, or fetched from the server and cached
 * there when none are held.
 */
package com.pritenix.beautyofcar.returnePurchase.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageSearchSupplierActivity;
import com.pritenix.beautyofcar.purchase.adapter.PurchaseWareHouseAdapter;
import com.pritenix.beautyofcar.purchase.vo.EditDataVO;
import com.pritenix.beautyofcar.purchase.vo.SupplierVO;
import com.pritenix.beautyofcar.purchase.vo.WareHouseListVO;
import com.pritenix.beautyofcar.purchase.vo.WareHouseVO;
import com.pritenix.beautyofcar.returnePurchase.ReturnPurchaseActivity;
import com.pritenix.beautyofcar.stockList.vo.StockListVO;
import com.pritenix.beautyofcar.stockList.vo.StockVO;
import com.pritenix.standard.component.Dialog.SelectDataActivity;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.smarttablayout.imp.CommonFragment;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItem;
import com.pritenix.sweetalertdialog.SweetAlertDialog;
import com.pritenix.sweetalertdialog.SweetAlertDialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 退货入库
 *
 */
public class ReturnPurchaseFragment extends CommonFragment  implements View.OnClickListener,PurchaseWareHouseAdapter.EditData{

    /**
     * Tag passed to LogUtils, including for uploaded error logs.
     */
    public static final String LOG_TAG = "ReturnPurchaseFragment";

    private TextView        returnShopTv;// 新增退货

    private ListView        selectLv;

    private RelativeLayout  layout;

    private TextView        allPriceTv;        // 商品合计(菜名+单价)

    private EditText        remarkEt;          // 用户输入

    private TextView        wareHouseTv;       // 仓库

    private View            lineView;          // 合计分割线显示

    /**
     * Goods chosen for return. It is null until the first goods arrive, and after the first
     * setAdapter call it is the same instance the adapter displays. It is also handed to the
     * add-goods screen and read by submitServer.
     */
    private List<StockVO> list         = null;

    /**
     * Scratch copy used only inside setAdapter; its being null also marks setAdapter's first call.
     */
    private List<StockVO> tempList     = null;
    /**
     * Sum of purchase price times addNum over list, recomputed by each setAdapter and sent as
     * rec_totalPrice.
     */
    private float           totalPrice          = 0;

    private int             goodsTotalNum       = 0;

    private PurchaseWareHouseAdapter mAdapter;

    private WareHouseListVO wareHouseListVO     = null;

    /**
     * Id of the selected warehouse; while it is null, adding goods is refused with a toast.
     */
    private String          wareHouseID         = null;

    /**
     * Names shown in the warehouse picker, in the same index order as wareHouseListVO's data list.
     */
    private String[]        wareHouseData;
    /**
     * Row being edited while EditDataActivity is open; -1 when no edit is pending.
     */
    int                     editPosition        = -1;

    private SupplierVO supplierVO = null;

    /**
     * Set from the chosen supplier; checkData requires it, and it is sent as rec_companyId.
     */
    private String          supplierId          = null;

    @Override
    public int getLayout() {
        return R.layout.fragment_return_shop_view;
    }

    @Override
    public int getPosition() {
        // The tab position comes from the arguments the pager attached to this fragment.
        return FragmentPagerItem.getPosition(getArguments());
    }

    @Override
    public void initView(View view) {
        this.returnShopTv = (TextView) view.findViewById(R.id.add_new_shop_id);
        this.selectLv = (ListView) view.findViewById(R.id.return_select_lv_data);
        this.layout = (RelativeLayout) view.findViewById(R.id.return_all_layout_id);
        this.allPriceTv = (TextView) view.findViewById(R.id.return_all_price_id);
        this.remarkEt = (EditText) view.findViewById(R.id.return_input_remark_shop_id);
        this.wareHouseTv = (TextView) view.findViewById(R.id.purchase_storage_select_store_id);
        this.lineView = view.findViewById(R.id.list_add_shop_line);
        // These clickable views and wareHouseTv all route to onClick, which dispatches on view id.
        view.findViewById(R.id.return_shop_layout_id).setOnClickListener(this);
        view.findViewById(R.id.big_classify_id).setOnClickListener(this);
        view.findViewById(R.id.return_purchase_layout_hidden_id).setOnClickListener(this);
        this.wareHouseTv.setOnClickListener(this);
        // Only the local cache is read here; the server is asked later, when the warehouse view is
        // tapped and no cached list exists.
        requestWarehouse();
    }

    @Override
    public void createShowListener() {
        super.createShowListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("initView"+getPosition());
    }

    @Override
    public void hideShowListener(boolean isShown) {
        super.hideShowListener(isShown);
        if (isShown){
            System.out.println("XXXXXXXXX xx 显示 "+getPosition());
        }else {
            System.out.println("XXXXXXXXX xx 隐藏 "+getPosition());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each launch uses a distinct request code, and onActivityResult matches the same constant
        // to handle the result.
        if (id == R.id.return_shop_layout_id) {
            // 选择供应商
            ActivityUtils.startActivityForResult(this, PurchaseStorageSearchSupplierActivity.class, null, 0xA8);
            System.out.println("退货信息 ");
        }else if (id == R.id.big_classify_id) {
            // 添加商品
            if (wareHouseID == null) {
                CommonUtils.showToast(getActivity(), "请选择仓库");
            } else {
                gotoPurchaseStorageFunctionActivity("addWareHouseTag", 0xA7);
                System.out.println("添加商品 ");
            }

        } else if (id == R.id.purchase_storage_select_store_id) {
            // 选择仓库
            if (wareHouseListVO != null && wareHouseListVO.getDataList().size() > 0) {
                selectWareHouse();
            } else {
                requestNetWarehouse();
            }

        }else if (id == R.id.return_purchase_layout_hidden_id) {
            // 底层布局事件
            CommonUtils.hideSoftinput(getActivity(), remarkEt);
        }
    }

    /**
     * The float-window flag is set before the picker opens and cleared in the 0xab9 branch of
     * onActivityResult.
     */
    private void selectWareHouse() {
        ((ReturnPurchaseActivity)getActivity()).setMainFloatWindow(true);
        // Names are taken in getDataList order; the picker returns the chosen index, which
        // onWarehouseSelected uses for both wareHouseData and getDataList.
        int len = wareHouseListVO.getDataList().size();
        wareHouseData = new String[len];
        for (int i = 0; i < len; i++) {
            WareHouseVO wareHouseVO = wareHouseListVO.getDataList().get(i);
            wareHouseData[i] = wareHouseVO.getWarehouseName();
        }
        // The picker returns the chosen index in the "code" extra, read back in onActivityResult.
        ActivityUtils.startActivityForResult(this, SelectDataActivity.class,
                SelectDataActivity.setBundle(wareHouseData), 0xab9);
    }

    /**
     * @param type
     *            区分两个动作一个是新增商品，一个是添加仓库(公用的选择添加)
     * @param tag
     *            请求码
     */
    private void gotoPurchaseStorageFunctionActivity(String type, int tag) {
        // list may still be null here when no goods have been added yet.
        ActivityUtils.startActivityForResult(this, PurchaseStorageFunctionActivity.class,
                PurchaseStorageFunctionActivity.setStockBundle(type, wareHouseID, list), tag);
    }

    /**
     * 请求网络数据获取仓库列表
     */
    private void requestNetWarehouse() {
        // Any exception while building or starting the request is uploaded as an error log under
        // the name requestWarehouse.
        try {
            Map<String, String> map = DataTypeUtil.getMap();
            map.put("rec_code", "3010");
            map.put("rec_userPhone", StaticData.getLoginPhone(getActivity()));
            OkHttpUtil.getDefault(this).doPostAsync(
                    HttpInfo.Builder().showDialog(getActivity())
                            .setUrl("user/stock/warehouse").addParams(map).build(),
                    new CallbackOk() {
                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            // The response can arrive after the fragment has left its activity, so
                            // it stops before touching a null context.
                            if (getActivity() == null)
                                return;
                            if (info.isSuccessful()) {
                                wareHouseListVO = JsonMapper.buildNonDefaultMapper().fromJson(
                                        info.getRetDetail(), WareHouseListVO.class);
                                // An unparsed or empty reply only shows a toast, and the next tap
                                // then fetches again because the cached check fails.
                                if (wareHouseListVO == null || wareHouseListVO.getDataList().size() == 0) {
                                    CommonUtils.showToast(getContext(), getString(R.string.no_warehouse));
                                } else {
                                    // The picker opens only when the rows were stored locally; a
                                    // failed insert is just logged.
                                    boolean inserted = WareHouseDBAdapter.getInstance(getActivity()).insertListData(wareHouseListVO.getDataList());
                                    if (inserted) {
                                        selectWareHouse();
                                    }
                                    LogUtils.d(LOG_TAG, "WareHouseDBAdapter insert" + inserted);
                                }
                            }
                        }
                    });

        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "requestWarehouse", e);
        }
    }

    /**
     * Copies newList into list, creates and binds the adapter when there is none, then recomputes
     * the totals. For example, items priced 12.5 with addNum 2 and 3.0 with addNum 4 give price
     * 37.0 and goodsNum 6, and the view shows 37.00.
     */
    private void setAdapter(List<StockVO> newList) {
        systemPrintln("delete33**********"+newList.size());
        // Callers pass list itself as newList, so its items are copied into tempList before list is
        // cleared; clearing first would leave nothing to add back. list is replaced only on the
        // first call, before any adapter holds it.
        if (tempList == null) {
            tempList = new ArrayList<StockVO>();
            list = new ArrayList<StockVO>();
        } else {
            tempList.clear();
        }
        systemPrintln("delete3**********"+newList.size());
        tempList.addAll(newList);
        list.clear();
        list.addAll(tempList);
        // The divider under the list is shown only when there are goods.
        lineView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        systemPrintln("delete4**********"+list.size());
        // mAdapter is null on the first call and after delete, which clears it so that a fresh
        // adapter is bound to the ListView.
        if (mAdapter == null) {
            mAdapter = new PurchaseWareHouseAdapter(list, R.layout.adapter_return_storage_view, getContext(), this,true);
            selectLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // 合计
        float price = 0.0f;
        int goodsNum = 0;
        // The sums are always rebuilt from scratch, so edits, additions and deletions all leave
        // the totals consistent with list.
        for (int i = 0; i < list.size(); i++) {
            StockVO item = list.get(i);
            price = price + item.getPurchasePrice() * item.getAddNum();
            goodsNum = goodsNum + item.getAddNum();
        }
        totalPrice = price;
        goodsTotalNum = goodsNum;
        allPriceTv.setText(getString(R.string.car_project_quote_details_total_price) + CommonUtils.formatData(totalPrice, "0.00"));
    }

    /**
     * Loads cached warehouses and selects the first one by default. With exactly one warehouse,
     * the drop-down icon is removed and the view disabled, so the picker cannot open. With none,
     * wareHouseID stays null and nothing is shown.
     */
    private void requestWarehouse() {
        wareHouseListVO = new WareHouseListVO();
        wareHouseListVO.setDataList(WareHouseDBAdapter.getInstance(getContext()).selectData());
        if (wareHouseListVO.getDataList() == null || wareHouseListVO.getDataList().size() == 0) {
            return;
        }
        String wareHouseDefaultName = wareHouseListVO.getDataList().get(0).getWarehouseName();
        wareHouseID = wareHouseListVO.getDataList().get(0).getWarehouseid();
        if (wareHouseListVO.getDataList().size() == 1) {
            this.wareHouseTv.setCompoundDrawables(null, null, null, null);
            this.wareHouseTv.setEnabled(false);
        }
        this.wareHouseTv.setText(wareHouseDefaultName);
    }

    /**
     * An empty list is ignored, and a position beyond the list size only invalidates the view.
     * Otherwise the row is removed and the display rebuilt. Exceptions are uploaded as error logs
     * rather than thrown to the adapter.
     */
    @Override
    public void delete(int position) {
        systemPrintln("delete1*****"+position+"*****"+list.size());
        try {
            if(list.size()==0){
                return;
            }else if(position > list.size()){
                if(mAdapter!=null){
                    mAdapter.notifyDataSetInvalidated();
                }

            }else{
                list.remove(position);
                systemPrintln("delete2*****"+position+"*****"+list.size());
                // Dropping the adapter makes setAdapter create and bind a new one instead of
                // calling notifyDataSetChanged.
                mAdapter=null;
                setAdapter(list);
            }
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "delete", e);
        }
    }

    /**
     * Remembers the row and opens EditDataActivity prefilled with its current addNum and stock
     * number. The result returns under 0xB1, and updateEditData applies it to the remembered row.
     */
    @Override
    public void edit(int position) {
        systemPrintln("edit*****"+position+"***EditDataActivity**");
        editPosition = position;
        ((ReturnPurchaseActivity)getActivity()).setMainFloatWindow(true);
        ActivityUtils.startActivityForResult(this, EditDataActivity.class,
                EditDataActivity.setBundle(new EditDataVO(getString(R.string.purchase_storage_return_edit_main_title),
                        getString(R.string.purchase_storage_edit_three_content), "" + list.get(position).getAddNum(),
                        list.get(position).getStockNum(), 2)), 0xB1);
    }

    /**
     * Parses the entered quantity into the remembered row's addNum and re-renders the list.
     * Integer.valueOf throws NumberFormatException on non-numeric text, and editPosition is reset
     * only after a successful update.
     */
    private void updateEditData(EditDataVO dataVO) {
        if (-1 != editPosition) {
            list.get(editPosition).setAddNum(Integer.valueOf(dataVO.getContentThreeValue()));
        }
        setAdapter(list);
        editPosition = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch ignores a null intent, as when the user backs out. The 0xB1 and 0xab9
        // branches clear the float-window flag before that check, so it is cleared on cancel too.
        if (requestCode == 0xA8) {
            if (data != null) {
                supplierVO = data.getExtras().getParcelable("vo");
                returnShopTv.setText(supplierVO.getSupplierName());
                supplierId = supplierVO.getId();
            }
        } else if (requestCode == 0xA7) {
            if (data != null) {
                StockListVO stockListVO = data.getExtras().getParcelable("vo");
                // list may still be null before the first goods arrive; new goods are appended
                // after any already chosen.
                if (list == null) {
                    list = new ArrayList<StockVO>();
                }
                list.addAll(stockListVO.getDataList());
                setAdapter(list);
                systemPrintln("获取的值:"+stockListVO.getDataList().size());
            }
        } else if (requestCode == 0xB1) {
            ((ReturnPurchaseActivity)getActivity()).setMainFloatWindow(false);
            if (data != null) {
                EditDataVO dataVO = data.getExtras().getParcelable("vo");
                updateEditData(dataVO);
                CommonUtils.hideSoftinput(getActivity(), remarkEt);
            }
        } else if (requestCode == 0xab9) {
            ((ReturnPurchaseActivity)getActivity()).setMainFloatWindow(false);
            if (data != null) {
                // The chosen index comes from the "code" extra, with -1 when it is absent.
                int index = data.getIntExtra("code", -1);
                onWarehouseSelected(index);
            }
        }
    }

    /**
     * 切换仓库并清空已选商品
     * @param index 所选仓库的下标
     */
    private void onWarehouseSelected(int index) {
        // One index selects both the displayed name and the warehouse id, relying on wareHouseData
        // being built in getDataList order.
        wareHouseTv.setText(wareHouseData[index]);
        wareHouseID = wareHouseListVO.getDataList().get(index).getWarehouseid();
        // Changing warehouse drops every chosen item, because they were added under the previous
        // warehouse id; the list view, divider and total text are cleared with it.
        if(list!=null){
            list.clear();
            mAdapter.notifyDataSetChanged();
            lineView.setVisibility(View.GONE);
            allPriceTv.setText("");
        }
    }

    /**
     * The supplier is checked before the goods, and only the first failing check shows a toast.
     */
    private boolean checkData(){
        boolean flag=false;
        if(supplierId==null){
            CommonUtils.showToast(getActivity(), "请选择供应商");
        }else if(list==null||list.size()==0){
            CommonUtils.showToast(getActivity(), "请添加商品");
        }else{
            flag=true;
        }
        return flag;
    }

    /**
     * 提交到服务器
     */
    public void submit() {
        // The request is sent only after validation passes and the user confirms the dialog.
        if (checkData()) {
            SweetAlertDialogUtils.showDialog(getContext(), "提示", "确定提交此次商品出库信息?", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    submitServer();
                }
            });
        }
    }

    private void submitServer() {
        System.out.println("***提交***");
        // Scalar fields go in map and the goods array goes under rec_goods in bigMap; mapToString
        // merges both into the JSON body.
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "3200");
        map.put("rec_userPhone", StaticData.getLoginPhone(getContext()));
        map.put("rec_companyId", supplierId);
        map.put("rec_totalPrice", CommonUtils.formatData(totalPrice, "##0.00"));
        map.put("rec_remark", remarkEt.getText().toString());
        Map<String, List<Map<String, String>>> bigMap = DataTypeUtil.getMap();
        List<Map<String, String>> goodsList = new ArrayList<Map<String, String>>();
        Map<String, String> goods = null;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            goods = DataTypeUtil.getMap();
            StockVO stockVO = list.get(i);
            goods.put("goodsId", stockVO.getGoodsId());
            // A zero unit price is sent as the fixed text "0.00"; any other price goes through the
            // ".00" pattern.
            if (0.0f == stockVO.getUnitPrice()) {
                goods.put("unitPrice", "0.00");
            } else {
                goods.put("unitPrice", CommonUtils.formatData(stockVO.getUnitPrice(), ".00"));
            }
            goods.put("goodsNum", stockVO.getAddNum() + "");
            // The warehouse id comes from each item itself, not from the currently selected
            // wareHouseID.
            goods.put("warehouseID", stockVO.getWarehouseID());
            // i always equals the current size, so add(i, goods) appends and keeps the order of
            // list.
            goodsList.add(i, goods);
        }

        bigMap.put("rec_goods", goodsList);

        OkHttpUtil.getDefault().doPostAsync(
                HttpInfo.Builder().setUrl("user/stock/returnGoods").showDialog(getContext())
                        .setJsonStr(DataTypeUtil.mapToString(map, bigMap)).build(), new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // The fragment may have left its activity before the reply arrives, and
                        // finish below needs that activity.
                        if (getActivity() == null)
                            return;
                        if (info.isSuccessful()) {
                            String result = info.getRetDetail();
                            BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                            CommonUtils.showToast(getActivity(), baseVO.getRes_desc());
                            // A res_num of 0 closes the screen; any other value only shows the
                            // server's message.
                            if (baseVO.getRes_num() == 0) {
                                getActivity().finish();
                            }
                        }
                    }
                });

    }
}
