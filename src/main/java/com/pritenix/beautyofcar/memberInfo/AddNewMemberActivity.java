/*
 * Sets up the add-member screen on ParentMemberInfoActivity: a titled bar whose right-side submit
 * action calls addNewMemberSubmit.
 */
package com.pritenix.beautyofcar.memberInfo;

import android.os.Bundle;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.standard.component.base.CommonClickListener;

public class AddNewMemberActivity extends ParentMemberInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleContent(getString(R.string.new_add_member_title_str), null);
		setTitleRightListener(getString(R.string.new_add_member_submit_str),
				new CommonClickListener() {
					@Override
					public void onClick(View v) {
						addNewMemberSubmit();
					}
				}, R.color.white);
		setRightLLWidth(50);
		// The submit action is registered above and then hidden at once, so it can't be tapped
		// until it is made visible again.
		getTitleRightView().setVisibility(View.GONE);

		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// Any launch extras select member type 0, and their contents are not read.
			setAddMemberType(0);
		}
	}
}
