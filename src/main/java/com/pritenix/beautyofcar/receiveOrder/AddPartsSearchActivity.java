/*
 * Lets the user search goods by keyword, tick some in the result list and return the ticked ones
 * to the caller. requestNetForData stores the keyword and then either fills tempList with two
 * built-in items (test account) or posts a page-1 query. The response callback copies the parsed
 * items into tempList and posts them to PurchaseStorageSearchHandle, which replaces or extends
 * dataList and calls setAdapter. setAdapter marks goods already listed in the "editDataVO" extra
 * before it binds or refreshes the list. checkTag 0 means unticked, 1 ticked and 2 already added;
 * completeClick returns only the tag-1 items.
 */
package com.pritenix.beautyofcar.receiveOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddPartsSearchActivity extends SearchParentActivity {
	static final String LOG_TAG = "AddPartsSearchActivity";

	private final int SEARCH_DATA_TAG = 0xA001;// 搜索数据tag

	/**
	 * Rows shown by the adapter; each entry's checkTag holds its selection state.
	 */
	private List<AddShopVO> dataList = null;
	/**
	 * Buffer filled by each response or by testData and passed as the message object; cleared at
	 * the start of every search.
	 */
	private List<AddShopVO> tempList = null;
	private PurchaseStorageSearchHandle myHandle = null;
	private PurchaseStorageSearchAdapter mAdapter = null;
	private SelectShop selectShop;

	public static final int SET_RESULT_CODE = 273;
	/**
	 * Goods already in the caller's list; stays null when the extra is absent or reading it
	 * throws, and then nothing is pre-marked.
	 */
	private List<AddShopVO> editListVO = null;

	private String keyWords = null;

	private int pageIndex = 1;
	/**
	 * Sent as rec_pageSize and also given to setMaxCount with the server's total.
	 */
	private int pageSize = 300;
	/**
	 * Taken from res_pageTotalSize; a negative value stops the response before it reaches the
	 * handler.
	 */
	private int totalSize = 0;
	private AddShopListVO addShopListVO = null;

	private final int HANDLE_REFRESH_SUCCESS = 0xF01;
	private final int HANDLE_LOADMORE_SUCCESS = 0xF02;
	private final int HANDLER_WHAT_SHOW_TOAST = 0xF03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCompleteVisibility(true);
		dataList = new ArrayList<>();
		tempList = new ArrayList<>();
		// Bound to the looper of the thread running onCreate, so messages posted from the network
		// callback are handled where the list view may be touched.
		myHandle = new PurchaseStorageSearchHandle(Looper.myLooper());
		holder.listView.setDivider(ContextCompat.getDrawable(getBaseContext(), R.color.color_divider));
		holder.listView.setDividerHeight(1);
		// getExtras can be null, and then getParcelable throws; the catch turns that into "no
		// already-added goods".
		try {
			Bundle extras = getIntent().getExtras();
			AddShopListVO addShopListVO = extras.getParcelable("editDataVO");
			if (addShopListVO != null) {
				editListVO = addShopListVO.getDataList();
			}
		} catch (Exception e) {
			editListVO = null;
		}
		selectShop = new SelectShop() {
			@Override
			public void select(int position) {
				// Toggles between 0 and 1; a tag-2 item has its check view disabled in initialize,
				// so it does not reach this toggle through that view.
				dataList.get(position).setCheckTag(dataList.get(position).getCheckTag() == 0 ? 1 : 0);
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	@Override
	public void requestNetForData(String keyWord) {
		// Emptied first so the next response or test set does not mix with old results.
		if (!tempList.isEmpty()) {
			tempList.clear();
		}
		this.keyWords = keyWord;
		// Test accounts get the fixed keyword "测试", which drives highlighting, and two local
		// items, with no network call.
		if (YhoConstant.isTestAccount()) {
			keyWords = "测试";
			testData();
			return;
		}
		// Each new search starts at page 1, which the handler treats as a refresh that replaces
		// dataList.
		requestShopData(1);
	}

	private void requestShopData(final int pageIndex) {

		// Query is keyword, page, page size and login phone; goods type and warehouse are sent
		// empty.
		Map<String, String> map = DataTypeUtil.getMap();
		map.put("rec_code", "3004");
		map.put("rec_goodsType", "");
		map.put("rec_keyWord", this.keyWords);
		map.put("rec_pageIndex", pageIndex + "");
		map.put("rec_pageSize", pageSize + "");
		map.put("rec_userPhone", StaticData.getLoginPhone(getApplicationContext()));
		map.put("warehouseID", "");
		OkHttpUtil.getDefault(this).doPostAsync(
				HttpInfo.Builder().setUrl("user/recept/shangPin").addParams(map).showDialog(this).build(),
				new CallbackOk() {

					@Override
					public void onResponse(HttpInfo info) throws IOException {
						if (getApplicationContext() == null)
							return;
						// Runs before the success check, so the list view gets this call on both
						// success and failure.
						holder.listView.onStop();
						String res = info.getRetDetail();
						if (info.isSuccessful()) {
							addShopListVO = JsonMapper.buildNonDefaultMapper().fromJson(res, AddShopListVO.class);
							if (tempList != null)
								tempList.clear();
							tempList.addAll(addShopListVO.getDataList());
							totalSize = addShopListVO.getRes_pageTotalSize();
							// Returning here leaves tempList holding the new items but posts
							// nothing, so the list on screen is not updated.
							if (totalSize < 0)
								return;
							// Page 1 replaces the list; any other page appends to it.
							if (pageIndex == 1)
								sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
							else
								sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
						} else
							CommonUtils.showFailWarnToast(getApplicationContext(), res);
					}
				});
	}

	@Override
	public String getSaveKey() {
		return "com.pritenix.beautyofcar.receiveOrder.AddPartsSearchActivity.getSaveKey";
	}

	@Override
	public void completeClick() {
		// Collects only tag-1 items, so goods marked 2 as already added are never returned twice.
		Intent it = new Intent();
		ArrayList<AddShopVO> list = new ArrayList<>();
		int len = dataList.size();
		for (int i = 0; i < len; i++) {
			if (dataList.get(i).getCheckTag() == 1)
				list.add(dataList.get(i));
		}
		// With nothing ticked the user gets a toast and the screen stays open.
		if (list.size() == 0) {
			Toast.makeText(getBaseContext(), "请选择要添加的数据", Toast.LENGTH_SHORT).show();
			return;
		}
		// Ticked items go back under the "bean" extra with result code SET_RESULT_CODE.
		it.putParcelableArrayListExtra("bean", list);
		setResult(SET_RESULT_CODE, it);
		finish();

	}

	interface SelectShop {
		void select(int position);
	}

	/**
	 * Binds each row: name with the keyword highlighted, stock, price and a check icon reflecting
	 * checkTag.
	 */
	class PurchaseStorageSearchAdapter extends ParentBaseAdapter<AddShopVO> {
		private SelectShop selectShop;

		public PurchaseStorageSearchAdapter(List<AddShopVO> list, int layoutId, Context context,
				SelectShop selectShop) {
			super(list, layoutId, context);
			this.selectShop = selectShop;
		}

		@Override
		public void initialize(ParentViewHolder holder, final AddShopVO item, final int position) {
			String name = item.getGoodsName();
			if (name != null) {
				// For a one-character keyword that is not found, a second lookup uses the string
				// from CommonUtils.searchNoLowerAndUpper; end is still computed from keyWords'
				// length.
				int start = name.indexOf(keyWords);
				if (start == -1 && keyWords.length() == 1)
					start = name.indexOf(CommonUtils.searchNoLowerAndUpper(keyWords));
				// Example: for the name "刹车片前" and keyword "刹车", start is 0 and end is 2, so
				// characters 0 and 1 are highlighted. When start is -1, end is never used.
				int end = start + keyWords.length();
				SpannableStringBuilder style = new SpannableStringBuilder(name);
				// 名称中不含关键字时不做高亮
				if (start >= 0)
					style.setSpan(
							new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_default_yellow)),
							start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				((TextView) holder.getView(R.id.add_shop_name_id)).setText(style);
				holder.setText(R.id.add_shop_stock_id, String.format(
						getString(R.string.purchase_storage_add_shop_search_stock_value), item.getStockNum()));
				holder.setText(R.id.add_shop_price_id, String.format(
						getString(R.string.purchase_storage_add_shop_search_price_value),
						CommonUtils.formatData(item.getUnitPrice(), ".00")));
				// A null tag is stored as 0 so the comparisons below do not unbox null.
				if (item.getCheckTag() == null)
					item.setCheckTag(0);
				// Tags 1 and 2 both show the checked icon; only tag 2 also disables the button.
				if (item.getCheckTag() == 1 || item.getCheckTag() == 2)
					holder.setImageResource(R.id.add_shop_check_id, R.mipmap.add_shop_check);
				else if (item.getCheckTag() == 0)
					holder.setImageResource(R.id.add_shop_check_id, R.mipmap.purchase_add_shop_ic);
				// The listener captures this row's position, and selectShop toggles dataList at
				// that index.
				if (item.getCheckTag() != 2) {
					holder.getView(R.id.add_shop_check_id).setEnabled(true);
					holder.getView(R.id.add_shop_check_id).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							selectShop.select(position);
						}
					});
				} else
					holder.getView(R.id.add_shop_check_id).setEnabled(false);
			}
		}
	}

	/**
	 * 测试数据
	 */
	private void testData() {
		// Two fixed items are posted with SEARCH_DATA_TAG, so the handler takes tempList itself as
		// dataList.
		AddShopVO app = new AddShopVO();
		app.setCheckTag(0);
		app.setStockNum(2);
		app.setGoodsModel("ppx");
		app.setGoodsName("搜索测试一");
		app.setGoodsId("10002");
		app.setUnitPrice(23.568f);
		app.setAddNum(1);
		app.setPurchasePrice(10.5f);
		tempList.add(app);

		app = new AddShopVO();
		app.setCheckTag(0);
		app.setStockNum(32);
		app.setGoodsModel("ppcx");
		app.setGoodsName("搜索测试二");
		app.setGoodsId("10003");
		app.setUnitPrice(1223.568f);
		app.setAddNum(1);
		app.setPurchasePrice(18.5f);
		tempList.add(app);

		sendHandlerMessage(myHandle, SEARCH_DATA_TAG, tempList);
	}

	class PurchaseStorageSearchHandle extends Handler {
		public PurchaseStorageSearchHandle(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == SEARCH_DATA_TAG) {
				// dataList now refers to the same object as tempList.
				dataList = (ArrayList<AddShopVO>) msg.obj;
				setAdapter();
			} else if (what == HANDLE_REFRESH_SUCCESS || what == HANDLE_LOADMORE_SUCCESS) {
				System.gc();


				List<AddShopVO> lists = (ArrayList<AddShopVO>) msg.obj;
				// Paging limits come from the server total and the page size, and pull gestures
				// are turned off.
				holder.listView.setMaxCount(totalSize, pageSize);
				setXlistPullEnable(false);
				// An empty first page posts a "没有数据" toast message to the same handler, so it runs
				// after this message finishes.
				if (DateUtil.isEmpty(lists) && HANDLE_REFRESH_SUCCESS == msg.what)
					sendHandlerMessage(myHandle, HANDLER_WHAT_SHOW_TOAST, "没有数据");

				if (HANDLE_REFRESH_SUCCESS == msg.what) {
					dataList.clear();
				}

				// Elements are copied in, so dataList stays a separate list from tempList here.
				if (lists != null) {
					System.out.println("udpate size:" + lists.size());
					dataList.addAll(lists);
				}

				// setAdapter re-applies the tag-2 marks after each replace or append.
				setAdapter();
			} else if (what == HANDLER_WHAT_SHOW_TOAST) {
				String error = (String) msg.obj;
				if (!StringUtils.isBlank(error))
					Toast.makeText(AddPartsSearchActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Scans dataList linearly and stops at the first matching id, so a later duplicate id keeps
	 * its tag.
	 */
	private void markAlreadyAdded(String goodsId) {
		int size = dataList.size();
		for (int k = 0; k < size; k++) {
			if (dataList.get(k).getGoodsId().equals(goodsId)) {
				dataList.get(k).setCheckTag(2);
				break;
			}
		}
	}

	private void setAdapter() {
		// Each already-added good triggers one scan of dataList, so the cost is editListVO size
		// times dataList size.
		if (editListVO != null && editListVO.size() > 0) {
			int len = editListVO.size();
			for (int i = 0; i < len; i++) {
				markAlreadyAdded(editListVO.get(i).getGoodsId());
			}
		}

		// The adapter is built once, with the list object dataList refers to at that moment; later
		// calls only notify it.
		if (mAdapter == null) {
			mAdapter = new PurchaseStorageSearchAdapter(dataList, R.layout.adapter_add_shop_view,
					AddPartsSearchActivity.this, selectShop);
			holder.listView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}
}
