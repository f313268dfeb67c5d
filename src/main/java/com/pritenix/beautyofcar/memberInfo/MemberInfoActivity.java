package com.pritenix.beautyofcar.memberInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.memberInfo.fragment.AllMemberFragment;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.ActivityUtils;

/**
 * 会员: the member list of AllMemberFragment (whose "+" adds a member and whose rows open the
 * member's details), with 搜索 in the title opening MemberInfoSearchActivity.
 */
public class MemberInfoActivity extends ParentTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleContent(getString(R.string.member_info_title), null);
        setTitleRightListener("搜索", new CommonClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(MemberInfoActivity.this, MemberInfoSearchActivity.class, null);
            }
        }, R.color.white);
        setRightLLWidth(50);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setMainContentView(container);
        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new AllMemberFragment())
                    .commit();
        }
    }
}
