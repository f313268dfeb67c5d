/*
 * Edit screen for a member, using the form from ParentMemberInfoActivity: it fills the form from
 * the "bean" and "type" extras and picks the page title by type, where 0 means VIP. The title's
 * complete action calls memberInfoEditComplete unless CommonUtils.isFastClick reports a rapid
 * repeat tap.
 */
package com.pritenix.beautyofcar.memberInfo;

import android.os.Bundle;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.memberInfo.vo.ItemMemberInfoVO;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.utils.CommonUtils;

public class MemberInfoEditActivity extends ParentMemberInfoActivity {
	private ItemMemberInfoVO itemMemberInfoVO;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			itemMemberInfoVO = bundle.getParcelable("bean");
			type = bundle.getInt("type", 0);
			setMemberInfo(itemMemberInfoVO, type);
		}
		// type keeps its default 0 when no extras arrive, so the VIP title is chosen.
		addTitleContent(getString(type == 0 ? R.string.vip_member_info_edit_title_str : R.string.common_member_info_edit_title_str), null);
		setRightLLWidth(50);
		setTitleRightListener(getString(R.string.receive_order_input_complete), new CommonClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastClick()) {
					memberInfoEditComplete();
				}
			}
		}, R.color.white);
	}
}
