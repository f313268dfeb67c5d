/*
 * Hosts one of five form fragments in a single activity, chosen by the "requestTag" string in the
 * launch intent's extras. onCreate reads that tag, and selectFragment builds the matching
 * fragment, sets the title, and links either the title's right-side action or the bottom submit
 * button to that fragment's own submit method. On the add-shop screen, initWareHouseData loads the
 * warehouses, gives the first one's id to the fragment and puts a warehouse picker on the title
 * bar. The picker's answer returns through onActivityResult with request code 2745, which switches
 * the warehouse and reloads the fragment's list. The static setBundle and setStockBundle helpers
 * build the extras that callers pass when starting this activity.
 */
package com.pritenix.beautyofcar.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.purchase.Fragment.AddNewShopFragment;
import com.pritenix.beautyofcar.purchase.Fragment.AddShopFragment;
import com.pritenix.beautyofcar.purchase.Fragment.AddSupplierFragment;
import com.pritenix.beautyofcar.purchase.Fragment.AddWareHouseShopFragment;
import com.pritenix.beautyofcar.purchase.vo.AddShopListVO;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.beautyofcar.purchase.vo.WareHouseVO;
import com.pritenix.beautyofcar.receiveOrder.fragement.AddPartsFragment;
import com.pritenix.beautyofcar.stockList.vo.StockListVO;
import com.pritenix.beautyofcar.stockList.vo.StockVO;
import com.pritenix.standard.component.Dialog.SelectDataActivity;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseStorageFunctionActivity extends ParentTitleActivity {
    /**
     * Each tag is compared with equals in selectFragment. A requestTag that equals none of these
     * or addWareHouseTag falls through every branch, so no fragment is shown and no title or
     * submit action is set.
     */
    public static final String addNewShopTag="addNewShopTag",addSupplierTag="addSupplierTag"
                                ,addShopTag="addShopTag",addAccessoriesTag="addAccessoriesTag";

    final String LOG_TAG=PurchaseStorageFunctionActivity.class.getSimpleName();
    //仓库
    public static final String addWareHouseTag="addWareHouseTag";
    /**
     * Reassigned on every selectFragment call, because a FragmentTransaction can be committed only
     * once.
     */
    private FragmentTransaction fragmentTransaction;
    private AddWareHouseShopFragment addWareHouseShopFragment=null;
    private AddNewShopFragment addNewShopFragment=null;
    private AddSupplierFragment addSupplierFragment=null;
    private String requestTag=null;
    /**
     * Set only in the addShopTag branch. The warehouse picker listener and onActivityResult both
     * act on this fragment.
     */
    private AddShopFragment fragment=null;
    private AddPartsFragment partsFragment=null;
    /**
     * The default name and id come from the first warehouse row. onActivityResult later replaces
     * the id with the picked warehouse, and the title with its name.
     */
    private String wareHouseDefaultName;
    private String wareHouseId;
    private String rightTitle="  V";
    /**
     * These are parallel: wareHouseData[i] is the name of wareHouseVOList entry i, so one picker
     * index selects the same warehouse in both.
     */
    private List<WareHouseVO> wareHouseVOList=null;
    private String[] wareHouseData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      setMainContentView(R.layout.activity_purchase_storage_function_view);

        // Expects extras that hold "requestTag", as the static helpers below put it. Without any
        // extras, getExtras() returns null and this line throws.
        requestTag=getIntent().getExtras().getString("requestTag");

        selectFragment(requestTag);
    }

    /**
     * One transaction per call, committed only inside the branch whose tag matches. replace drops
     * the fragment restored after a recreation, so only the one the listeners reach is shown.
     */
    private void selectFragment(String requestTag){
           fragmentTransaction=getSupportFragmentManager().beginTransaction();
        if(requestTag.equals(addNewShopTag)){
            setTitle(getString(R.string.purchase_storage_add_new_shop_title));
            fragmentTransaction.replace(R.id.purchase_function_view,addNewShopFragment=new AddNewShopFragment()).commit();
            // The listener reads the field when it is clicked, so it submits the fragment created
            // on the line above.
            setTitleRightListener(getString( R.string.purchase_storage_add_new_shop_right_title), new CommonClickListener() {
                @Override
                public void onClick(View view) {
                    addNewShopFragment.submit();
                    System.out.println("PurchaseStorageFunctionActivity提交");
                }
            });
        }else if(requestTag.equals(addSupplierTag)){
            fragmentTransaction.replace(R.id.purchase_function_view,addSupplierFragment=new AddSupplierFragment()).commit();
            setTitle(getString(R.string.purchase_storage_supplier_add_title));
            setTitleRightListener(getString(R.string.purchase_storage_supplier_right_title), new CommonClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("PurchaseStorageFunctionActivity提交");
                    addSupplierFragment.submitData();
                }
            });

        }else if(requestTag.equals(addShopTag)){
            fragment=new AddShopFragment();
            // The new-shop and supplier screens submit through the title action. The other three
            // screens use this bottom button, so it is made visible here.
            findViewById(R.id.add_purchase_sumbit_id).setVisibility(View.VISIBLE);
            // Passes the whole launch bundle, so the fragment receives "requestTag" and any
            // "editDataVO" list packed by setBundle.
            fragment.setArguments(getIntent().getExtras());
            fragmentTransaction.replace(R.id.purchase_function_view,fragment).commit();
            // Handler() binds to this thread's looper, so the title is set on the UI thread 800 ms
            // after the fragment is scheduled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTitle(getString(R.string.purchase_storage_add_shop_title));
                }
            },800);
            findViewById(R.id.add_purchase_sumbit_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.submit();
                }
            });
            // commit() only schedules the transaction, so the warehouse setup below runs before
            // that transaction is carried out.
            initWareHouseData(fragment);
        } else  if(requestTag.equals(addAccessoriesTag)){//添加配件
            setTitle(getString(R.string.car_project_quote_add_accessories_str));
            partsFragment=new AddPartsFragment();
            findViewById(R.id.add_purchase_sumbit_id).setVisibility(View.VISIBLE);
            partsFragment.setArguments(getIntent().getExtras());
            findViewById(R.id.add_purchase_sumbit_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    partsFragment.submit();
                }
            });
            fragmentTransaction.replace(R.id.purchase_function_view,partsFragment).commit();

        } else if(requestTag.equals(addWareHouseTag)){//仓库添加商品
            addWareHouseShopFragment=new AddWareHouseShopFragment();
            findViewById(R.id.add_purchase_sumbit_id).setVisibility(View.VISIBLE);

            addWareHouseShopFragment.setArguments(getIntent().getExtras());

            fragmentTransaction.replace(R.id.purchase_function_view,addWareHouseShopFragment).commit();


            setOnlyCenterTitle(getString(R.string.purchase_storage_add_shop_title));
            findViewById(R.id.add_purchase_sumbit_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addWareHouseShopFragment.submit();
                }
            });
        }


    }

    /**
     * @描述：初始化仓库数据
     */
    private void initWareHouseData(final AddShopFragment fragment){
       // Runs before the query, so the right layout width is set even when no warehouse is found.
       setRightLayoutWidth();
        try {
            wareHouseVOList=WareHouseDBAdapter.getInstance(getBaseContext()).selectData();

            // With no warehouses the method returns here. wareHouseId stays null, the fragment
            // gets no warehouse, and no picker is set up.
            if(wareHouseVOList==null||wareHouseVOList.size()==0)
                return;
            // The first row is the default. For rows [A, B], the title shows A's name and the
            // fragment loads A's id.
            wareHouseDefaultName=wareHouseVOList.get(0).getWarehouseName();
            wareHouseId=wareHouseVOList.get(0).getWarehouseid();
            if(fragment!=null) {
                fragment.setWareHouseId(wareHouseId);
                fragment.setInitListView();
            }
            if(wareHouseVOList.size()!=0) {
                int len=wareHouseVOList.size();
                wareHouseData=new String[len];
                for(int i=0;i<len;i++){
                    wareHouseData[i]=wareHouseVOList.get(i).getWarehouseName();
                }
                // Opening the picker shows the submit button, hides view_bottom_id and the
                // fragment's classify view, and greys the background. onActivityResult clears the
                // grey background afterwards.
                setTitleRightListener(wareHouseDefaultName,R.mipmap.warehouse_up_image ,new CommonClickListener() {
                    @Override
                    public void onClick(View view) {
                        setConfirmBtVisible(true);
                        fragment.showClassifyView(false);
                        setGrayBackGroundView(true);

                        // The picker receives only the names. It returns an index into them, which
                        // onActivityResult maps back through wareHouseVOList. Request code 2745
                        // must match the check in onActivityResult.
                        ActivityUtils.startActivityForResult(PurchaseStorageFunctionActivity.this, SelectDataActivity.class,SelectDataActivity.setBundle(wareHouseData),2745);


                    }
                });
            }
        }catch (Exception e){
               // Any exception from the query or the fragment calls is logged and swallowed, so
               // the screen stays up without a picker.
               LogUtils.uploadErrorLogInfo(LOG_TAG,"wareHouseVOList",e);
        }
    }

    /**
     * @描述：设置添加商品确认按钮是否隐藏
     * @参数:@param flag true可见 false隐藏
     */
    public void setConfirmBtVisible(boolean flag){
        // The two views always toggle in opposite ways. With flag true the submit button is
        // VISIBLE and view_bottom_id is GONE, and flag false gives the reverse.
        findViewById(R.id.add_purchase_sumbit_id).setVisibility(flag?View.VISIBLE:View.GONE);
        findViewById(R.id.view_bottom_id).setVisibility(!flag?View.VISIBLE:View.GONE);

    }

    public boolean isConfirmBtHidden(){
        // True exactly when the submit button is GONE, as after setConfirmBtVisible(false).
        return (findViewById(R.id.add_purchase_sumbit_id).getVisibility()==View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grey background is cleared whether or not a warehouse was picked. data is null or
        // its "code" is -1 when the picker returns no choice. Otherwise "code" is an index into
        // both arrays built in initWareHouseData.
        if(requestCode==2745){//选择仓库
            setGrayBackGroundView(false);
            if(data!=null&&data.getIntExtra("code",-1)!=-1){
                int index=data.getIntExtra("code",-1);
                changeTitleRight(wareHouseData[index]);
                wareHouseId=wareHouseVOList.get(index).getWarehouseid();
                fragment.setWareHouseId(wareHouseId);
                if(fragment!=null) {
                    // Page 1 reloads the fragment's list for the newly chosen warehouse id.
                    fragment.requestShopData(1);
                }
            }
        }
    }

    /**
     * Packs the chosen items under the extra key "bean" as a parcelable ArrayList.
     */
    private Intent setResultData(ArrayList<AddShopVO> selectShop){
        Intent intent=new Intent();
        intent.putParcelableArrayListExtra("bean",selectShop);
        return intent;
    }
    /**
     * Because the argument is a String, calls in this class resolve to this overload rather than
     * Activity.setTitle(CharSequence), so every title goes through addTitleContent.
     */
    private void setTitle(String title){
        addTitleContent(title,null);
    }

    /**
     * Holds only the routing tag. This is enough for the new-shop and supplier screens, whose
     * fragments receive no arguments here.
     */
    public static Bundle setBundle(String requestTag){
        Bundle b=new Bundle();
        b.putString("requestTag",requestTag);
       return b;
    }

    /**
     * Wraps the list in an AddShopListVO under "editDataVO". selectFragment passes this bundle on
     * to the fragment as its arguments.
     */
    public static Bundle setBundle(String requestTag, List<AddShopVO> list){
        Bundle b=new Bundle();
        b.putString("requestTag",requestTag);
        AddShopListVO vo=new AddShopListVO();
        vo.setDataList(list);
        b.putParcelable("editDataVO",vo);
        return b;
    }

    /**
     * Uses the same "requestTag" and "editDataVO" keys as setBundle, adds "warehouseID", and wraps
     * the list in a StockListVO instead.
     */
    public static Bundle setStockBundle(String valueTag,String wareHouseId, List<StockVO> list){
        Bundle b= new Bundle();
        b.putString("requestTag",valueTag);
        b.putString("warehouseID",wareHouseId);
        StockListVO vo=new StockListVO();
        vo.setDataList(list);
        b.putParcelable("editDataVO", vo);
        return b;
    }
}
