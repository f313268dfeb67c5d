/*
 * Shows a car's maintenance history as a paged list, ten records per page. initView hooks the
 * XListView so that each load calls requestNetForData for a page. The network callback parses the
 * reply into the shared maintainRecordVO field and posts a message code to MaintainRecordHandler.
 * The handler stops the list's loading state. On success it clears the rows for page 1 or appends
 * rows for later pages, and then setAdapter builds or refreshes the adapter. Tapping an item's
 * detail action opens MaintainRecordDetailsActivity with the order id and the car number.
 */
package com.pritenix.beautyofcar.memberInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.memberInfo.adapter.MaintainRecordAdapter;
import com.pritenix.beautyofcar.memberInfo.vo.ItemMaintainRecordVO;
import com.pritenix.beautyofcar.memberInfo.vo.MaintainRecordVO;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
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
 * 保养记录
 */
public class MaintainRecordActivity extends ParentTitleActivity implements
		MaintainRecordAdapter.LookDetailsListener {

	private XListView xListView;
	private MaintainRecordAdapter mAdapter;
	private List<ItemMaintainRecordVO> dataList;
	/**
	 * Holds the last parsed reply. The network callback writes it and the handler reads it when
	 * its message arrives, so each message uses whichever reply was stored most recently.
	 */
	private MaintainRecordVO maintainRecordVO;
	/**
	 * The car number taken from the launch extras under car.number.tag. It is sent with every
	 * request and passed on to the adapter and the detail screen.
	 */
	private String carNumberStr = "";
	private MaintainRecordHandler mHandler;
	public static final String ORDER_ID_TAG = "order.id.tag";
	/**
	 * Message codes sent from the network callback to the handler. Refresh and load-more share the
	 * append path, and refresh also clears the list first.
	 */
	final int ERROR_TAG = 0x110;
	final int REFRESH_DATA_SUCCESS_TAG = 0x112;
	final int LOAD_MORE_DATA_SUCCESS_TAG = 0x114;
	private TextView noDataTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_maintain_record);
		initData();
		initView();
	}

	/**
	 * Created in onCreate without a looper argument, so it runs on the thread that built the
	 * activity, and all list changes happen there.
	 */
	class MaintainRecordHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs first for every code, errors included, so the refresh or load-more indicator
			// always stops.
			xListView.onStop();
			switch (msg.what) {
			case ERROR_TAG:
				break;
			case REFRESH_DATA_SUCCESS_TAG:
			case LOAD_MORE_DATA_SUCCESS_TAG:
				if (maintainRecordVO == null
						|| maintainRecordVO.getDataList() == null) {
					return;
				}
				// The second argument matches the rec_pageSize of 10 sent with each request.
				xListView.setMaxCount(maintainRecordVO.getRes_pageTotalSize(),
						10);
				// refresh
				if (msg.what == REFRESH_DATA_SUCCESS_TAG) {
					dataList.clear();

					// An empty first page shows the no-data text and turns pull-refresh off.
					// requestNetForData hides that text again at the next request.
					if (maintainRecordVO.getDataList().size() == 0) {
						noDataTv.setVisibility(View.VISIBLE);
						xListView.setPullRefreshEnable(false);
					}
				}
				dataList.addAll(maintainRecordVO.getDataList());
				setAdapter();
				break;
			default:
				break;
			}
		}
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			carNumberStr = bundle.getString("car.number.tag");
		}
		addTitleContent(getString(R.string.maintain_history_title_str), null);
		setRightLLWidth(50);
		dataList = new ArrayList<ItemMaintainRecordVO>();
		mHandler = new MaintainRecordHandler();
	}

	private void initView() {
		noDataTv = (TextView) findViewById(R.id.maintain_record_no_data_show_tv);
		xListView = (XListView) findViewById(R.id.maintain_record_listView);
		xListView.setMyXListViewListener(new MyIXListViewListener() {
			@Override
			public void onLoadData(int pageNum) {
				// Requests pageNum + 1. If the list passes 0, page 1 is requested, and the
				// callback reports it as a refresh, which clears the old rows.
				requestNetForData(pageNum + 1);
			}
		});
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.startLoad();
	}

	private void requestNetForData(final int pageIndex) {
		noDataTv.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("rec_code", "1014");
		params.put("rec_userPhone",
				StaticData.getLoginPhone(this));
		params.put("rec_pageIndex", String.valueOf(pageIndex));
		params.put("rec_pageSize",
				String.valueOf(10));
		params.put("carNumber", carNumberStr);
		params.put("depNumber", StaticData.getDepNumber(getApplicationContext()));

		OkHttpUtil
				.getDefault(this)
				.doPostAsync(
						HttpInfo.Builder().showDialog(this)
								.setUrl("user/recept/maintenance")
								.addParams(params).build(), new CallbackOk() {
					@Override
					public void onResponse(HttpInfo info) throws IOException {
						if (getApplicationContext() == null) {
							return;
						}
						String result = info.getRetDetail();// 获得返回数据
						if (info.isSuccessful()) {
							maintainRecordVO = JsonMapper
									.buildNonDefaultMapper().fromJson(result,
											MaintainRecordVO.class);
							if (maintainRecordVO == null) {
								CommonUtils
										.showToast(
												getApplicationContext(),
												getString(R.string.data_exception_warn_str));
								mHandler.sendEmptyMessage(ERROR_TAG);
								return;
							}
							// A res_num of 0 is the success case. Any other value shows the
							// server's res_desc and is handled as an error.
							if (maintainRecordVO.getRes_num() == 0) {
								mHandler.sendEmptyMessage(pageIndex == 1 ? REFRESH_DATA_SUCCESS_TAG
										: LOAD_MORE_DATA_SUCCESS_TAG);
							} else {
								CommonUtils.showToast(
										getApplicationContext(),
										maintainRecordVO.getRes_desc());
								mHandler.sendEmptyMessage(ERROR_TAG);
							}
						} else {
							CommonUtils.showFailWarnToast(
									getApplicationContext(), result);
							mHandler.sendEmptyMessage(ERROR_TAG);
						}
					}
				});
	}

	private void setAdapter() {
		// The adapter is built once over dataList. Later pages change that same list in place, and
		// notifyDataSetChanged redraws it.
		if (mAdapter == null) {
			mAdapter = new MaintainRecordAdapter(dataList,
					R.layout.maintain_record_item_layout, this, carNumberStr);
			mAdapter.setLookDetailsListener(this);
			xListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLookClick(String orderId) {
		ActivityUtils.startActivity(this, MaintainRecordDetailsActivity.class,
				getBundle(orderId));
	}

	/**
	 * The bundle read by the detail screen: the order id under ORDER_ID_TAG plus the car number
	 * under car.number.tag.
	 */
	public Bundle getBundle(String orderId) {
		Bundle bundle = new Bundle();
		bundle.putString(ORDER_ID_TAG, orderId);
		bundle.putString("car.number.tag", carNumberStr);
		return bundle;
	}
}
