/*
 * Shows the logged-in user's members in a paged XListView, grouped under header rows by the first
 * character of each car number. Each page request posts to user/info/member with the page index
 * and page size. The reply is rebuilt in tempList with header rows inserted, then appended to
 * dataList, which is the list the adapter holds. beforeName carries the current group letter from
 * one page to the next, so a group that continues onto the next page gets no second header.
 */
package com.pritenix.beautyofcar.im;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.im.adapter.MemberChartListAdapter;
import com.pritenix.beautyofcar.memberInfo.vo.ItemMemberInfoVO;
import com.pritenix.beautyofcar.memberInfo.vo.MemberInfoVO;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.smarttablayout.imp.CommonFragment;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItem;
import com.pritenix.standard.xlistview.MyIXListViewListener;
import com.pritenix.standard.xlistview.XListView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/***
 * 联系人
 */

public class MemberChartListFragment extends CommonFragment implements OnClickListener {

	public static final String LOG_TAG = "MemberChartListFragment";
	/**
	 * Rows of the latest reply only; replaced on every successful response.
	 */
	private List<ItemMemberInfoVO> requestList = null;
	/**
	 * Scratch list for one page with headers inserted; cleared before each page is built.
	 */
	private List<ItemMemberInfoVO> tempList = null;
	/**
	 * Every row shown so far. The adapter keeps this same list, so rows appended here appear after
	 * notifyDataSetChanged.
	 */
	private List<ItemMemberInfoVO> dataList = null;
	private XListView mDataListView = null;
	private MemberChartListAdapter mAdapter = null;
	private int pageSize = 10;
	private MemberInfoVO memberInfoVO;
	private ItemMemberInfoVO vo = null;
	/**
	 * First character of the car number of the last row handled, kept between pages to decide
	 * whether a new header is needed.
	 */
	private String beforeName = null;
	/**
	 * Total size reported by the server, passed to setMaxCount together with pageSize.
	 */
	private int totalSize;

	public MemberChartListFragment() {

	}

	@Override
	public int getLayout() {
		return R.layout.fragment_member_chart_list_view;
	}

	@Override
	public int getPosition() {
		return FragmentPagerItem.getPosition(getArguments());
	}

	@Override
	public void initView(View v) {
		requestList = DataTypeUtil.getArrayList();
		tempList = DataTypeUtil.getArrayList();
		dataList = DataTypeUtil.getArrayList();
		mDataListView = new XListView(getActivity());
		LinearLayout mRootView = (LinearLayout) v.findViewById(R.id.member_chart_list_layout_id);
		mRootView.addView(mDataListView);
		mDataListView.defaultSetState(getActivity());
		mDataListView.setMyXListViewListener(new MyIXListViewListener() {
			
			@Override
			public void onLoadData(int pageIndex) {
				// The request uses pageIndex + 1. Page 1 is the one that starts a fresh header
				// sequence in requestForData.
				requestForData(++pageIndex);
			}
		});
		mDataListView.startLoad();
		setEvent(v);
	}
	
	private void setEvent(View v){
		v.findViewById(R.id.member_info_back_iv).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_info_back_iv:
			getActivity().finish();
			break;

		default:
			break;
		}
	}
	
	private void setAdapter(List<ItemMemberInfoVO> t){
		// onStop and setMaxCount run before the empty check, so they also run when a page brings
		// no rows.
		mDataListView.onStop();
		mDataListView.setMaxCount(totalSize,pageSize);
		if (t==null || t.size()==0) {
			return;
		}

		dataList.addAll(t);
		// The adapter is created on the first non-empty page and reused afterwards, because it
		// wraps dataList itself.
		if (mAdapter == null) {
			mAdapter = new MemberChartListAdapter(dataList,
					R.layout.adapter_member_chart_list_view, this.getActivity());
			mDataListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void requestForData(final int pageIndex) {
		
		Map<String, String> param = DataTypeUtil.getMap();
		param.put("rec_code", "1012");
		param.put("rec_userPhone", StaticData.getLoginPhone(getActivity()));
		param.put("rec_pageIndex", String.valueOf(pageIndex));
		param.put("rec_pageSize", String.valueOf(pageSize));
		param.put("memberType", "");
		param.put("depNumber", StaticData.getDepNumber(getActivity()));
		param.put("keyWord", "");
		HttpInfo info = HttpInfo.Builder().showDialog(getActivity(),"\u6b63\u5728\u52a0\u8f7d..")
				.setUrl("user/info/member").addParams(param).build();
		OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {

			@Override
			public void onResponse(HttpInfo info) throws IOException {
				// A reply that arrives after the fragment has left its activity is dropped.
				if (getActivity() != null) {
					String result = info.getRetDetail();
					if (info.isSuccessful()) {
						memberInfoVO = JsonMapper.buildNonDefaultMapper().fromJson(result,MemberInfoVO.class);
						if(memberInfoVO!=null){
							totalSize = memberInfoVO.getRes_pageTotalSize();
							if (!tempList.isEmpty()) {
								tempList.clear();
							}
							requestList = memberInfoVO.getDataList();
							for (int i = 0; i < requestList.size(); i++) {
								System.out.println("onResponse:"+requestList.get(i).getCarNumber().substring(0, 1));
								// Example: page 1 with car numbers A1, A2, B1 gives header A, A1,
								// A2, header B, B1; if page 2 then starts with B2, that row joins
								// group B with no new header, because beforeName is still B.
								if(pageIndex==1 && i==0){
									vo = new ItemMemberInfoVO();
									beforeName = requestList.get(0).getCarNumber().substring(0, 1);
									vo.setFirstCarTitleName(beforeName);
									tempList.add(vo);
									tempList.add(requestList.get(0));
								}else if(i>0 || pageIndex !=1){
									String firstName = requestList.get(i).getCarNumber().substring(0, 1);
									if (beforeName.equals(firstName)) {
										tempList.add(requestList.get(i));
									}else{
										beforeName = requestList.get(i).getCarNumber().substring(0, 1);
										vo = new ItemMemberInfoVO();
										vo.setFirstCarTitleName(beforeName);
										tempList.add(vo);
										tempList.add(requestList.get(i));
									}
								}
							}
							setAdapter(tempList);
						}
					} else {
						// On failure the response detail is shown in a toast and nothing is
						// appended.
						CommonUtils.showFailWarnToast(getActivity().getApplicationContext(),result);
					}
				}
			}
		});
	}
}
