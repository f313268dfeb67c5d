/*
 * Shows a paged stock list for one warehouse, filtered by a goods class picked from a two-level
 * class panel, and lets the user submit a counted stock number for a row. onCreate reads
 * warehouses from the local database, wires the views, starts a background read of top-level
 * classes and builds the XListView, whose load callback calls requestNetData (or testData for a
 * test account). Network and worker results arrive as Messages on StockListHandle, which runs on
 * the main looper and merges pages into dataList before refreshing adapters. Sub-screens report
 * back through onActivityResult by request code: 0xb1 count entry, 2745 warehouse pick, 3075 class
 * editing.
 */
package com.pritenix.beautyofcar.stockList;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.db.ClassifyAdapter;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.purchase.EditDataActivity;
import com.pritenix.beautyofcar.purchase.vo.EditDataVO;
import com.pritenix.beautyofcar.purchase.vo.WareHouseVO;
import com.pritenix.beautyofcar.search.SearchActivity;
import com.pritenix.beautyofcar.search.ShopClassAdapter;
import com.pritenix.beautyofcar.search.vo.ClassifyVO;
import com.pritenix.beautyofcar.stockList.adapter.StockListAdapter;
import com.pritenix.beautyofcar.stockList.vo.StockListVO;
import com.pritenix.beautyofcar.stockList.vo.StockVO;
import com.pritenix.standard.component.Dialog.SelectDataActivity;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentTitleActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此界面用于管理仓库中心的库存列表
 */
public class StockListActivity extends ParentTitleActivity implements ShopClassAdapter.SelectOneItem,
		StockListAdapter.StockNum,View.OnClickListener {

	public static final String LOG_TAG = "StockListActivity";
	private XListView mDataListView = null;
	/**
	 * tempList is a reused buffer holding only the latest page before it is handed to the handler;
	 * dataList is the list the StockListAdapter is built over and accumulates all shown rows.
	 */
	private List<StockVO> tempList = null;
	private List<StockVO> dataList = null;

	private int pageIndex = 1;
	/**
	 * Sent as rec_pageSize and passed with totalSize to setMaxCount, so the list can work out how
	 * many pages exist.
	 */
	private int pageSize = 10;
	private int totalSize = 0;
	private ListView oneLv = null;// 一级列表
	private List<ClassifyVO> oneList = null;
	private ListView twoLv = null;// 二级列表
	private List<ClassifyVO> twoList = null;
	private ClassifyVO selectVO = null;
	private Button classifyBt;

	/**
	 * Message codes for the class lists; handleMessage dispatches on what, so they must stay
	 * distinct from the 0xf0x codes below.
	 */
	private final int ONEDATATAG = 0xb0a1;
	private StockListVO stockListVO = null;
	private StockListAdapter mAdapter = null;

	private final int HANDLE_REFRESH_SUCCESS = 0xf01;
	private final int HANDLE_LOADMORE_SUCCESS = 0xf02;
	private final int HANDLER_WHAT_SHOW_TOAST = 0xf03;
	private final int NO_DATA_SUCCESS = 0xf04;

	/**
	 * Row index in dataList of the last opened count dialog; the submitCheck response writes the
	 * new stock number into that row.
	 */
	private int selectPosition = -1;
	
	private ShopClassAdapter oneAdapter = null;
	
	private final int TWODATATAG = 0xb0a2;
	
	/**
	 * wareHouseVOList and wareHouseData are parallel: the index returned by the picker selects
	 * name i and id i.
	 */
	private List<WareHouseVO> wareHouseVOList = null;
	private String wareHouseDefaultName;
	private String wareHouseId;
	private String[] wareHouseData;
	/**
	 * Captured in stockNum and sent by submitCheck, so they describe the row whose dialog was
	 * opened.
	 */
	private String editGoodsId;
	private String editWarehouseID;
	/**
	 * Class id of the chosen second-level class; it stays null until one is tapped and is sent as
	 * rec_goodsType.
	 */
	private String goodsType;
	private StockListHandle myHandle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.c_search_title_common_view);

		// The title is added 800 ms later through a Handler on the main thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				addTitleContent("库存列表", null);
			}
		}, 800);
		classifyBt = findViewById(R.id.purchase_add_shop_search_id);
		// Order matters: initWareHouseData sets wareHouseId before any request, and initData
		// creates tempList, dataList and myHandle before findOneList's thread and startLoad need
		// them.
		initWareHouseData();
		initView();
		initData();

		findOneList();

		mDataListView = new XListView(this);
		// 参数设置
		LinearLayout layout = findViewById(R.id.stock_list_ll_layout);
		layout.addView(mDataListView);
		// Pull-load starts disabled; the handler later calls setMaxCount with the server total.
		mDataListView.setPullLoadEnable(false);

		mDataListView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		mDataListView.setVerticalScrollBarEnabled(false);
		mDataListView.setFadingEdgeLength(0);
		mDataListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mDataListView.setDivider(ContextCompat.getDrawable(this, R.color.color_divider));
		mDataListView.setDividerHeight(1);
		// Requests page currentPage + 1; a resulting page 1 is treated as a refresh, any other
		// page as load-more.
		mDataListView.setMyXListViewListener(new MyIXListViewListener() {

			@Override
			public void onLoadData(int currentPage) {
				if (YhoConstant.isTestAccount()) {
					testData(++currentPage);
				} else {
					requestNetData(++currentPage);
				}
			}
		});
		mDataListView.startLoad();
	}
	
	/**
	 * Shows either the class panel or the stock list, never both, and switches the button icon
	 * between its _p and _n variants to match.
	 */
	private void showClassifyView(boolean show){
		findViewById(R.id.stock_classify_layout).setVisibility(show?View.VISIBLE:View.GONE);
		mDataListView.setVisibility(show?View.GONE:View.VISIBLE);
		
		if(show){
			classifyBt.setCompoundDrawables(CommonUtils.drawPadding(getResources(), R.mipmap.add_shop_menu_tab_p), null, null, null);
		}else{
			classifyBt.setCompoundDrawables(CommonUtils.drawPadding(getResources(), R.mipmap.add_shop_menu_tab_n), null, null, null);
		}
	}
	
	/**
	 * The panel's visibility is the only record of whether it is open; the toggle button reads it
	 * here.
	 */
	private boolean isClassifyViewHidden(){
		return findViewById(R.id.stock_classify_layout).getVisibility() == View.GONE;
	}

	private void initView() {
		oneLv = (ListView) findViewById(R.id.add_one_classify_id);
		twoLv = (ListView) findViewById(R.id.add_two_classify_id);
		findViewById(R.id.set_classify_bt).setOnClickListener(this);
		oneList = new ArrayList<>();
		twoList = new ArrayList<>();
		// 设置事件
		oneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Tapping the already selected top-level row does nothing; the second-level list
				// is loaded through selectItem, the SelectOneItem callback this activity gives the
				// first-level adapter.
				if (!oneList.get(position).isSelect()) {
					selectOneLv(position);
				}
			}
		});

		twoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Clears the previous second-level choice so only one class carries the selected
				// flag.
				if (selectVO != null) {
					selectVO.setIsSelect(false);
					selectVO = null;
				}
				selectVO = twoList.get(position);
				if (twoList != null && twoAdapter != null) {
					selectVO.setIsSelect(true);
					twoAdapter.notifyDataSetChanged();
				}
				// After goodsType is set, the panel closes 100 ms later and page 1 is requested,
				// replacing the shown rows with that class's stock.
				try{
					goodsType = twoList.get(position).getClassId();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showClassifyView(false);
							requestNetData(1);
						}
					},100);
				}catch (Exception e){

				}
			}
		});
	}

	/**
	 * Leaves exactly one top-level row flagged, the one at position.
	 */
	private void selectOneLv(int position) {
		for (int i = 0; i < oneList.size(); i++) {
			if (position == i) {
				oneList.get(position).setIsSelect(true);
			} else {
				oneList.get(i).setIsSelect(false);
			}
		}
		// 更新状态
		oneAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads top-level classes on a worker thread and marks the first as selected; a null or empty
	 * result posts nothing, so the current list stays.
	 */
	private void findOneList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ClassifyVO> tmp = ClassifyAdapter.getInstance(
						getBaseContext()).selectBigData();
				if (tmp != null && tmp.size() > 0) {
					tmp.get(0).setIsSelect(true);
					sendHandlerMessage(myHandle, ONEDATATAG, tmp);
				}
			}
		}).start();
	}

	/**
	 * Posts code 3100 with user, class, warehouse and page values; the pageIndex parameter shadows
	 * the field. A non-successful response sends no message.
	 */
	private void requestNetData(final int pageIndex) {
		Map<String, String> param = DataTypeUtil.getMap();
		param.put("rec_code", "3100");
		// 用户账号
		param.put("rec_userPhone", StaticData.getLoginPhone(this));
		param.put("rec_goodsType", goodsType);
		param.put("rec_keyWord", "");
		param.put("warehouseID", wareHouseId);
		param.put("rec_pageIndex", "" + pageIndex);
		param.put("rec_pageSize", "" + pageSize);
		OkHttpUtil.getDefault(this).doPostAsync(
				HttpInfo.Builder().showDialog(this).setUrl("user/stock/stockList").addParams(param)
						.build(), new CallbackOk() {
					@Override
					public void onResponse(HttpInfo info) throws IOException {
						if (getApplicationContext() == null) {
							return;
						}
						if (info.isSuccessful()) {
							stockListVO = JsonMapper.buildNonDefaultMapper()
									.fromJson(info.getRetDetail(), StockListVO.class);
							// tempList is reused, so it is emptied first and only this page goes
							// to the handler.
							if (!tempList.isEmpty()) {
								tempList.clear();
							}
							tempList.addAll(stockListVO.getDataList());
							totalSize = stockListVO.getRes_pageTotalSize();
							// res_pageTotalSize decides the case: above 0, page 1 refreshes and
							// other pages append; 0 or below clears the list through
							// NO_DATA_SUCCESS.
							if(totalSize > 0){
								if (pageIndex == 1) {
									sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
								} else {
									sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
								}
							}else{
								sendHandlerMessage(myHandle, NO_DATA_SUCCESS, null);
							}
						}
					}
				});
	}

	/**
	 * Called from onCreate, so Looper.myLooper() is the main looper and StockListHandle updates
	 * views on the UI thread.
	 */
	private void initData() {
		tempList = new ArrayList<>();
		dataList = new ArrayList<>();
		myHandle = new StockListHandle(Looper.myLooper());
		findViewById(R.id.purchase_add_shop_search_right_id).setOnClickListener(this);
		findViewById(R.id.purchase_add_shop_search_id).setOnClickListener(this);
	}

	/**
	 * The first stored warehouse becomes the default. With one warehouse the title shows its name
	 * with no picker; with more, a tap opens SelectDataActivity over the names with request 2745.
	 * Errors are logged rather than thrown.
	 */
	private void initWareHouseData(){
		setRightLayoutWidth();
		try {
			wareHouseVOList = WareHouseDBAdapter.getInstance(getBaseContext()).selectData();
			if(wareHouseVOList != null && wareHouseVOList.size() != 0){
				wareHouseDefaultName = wareHouseVOList.get(0).getWarehouseName();
				wareHouseId = wareHouseVOList.get(0).getWarehouseid();
				int len = wareHouseVOList.size();
				wareHouseData = new String[len];
				if(len == 1){
					setTitleRightListener(wareHouseDefaultName,null);
				}else{
					for (int i=0;i<len;i++){
						wareHouseData[i] = wareHouseVOList.get(i).getWarehouseName();
					}
					setTitleRightListener(wareHouseDefaultName, R.mipmap.warehouse_up_image, new CommonClickListener() {
						@Override
						public void onClick(View v) {
							showClassifyView(false);

							setGrayBackGroundView(true);
							setRightTextDrawable(R.mipmap.warehouse_down_image);
							ActivityUtils.startActivityForResult(StockListActivity.this,
									SelectDataActivity.class,
									SelectDataActivity.setBundle(wareHouseData),
									2745);
						}
					});
				}
			}
		} catch (Exception e) {
			LogUtils.uploadErrorLogInfo(LOG_TAG, "wareHouseVOList",e);
		}
	}

	@Override
	public void onClick(View v) {
		// Each button except the toggle closes the class panel before leaving the screen.
		int ids = v.getId();
		if(ids == R.id.purchase_add_shop_search_right_id){
			showClassifyView(false);

			Bundle bundle = new Bundle();
			bundle.putString("wareHouseId", wareHouseId);
			ActivityUtils.startActivityForResult(this, StorageSearchListActivity.class, bundle, 3074);
		}else if(ids == R.id.purchase_add_shop_search_id){
			showClassifyView(isClassifyViewHidden());
		}else if(ids == R.id.set_classify_bt){
			showClassifyView(false);
			ActivityUtils.startActivityForResult(this, SearchActivity.class,
					SearchActivity.setBundle(SearchActivity.addClassify, SearchActivity.ADD_TAG),
					3075);
		}
	}
	
	/**
	 * The adapter is created once over dataList; later calls only notify, since dataList is
	 * changed in place.
	 */
	private void setAdapter() {
		if (mAdapter == null) {
			mDataListView.setAdapter(mAdapter = new StockListAdapter(dataList,
					R.layout.adapter_stock_list_view,this, this));
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Dispatches on msg.what for list pages, toasts, the two class lists and the no-data case.
	 */
	class StockListHandle extends Handler {

		public StockListHandle(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == HANDLE_REFRESH_SUCCESS || what == HANDLE_LOADMORE_SUCCESS) {
				System.gc();
				List<StockVO> lists = (ArrayList<StockVO>) msg.obj;
				mDataListView.onStop();
				mDataListView.setMaxCount(totalSize, pageSize);
				if (lists == null) {
					sendHandlerMessage(myHandle, HANDLER_WHAT_SHOW_TOAST, "没有数据");
				} else {
					// A refresh replaces dataList and a load-more appends: page 1 of 10 rows then
					// page 2 of 10 rows shows 20 rows.
					if (HANDLE_REFRESH_SUCCESS == msg.what) {
						dataList.clear();
					}
					if (lists != null) {
						System.out.println("udpate size:" + lists.size());
						dataList.addAll(lists);
					}
					// The adapter refresh runs 200 ms after the data change.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setAdapter();
						}
					}, 200);
				}
			} else if (what == HANDLER_WHAT_SHOW_TOAST) {
				String str = (String) msg.obj;
				if (!StringUtils.isBlank(str)) {
					showToast(str);
				}
			} else if (what == ONEDATATAG) {
				// oneList is refilled in place so an adapter already built over it sees the new
				// rows after notify.
				if (oneList != null) {
					oneList.clear();
				}
				oneList.addAll((List<ClassifyVO>) msg.obj);
				setAdapterOne(oneList);
			} else if (what == TWODATATAG) {
				// twoList is likewise refilled in place for the second-level adapter.
				if (!twoList.isEmpty()) {
					twoList.clear();
				}
				twoList.addAll((List<ClassifyVO>) msg.obj);
				setAdapterTwo(twoList);
			} else if (what == NO_DATA_SUCCESS) {
				// With no data, loading stops, pull-load is disabled, any shown rows are removed
				// and a no-data toast appears.
				System.gc();
				mDataListView.onStop();
				mDataListView.setPullLoadEnable(false);
				if (dataList != null && !dataList.isEmpty()) {
					dataList.clear();
					setAdapter();
				}
				Toast.makeText(getBaseContext(), getString(R.string.search_no_data_str), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the warehouse database adapter opened by initWareHouseData.
		WareHouseDBAdapter.getInstance(getBaseContext()).close();
	}
	
	/**
	 * Builds 26 fake rows in pages of 10: page 1 gives rows 0 to 9, page 2 rows 10 to 19, page 3
	 * rows 20 to 25 because upSize becomes 26; pages above 3 return without a message.
	 */
	private void testData(final int pageIndex) {
		if (pageIndex > 3) {
			return;
		}
		totalSize = 26;
		int upSize = pageSize * pageIndex;
		if (pageIndex == 3) {
			upSize = totalSize;
		}
		if (!tempList.isEmpty()) {
			tempList.clear();
		}
		for (int i = (pageIndex - 1) * pageSize; i < upSize; i++) {
			StockVO stock = new StockVO();
			stock.setGoodsId(""+CommonUtils.randNumber(20000, 10000)+i);
			stock.setGoodsName("1001"+i);
			stock.setGoodsName("测试库存列表名称" + (i + 1));
			stock.setGoodsModel("测试库存列表型号" + (i + 1));
			stock.setUnitPrice(120.8f + (i + 20));
			stock.setPurchasePrice(70f + (i + 20));
			stock.setStockNum((i + 1) * CommonUtils.randNumber(30, 2));
			stock.setLastCheckNum(20+CommonUtils.randNumber(7000,10));
			tempList.add(stock);
		}
		if (pageIndex == 1) {
			sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
		} else {
			sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
		}
	}
	
	/**
	 * StockListAdapter calls this with a row position; it opens EditDataActivity showing name and
	 * model, current stock and last count, with an input for the new count.
	 */
	@Override
	public void stockNum(int position) {
		findViewById(R.id.main_float_view).setVisibility(View.VISIBLE);

		// Remembers the row and its goods and warehouse ids for submitCheck. The float view stays
		// visible until the 0xb1 result arrives.
		StockVO stockVO = dataList.get(position);
		editGoodsId = stockVO.getGoodsId();
		editWarehouseID = stockVO.getWarehouseID();
		EditDataVO vo = null;
		selectPosition = position;
		vo = new EditDataVO(getResourceString(R.string.storage_list_search),
				stockVO.getNameAndModel(),
				getResourceString(R.string.storage_list_number) + stockVO.getStockNum(),
				"上次盘点数量:    "+stockVO.getLastCheckNum()
				,"当前盘点数量", "请输入数量",true);
		ActivityUtils.startActivityForResult(this,EditDataActivity.class,
				EditDataActivity.setBundle(vo),0xb1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The float view is hidden even when the dialog returns no data. A non-negative number is
		// submitted: "12" calls submitCheck("12"), "-3" is ignored, and non-numeric text throws
		// and is logged.
		if(requestCode == 0xb1){
			findViewById(R.id.main_float_view).setVisibility(View.GONE);
			if(data == null){
				return;
			}
			EditDataVO vo = data.getExtras().getParcelable("vo");
			try{
				int sum = Integer.valueOf(vo.getContentThreeValue());
				if(sum>-1){
					submitCheck(vo.getContentThreeValue());
				}
			}catch (Exception e){
				LogUtils.uploadErrorLogInfo(LOG_TAG,"requestCode == 0xb1",e);
			}
		}
		// The picker's "code" extra indexes both parallel arrays; title and wareHouseId change,
		// then page 1 reloads for the new warehouse.
		if(requestCode == 2745){
			setGrayBackGroundView(false);
			setRightTextDrawable(R.mipmap.warehouse_up_image);
			if(data != null ){
				int index = data.getIntExtra("code",-1);
				changeTitleRight(wareHouseData[index]);
				wareHouseId = wareHouseVOList.get(index).getWarehouseid();

				requestNetData(1);
			}
		}else if(requestCode == 3075){
			findOneList();
		}else if(resultCode == StorageSearchListActivity.SEARCH_RESULT_CHANGE_TAG){
			requestNetData(1);
		}
	}
	
	/**
	 * Posts code 3104 with the row's goods and warehouse ids; on success the row at selectPosition
	 * takes the submitted value locally, without reloading the page, and the server's res_desc is
	 * toasted.
	 */
	private void submitCheck(final String value){
		Map<String, String> param = new HashMap<String, String>();
		param.put("rec_code", "3104");
		param.put("rec_userPhone", StaticData.getLoginPhone(this));
		param.put("rec_goodsId",editGoodsId);
		param.put("rec_checkNum",value);
		param.put("warehouseID",editWarehouseID);
		OkHttpUtil.getDefault(this).doPostAsync(
				HttpInfo.Builder().showDialog(this).setUrl("user/stock/stockInventory").addParams(param).build(),
				new CallbackOk() {
					@Override
					public void onResponse(HttpInfo info) throws IOException {
						if (getApplicationContext() == null) {
							return;
						}
						if (info.isSuccessful()) {
							BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), BaseVO.class);
							StockVO st = dataList.get(selectPosition);
							st.setStockNum(Integer.valueOf(value));
							setAdapter(); 
							CommonUtils.showToast(getBaseContext(), baseVO.getRes_desc());
						}
					}
				});
	}
	
	@Override
	public void selectItem(final String item) {
		findTwoList(item);
	}

	/**
	 * A null id is ignored. After 50 ms the second-level classes are read on a Handler of the
	 * calling thread, the one matching selectVO is re-flagged so a choice survives switching
	 * top-level classes, and the result is posted as TWODATATAG.
	 */
	private void findTwoList(final String id) {
		if (id == null) {
			return;
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				List<ClassifyVO> tmp = ClassifyAdapter.getInstance(
						getBaseContext()).selectTwoData(id);

				// 设置选中
				if (selectVO != null) {
					if (tmp.size() > 0) {
						int len = tmp.size();
						for (int i = 0; i < len; i++) {
							if (selectVO.getClassId().equals(
									tmp.get(i).getClassId())) {
								tmp.get(i).setIsSelect(true);
								break;
							}
						}
					}
				}
				sendHandlerMessage(myHandle, TWODATATAG, tmp);
			}
		}, 50);

	}

	/**
	 * The first-level adapter gets this activity as its SelectOneItem callback and the value 1;
	 * later calls only notify.
	 */
	private void setAdapterOne(List<ClassifyVO> data) {
		if (oneAdapter == null) {
			oneLv.setAdapter(oneAdapter = new ShopClassAdapter(
					data, R.layout.adapter_shop__classify_view, getBaseContext(), this,1));
		} else {
			oneAdapter.notifyDataSetChanged();
		}
	}
	
	private ShopClassAdapter twoAdapter = null;
	/**
	 * The second-level adapter is built without a callback and with the value 2; taps on it are
	 * handled by twoLv's own listener.
	 */
	private void setAdapterTwo(List<ClassifyVO> data) {
		systemPrintln(LOG_TAG+data.size());
		if (twoAdapter == null) {
			twoLv.setAdapter(twoAdapter = new ShopClassAdapter(
					data, R.layout.adapter_shop__classify_view, getBaseContext(),2));
		} else {
			twoAdapter.notifyDataSetChanged();
		}
	}
}
