/*
 * Searches members by keyword and lists the matches; tapping a row opens
 * MemberInfoDetailsActivity, and an edited member returned from there replaces that row.
 * requestNetForData empties the list, posts the query, and on res_num 0 sends SUCCESS_TAG to
 * MemberInfoSearchHandler, which appends the response's dataList and refreshes the adapter.
 * dataList is shared by the adapter, the handler and the result callback, and selectIndex links a
 * tapped row to its returned result.
 */
package com.pritenix.beautyofcar.memberInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.main.SearchParentActivity;
import com.pritenix.beautyofcar.memberInfo.adapter.MemberInfoAdapter;
import com.pritenix.beautyofcar.memberInfo.vo.ItemMemberInfoVO;
import com.pritenix.beautyofcar.memberInfo.vo.MemberInfoVO;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberInfoSearchActivity extends SearchParentActivity implements AdapterView.OnItemClickListener {
	private MemberInfoVO memberInfoVO;
	private List<ItemMemberInfoVO> dataList;
	private MemberInfoAdapter mAdapter;
	private int selectIndex;//暂存选择的position
	private MemberInfoSearchHandler mHandler;
	private final int LOOK_ITEM_DETAILS_REQUEST_CODE = 100;

	@Override
	public void requestNetForData(String keyWord) {
		// Clearing and refreshing before the request removes the previous results from view while
		// the new search loads.
		dataList.clear();
		setAdapter();

		Map<String, String> map = new HashMap<>();
		map.put("rec_code", "1012");
		map.put("rec_userPhone", StaticData.getLoginPhone(getApplicationContext()));
		// A single page of up to 1000 rows is requested, with an empty memberType and the keyword
		// as typed.
		map.put("rec_pageIndex", "1");
		map.put("rec_pageSize", "1000");
		map.put("memberType", "");
		map.put("keyWord", keyWord);
		OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().showDialog(this, "正在加载..").setUrl("user/info/memberCha").addParams(map).build(), new CallbackOk() {
			@Override
			public void onResponse(HttpInfo info) throws IOException {
				if (getApplicationContext() != null) {
					String result = info.getRetDetail();
					if (info.isSuccessful()) {
						// The parsed response is kept in memberInfoVO so the handler can read its
						// list when the message arrives.
						memberInfoVO = JsonMapper.buildNonDefaultMapper().fromJson(result, MemberInfoVO.class);
						if (memberInfoVO != null) {
							if (memberInfoVO.getRes_num() == 0) {
								mHandler.sendEmptyMessage(SUCCESS_TAG);
							} else {
								CommonUtils.showToast(getApplicationContext(), memberInfoVO.getRes_desc());
							}
						} else {
							CommonUtils.showToast(getApplicationContext(), R.string.data_exception_warn_str);
						}
					} else {
						CommonUtils.showFailWarnToast(getApplicationContext(), result);
					}
				}
			}
		});
	}


	private final String MEMBER_INFO_SEARCH_TAG = "member.info.search.tag";

	/**
	 * The key handed to SearchParentActivity is this fixed tag.
	 */
	@Override
	public String getSaveKey() {
		return MEMBER_INFO_SEARCH_TAG;
	}

	@Override
	public void completeClick() {

	}

	@Override
	public void init() {
		super.init();
		// The handler and the list are created in init, ahead of any search that posts to them.
		mHandler = new MemberInfoSearchHandler();
		dataList = new ArrayList<>();
		holder.searchContentEt.setHint(getString(R.string.billing_record_search_hint_str));
		holder.listView.setOnItemClickListener(this);
	}

	private int type = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List rows are offset by one against dataList, so row 1 maps to dataList[0]; the same
		// index is kept so the returned bean can be written back to that slot.
		selectIndex = position - 1;
		ActivityUtils.startActivityForResult(this, MemberInfoDetailsActivity.class, getBundle(dataList.get(position - 1)), LOOK_ITEM_DETAILS_REQUEST_CODE);
	}

	private Bundle getBundle(ItemMemberInfoVO memberInfoVO) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("bean", memberInfoVO);
		// Maps the server's customerType to the details screen's type: customerType 1 becomes 0
		// (VIP), and any other value becomes 1 (ordinary).
		bundle.putInt("type", memberInfoVO.getCustomerType() == 1 ? 0 : 1);//1：0vip,2：1普通
		return bundle;
	}

	/**
	 * Creates the adapter on the first call and binds it to dataList; later calls only notify,
	 * which works because the list is changed in place and never replaced.
	 */
	private void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new MemberInfoAdapter(dataList, R.layout.member_info_list_item_layout, this);
			holder.listView.setAdapter(mAdapter);
		} else
			mAdapter.notifyDataSetChanged();
	}

	final int ERROR_TAG = 1;

	final int SUCCESS_TAG = 2;

	class MemberInfoSearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (ERROR_TAG == msg.what) {

			} else if (SUCCESS_TAG == msg.what) {
				// A missing or empty result list shows the no-data toast and leaves the cleared
				// list empty.
				if (memberInfoVO != null && memberInfoVO.getDataList() != null && memberInfoVO.getDataList().size() > 0) {
					dataList.addAll(memberInfoVO.getDataList());
					setAdapter();
				} else {
					Toast.makeText(MemberInfoSearchActivity.this, getString(R.string.search_no_data_warn_str), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The details screen forwards the edit intent, so the RETURN_BEAN_TAG bean here is the
			// edited member; it overwrites the tapped row at selectIndex.
			if (requestCode == LOOK_ITEM_DETAILS_REQUEST_CODE) {//返会修改数据结果
				ItemMemberInfoVO itemMemberInfoVO = data.getParcelableExtra(MemberInfoDetailsActivity.RETURN_BEAN_TAG);
				dataList.set(selectIndex, itemMemberInfoVO);
				System.out.println("itemMemberInfoVO: " + itemMemberInfoVO);
				setAdapter();
			}
		}
	}
}
