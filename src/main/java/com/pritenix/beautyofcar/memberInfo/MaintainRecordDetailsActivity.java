/*
 * Shows one maintenance record as two swipeable tabs, detection and quote, each of them a
 * fragment. The launch extras from the record list go unchanged to both fragments. They also
 * supply the car number shown as the title, so this screen expects to be started with a bundle.
 * The back icon just finishes the activity.
 */
package com.pritenix.beautyofcar.memberInfo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.memberInfo.fragment.MaintainRecordCheckFragment;
import com.pritenix.beautyofcar.memberInfo.fragment.MaintainRecordQuoteFragment;
import com.pritenix.standard.smarttablayout.SmartTabLayout;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItem;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItemAdapter;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItems;

public class MaintainRecordDetailsActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintain_record_details);
		initView();
	}

	private void initView() {
		findViewById(R.id.maintain_record_back_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// The header layout is inflated with tab as its parent only for layout parameters. It is
		// not attached at that point and is added explicitly afterwards.
		ViewGroup tab = (ViewGroup) findViewById(R.id.maintain_record_tap);
		// Inflate the header
		tab.addView(
				LayoutInflater.from(this).inflate(
						R.layout.demo_smarttablayout_distribute_evenly, tab,
						false));

		SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
		ViewPager viewPager = (ViewPager) findViewById(R.id.maintain_record_viewPager);

		FragmentPagerItems pages = new FragmentPagerItems(this);
		pages.add(FragmentPagerItem.of(
				getString(R.string.car_details_car_detection_title),
				MaintainRecordCheckFragment.class, getIntent().getExtras()));
		pages.add(FragmentPagerItem.of(
				getString(R.string.car_details_project_quote_title),
				MaintainRecordQuoteFragment.class, getIntent().getExtras()));
		// The support fragment manager hosts the two pages. The tab strip is bound to the pager
		// only after the pager has its adapter, so the strip can build one tab per page.
		FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
				getSupportFragmentManager(), pages);
		viewPager.setAdapter(adapter);
		viewPagerTab.setViewPager(viewPager);

		((TextView) findViewById(R.id.maintain_record_title_tv))
				.setText(getIntent().getExtras().getString(
						"car.number.tag"));
	}
}
