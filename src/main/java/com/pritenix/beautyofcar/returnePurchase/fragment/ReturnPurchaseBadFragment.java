/*
 * Builds a loss report for one warehouse and posts it to the server. The warehouse list is read
 * from the local database, and the first entry becomes the default. Goods are added through
 * PurchaseStorageFunctionActivity and their quantities changed through EditDataActivity, while
 * rows are deleted in place; results come back through onActivityResult by request code. The
 * shared state is list, the bound wareHouseID and editPosition, and choosing another warehouse
 * empties list. ReturnPurchaseActivity calls submit, which checks that list has items, asks for
 * confirmation and then posts every item under the current wareHouseID.
 */
package com.pritenix.beautyofcar.returnePurchase.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.purchase.adapter.PurchaseWareHouseAdapter;
import com.pritenix.beautyofcar.purchase.vo.EditDataVO;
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

public class ReturnPurchaseBadFragment extends CommonFragment implements View.OnClickListener, PurchaseWareHouseAdapter.EditData {
    public static final String LOG_TAG = "ReturnPurchaseBadFragment";
    private EditText badShopRemarkEt;
    private TextView wareHouseTv;
    private ListView selectLv;
    private PurchaseWareHouseAdapter mAdapter;
    private WareHouseListVO wareHouseListVO = null;
    /**
     * Stays null when the database returns no warehouses, and while it is null the add button only
     * shows a toast.
     */
    private String wareHouseID = null;
    private View lineView;
    /**
     * Names in the same order as wareHouseListVO's data list, so an index returned by the picker
     * selects both the name and the matching warehouse id.
     */
    private String[] wareHouseData;
    /**
     * Row index awaiting an EditDataActivity result; -1 means no edit is pending.
     */
    int editPosition = -1;
    private List<StockVO> list=null;
    /**
     * Scratch copy used by setAdapter; it stays null until the first setAdapter call.
     */
    private List<StockVO> tempList=null;

    @Override
    public int getLayout() {
        return R.layout.fragment_return_bad_shop_view;
    }

    @Override
    public int getPosition() {
        return FragmentPagerItem.getPosition(getArguments());
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.add_shop_item_id).setOnClickListener(this);
        badShopRemarkEt = view.findViewById(R.id.return_input_remark_shop_id);
        selectLv = view.findViewById(R.id.return_select_lv_data);
        wareHouseTv = view.findViewById(R.id.purchase_storage_select_store_id);
        lineView = view.findViewById(R.id.listview_top_line_view);
        wareHouseTv.setOnClickListener(this);
        view.findViewById(R.id.return_bad_layout_hidden_id).setOnClickListener(this);
        // Must run after the views are bound, because it writes to wareHouseTv.
        requestWarehouse();
    }

    @Override
    public void createShowListener() {
        super.createShowListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("initView" + getPosition());
    }

    @Override
    public void hideShowListener(boolean isShown) {
        super.hideShowListener(isShown);
        if(isShown){
            System.out.println("XXXXXXXXX xx 显示 "+getPosition());
        }else{

            System.out.println("XXXXXXXXX xx 隐藏 "+getPosition());
        }

    }

    /**
     * 获取仓库信息
     */
    private void requestWarehouse() {
        wareHouseListVO = new WareHouseListVO();
        wareHouseListVO.setDataList(WareHouseDBAdapter.getInstance(getContext()).selectData());
        // With an empty or null result, nothing is set, so wareHouseID stays null and adding goods
        // is blocked.
        if (wareHouseListVO.getDataList() != null && wareHouseListVO.getDataList().size() != 0) {
            String wareHouseDefaultName = wareHouseListVO.getDataList().get(0).getWarehouseName();
            // With exactly one warehouse there is nothing to choose, so the drop-down icon is
            // removed and the field is disabled.
            if (wareHouseListVO.getDataList().size() == 1) {
                wareHouseTv.setCompoundDrawables(null, null, null, null);
                wareHouseTv.setEnabled(false);
            }
            wareHouseTv.setText(wareHouseDefaultName);
            wareHouseID = wareHouseListVO.getDataList().get(0).getWarehouseid();
            wareHouseTv.setText(wareHouseDefaultName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_shop_item_id:
                if (wareHouseID == null) {
                    CommonUtils.showToast(getActivity(), "请选择仓库");
                } else {
                    // Request code 168 is matched in onActivityResult, where the chosen goods are
                    // appended to list.
                    gotoPurchaseStorageFunctionActivity("addWareHouseTag", 168);
                    System.out.println("添加商品 ");
                }
                break;
            case R.id.purchase_storage_select_store_id:
                if (wareHouseListVO != null && wareHouseListVO.getDataList().size()>0) {
                    ((ReturnPurchaseActivity)getActivity()).setMainFloatWindow(true);
                    int len = wareHouseListVO.getDataList().size();
                    wareHouseData = new String[len];
                    for (int i = 0; i < len; i++) {
                        WareHouseVO wareHouseVO = wareHouseListVO.getDataList().get(i);
                        wareHouseData[i] = wareHouseVO.getWarehouseName();
                    }
                    // The picker returns the chosen position under "code", handled for request
                    // 2745.
                    ActivityUtils.startActivityForResult(this, SelectDataActivity.class, SelectDataActivity.setBundle(wareHouseData), 2745);
                } else {
                    CommonUtils.showToast(getContext(), getString(R.string.no_warehouse));
                }
                break;
            case R.id.return_bad_layout_hidden_id:
                CommonUtils.hideSoftinput(getActivity(), badShopRemarkEt);
                break;
        }
    }

    private void gotoPurchaseStorageFunctionActivity(String type, int tag) {
        // Sends the mode tag, the current warehouse id and the current goods list to the picker as
        // its bundle.
        ActivityUtils.startActivityForResult(this, PurchaseStorageFunctionActivity.class, PurchaseStorageFunctionActivity.setStockBundle(type, wareHouseID, list), tag);
    }

    @Override
    public void delete(int position) {
        systemPrintln("delete1*****" + position+"*****"+list.size());
        // An empty list makes delete do nothing.
        if (list.size() != 0) {

            // An index past the end removes nothing and only invalidates the adapter so the rows
            // are redrawn.
            if(position > list.size()){
                if (mAdapter != null){
                    mAdapter.notifyDataSetInvalidated();
                }
            }else{
                try{
                    // Example: with three rows, position 1 removes the middle one, and setAdapter
                    // then refreshes two rows.
                    list.remove(position);
                    systemPrintln("delete2*****" + position+"*****"+list.size());
                    setAdapter(list);
                }catch (Exception e){

                    // An exception thrown by the removal or the refresh is uploaded as an error
                    // log, not thrown to the adapter.
                    LogUtils.uploadErrorLogInfo(LOG_TAG,"delete",e);
                }
            }
        }
    }

    @Override
    public void edit(int position) {
        systemPrintln("edit*****" + position+"***EditDataActivity**");
        // Kept until the result arrives, because onActivityResult gets only the edited value and
        // not the row.
        editPosition = position;
        ((ReturnPurchaseActivity)getActivity()).setMainFloatWindow(true);
        // The row's current addNum goes in as text and its stockNum as the limit field; the result
        // returns under request 177.
        ActivityUtils.startActivityForResult(this, EditDataActivity.class, EditDataActivity.setBundle(new EditDataVO(getString(R.string.purchase_storage_return_bad_edit_main_title), getString(R.string.purchase_storage_edit_three_content), list.get(position).getAddNum() + "", list.get(position).getStockNum(), 2)), 177);
    }


    /**
     * The caller usually passes list itself. Copying into tempList before list.clear() stops that
     * clear from wiping the source. list keeps its identity, so the adapter built on it only needs
     * notifyDataSetChanged. Only on the first call, when tempList is still null, are both lists
     * replaced with new ones, before any adapter holds list.
     */
    private void setAdapter(List<StockVO> newList) {
        systemPrintln("delete33**********"+newList.size());
        if (tempList != null) {
            tempList.clear();
        } else {
            tempList = DataTypeUtil.getArrayList();
            list = DataTypeUtil.getArrayList();
        }
        systemPrintln("delete3**********"+newList.size());
        tempList.addAll(newList);
        list.clear();
        list.addAll(tempList);
        // The divider above the list is shown only when there is at least one row.
        lineView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        systemPrintln("delete4**********"+list.size());
        if (mAdapter == null) {
            // The adapter is created once, on list, and later calls only notify it, so list must
            // never be swapped after this point.
            selectLv.setAdapter(mAdapter = new PurchaseWareHouseAdapter(list,R.layout.adapter_return_storage_view,getContext(),this));
        } else{
            mAdapter.notifyDataSetChanged();
        }

    }

    private void updateEditData(EditDataVO vo) {
        if (-1 != editPosition) {
            // Integer.valueOf throws NumberFormatException if the returned text is not an integer.
            list.get(editPosition).setAddNum(Integer.valueOf(vo.getContentThreeValue()));
        }
        setAdapter(list);
        // Reset after the refresh so that a later result without an edit does not change the same
        // row again.
        editPosition = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode and the presence of data decide what happens here; a null Intent leaves
        // the goods and the warehouse unchanged.
        if (requestCode == 168) {
            if(data!=null){
                StockListVO stockListVO = data.getExtras().getParcelable("vo");
                // list may still be null if no goods were added before, so it is created before
                // appending.
                if (list == null) {
                    list = new ArrayList<>();
                }
                // New goods are appended to the rows already there, not swapped in for them.
                list.addAll(stockListVO.getDataList());
                setAdapter(list);
                systemPrintln("获取的值:" + stockListVO.getDataList().size());
            }
        } else {
            if (requestCode == 177 || requestCode == 2745) {
                ((ReturnPurchaseActivity)getActivity()).setMainFloatWindow(false);
                if (data != null) {
                    if (requestCode == 2745) {
                        // Defaults to -1 when the picker returned no "code" extra.
                        int index = data.getIntExtra("code", -1);
                        onWarehouseSelected(index);
                    } else {
                        EditDataVO vo = data.getExtras().getParcelable("vo");
                        updateEditData(vo);
                        CommonUtils.hideSoftinput(getActivity(), badShopRemarkEt);
                    }
                }
            }
        }
    }


    private void onWarehouseSelected(int index) {
        wareHouseTv.setText(wareHouseData[index]);
        wareHouseID = wareHouseListVO.getDataList().get(index).getWarehouseid();
        if (list != null) {
            // Cleared in place so the adapter bound to list shows no rows after a notify, and
            // every later item is added under the new warehouse.
            list.clear();
            mAdapter.notifyDataSetChanged();
            lineView.setVisibility(View.GONE);
        }
    }

    private boolean checkData() {
        boolean valid = true;
        // A null list (nothing ever added) and an empty list both stop submission with a toast.
        if (list == null || list.size() == 0) {
            CommonUtils.showToast(getActivity(), "请添加商品");
            valid = false;
        }
        return valid;
    }


    public void submit() {
        if (checkData()) {
            // The post happens only after the user confirms the dialog.
            SweetAlertDialogUtils.showDialog(getContext(), "提示", "确定提交此次商品报损?", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    submitServer();
                }
            });
        }
    }

    /**
     * 提交到服务器
     */
    private void submitServer() {
        System.out.println("***提交2***");
        Map<String, String> map = DataTypeUtil.getMap();
        // Header fields of the request, along with the login phone and the remark typed by the
        // user.
        map.put("rec_code", "3201");
        map.put("rec_userPhone", StaticData.getLoginPhone(getContext()));
        map.put("rec_remark", badShopRemarkEt.getText().toString());
        Map<String, List<Map<String, String>>> bigMap = DataTypeUtil.getMap();
        List<Map<String, String>> goodsList = new ArrayList<>();
        int len = list.size();
        // Builds one entry per row. For example, two rows give rec_goods two maps, each with its
        // goodsId, its addNum as goodsNum and the same warehouseID.
        for (int i = 0; i < len; i++) {
            Map<String, String> goods = DataTypeUtil.getMap();
            StockVO stockVO = list.get(i);
            goods.put("goodsId", stockVO.getGoodsId());
            goods.put("goodsNum", "" + stockVO.getAddNum());
            goods.put("warehouseID", wareHouseID);
            goodsList.add(i, goods);
        }
        bigMap.put("rec_goods", goodsList);

        // The async post shows a progress dialog on this fragment's context, and the header map
        // and the goods map are joined into one JSON body.
        OkHttpUtil.getDefault().doPostAsync(
                HttpInfo.Builder().setUrl("user/commodity/theReportedLoss").showDialog(getContext()).
                        setJsonStr(DataTypeUtil.mapToString(map, bigMap)).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // The response can arrive after the fragment is detached, and then
                        // getActivity is null and the reply is ignored.
                        if (getActivity() != null) {
                            if (info.isSuccessful()) {
                                String result = info.getRetDetail();
                                BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                                CommonUtils.showToast(getContext(), baseVO.getRes_desc());
                                // A res_num of 0 closes the screen after the server's message is
                                // shown; any other value only shows the message, and an
                                // unsuccessful HTTP result shows nothing.
                                if (baseVO.getRes_num() == 0) {
                                    getActivity().finish();
                                }
                            }
                        }
                    }
                }
        );
    }
}
