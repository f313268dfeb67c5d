/*
 * Builds a repair quote from repair rows and picked parts, applies a discount to each section, and
 * saves the quote. Each discount is written in tenths, so 10 means full price. The row lists, the
 * two discount rates and the running totals are fields that every handler shares. Each edit resets
 * some of them and then calls the reset helpers in a fixed order, because resetPartsTotalPrice
 * overwrites favorablePrice and resetTotalPrice reads all three totals. When the order state is 2,
 * saving stores the quote as JSON through ProjectQuoteAdapter, keyed by order id. Otherwise it
 * posts the quote to the server, reloads the server's copy and returns it to the caller under
 * RESULT_CODE.
 */
package com.pritenix.beautyofcar.receiveOrder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.db.ProjectQuoteAdapter;
import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.beautyofcar.purchase.vo.EditDataVO;
import com.pritenix.beautyofcar.receiveOrder.adapter.CarQuoteMaintainMatterAdapter;
import com.pritenix.beautyofcar.receiveOrder.adapter.NeedPartAdapter;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemMaintainProjectVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ProjectQuoteVO;
import com.pritenix.standard.component.Dialog.LoadingDialog;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.widget.YhoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title:ProjectQuoteActivity
 * Description:报价单确认
 */
public class ProjectQuoteActivity extends ParentInputHintActivity implements View.OnClickListener ,CarQuoteMaintainMatterAdapter.AllDeleteListener
{
    /**
     * Result code set on each return to the caller. It carries the quote from putIntent, or no
     * data when a stored draft is deleted.
     */
    public static final int RESULT_CODE = 546;
    /**
     * Repair rows removed on screen that already had a needItemsid. They are sent with state 2
     * when the quote is submitted.
     */
    private List<ItemMaintainProjectVO> tempMaintainList;
    private CarQuoteMaintainMatterAdapter maintainMatterAdapter;
    private ArrayList<ItemMaintainProjectVO> maintainProjectVOs;
    /**
     * Sum of the repair row prices before any discount, rebuilt by resetMaintainProjectPrice.
     */
    private float maintainTotalPrice;
    /**
     * Discount rates in tenths: 10 means no discount and 8 means paying 80% of the price. Each
     * rate goes back to 10 when its section's rows or prices change.
     */
    private double maintainFavorable = 10;
    private double partsFavorable = 10;
    /**
     * Sum over the parts of (unit price plus part favor price) times the count, rebuilt by
     * resetPartsTotalPrice.
     */
    private float partsTotalPrice;
    private NeedPartAdapter addShopAdapter;
    /**
     * Final total: maintenance plus parts minus favorablePrice, unless the user typed a value on
     * the total price editor.
     */
    private float allTotalPrice;
    /**
     * Index into shopVOs of the part being edited. It is read back when
     * EDIT_PRICE_UNIT_PRICE_AND_NUM_CODE returns.
     */
    private int editPosition;
    /**
     * Parts removed on screen that already had a needPartsid. They are sent with state 2 when the
     * quote is submitted.
     */
    private List<AddShopVO> tempShopList;
    /**
     * Request codes that tell onActivityResult which screen returned. REQUEST_CODE is the parts
     * picker.
     */
    final int REQUEST_CODE = 119;
    final int EDIT_PRICE_UNIT_PRICE_AND_NUM_CODE = 0xb1;
    final int EDIT_TOTAL_PRICE_REQUEST_CODE = 0xc1;
    final int EDIT_MAINTAIN_DISCOUNT_REQUEST_CODE = 0xd11;
    final int EDIT_PARTS_DISCOUNT_REQUEST_CODE = 0xe1;
    /**
     * Total amount taken off. It is computed from both discounts, grows when the total is edited
     * by hand, and is loaded from a stored quote.
     */
    private float favorablePrice;
    /**
     * True when the screen opened with an existing quote, so saving updates or deletes the stored
     * row instead of inserting a new one.
     */
    private boolean isUpdate;
    private ProjectQuoteVO projectQuoteVO;
    private String ordId;
    /**
     * Comes from the intent and defaults to 2. State 2 keeps the quote through
     * ProjectQuoteAdapter; any other value submits it to the server.
     */
    private int orderState = 2;
    /**
     * Set by textChange and cleared by itemPriceChange with a type other than 1. While it is set,
     * a save waits 800 ms before running.
     */
    private boolean isTextChanging;
    private YhoListView maintainLv;
    private YhoListView partsLv;
    private TextView totalMaintainPriceTv;
    private TextView maintainFavorableTv;
    private TextView totalPartsPricesTv;
    private TextView partsFavorableTv;
    private TextView allTotalPricesTv;
    /**
     * Parts currently on the quote, shown through addShopAdapter.
     */
    private ArrayList<AddShopVO> shopVOs;
    private List<String> shopIds;
    private boolean isFirst;
    private LinearLayout maintainMatterLL;
    private LinearLayout needPartsLL;
    private RelativeLayout totalPriceRL;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_project_quote);
        // initData must run first, because initView reads the lists and projectQuoteVO that it
        // creates.
        initData();
        initView();
    }

    /**
     * 初始化组件
     */
    private void initView()
    {
        //添加维修项目
        findViewById(R.id.car_add_project_tv).setOnClickListener(this);
        //添加配件
        findViewById(R.id.car_add_accessories_tv).setOnClickListener(this);
        //编辑总价
        findViewById(R.id.car_edit_total_price_iv).setOnClickListener(this);
        //编辑维修项目
        findViewById(R.id.car_edit_maintain_project_iv).setOnClickListener(this);
        //编辑所需配件
        findViewById(R.id.car_edit_need_accessories_iv).setOnClickListener(this);
        //整个维修项目
        maintainMatterLL = (LinearLayout)findViewById(R.id.car_project_quote_all_maintain_ll);
        //整个所需配件
        needPartsLL = (LinearLayout)findViewById(R.id.car_all_need_accessories_ll);
        //总价格
        totalPriceRL = (RelativeLayout)findViewById(R.id.car_total_price_all_ll);
        //维修项目集合
        maintainLv = (YhoListView)findViewById(R.id.car_maintain_project_lv);
        //所需配件集合
        partsLv = (YhoListView)findViewById(R.id.car_need_accessories_lv);
        //维修工项小计
        totalMaintainPriceTv = (TextView)findViewById(R.id.car_maintain_project_total_price_tv);
        //已优惠。。元
        maintainFavorableTv = (TextView)findViewById(R.id.car_maintain_project_favorable_price_tv);
        //配件合计
        totalPartsPricesTv = (TextView)findViewById(R.id.car_need_parts_price_total_tv);
        //配件优惠多少元
        partsFavorableTv = (TextView)findViewById(R.id.car_need_parts_price_favorable_tv);
        //总合计
        allTotalPricesTv = (TextView)findViewById(R.id.car_total_price_tv);
        //适配器
        maintainMatterAdapter = new CarQuoteMaintainMatterAdapter(maintainProjectVOs,R.layout.project_quote_maintain_listview_layout,this);
        maintainLv.setAdapter(maintainMatterAdapter);
        maintainMatterAdapter.setAllDeleteListener(this);
        // The save button starts gray. It turns white here only when the restored quote already
        // has a repair row with a name.
        int color = R.color.gray;
        // Restoring a saved quote: its rows are appended to the lists, their sections are shown,
        // and the totals are rebuilt.
        if(projectQuoteVO != null)
        {
            //折扣率
            maintainFavorable = projectQuoteVO.getMaintainDiscount();
            partsFavorable = projectQuoteVO.getPartsDiscount();
            if(projectQuoteVO.getRepair() != null && projectQuoteVO.getRepair().size() > 0)
            {
                maintainProjectVOs.addAll(projectQuoteVO.getRepair());
                maintainMatterLL.setVisibility(View.VISIBLE);
                // The adapter's start tag stays true while the restored rows first render, and the
                // posted Runnable clears it 1500 ms later.
                maintainMatterAdapter.setStartTag(true);
                maintainMatterAdapter.notifyDataSetChanged();
                totalPriceRL.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable()
                {
                    @Override public void run()
                    {
                        maintainMatterAdapter.setStartTag(false);
                    }
                },1500);
            }
            if(projectQuoteVO.getPart() != null && projectQuoteVO.getPart().size() > 0)
            {
                shopVOs.addAll(projectQuoteVO.getPart());
                needPartsLL.setVisibility(View.VISIBLE);
                setAdapter();
                totalPriceRL.setVisibility(View.VISIBLE);
            }
            // These calls rebuild the section totals and discount texts from the rows. The stored
            // favorable and total prices then replace the computed ones, so a total that was
            // edited by hand is kept. Example: computed 460, stored 450 with favorable 50, so the
            // screen shows 50 and 450.
            resetMaintainProjectPrice();
            resetPartsTotalPrice();
            resetPartsFavorablePrice();
            maintainFavorable = projectQuoteVO.getMaintainDiscount();
            resetMaintainFavorablePrice();
            resetTotalFavorablePrice();
            favorablePrice = projectQuoteVO.getFavorablePrice();
            allTotalPrice = projectQuoteVO.getTotalPrice();
            resetTotalPriceUI();
            isUpdate = true;
            isFirst = true;
            if(setSaveColor())
            {
                color = R.color.white;
            }
        }
        setTitleRightListener(getString(R.string.save_title_str),new CommonClickListener()
        {
            @Override public void onClick(View arg0)
            {
                // isFastClick drops repeated taps.
                if(CommonUtils.isFastClick())return;
                // Saving does nothing until at least one repair row has a name, matching the gray
                // save colour, unless a stored draft (order state 2) was emptied: saveData then
                // drops that draft.
                if(!setSaveColor() && !(isUpdate && orderState == 2 && totalPriceRL.getVisibility() == View.GONE))return;
                // While row text is still changing, the save waits 800 ms behind a loading dialog
                // before saveData reads the rows. saveData runs after the delay whatever the flag
                // then holds.
                if(!isTextChanging)
                {
                    saveData();
                }else
                {
                    LoadingDialog.show(ProjectQuoteActivity.this,"正在保存");
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override public void run()
                        {
                            LoadingDialog.disDialog();
                            saveData();
                        }
                    },800);
                }
            }
        },color);
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        addTitleContent(getString(R.string.car_to_project_quote_str),null);
        getTitleRightView().setVisibility(View.GONE);
        maintainProjectVOs = new ArrayList<ItemMaintainProjectVO>();
        tempShopList = new ArrayList<AddShopVO>();
        tempMaintainList = new ArrayList<ItemMaintainProjectVO>();
        shopVOs = new ArrayList<AddShopVO>();
        shopIds = new ArrayList<String>();
        Intent intent = getIntent();
        if(intent != null)
        {
            Bundle bundle = intent.getExtras();
            if(bundle != null)
            {
                // Without extras, ordId is null, projectQuoteVO is null and orderState is 2, which
                // initView treats as a new quote.
                ordId = bundle.getString("ordId","");
                projectQuoteVO = bundle.getParcelable("project.quote.tag");
                orderState = bundle.getInt("orderState",2);
            }
        }
    }
    /**
     * 保存数据
     */
    private void saveData()
    {
        // A visible total section means at least one repair or part row exists. Every repair row
        // must then have a name, and a single empty name stops the save with a toast.
        if(totalPriceRL.getVisibility() != View.GONE)
        {
            for(int i = 0;i< maintainProjectVOs.size();i++)
            {
                ItemMaintainProjectVO itemMaintainProjectVO = maintainProjectVOs.get(i);
                if(itemMaintainProjectVO.getRepairName().length() == 0)
                {
                    Toast.makeText(this,"请填写维修项目",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            //重置值
            resetVO();
            //待派单需要
            if(orderState == 2)
            {
                // For state 2, the whole quote is written as JSON keyed by ordId: updated when the
                // screen loaded an existing quote, inserted otherwise. Success returns the quote
                // to the caller; failure stays on screen with a toast.
                String json = JsonMapper.toNormalJson(projectQuoteVO);
                boolean isSuccessFlag;
                if(isUpdate)
                {
                    isSuccessFlag = ProjectQuoteAdapter.getInstance(getApplicationContext()).update(json,ordId);
                }else
                {
                    isSuccessFlag = ProjectQuoteAdapter.getInstance(getApplicationContext()).insertData(json,ordId);
                }
                if(isSuccessFlag)
                {
                    setResult(RESULT_CODE,putIntent());
                    finish();
                }else
                {
                    CommonUtils.showToast(getApplicationContext(),"保存失败");
                }
                return;
            }
            //正式提交
            requestNetForSubmitData();
            return;
        }
        // Nothing is left on the quote. A draft this screen loaded is deleted and the caller gets
        // RESULT_CODE with no data; a new empty quote just closes.
        if(isUpdate)
        {
            ProjectQuoteAdapter.getInstance(getApplicationContext()).delete(ordId);
            setResult(RESULT_CODE,null);
        }
        finish();
    }
    /**
     * 设置保存的切换颜色值
     */
    private boolean setSaveColor()
    {
        // Returns true as soon as one repair row has a non-empty name; parts alone never count.
        // Example: rows "" and "oil change" give true and a white button.
        boolean flag = false;
        for(int i = 0;i< maintainProjectVOs.size();i++)
        {
            ItemMaintainProjectVO itemMaintainProjectVO = maintainProjectVOs.get(i);
            if(itemMaintainProjectVO.getRepairName().length() > 0)
            {
                flag = true;
                break;
            }
        }
        setTitleRightColor(flag ? R.color.white : R.color.gray);
        return flag;
    }
    /**
     * 重置vo
     */
    private void resetVO()
    {
        // Creates the quote when the screen opened without one, then passes the live lists and
        // current figures to its setters.
        if(projectQuoteVO == null)
        {
            projectQuoteVO = new ProjectQuoteVO();
        }
        projectQuoteVO.setRepair(maintainProjectVOs);
        projectQuoteVO.setPart(shopVOs);
        projectQuoteVO.setTotalPrice(allTotalPrice);
        projectQuoteVO.setFavorablePrice(favorablePrice);
        projectQuoteVO.setMaintainDiscount(maintainFavorable);
        projectQuoteVO.setPartsDiscount(partsFavorable);
    }
    /**
     * 提交数据给服务器
     */
    private void requestNetForSubmitData()
    {
        // The top-level fields are rec_code 1010, the login phone, the order id and the quote's
        // four price and discount values as strings.
        Map<String,String> map = new HashMap<>();
        //区分接口
        map.put("rec_code","1010");
        //手机号
        map.put("rec_userPhone", StaticData.getLoginPhone(this));
        //ordId的值
        map.put("orderID",ordId);
        //总价格
        map.put("totalPrice",projectQuoteVO.getTotalPrice() + "");
        //工单优惠价格
        map.put("favorablePrice",projectQuoteVO.getFavorablePrice() + "");
        //维修项目折扣
        map.put("maintainDiscount",projectQuoteVO.getMaintainDiscount() + "");
        //配件折扣
        map.put("partsDiscount",projectQuoteVO.getPartsDiscount() + "");
        //配件参数
        Map<String,List<Map<String,String>>> bigMap  = new HashMap<>();
        // Repair rows get state 3 when they have no needItemsid (new) and 1 when they have one.
        // Rows from tempMaintainList follow with state 2 (deleted).
        List<Map<String,String>> listDatas = new ArrayList<Map<String, String>>();
        //维修项目
        if(projectQuoteVO.getRepair() != null && projectQuoteVO.getRepair().size() > 0)
        {
            for(int i = 0;i< projectQuoteVO.getRepair().size();i++)
            {
                Map<String,String> itemMap = new HashMap<>();
                ItemMaintainProjectVO itemVO = projectQuoteVO.getRepair().get(i);
                //名称
                itemMap.put("repairName",itemVO.getRepairName() + "");
                //价钱
                itemMap.put("rePairPrice",itemVO.getRePairPrice() + "");
                //所需项目id
                itemMap.put("needItemsid",itemVO.getNeedItemsid() + "");
                //状态新增还是修改还是删除
                if(StringUtils.isEmpty(itemVO.getNeedItemsid()))
                {
                    //新增
                    itemMap.put("state","3");
                }else
                {
                    itemMap.put("state","1");
                }
                listDatas.add(itemMap);
            }
        }
        if(tempMaintainList.size() > 0)
        {
            for(int i = 0;i< tempMaintainList.size();i++)
            {
                Map<String,String> itemMap = new HashMap<>();
                ItemMaintainProjectVO itemVO = tempMaintainList.get(i);
                //名称
                itemMap.put("repairName",itemVO.getRepairName() + "");
                //价钱
                itemMap.put("rePairPrice",itemVO.getRePairPrice() + "");
                //所需项目id
                itemMap.put("needItemsid",itemVO.getNeedItemsid() + "");
                //删除
                itemMap.put("state","2");
                listDatas.add(itemMap);
            }
        }
        bigMap.put("repair",listDatas);
        //配件
        listDatas = new ArrayList<Map<String, String>>();
        // New parts, those without a needPartsid, send their full addNum. Existing parts send
        // updateNumber, the count change built up in onActivityResult. Deleted parts send addNum
        // with state 2.
        if(projectQuoteVO.getPart().isEmpty() == false)
        {
            for(int i = 0;i< projectQuoteVO.getPart().size();i++)
            {
                Map<String,String> itemMap = new HashMap<>();
                AddShopVO vo = projectQuoteVO.getPart().get(i);
                //单价
                itemMap.put("price",vo.getUnitPrice() + "");
                //配件id
                itemMap.put("partID",vo.getGoodsId() + "");
                //需要配件id
                itemMap.put("needPartsid",vo.getNeedPartsid() + "");
                //库房id
                itemMap.put("warehouseID",vo.getWarehouseID() + "");
                //状态新增还是修改还是删除
                if(StringUtils.isEmpty(vo.getNeedPartsid()))
                {
                    //新增
                    itemMap.put("state","3");
                    //数量
                    itemMap.put("number",vo.getAddNum() + "");
                }else
                {
                    itemMap.put("state","1");
                    //数量
                    itemMap.put("number",vo.getUpdateNumber() + "");
                }
                listDatas.add(itemMap);
            }
        }
        if(tempShopList.size() > 0)
        {
            for(int i = 0;i< tempShopList.size();i++)
            {
                Map<String,String> itemMap = new HashMap<>();
                AddShopVO vo = tempShopList.get(i);
                //单价
                itemMap.put("price",vo.getUnitPrice() + "");
                //配件id
                itemMap.put("partID",vo.getGoodsId() + "");
                //需要配件id
                itemMap.put("needPartsid",vo.getNeedPartsid() + "");
                //数量
                itemMap.put("number",vo.getAddNum() + "");
                //删除
                itemMap.put("state","2");
                //库房id
                itemMap.put("warehouseID",vo.getWarehouseID() + "");
                listDatas.add(itemMap);
            }
        }
        bigMap.put("part",listDatas);
        // The dialog stays up through the follow-up detail request when one is made. Every other
        // outcome below dismisses it.
        LoadingDialog.show(this,"保存中..");
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("user/quotation/offer").setJsonStr(DataTypeUtil.mapToString(map,bigMap)).build(),
                new CallbackOk()
                {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException
                    {
                        // The callback does nothing if the application context is gone.
                        if(getApplicationContext() == null)return;
                        String result = info.getRetDetail();
                        if(info.isSuccessful())
                        {
                            //数据解析
                            BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(result,BaseVO.class);
                            if(baseVO == null)
                            {
                                LoadingDialog.disDialog();
                                CommonUtils.showToast(ProjectQuoteActivity.this,getString(R.string.data_exception_warn_str));
                            }else if(baseVO.getRes_num() == 0)
                            {
                                if(orderState == 2)
                                {
                                    LoadingDialog.disDialog();
                                    setResult(RESULT_CODE,putIntent());
                                    CommonUtils.showToast(ProjectQuoteActivity.this,baseVO.getRes_desc());
                                    finish();
                                }else
                                {
                                    requestNetForData(ordId,baseVO.getRes_desc());
                                }
                            }else
                            {
                                LoadingDialog.disDialog();
                                CommonUtils.showToast(ProjectQuoteActivity.this,baseVO.getRes_desc());
                            }
                        }else
                        {
                            //联网失败
                            LoadingDialog.disDialog();
                            CommonUtils.showFailWarnToast(ProjectQuoteActivity.this,result);
                        }
                    }
                });
    }
    /**
     * 请求服务器数据
     */
    private void requestNetForData(String ordID,final String desc)
    {
        // Uses rec_code 1204 to ask user/quotation/offerDetails for this order's quote.
        Map<String,String> map = new HashMap<>();
        //区分接口
        map.put("rec_code","1204");
        //手机号
        map.put("rec_userPhone", StaticData.getLoginPhone(getApplicationContext()));
        map.put("orderId",ordID);
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("user/quotation/offerDetails").addParams(map).build(),
                new CallbackOk()
                {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException
                    {
                        if(getApplicationContext() == null)return;
                        // This dismisses the dialog that requestNetForSubmitData left open.
                        LoadingDialog.disDialog();
                        String result = info.getRetDetail();
                        if(info.isSuccessful())
                        {
                            //数据解析
                            ProjectQuoteVO vo = JsonMapper.buildNonDefaultMapper().fromJson(result,ProjectQuoteVO.class);
                            if(vo == null)
                            {
                                Toast.makeText(ProjectQuoteActivity.this, R.string.data_exception_warn_str,Toast.LENGTH_SHORT).show();
                            }else if(vo.getRes_num() == 0)
                            {
                                // The server's copy replaces projectQuoteVO, so the caller
                                // receives the quote as the server now holds it.
                                projectQuoteVO = vo;
                                setResult(RESULT_CODE,putIntent());
                                CommonUtils.showToast(ProjectQuoteActivity.this,desc);
                                finish();
                            }else
                            {
                                //请求失败
                                Toast.makeText(ProjectQuoteActivity.this, vo.getRes_desc(),Toast.LENGTH_SHORT).show();
                            }
                        }else
                        {
                            //联网失败
                            CommonUtils.showFailWarnToast(getApplicationContext(), result);
                        }
                    }
                });
    }

    /**
     * 返回界面值
     * @return
     */
    private Intent putIntent()
    {
        // Uses the same keys that initData reads: "project.quote.tag", "ordId" and "orderState".
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("project.quote.tag",projectQuoteVO);
        bundle.putString("ordId",ordId);
        bundle.putInt("orderState",orderState);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        //添加维修项目
        if (id == R.id.car_add_project_tv) {
            // Adding a repair row first resets the repair discount to 10 and recomputes the
            // totals, then appends a blank row and shows both sections.
            resetMaintainOnPriceChange();
            maintainProjectVOs.add(new ItemMaintainProjectVO());
            maintainMatterLL.setVisibility(View.VISIBLE);
            totalPriceRL.setVisibility(View.VISIBLE);
            if (maintainMatterAdapter != null) {
                // Adding a row turns the adapter's edit tag off. Every other button here turns it
                // on before its screen opens.
                editProjectTag = false;
                maintainMatterAdapter.setEditProjectTag(editProjectTag);
                maintainMatterAdapter.notifyDataSetChanged();
            }
        }
        //添加配件
        else if(id == R.id.car_add_accessories_tv)
        {
            // The purchase screen receives the current shopVOs. Picked parts come back under
            // REQUEST_CODE.
            ActivityUtils.startActivityForResult(this,PurchaseStorageFunctionActivity.class,PurchaseStorageFunctionActivity.setBundle("addAccessoriesTag",shopVOs),REQUEST_CODE);
        }
        else
        {
            if(maintainMatterAdapter != null)
            {
                maintainMatterAdapter.setEditProjectTag(true);
            }
            //编辑总价
            if(id == R.id.car_edit_total_price_iv)
            {
                // The gray background set before each editor opens is cleared in onActivityResult
                // for these request codes.
                setGrayBackGroundView(true);
                EditDataVO editDataVO = new EditDataVO(getString(R.string.edit_total_price_title_str),getString(R.string.edit_total_price_str),allTotalPrice+"", 2);
                ActivityUtils.startActivityForResult(this,EditDataActivity.class,EditDataActivity.setBundle(editDataVO),EDIT_TOTAL_PRICE_REQUEST_CODE);
            }
            //编辑维修项目
            else if(id == R.id.car_edit_maintain_project_iv)
            {
                setGrayBackGroundView(true);
                // Both discount editors use EditDiscountDataActivity. The typed rate comes back in
                // contentOneValue and is read as tenths.
                EditDataVO maintainEditDataVO = new EditDataVO(getString(R.string.edit_total_maintain_discount_title_str),null,getString(R.string.edit_parts_discount_title_str),null,null,getString(R.string.edit_input_discount_hint_str),null,null);
                ActivityUtils.startActivityForResult(this,EditDiscountDataActivity.class,EditDiscountDataActivity.setBundle(maintainEditDataVO),EDIT_MAINTAIN_DISCOUNT_REQUEST_CODE);
            }
            //编辑所需配件
            else if(id == R.id.car_edit_need_accessories_iv)
            {
                setGrayBackGroundView(true);
                EditDataVO maintainEditDataVO = new EditDataVO(getString(R.string.edit_total_parts_discount_title_str),null,getString(R.string.edit_parts_discount_title_str),null,null,getString(R.string.edit_input_discount_hint_str),null,null);
                ActivityUtils.startActivityForResult(this,EditDiscountDataActivity.class,EditDiscountDataActivity.setBundle(maintainEditDataVO),EDIT_PARTS_DISCOUNT_REQUEST_CODE);
            }
        }
    }

    @Override public void onItemDelete(ItemMaintainProjectVO itemMaintainProjectVO) {
        // A deleted row with a needItemsid is recorded once for state 2 sending. If no repair rows
        // remain, the repair section hides, and so does the total section when the parts section
        // is hidden too.
        if(!StringUtils.isEmpty(itemMaintainProjectVO.getNeedItemsid())&&!tempMaintainList.contains(itemMaintainProjectVO))
        {
            tempMaintainList.add(itemMaintainProjectVO);
        }
        if(maintainProjectVOs.size() <= 0)
        {
            maintainMatterLL.setVisibility(View.GONE);
            if(needPartsLL.getVisibility() == View.GONE)
            {
                totalPriceRL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 价格改变后
     * @param type 为1时不重算价格
     */
    @Override public void itemPriceChange(int type) {
        // The save colour is refreshed on every change. Other types also reset the repair discount
        // to 10 and clear isTextChanging, so a pending save no longer has to wait.
        setSaveColor();
        if(type != 1)
        {
            resetMaintainOnPriceChange();
            isTextChanging = false;
        }
    }

    /**
     * 当价格改变时，恢复不打折
     */
    public void resetMaintainOnPriceChange()
    {
        // Any repair price change cancels the repair discount. Each step reads what the one before
        // it wrote: row sum, section texts, favorablePrice, then total.
        maintainFavorable = 10;
        resetMaintainProjectPrice();
        resetMaintainFavorablePrice();
        resetTotalFavorablePrice();
        resetTotalPrice();
    }

    @Override public void textChange() {
        isTextChanging = true;
    }

    //编辑维修项目按钮选中状态
    private boolean editProjectTag = false;

    private class EditData implements NeedPartAdapter.EditData
    {

        @Override
        public void delete(int position)
        {
            // A deleted part with a needPartsid is recorded once in tempShopList for state 2
            // sending, and then removed from shopVOs.
            if(!StringUtils.isEmpty(shopVOs.get(position).getNeedPartsid())&&!tempShopList.contains(shopVOs.get(position)))
            {
                tempShopList.add(shopVOs.get(position));
            }
            shopVOs.remove(position);
            setAdapter();
            if(shopVOs.size() <= 0)
            {
                needPartsLL.setVisibility(View.GONE);
                if(maintainMatterLL.getVisibility() == View.GONE)
                {
                    totalPriceRL.setVisibility(View.GONE);
                }
            }
            // The parts discount goes back to 10, so the discount text shows 0 and the subtotal
            // equals the parts total. Example: parts 300 shows 0 off and a subtotal of 300.
            partsFavorable = 10;
            resetPartsTotalPrice();
            partsFavorableTv.setText("已优惠\t" + CommonUtils.formatDouble(partsTotalPrice * (1 - partsFavorable / 10)) + "\t元");
            totalPartsPricesTv.setText(getString(R.string.car_project_quote_small_total) + CommonUtils.formatDouble(partsFavorable * partsTotalPrice / 10));
            resetTotalFavorablePrice();
            resetTotalPrice();
        }

        @Override
        public void edit(int position) {
            // Remembers which part is being edited. The editor title shows the goods name plus its
            // model, left out when the model is empty.
            editPosition = position;
            setGrayBackGroundView(true);
            //配件编辑中
            EditDataVO vo = new EditDataVO(getString(R.string.edit_parts_unit_price_and_number_str),
                    shopVOs.get(position).getGoodsName()+("\t")+(StringUtils.isEmpty(shopVOs.get(position).getGoodsModel())?"":shopVOs.get(position).getGoodsModel())
                    ,null,null,getString(R.string.edit_parts_number_title_str),null,null
                    ,getString(R.string.edit_input_number_hint_str), 10000000);
            ActivityUtils.startActivityForResult(ProjectQuoteActivity.this,EditDiscountDataActivity.class,EditDiscountDataActivity.setBundle(vo), EDIT_PRICE_UNIT_PRICE_AND_NUM_CODE);
        }
    }
    private EditData editData = new EditData();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For editor request codes, focus moves to the total view and the gray background clears
        // even when the editor returns no data.
        if (requestCode == EDIT_PRICE_UNIT_PRICE_AND_NUM_CODE ||
                requestCode == EDIT_TOTAL_PRICE_REQUEST_CODE ||
                requestCode == EDIT_MAINTAIN_DISCOUNT_REQUEST_CODE ||
                requestCode == EDIT_PARTS_DISCOUNT_REQUEST_CODE)
        {
            allTotalPricesTv.requestFocus();
            setGrayBackGroundView(false);
        }
        //不为空
        if(data != null)
        {
            //配件编辑
            if(requestCode == EDIT_PRICE_UNIT_PRICE_AND_NUM_CODE && editPosition >= 0)
            {
                AddShopVO addShopVO = shopVOs.get(editPosition);
                Bundle bundle = data.getExtras();
                if(bundle != null)
                {
                    EditDataVO editDataVO = bundle.getParcelable("vo");
                    //更新数量加上新数量，减去原数量
                    addShopVO.setUpdateNumber(addShopVO.getUpdateNumber() + Integer.valueOf(editDataVO.getContentThreeValue()) - addShopVO.getAddNum());
                    addShopVO.setAddNum(Integer.valueOf(editDataVO.getContentThreeValue()));
                    resetPartsTotalPrice();
                    partsFavorable = 10;
                    resetPartsFavorablePrice();
                    resetTotalFavorablePrice();
                    resetTotalPrice();
                    setAdapter();
                }
            }
            //总价编辑
            else if(requestCode == EDIT_TOTAL_PRICE_REQUEST_CODE)
            {
                Bundle bundle = data.getExtras();
                if(bundle != null)
                {
                    EditDataVO editDataVO = bundle.getParcelable("vo");
                    // The gap between the old and new total is added to favorablePrice. Example:
                    // total 500, favorable 20, new value 450, so favorable becomes 70 and the
                    // total 450.
                    Float changePrice = Float.valueOf(editDataVO.getContentThreeValue());
                    favorablePrice += allTotalPrice - changePrice;
                    allTotalPrice = changePrice;
                    resetTotalPriceUI();
                }
            }
            //维修项目折扣编辑
            else if(requestCode == EDIT_MAINTAIN_DISCOUNT_REQUEST_CODE)
            {
                Bundle bundle = data.getExtras();
                if(bundle != null)
                {
                    EditDataVO editDataVO = bundle.getParcelable("vo");
                    if(editDataVO != null)
                    {
                        // Applying a repair discount turns the edit tag on and rebuilds only the
                        // discount texts and totals, not the row sum.
                        maintainFavorable = Double.valueOf(editDataVO.getContentOneValue());
                        editProjectTag = true;
                        if(maintainMatterAdapter != null)
                        {
                            maintainMatterAdapter.setEditProjectTag(editProjectTag);
                        }
                        resetMaintainFavorablePrice();
                        resetTotalFavorablePrice();
                        resetTotalPrice();
                    }
                }
            }
            //配件折扣编辑
            else if(requestCode == EDIT_PARTS_DISCOUNT_REQUEST_CODE)
            {
                Bundle bundle = data.getExtras();
                if(bundle != null)
                {
                    EditDataVO editDataVO = bundle.getParcelable("vo");
                    if(editDataVO != null)
                    {
                        // The rate is parsed as a Float and widened to double for partsFavorable.
                        partsFavorable = Float.valueOf(editDataVO.getContentOneValue());
                        resetPartsFavorablePrice();
                        resetTotalFavorablePrice();
                        resetTotalPrice();
                    }
                }
            }
            //添加配件
            else if(requestCode == REQUEST_CODE)
            {
                // Only the picker's SET_RESULT_CODE counts. A null or empty pick changes nothing.
                if(resultCode == AddPartsSearchActivity.SET_RESULT_CODE)
                {
                    ArrayList<AddShopVO> pickedShopVOs = data.getParcelableArrayListExtra("bean");
                    if(pickedShopVOs == null || pickedShopVOs.size() <= 0)return;
                    setSaveColor();
                    partsFavorable = 10;
                    // With no parts yet, the parts and total sections are shown before the new
                    // parts are added.
                    if(shopVOs.size() == 0)
                    {
                        needPartsLL.setVisibility(View.VISIBLE);
                        totalPriceRL.setVisibility(View.VISIBLE);
                    }
                    shopVOs.addAll(pickedShopVOs);
                    setAdapter();
                    resetPartsTotalPrice();
                    partsFavorableTv.setText("已优惠\t" + CommonUtils.formatDouble(partsTotalPrice * (1 - partsFavorable / 10)) + "\t元");
                    totalPartsPricesTv.setText(getString(R.string.car_project_quote_small_total) + CommonUtils.formatDouble(partsFavorable * partsTotalPrice / 10));
                    resetTotalFavorablePrice();
                    resetTotalPrice();
                }
            }
        }
    }

    /**
     * 设置适配器
     */
    private void setAdapter()
    {
        // The first call creates the parts adapter over shopVOs. Later calls only call
        // notifyDataSetChanged.
        if(addShopAdapter == null)
        {
            addShopAdapter = new NeedPartAdapter(shopVOs,R.layout.adapter_need_part_layout,this,editData, 25);
            partsLv.setAdapter(addShopAdapter);
        }else
        {
            addShopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置配件总价
     */
    private void resetPartsTotalPrice()
    {
        // Also resets favorablePrice to the sum of each part's favor price times its count.
        // Example: unit 50, favor 5, count 2 adds 110 to the total and 10 to favorable.
        partsTotalPrice = 0;
        favorablePrice = 0;
        for(int i = 0;i< shopVOs.size();i++)
        {
            partsTotalPrice += (shopVOs.get(i).getUnitPrice() + shopVOs.get(i).getPartFavorPrice()) * shopVOs.get(i).getAddNum();
            favorablePrice += shopVOs.get(i).getPartFavorPrice() * shopVOs.get(i).getAddNum();
        }
    }

    /**
     * 重置维修项目总价
     */
    private void resetMaintainProjectPrice()
    {
        maintainTotalPrice = 0;
        for(int i = 0;i< maintainProjectVOs.size();i++)
        {
            // An empty price string counts as 0. Example: prices "120", "" and "80" give 200.
            maintainTotalPrice += Float.valueOf(maintainProjectVOs.get(i).getRePairPrice().equals("") ? "0.00":maintainProjectVOs.get(i).getRePairPrice());
        }
    }

    /**
     * 重置维修项目打折后价格
     */
    private void resetMaintainFavorablePrice()
    {
        // Example: total 200 at rate 8 shows 40 off and a subtotal of 160.
        maintainFavorableTv.setText("已优惠\t" + CommonUtils.formatDouble(maintainTotalPrice * (1 - maintainFavorable / 10)) + "\t元");
        totalMaintainPriceTv.setText(getString(R.string.car_project_quote_small_total) + CommonUtils.formatDouble(maintainFavorable * maintainTotalPrice / 10));
    }

    /**
     * 重置配件优惠价格
     */
    private void resetPartsFavorablePrice()
    {
        partsFavorableTv.setText("已优惠\t" + CommonUtils.formatDouble(partsTotalPrice * (1 - partsFavorable / 10)) + "\t元");
        totalPartsPricesTv.setText(getString(R.string.car_project_quote_small_total) + CommonUtils.formatDouble(partsFavorable * partsTotalPrice / 10));
    }

    /**
     * 重置总价
     */
    private void resetTotalPrice()
    {
        allTotalPrice = 0;
        // Example: maintenance 200, parts 300, favorable 40 give 460.
        allTotalPrice = maintainTotalPrice + partsTotalPrice - favorablePrice;
        resetTotalPriceUI();
    }
    /**
     * 重置优惠合计总括
     */
    private void resetTotalFavorablePrice()
    {
        // Example: maintenance 200 at 8 and parts 300 at 9 give 40 + 30 = 70.
        favorablePrice = (float)(maintainTotalPrice * (1 - (maintainFavorable/10)) + (partsTotalPrice * (1 - (partsFavorable/10))));
    }
    /**
     * 重置ui价格
     */
    private void resetTotalPriceUI()
    {
        // Shows favorablePrice and allTotalPrice as they are, without recomputing, so callers set
        // both first.
        allTotalPricesTv.setText("已优惠 ¥" + CommonUtils.formatDouble(favorablePrice) + getString(R.string.car_project_quote_all_total) + CommonUtils.formatDouble(allTotalPrice));
    }
}
