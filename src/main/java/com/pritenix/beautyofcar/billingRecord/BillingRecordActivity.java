/*
 * Shows order records as four tabs, each a BillingRecordFragment page in a ViewPager bound to a
 * SmartTabLayout. onCreate calls initView before initData, because initData moves the pager that
 * initView creates to the tab asked for in the intent's "index" extra. The header has a back
 * button that finishes the screen and a search button that opens BillingRecordSearchActivity.
 * getSelectIndex exposes the current page.
 */
package com.pritenix.beautyofcar.billingRecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.billingRecord.fragment.BillingRecordFragment;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.smarttablayout.SmartTabLayout;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItem;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItemAdapter;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItems;

/**
 * 订单记录
 */

public class BillingRecordActivity extends FragmentActivity {
    /**
     * Assigned in initView. initData and getSelectIndex rely on it.
     */
    private ViewPager viewPager;
    /**
     * Updated on every page selection, while getSelectIndex reads the pager directly instead.
     */
    private int selectIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_record);
        // Must come before initData, which needs the adapter set on viewPager.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        if (extra != null) {
            int index = extra.getInt("index", 0);
            // 0–3 matches the four pages added in initView. For example index 2 opens the third
            // tab, and a missing or out-of-range value leaves page 0.
            if (index >= 0 && index <= 3)
                viewPager.setCurrentItem(index);
        }
    }

    private void initView() {
        // 关闭界面
        findViewById(R.id.billing_record_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 查询
        findViewById(R.id.billing_record_search_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(BillingRecordActivity.this, BillingRecordSearchActivity.class, null);
            }
        });

        // 加载viewpager，用于区分各种状态
        ViewGroup mContainer = (ViewGroup) findViewById(R.id.billing_record_header);
        // Inflated with attachToRoot false and then added by hand. After that, findViewById can
        // reach the viewpagertab view inside it.
        View view = LayoutInflater.from(this).inflate(R.layout.demo_smarttablayout_distribute_evenly, mContainer, false);
        mContainer.addView(view);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPager = (ViewPager) findViewById(R.id.billing_record_viewPager);
        FragmentPagerItems mfragment = new FragmentPagerItems(this);
        // Each tab uses the same fragment class with no arguments, and the order of these add
        // calls fixes page indices 0–3.
        mfragment.add(FragmentPagerItem.of(getString(R.string.billing_record_state_all_title), BillingRecordFragment.class));
        mfragment.add(FragmentPagerItem.of(getString(R.string.billing_record_state_order_receiving_title), BillingRecordFragment.class));
        mfragment.add(FragmentPagerItem.of(getString(R.string.billing_record_state_waiting_for_the_account_title), BillingRecordFragment.class));
        mfragment.add(FragmentPagerItem.of(getString(R.string.billing_record_state_completed_title), BillingRecordFragment.class));
        FragmentPagerItemAdapter myViewPagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), mfragment);
        viewPager.setAdapter(myViewPagerAdapter);
        // With four pages, at most three sit off screen, so a limit of 4 keeps every fragment
        // alive while switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPagerTab.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Wraps an int under the key "type" in a new Bundle.
     */
    private Bundle setBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return bundle;
    }

    /**
     * Returns the pager's current page, or -1 if initView has not yet assigned viewPager.
     */
    public int getSelectIndex() {
        if (viewPager != null)
            return viewPager.getCurrentItem();
        return -1;
    }
}
