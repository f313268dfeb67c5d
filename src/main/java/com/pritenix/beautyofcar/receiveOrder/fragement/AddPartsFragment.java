/*
 * A goods picker screen: the user chooses a first-level and then a second-level goods class, pages
 * through the goods of that class, ticks items and returns the ticked ones to the calling
 * activity. Class lists come from a local store, and goods come from the server, or are generated
 * locally for test accounts. Each loader hands its result to AddShopHandle, which runs on the
 * looper that created it in onCreateView. That handler fills oneList, twoList or dataList and
 * refreshes the matching adapter. Each goods row's checkTag is 0 for unticked, 1 for ticked by the
 * user, and 2 for already present in the edited order.
 */
package com.pritenix.beautyofcar.receiveOrder.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.pritenix.beautyofcar.purchase.Fragment.AddShopFragment;
import com.pritenix.beautyofcar.purchase.PurchaseStorageFunctionActivity;
import com.pritenix.beautyofcar.purchase.adapter.AddShopAdapter;
import com.pritenix.beautyofcar.purchase.vo.AddShopListVO;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.beautyofcar.receiveOrder.AddPartsSearchActivity;
import com.pritenix.beautyofcar.search.ShopClassAdapter;
import com.pritenix.beautyofcar.search.vo.ClassifyVO;
import com.pritenix.standard.component.base.ParentTitleFragment;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.DateUtil;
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

/**
 * Passes itself to the first-level adapter as its SelectOneItem, so choosing a first-level class
 * comes back through selectItem.
 */
public class AddPartsFragment extends ParentTitleFragment implements ShopClassAdapter.SelectOneItem {
	public static final String LOG_TAG = "AddShopFragment";

	private Button classifyBt;
	private View classifyLayout;

	/**
	 * Set only from a chosen second-level class and sent as rec_goodsType, so it is null for the
	 * load that startLoad triggers before any class is picked.
	 */
	private String goodsType;

	private List<AddShopVO> dataList = null;
	/**
	 * A shared buffer: each page load clears and refills it, and getSelectShop reuses it for its
	 * result.
	 */
	private ArrayList<AddShopVO> tempList = null;
	private AddShopHandle myHandle = null;
	private AddShopAdapter mAdapter = null;
	private XListView mDataListView = null;

	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Set from res_pageTotalSize, or to 26 for test data; the handler passes it with pageSize to
	 * setMaxCount.
	 */
	private int totalSize = 0;
	private AddShopFragment.SelectShop selectShop = null;
	/**
	 * Goods already on the order being edited; setAdapter gives their rows tag 2.
	 */
	private List<AddShopVO> editListVO = null;// 编辑的商品的数据

	private ListView oneLv = null;
	private List<ClassifyVO> oneList = null;
	private ListView twoLv = null;
	private List<ClassifyVO> twoList = null;

	/**
	 * findTwoList uses this to highlight the same class again when its first-level class is
	 * reopened.
	 */
	private ClassifyVO selectVO = null;// 选中的二级目录

	private ShopClassAdapter oneAdapter = null;
	private ShopClassAdapter twoAdapter = null;

	/**
	 * Message codes that AddShopHandle switches on, each paired with a payload type: a ClassifyVO
	 * list for the two class codes, an AddShopVO list for the goods codes, and a String for the
	 * toast code.
	 */
	private final int ONEDATATAG = 0xB0A1;
	private final int TWODATATAG = 0xB0A2;

	private AddShopListVO addShopListVO = null;
	private final int HANDLE_REFRESH_SUCCESS = 0xF01;
	private final int HANDLE_LOADMORE_SUCCESS = 0xF02;
	private final int HANDLER_WHAT_SHOW_TOAST = 0xF03;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.add_shop_search_title_common_view, container, false);
		System.out.println("****AddShopFragment*****");

		classifyBt = (Button) view.findViewById(R.id.purchase_add_shop_search_id);
		mDataListView = new XListView(getActivity());
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.stock_list_ll_layout);
		layout.addView(mDataListView);

		// initData runs before initView has set oneLv, which is allowed because the class-list
		// message is handled on this looper only after onCreateView returns.
		initData();
		initView(view);
		classifyLayout = view.findViewById(R.id.stock_classify_layout);

		view.findViewById(R.id.set_classify_bt).setVisibility(View.GONE);
		mDataListView.setPullLoadEnable(false);
		mDataListView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
		mDataListView.setVerticalScrollBarEnabled(false);
		mDataListView.setFadingEdgeLength(0);
		mDataListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mDataListView.setDivider(ContextCompat.getDrawable(getActivity(), R.color.color_divider));
		mDataListView.setDividerHeight(1);
		mDataListView.setMyXListViewListener(new MyIXListViewListener() {
			@Override
			public void onLoadData(int page) {
				// The listener's page number is raised by one; a resulting page 1 replaces
				// dataList and any higher page appends to it.
				if (YhoConstant.isTestAccount()) {
					testData(page + 1);
				} else {
					requestShopData(page + 1);
				}
			}
		});
		mDataListView.startLoad();
		setEvent(view);
		return view;
	}

	public void setInitListView() {
	}

	/**
	 * 初始化控件
	 */
	private void initView(View v) {
		oneLv = (ListView) v.findViewById(R.id.add_one_classify_id);
		twoLv = (ListView) v.findViewById(R.id.add_two_classify_id);
		oneList = new ArrayList<ClassifyVO>();
		twoList = new ArrayList<ClassifyVO>();

		oneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the row that is already selected does nothing; the second-level list is
				// loaded through selectItem, not here.
				if (!oneList.get(position).isSelect()) {
					selectOneLv(position);
				}
			}
		});

		twoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((PurchaseStorageFunctionActivity) getActivity()).setConfirmBtVisible(true);
				if (twoList != null) {
					selectVO = twoList.get(position);
					goodsType = selectVO.getClassId();
					if (twoList != null && twoAdapter != null) {
						selectVO.setIsSelect(true);
						twoAdapter.notifyDataSetChanged();
					}
					// After 100 ms the panel is hidden and page 1 of the new class is requested,
					// which the handler treats as a refresh that replaces dataList.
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
	 * 选竖项目
	 */
	private void selectOneLv(int position) {
		// Leaves exactly the tapped row selected and clears every other first-level row.
		for (int i = 0; i < oneList.size(); i++) {
			if (position == i) {
				oneList.get(position).setIsSelect(true);
			} else {
				oneList.get(i).setIsSelect(false);
			}
		}
		oneAdapter.notifyDataSetChanged();
	}

	private void setAdapterOne(List<ClassifyVO> data) {
		// The handler always passes the same oneList instance, refilled in place, so after the
		// first call a notify is enough.
		if (oneAdapter == null) {
			oneAdapter = new ShopClassAdapter(data, R.layout.adapter_shop__classify_view, getActivity(), this, 1);
			oneLv.setAdapter(oneAdapter);
		} else {
			oneAdapter.notifyDataSetChanged();
		}
	}

	private void setAdapterTwo(List<ClassifyVO> data) {
		systemPrintln(LOG_TAG + data.size());
		if (twoAdapter == null) {
			twoAdapter = new ShopClassAdapter(data, R.layout.adapter_shop__classify_view, getActivity(), 2);
			twoLv.setAdapter(twoAdapter);
		} else {
			twoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置已经选中的数据
	 */
	private void markAlreadyAdded(String goodsId) {
		// Scans the whole dataList, including earlier pages, on every call, so setAdapter re-marks
		// all pages after each load.
		int size = dataList.size();
		for (int index = 0; index < size; index++) {
			// Only the first item with this goods id is marked. Tag 2 is neither the 0 nor the 1
			// that submit and getSelectShop collect, so pre-edited goods are not returned as new
			// picks.
			if (dataList.get(index).getGoodsId().equals(goodsId)) {
				dataList.get(index).setCheckTag(2);
				break;
			}
		}
	}

	/**
	 * 设置数据列表
	 */
	private void setAdapter() {
		// Runs after every page, so a row the user ticked that is also in editListVO is set back
		// to 2.
		if (editListVO != null && editListVO.size() > 0) {
			int len = editListVO.size();
			for (int i = 0; i < len; i++) {
				markAlreadyAdded(editListVO.get(i).getGoodsId());
			}
		}
		try {
			if (mAdapter == null) {
				mAdapter = new AddShopAdapter(dataList, R.layout.adapter_add_shop_view, getActivity(), selectShop);
				mDataListView.setAdapter(mAdapter);
				System.out.println("AddShopFragmentload all");
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogUtils.uploadErrorLogInfo(LOG_TAG, "setAdapter", e);
		}
	}

	private void initData() {
		try {
			// If getArguments() is null, the resulting exception is caught and editListVO stays
			// null, so nothing is pre-marked.
			AddShopListVO addShopListVO = getArguments().getParcelable("editDataVO");
			if (addShopListVO != null) {
				editListVO = addShopListVO.getDataList();
			}
		} catch (Exception e) {
			editListVO = null;
		}
		// Runs on the thread that calls onCreateView, so the handler and every adapter update it
		// makes run on that same thread.
		myHandle = new AddShopHandle(Looper.myLooper());
		dataList = new ArrayList<AddShopVO>();
		tempList = new ArrayList<AddShopVO>();
		findOneList();

		selectShop = new AddShopFragment.SelectShop() {
			@Override
			public void select(int position) {
				// Toggles between 0 and 1. A tag-2 row becomes 0 on its first tap (2 is not 0) and
				// then toggles normally.
				dataList.get(position).setCheckTag(dataList.get(position).getCheckTag() == 0 ? 1 : 0);
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * 查询标识
	 */
	private void findOneList() {
		new Thread(new Runnable() {
			public void run() {
				// Queried on a new thread. The first class is preselected. An empty or null result
				// posts nothing, so the first-level list stays empty.
				List<ClassifyVO> one = ClassifyAdapter.getInstance(getActivity()).selectBigData();
				if (one != null && one.size() > 0) {
					one.get(0).setIsSelect(true);
					sendHandlerMessage(myHandle, ONEDATATAG, one);
				}
			}
		}).start();
	}

	/**
	 * 提交数据
	 */
	public void submit() {
		Intent intent = new Intent();
		ArrayList<AddShopVO> selectList = new ArrayList<AddShopVO>();
		int len = dataList.size();
		for (int i = 0; i < len; i++) {
			if (dataList.get(i).getCheckTag() == 1) {// 表示选中某个商品
				selectList.add(dataList.get(i));
			}
		}
		// With nothing ticked the window closes without calling setResult.
		if (selectList.size() == 0) {
			finishWindow();
		} else {
			intent.putParcelableArrayListExtra("bean", selectList);
			getActivity().setResult(AddPartsSearchActivity.SET_RESULT_CODE, intent);
			finishWindow();
		}
	}

	/**
	 * 切换显示分类标识及列表
	 * 
	 * @param flag
	 *            true : 显示分类视图 ; false: 显示列表
	 */
	public void showClassifyView(boolean flag) {
		// The class panel and the goods list are never visible together.
		classifyLayout.setVisibility((flag) ? View.VISIBLE : View.GONE);
		mDataListView.setVisibility((flag) ? View.GONE : View.VISIBLE);
		if (flag) {
			classifyBt.setCompoundDrawables(CommonUtils.drawPadding(getResources(), R.mipmap.add_shop_menu_tab_p), null, null, null);
		} else {
			classifyBt.setCompoundDrawables(CommonUtils.drawPadding(getResources(), R.mipmap.add_shop_menu_tab_n), null, null, null);
		}
	}

	/**
	 * 分类视图是否隐藏
	 */
	private boolean isClassifyViewHidden() {
		return (classifyLayout.getVisibility() == View.GONE);
	}

	private void setEvent(View view) {
		// 分类
		view.findViewById(R.id.purchase_add_shop_search_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClassifyView(isClassifyViewHidden());
				((PurchaseStorageFunctionActivity) getActivity()).setConfirmBtVisible(((PurchaseStorageFunctionActivity) getActivity()).isConfirmBtHidden());
			}
		});
		// 右侧查询
		view.findViewById(R.id.purchase_add_shop_search_right_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClassifyView(false);
				// 跳转到查询
				ActivityUtils.startActivityForResult(AddPartsFragment.this, AddPartsSearchActivity.class, getArguments(), 0xc02);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0xc02) {
			// A returned Intent is passed straight back to this activity's caller, which closes
			// the screen. A null Intent, as on cancel, shows the goods list again.
			if (data != null) {
				getActivity().setResult(resultCode, data);
				getActivity().finish();
			} else {
				showClassifyView(false);
				((PurchaseStorageFunctionActivity) getActivity()).setConfirmBtVisible(true);
			}
		}
	}

	/**
	 * 请求数据
	 */
	private void requestShopData(final int pageIndex) {
		// The parameter shadows the pageIndex field, which this method leaves unchanged;
		// rec_keyWord and warehouseID are sent empty.
		Map<String, String> map = DataTypeUtil.getMap();
		map.put("rec_code", "3004");
		map.put("rec_userPhone", StaticData.getLoginPhone(getContext()));
		map.put("rec_goodsType", goodsType);
		map.put("rec_keyWord", "");
		map.put("rec_pageIndex", "" + pageIndex);
		map.put("rec_pageSize", "" + pageSize);
		map.put("warehouseID", "");

		OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl("user/recept/shangPin").addParams(map).showDialog(getContext()).build(),
				new CallbackOk() {
					@Override
					public void onResponse(HttpInfo info) throws IOException {
						// A response that arrives after the fragment has detached is dropped.
						if (getActivity() == null)
							return;
						String result = info.getRetDetail();
						mDataListView.onStop();
						if (info.isSuccessful()) {
							addShopListVO = JsonMapper.buildNonDefaultMapper().fromJson(result, AddShopListVO.class);
							// A res_num of 0 means success; any other value shows res_desc, and an
							// unparsable body shows a generic warning.
							if (addShopListVO != null && addShopListVO.getRes_num() == 0) {
								if (tempList != null) {
									tempList.clear();
								}
								if (addShopListVO.getDataList() != null) {
									tempList.addAll(addShopListVO.getDataList());
								}
								totalSize = addShopListVO.getRes_pageTotalSize();
								// A negative total posts nothing, so the list keeps its current
								// rows.
								if (totalSize >= 0) {
									if (pageIndex == 1) {
										sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
									} else {
										sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
									}
								}
							} else {
								if (addShopListVO != null) {
									CommonUtils.showToast(getActivity(), addShopListVO.getRes_desc());
								} else {
									CommonUtils.showToast(getActivity(), getString(R.string.data_exception_warn_str));
								}
							}
						} else {
							CommonUtils.showFailWarnToast(getActivity().getApplicationContext(), result);
						}
					}
				});
	}

	private void testData(final int pageIndex) {
		// With pageSize 10, page 1 builds i = 0..9, page 2 builds 10..19, and page 3 stops at 26,
		// giving 20..25. Page 4 and above post nothing. Goods ids are i + 10016.
		if (pageIndex <= 3) {
			int maxCount = 26;
			totalSize = maxCount;
			int upSize = pageSize * pageIndex;
			if (pageIndex == 3) {
				upSize = totalSize;
			}
			if (!tempList.isEmpty()) {
				tempList.clear();
			}
			for (int i = (pageIndex - 1) * pageSize; i < upSize; i++) {
				AddShopVO shopVO = new AddShopVO();
				shopVO.setGoodsId(String.valueOf(i + 10015 + 1));
				shopVO.setGoodsName("测试商品名称" + (i + 1));
				shopVO.setGoodsModel("测试商品型号" + i + 1);
				shopVO.setPurchasePrice(10.1f + CommonUtils.randNumber(10, 1) * i);
				shopVO.setUnitPrice(12.8f + (i + 20));
				shopVO.setStockNum(CommonUtils.randNumber(1000, 1));
				shopVO.setCheckTag(0);
				shopVO.setNumber(1);
				tempList.add(shopVO);
			}
			if (pageIndex == 1) {
				sendHandlerMessage(myHandle, HANDLE_REFRESH_SUCCESS, tempList);
			} else {
				sendHandlerMessage(myHandle, HANDLE_LOADMORE_SUCCESS, tempList);
			}
		}
	}

	/**
	 * 返回数据
	 */
	public ArrayList<AddShopVO> getSelectShop() {
		// Returns the shared tempList rather than a new list, so the next page load clears and
		// refills what the caller holds.
		tempList.clear();
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).getCheckTag() == 1) {
				tempList.add(dataList.get(i));
			}
		}
		return tempList;
	}

	@Override
	public void selectItem(String item) {
		findTwoList(item);
	}

	private void findTwoList(final String id) {
		if (id != null) {
			// Unlike findOneList, this query runs on the looper of the thread that calls
			// selectItem, 10 ms later.
			new android.os.Handler().postDelayed(new Runnable() {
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
			}, 10);
		}
	}

	/**
	 * Receives every loader result and applies it on the looper passed in from initData.
	 */
	class AddShopHandle extends Handler {
		public AddShopHandle(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == HANDLE_REFRESH_SUCCESS || what == HANDLE_LOADMORE_SUCCESS) {
				System.gc();
				List<AddShopVO> lists = (ArrayList<AddShopVO>) msg.obj;
				// Called for every goods page, both refresh and load-more.
				mDataListView.setMaxCount(totalSize, pageSize);
				// An empty first page queues a separate toast message and still clears dataList
				// below.
				if (DateUtil.isEmpty(lists) && what == HANDLE_REFRESH_SUCCESS) {
					sendHandlerMessage(myHandle, HANDLER_WHAT_SHOW_TOAST, "没有数据");
				}
				if (HANDLE_REFRESH_SUCCESS == msg.what) {
					dataList.clear();
				}
				if (lists != null) {
					System.out.println("udpate size:" + lists.size());
					dataList.addAll(lists);
				}
				setAdapter();
			} else if (what == HANDLER_WHAT_SHOW_TOAST) {
				String toastText = (String) msg.obj;
				if (!StringUtils.isBlank(toastText)) {
					Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();
				}
			} else if (what == ONEDATATAG) {
				// Refills oneList in place so the adapter built on it keeps that same list.
				if (oneList != null) {
					oneList.clear();
				}
				oneList.addAll((List<ClassifyVO>) msg.obj);
				setAdapterOne(oneList);
			} else if (what == TWODATATAG) {
				// Same in-place refill for the second-level list that setAdapterTwo's adapter was
				// built on.
				if (!twoList.isEmpty()) {
					twoList.clear();
				}
				twoList.addAll((List<ClassifyVO>) msg.obj);
				setAdapterTwo(twoList);
			}
		}
	}
}
