/*
 * Hosts two tabs, the member list and the member messages, in one shared frame. Switching tabs
 * hides both fragments and then adds or shows the chosen one. Each fragment is created the first
 * time its tab is chosen and is tagged, so it can be found again after the activity is recreated.
 * The list tab opens first, and every switch also swaps the two icons between their unselected and
 * active images.
 */
package com.pritenix.beautyofcar.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.pritenix.beautyofcar.R;

/***
 * 用户消息
 */
public class MemberMessageActivity extends FragmentActivity implements OnClickListener {


	public static final String LOG_TAG = "MemberMessageActivity";
	private FragmentManager fragmentManager;
	private ImageView memberListIv;
	private ImageView memberMessageIv;
	/**
	 * These tags only pick a branch in setTab. Any value other than LEFT_MEMBER_TAG opens the
	 * message tab.
	 */
	final int LEFT_MEMBER_TAG = 1594228778;
	final int RIGHT_MESSAGE_TAG = 1594228779;
	/**
	 * Stays null until its tab is first chosen or a restored instance is found by tag.
	 */
	private MemberChartListFragment memberChartListFragment = null;
	private MemberCharMessageFragment memberCharMessageFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_message_view);
		initView();
		setEvent();
		// Runs after initView, because setTab uses the icons and the fragment manager set there.
		setTab(LEFT_MEMBER_TAG);
	}
	
	private void initView() {
		memberListIv = (ImageView) findViewById(R.id.main_index_iv);
		memberMessageIv = (ImageView) findViewById(R.id.main_device_iv);
		fragmentManager = getSupportFragmentManager();
		// After a recreation the restored fragments are found again, so setTab shows them instead
		// of adding new ones over them.
		memberChartListFragment = (MemberChartListFragment) fragmentManager.findFragmentByTag("member_list");
		memberCharMessageFragment = (MemberCharMessageFragment) fragmentManager.findFragmentByTag("member_message");
	}

	private void setEvent() {
		findViewById(R.id.member_list_rl_id).setOnClickListener(this);
		findViewById(R.id.member_message_rl_id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks on any other view do nothing.
		if (id == R.id.member_list_rl_id) {
			setTab(LEFT_MEMBER_TAG);
		} else if (id == R.id.member_message_rl_id) {
			setTab(RIGHT_MESSAGE_TAG);
		}
	}

	private void setTab(int index) {
		// Both icons are reset first, so only the chosen tab's icon ends up active.
		clearBottomTitleBg();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Hiding both fragments before showing one keeps a single fragment visible in the shared
		// frame.
		hideFragments(ft);
		switch (index) {
			case LEFT_MEMBER_TAG:
				memberListIv.setImageResource(R.mipmap.message_select_contacts_active);
				if (memberChartListFragment == null) {
					memberChartListFragment = new MemberChartListFragment();
					// This tag must match the one looked up in initView, or a recreated activity
					// would add a second list fragment.
					ft.add(R.id.message_frame_id, memberChartListFragment, "member_list");
				} else {
					ft.show(memberChartListFragment);
				}
				break;

			default:
				memberMessageIv.setImageResource(R.mipmap.message_select_chats_active);
				if (memberCharMessageFragment == null) {
					memberCharMessageFragment = new MemberCharMessageFragment();
					ft.add(R.id.message_frame_id, memberCharMessageFragment, "member_message");
				} else {
					ft.show(memberCharMessageFragment);
				}
				break;
		}
		// None of the hide, show or add steps take effect until this commit.
		ft.commit();
	}

	/**
	 * Only fragments that already exist are hidden, since each one is created on demand.
	 */
	private void hideFragments(FragmentTransaction ft) {
		if (memberChartListFragment != null) {
			ft.hide(memberChartListFragment);
		}
		if (memberCharMessageFragment != null) {
			ft.hide(memberCharMessageFragment);
		}
	}

	private void clearBottomTitleBg() {
		memberListIv.setImageResource(R.mipmap.message_unselect_contacts_active);
		memberMessageIv.setImageResource(R.mipmap.message_unselect_chats_active);
	}
}
