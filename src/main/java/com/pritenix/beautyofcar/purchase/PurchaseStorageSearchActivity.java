/*
 * Searches goods by keyword, lets the user tick items, and returns the ticked ones to the caller.
 * requestNetForData receives the keyword. For a test account it builds two fixed items; otherwise
 * it posts a paged query to "user/recept/shangPin". Results are placed in tempList and sent as a
 * message to PurchaseStorageSearchHandle, which copies them into dataList on the looper thread and
 * refreshes the adapter. Goods already in the caller's "editDataVO" list get check tag 2 and
 * cannot be toggled. Tapping any other row flips its tag between 0 and 1, and completeClick
 * returns the tag-1 items with SET_RESULT_CODE.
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
import com.pritenix.beautyofcar.purchase.vo.AddShopListVO;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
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

public class PurchaseStorageSearchActivity extends SearchParentActivity {
    static final String LOG_TAG=PurchaseStorageSearchActivity.class.getSimpleName();
    /**
     * Each code is one case in PurchaseStorageSearchHandle.handleMessage, so every value must stay
     * distinct.
     */
    private final int HANDLE_REFRESH_SUCCESS=3841,HANDLE_LOADMORE_SUCCESS=3842
                        ,HANDLER_WHAT_SHOW_TOAST=3843,SEARCH_DATA_TAG=0x0000a001;

    /**
     * dataList backs the list view, and tempList is the buffer for each response. After a
     * SEARCH_DATA_TAG message both fields refer to the same list object, so clearing tempList also
     * empties dataList.
     */
    private List<AddShopVO> dataList=null,tempList=null;
    private PurchaseStorageSearchHandle myHandle=null;
    private PurchaseStorageSearchAdapter mAdapter=null;

    private List<AddShopVO> editListVO=null;
    private String keyWords=null;
    /**
     * pageSize is sent as rec_pageSize and passed to setMaxCount, and totalSize holds the server's
     * res_pageTotalSize.
     */
    private int  pageIndex=1,pageSize=300,totalSize=0;
    private AddShopListVO addShopListVO=null;
    /**
     * Keeps "" only when reading the extras throws. A bundle without the "wareHouseId" key makes
     * getString return null in onCreate.
     */
    private String wareHouseId="";
    private SelectShop selectShop;
    /**
     * Used as the result code in place of RESULT_OK, so the caller must compare against this
     * constant.
     */
    public static final int SET_RESULT_CODE=0xaa0101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setCompleteVisibility(true);
        dataList=new ArrayList<>();

        tempList=new ArrayList<>();
        // Bound to the looper of the thread running onCreate, so messages sent from the network
        // callback update views on that thread.
        myHandle=new PurchaseStorageSearchHandle(Looper.myLooper());
        holder.listView.setDivider(ContextCompat.getDrawable(getBaseContext(),R.color.color_divider));
        holder.listView.setDividerHeight(1);
        try{
            // Any failure while reading the extras, such as a launch with no extras at all, is
            // treated as having no previously added goods.
            AddShopListVO addShopListVO= getIntent().getExtras().getParcelable("editDataVO");
          if(addShopListVO!=null){
              editListVO=addShopListVO.getDataList();
          }
            wareHouseId=getIntent().getExtras().getString("wareHouseId");
        }catch (Exception e){
           editListVO=null;
        }

       selectShop= new SelectShop(){
            @Override
            public void select(int position) {
               // Maps 0 to 1 and any other value to 0. For example, a ticked row with tag 1 goes
               // back to 0, and the redraw then swaps its icon.
               dataList.get(position).setCheckTag(dataList.get(position).getCheckTag()==0?1:0);
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void requestNetForData(String keyWord) {
        // Empties the buffer so a new search does not mix in results from the previous keyword.
        if(!tempList.isEmpty()){
            tempList.clear();
        }
        this.keyWords=keyWord;
        // Test accounts replace the keyword with fixed text and never reach the network.
        if(YhoConstant.isTestAccount()){
            this.keyWords="测试";
            testData();
        }else {
            requestShopData(1);
        }

    }

    /**
     * @参数:@param index 1刷新 其他,加载更多
     */
    private void requestShopData(final int index){
        Map<String,String> map= DataTypeUtil.getMap();
        map.put("rec_code","3004");
        map.put("rec_userPhone",StaticData.getLoginPhone(this));
        map.put("rec_goodsType","");
        map.put("rec_keyWord",keyWords);
        // index becomes the page number, where 1 means refresh; pageSize is fixed at 300.
        map.put("rec_pageIndex",""+index);
        map.put("rec_pageSize",""+pageSize);
        map.put("warehouseID",wareHouseId);

        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("user/recept/shangPin")
                        .addParams(map)
                        .showDialog(this)
                        .build(), new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info)  throws IOException {
                // Only successful responses are handled. A failed request sends no message, so the
                // list keeps its current contents.
                if(getApplicationContext()==null)return;
                if(info.isSuccessful()){
                    String result=info.getRetDetail();
                    addShopListVO= JsonMapper.buildNonDefaultMapper().fromJson(result,AddShopListVO.class);
                    if(tempList!=null){
                        tempList.clear();
                    }
                   // The same tempList object is sent as msg.obj, so the handler reads the buffer
                   // that the next response will clear and refill.
                   tempList.addAll( addShopListVO.getDataList());
                   totalSize=addShopListVO.getRes_pageTotalSize();
                    // With a server total of 0 the empty tempList is sent as a refresh, so the
                    // previous contents are cleared and the loading state stops.
                    if(totalSize>0) {
                        // Page 1 replaces dataList, and any other page is appended. For example,
                        // with a total of 450, page 2 adds its rows after the first 300.
                        if (index == 1) {
                            sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
                        } else {
                            sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
                        }
                    } else {
                        sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
                    }
                }

            }
        });
    }

    @Override
    public String getSaveKey() {
        return "com.pritenix.beautyofcar.purchase.PurchaseStorageSearchActivity.getSaveKey";
    }

    @Override
    public void completeClick() {
        Intent intent=new Intent();
        Bundle b=new Bundle();
        List<AddShopVO> selectList=new ArrayList<>();
        int len=dataList.size();
        for(int i=0;i<len;i++){
            // Only tag 1 is returned. Tag-2 goods are already in the caller's list, and tag-0
            // goods were not chosen.
            if(dataList.get(i).getCheckTag()==1){//已选择的保存
                selectList.add(dataList.get(i));
            }
        }
        // With nothing ticked, a toast is shown and the screen stays open without setting a
        // result.
        if(selectList.size()==0){
            Toast.makeText(getBaseContext(),"请选择要添加的数据",Toast.LENGTH_SHORT).show();
        }else {
            AddShopListVO addShopListVO=new AddShopListVO();
            addShopListVO.setDataList(selectList);
            b.putParcelable("vo",addShopListVO);
            intent.putExtras(b);
            setResult(SET_RESULT_CODE,intent);
            finish();
        }
    }

    /**
     * @描述：测试数据
     */
    private void testData(){
            // Builds two fixed unticked items. SEARCH_DATA_TAG makes the handler use tempList
            // itself as dataList.
            AddShopVO vo=new AddShopVO();
        vo.setCheckTag(0);
        vo.setStockNum(2);
        vo.setGoodsModel("ppx");
        vo.setGoodsName("搜索测试一");
        vo.setGoodsId("10002");
       vo.setUnitPrice(23.568f);
        vo.setAddNum(1);
        vo.setPurchasePrice(10.5f);
      tempList.add(vo);

        AddShopVO vo1=new AddShopVO();
        vo1.setCheckTag(0);
        vo1.setStockNum(32);
        vo1.setGoodsModel("ppcx");
        vo1.setGoodsName("搜索测试二");
        vo1.setGoodsId("10003");
        vo1.setUnitPrice(1223.568f);
        vo1.setAddNum(1);
        vo1.setPurchasePrice(18.5f);
        tempList.add(vo1);

        sendHandlerMessage(myHandle,SEARCH_DATA_TAG,tempList);
    }
    /**
     * Scans in order and marks only the first row whose goodsId equals the given id. Later
     * duplicates keep their tag, and rows need a non-null goodsId for the equals call.
     */
    private void markAlreadyAdded(String goodsId){
        int len=dataList.size();
        for(int k=0;k<len;k++){
            if(dataList.get(k).getGoodsId().equals(goodsId)){
                dataList.get(k).setCheckTag(2);
                break;
            }
        }
    }
    /**
     * Marking runs on every call, because rows from a new response arrive with fresh tags. The
     * adapter is created once on the first call; after that it is only notified of changes.
     */
    private void setAdapter(){
        if(editListVO!=null&&editListVO.size()>0) {
            int len=editListVO.size();
            for(int i=0;i<len;i++) {
                markAlreadyAdded(editListVO.get(i).getGoodsId());
            }
        }
       if(mAdapter==null) {
           holder.listView.setAdapter(mAdapter=new PurchaseStorageSearchAdapter(dataList, R.layout.adapter_add_shop_view, this,selectShop));
       }else {
           mAdapter.notifyDataSetChanged();
       }
    }


    /**
     * Lets the adapter report a tapped row's position back to the activity, which owns the check
     * tags.
     */
    interface SelectShop{
         void select(int position);
    }

    class PurchaseStorageSearchHandle extends Handler {
        public PurchaseStorageSearchHandle(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SEARCH_DATA_TAG:
                    dataList=(ArrayList<AddShopVO>)msg.obj;
                    setAdapter();
                    break;
                case HANDLE_REFRESH_SUCCESS:
                case HANDLE_LOADMORE_SUCCESS:
                    System.gc();
                    List<AddShopVO> lists=(ArrayList<AddShopVO>)msg.obj;
                  holder.listView.onStop();
                    holder.listView.setMaxCount(totalSize,pageSize);
                    // Pulling is turned off after each result, whether it was a refresh or a
                    // load-more.
                    setXlistPullEnable(false);
                    // A null list turns into a toast message handled by this same handler.
                    if(lists==null){
                       sendHandlerMessage(myHandle,HANDLER_WHAT_SHOW_TOAST,"没有数据" );
                    }else{
                        // Only a refresh clears dataList first, and a load-more keeps the existing
                        // rows.
                        if(HANDLE_REFRESH_SUCCESS==msg.what){
                            dataList.clear();
                        }
                        if (lists != null) {
                            System.out.println("udpate size:"+lists.size());
                            dataList.addAll(lists);
                        }
                        // The adapter is updated right away, in the same turn as dataList.
                        setAdapter();


                    }
                    break;
                case HANDLER_WHAT_SHOW_TOAST:
                    String text=(String)msg.obj;
                    // Blank text shows no toast.
                    if(!StringUtils.isBlank(text)){
                        Toast.makeText(PurchaseStorageSearchActivity.this,text,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }


    class PurchaseStorageSearchAdapter extends ParentBaseAdapter<AddShopVO> {
        private SelectShop selectShop;
        public PurchaseStorageSearchAdapter(List<AddShopVO> list, int layoutId, Context context,SelectShop selectShop) {
            super(list, layoutId, context);
            this.selectShop=selectShop;
        }

        @Override
        public void initialize(ParentViewHolder holder, final AddShopVO item,final int position) {
            //商品名称
            String str=item.getGoodsName();
            // Only the first match is coloured. For a one-character keyword with no match, it
            // retries with the form from CommonUtils.searchNoLowerAndUpper. Example: keyword "oil"
            // in "engine oil" gives start 7 and end 10, so characters 7–9 are coloured.
            int start= str.indexOf(keyWords);
            if(start==-1&&keyWords.length()==1){
                start= str.indexOf(CommonUtils.searchNoLowerAndUpper(keyWords));
            }
            int end=start+keyWords.length();

            SpannableStringBuilder style=new SpannableStringBuilder(str);
            if(start>=0){
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_default_yellow)),start,end,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            ((TextView)holder.getView(R.id.add_shop_name_id)).setText(style);
            //库存
            holder.setText(R.id.add_shop_stock_id,String.format(PurchaseStorageSearchActivity.this.getString(R.string.purchase_storage_add_shop_search_stock_value),item.getStockNum())  );
            holder.setText(R.id.add_shop_price_id,String.format(PurchaseStorageSearchActivity.this.getString(R.string.purchase_storage_add_shop_search_price_value), CommonUtils.formatData(item.getUnitPrice(),".00"))  );

            // A null tag becomes 0 so the comparisons below, which unbox the value, do not throw.
            if(item.getCheckTag()==null){
                item.setCheckTag(0);
            }
            // Tags 1 and 2 share the ticked icon. A tag-2 row differs only in that its button is
            // disabled.
            if(item.getCheckTag()==1||item.getCheckTag()==2){
                holder.setImageResource(R.id.add_shop_check_id,R.mipmap.add_shop_check);
            }else if(item.getCheckTag()==0) {
                holder.setImageResource(R.id.add_shop_check_id,R.mipmap.purchase_add_shop_ic);
            }

            // A tag-2 row gets no new click listener, and its button is disabled so it cannot be
            // toggled.
            if(item.getCheckTag()==2){
                holder.getView(R.id.add_shop_check_id).setEnabled(false);
            }else {
                holder.getView(R.id.add_shop_check_id).setEnabled(true);
                holder.getView(R.id.add_shop_check_id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position indexes the activity's dataList field, which select changes
                        // directly before notifying the adapter.
                        selectShop.select(position);
                    }
                });

            }



        }
    }
}
