/*
 * Supplies the member message tab page: its layout resource and its pager position, read from the
 * fragment arguments, with nothing set up in initView.
 */
package com.pritenix.beautyofcar.im;

import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.standard.smarttablayout.imp.CommonFragment;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItem;

/***
 * 会员消息
 */
public class MemberCharMessageFragment extends CommonFragment{

	@Override
	public int getLayout() {
		return R.layout.fragment_member_chat_message_view;
	}

	@Override
	public void initView(View v) {
		
	}
	
	@Override
    public int getPosition() {
        return FragmentPagerItem.getPosition(getArguments());
    }

}
