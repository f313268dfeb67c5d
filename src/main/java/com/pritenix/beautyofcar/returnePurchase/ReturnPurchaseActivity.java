/*
 * Hosts two report pages in a ViewPager with a SmartTabLayout tab strip, and handles the header's
 * back and submit buttons. initView builds the pager and its adapter before initEvent wires the
 * buttons, so onClick can always reach both. A submit tap is passed only to the page that is
 * showing. Pages call setMainFloatWindow to show or hide a float view while they wait on a child
 * activity.
 */
package com.pritenix.beautyofcar.returnePurchase;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.returnePurchase.fragment.ReturnPurchaseBadFragment;
import com.pritenix.beautyofcar.returnePurchase.fragment.ReturnPurchaseFragment;
import com.pritenix.standard.smarttablayout.SmartTabLayout;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItem;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItemAdapter;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItems;

/**
 * 退货报损
 */
public class ReturnPurchaseActivity extends FragmentActivity implements View.OnClickListener{
    public static final String LOG_TAG = "ReturnPurchaseActivity";
    private FragmentPagerItemAdapter adapter=null;
    private ViewPager viewPager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_view);
        initView();
        initEvent();
    }

    private void initView(){
        ViewGroup frameLayout = findViewById(R.id.return_purchase_header);
        frameLayout.addView(LayoutInflater.from(this)
                .inflate(R.layout.demo_smarttablayout_distribute_evenly, frameLayout, false));
        SmartTabLayout smartTabLayout=findViewById(R.id.viewpagertab);
        viewPager = findViewById(R.id.billing_record_viewPager);
        // The order of the pages is a contract with onClick: index 0 must be
        // ReturnPurchaseFragment and index 1 ReturnPurchaseBadFragment, or the casts there fail.
        FragmentPagerItems pagers = new FragmentPagerItems(this);
        pagers.add(FragmentPagerItem.of(getString(R.string.return_purchase_list_report), ReturnPurchaseFragment.class));
        pagers.add(FragmentPagerItem.of(getString(R.string.return_purchase_shop_report), ReturnPurchaseBadFragment.class));
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pagers);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the other is shown,
        // so a hidden page keeps the items entered on it.
        viewPager.setOffscreenPageLimit(2);
        smartTabLayout.setViewPager(viewPager);
    }

    private void initEvent(){
        findViewById(R.id.billing_record_back_iv).setOnClickListener(this);
        findViewById(R.id.return_purchase_sumbit_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.billing_record_back_iv:
                this.finish();
                break;
            case R.id.return_purchase_sumbit_iv:
                // Only the visible page submits; the data on the other page is left unsent.
                if(viewPager.getCurrentItem() == 0){
                    ((ReturnPurchaseFragment)adapter.getPage(0)).submit();
                }else{
                    ((ReturnPurchaseBadFragment)adapter.getPage(1)).submit();
                }
                break;
        }
    }

    /**
     * ReturnPurchaseBadFragment calls this with true just before it opens the warehouse picker or
     * the quantity editor, and with false when that request's result comes back.
     */
    public void setMainFloatWindow(boolean flag){
        this.findViewById(R.id.return_main_float_view).setVisibility(flag ? View.VISIBLE:View.GONE);
    }

}
