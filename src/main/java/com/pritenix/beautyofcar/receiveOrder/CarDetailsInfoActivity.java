/*
 * Shows one car's details in three swipeable tabs (base info, detection, project quote), titled
 * with the car number. The order id comes from a billing record when the receive type is 1,
 * otherwise from a car base info object, and is added to the bundles given to the detection and
 * quote tabs. The edit button appears only on the quote tab and only while isShow is true. isShow
 * is set both by the quote fragment's onFragmentShow callback and by a local broadcast. The
 * receiver registered in initData is unregistered in onDestroy.
 */
package com.pritenix.beautyofcar.receiveOrder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.billingRecord.bean.ItemBillingRecordVO;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBaseInfoVO;
import com.pritenix.beautyofcar.receiveOrder.fragement.CarBaseInfoFragment;
import com.pritenix.beautyofcar.receiveOrder.fragement.CarDetectionShowFragment;
import com.pritenix.beautyofcar.receiveOrder.fragement.ProjectQuoteShowFragment;
import com.pritenix.beautyofcar.receiveOrder.fragement.ProjectQuoteShowParentFragment;
import com.pritenix.standard.component.utils.LocalBroadcastUtils;
import com.pritenix.standard.smarttablayout.SmartTabLayout;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItem;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItemAdapter;
import com.pritenix.standard.smarttablayout.v4.FragmentPagerItems;

public class CarDetailsInfoActivity extends FragmentActivity implements View.OnClickListener,
        ProjectQuoteShowParentFragment.OnFragmentShowListener {

    /**
     * Receive type 1 selects the billing-record extra; any other value, including the default 0,
     * selects the car base info extra.
     */
    public static final String RECEIVE_TYPE_FLAG = "receive.type";

    public static final String CAR_BASE_INFO_BEAN_FLAG = "car.base.info.bean";

    public static final String BILLING_RECORD_BEAN_FLAG = "billing.record.bean";

    private String ordId = "";

    /**
     * Index of the selected tab; 2 is the quote tab, where edit may appear.
     */
    private int mPosition = 0;

    private CarDetailsInfoBroadcastReceiver broadcastReceiver;
    private FragmentPagerItemAdapter mAdapter;

    private int receiveType;
    private CarBaseInfoVO carBaseInfoVO;
    private ItemBillingRecordVO billingRecordVO;

    private TextView editTv;

    /**
     * Whichever of the fragment callback or the broadcast arrives last decides this flag.
     */
    private boolean isShow;
    /**
     * Ensures the quote fragment's listener is attached only once.
     */
    private boolean firstFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_details_info);
        initData();
        initView();
    }

    private void initData() {
        broadcastReceiver = new CarDetailsInfoBroadcastReceiver();
        // Registered before the extras are read; onDestroy must unregister it.
        LocalBroadcastUtils.localRegisterReceiver(getString(R.string.show_edit_action), broadcastReceiver);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            receiveType = args.getInt(RECEIVE_TYPE_FLAG, 0);
            if (receiveType == 1) {
                billingRecordVO = args.getParcelable(BILLING_RECORD_BEAN_FLAG);
                if (billingRecordVO != null)
                    ordId = billingRecordVO.getOrderID();
            } else {
                carBaseInfoVO = args.getParcelable(CAR_BASE_INFO_BEAN_FLAG);
                if (carBaseInfoVO != null)
                    ordId = carBaseInfoVO.getOrdId();
            }
        }
    }

    private void initView() {
        // Only the object matching receiveType can be set, so the ternary reads the non-null one.
        if (carBaseInfoVO != null || billingRecordVO != null)
            ((TextView) findViewById(R.id.car_details_title_tv))
                    .setText(receiveType == 1 ? billingRecordVO.getCarNumber() : carBaseInfoVO.getCarNumber());
        findViewById(R.id.car_details_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editTv = (TextView) findViewById(R.id.car_details_edit_tv);
        editTv.setOnClickListener(this);
        ViewGroup tap = (ViewGroup) findViewById(R.id.car_details_tap);

        View tabView = LayoutInflater.from(this)
                .inflate(R.layout.demo_smarttablayout_distribute_evenly, tap, false);
        tap.addView(tabView);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        ViewPager viewPager = (ViewPager) findViewById(R.id.car_details_viewPager);
        FragmentPagerItems pagers = new FragmentPagerItems(this);
        pagers.add(FragmentPagerItem.of(getString(R.string.receive_order_car_info_title), CarBaseInfoFragment.class,
                getIntent().getExtras()));
        pagers.add(FragmentPagerItem.of(getString(R.string.car_details_car_detection_title),
                CarDetectionShowFragment.class, getBundle(getIntent().getExtras())));
        pagers.add(FragmentPagerItem.of(getString(R.string.car_details_project_quote_title),
                ProjectQuoteShowFragment.class, getBundle(getIntent().getExtras())));
        // A limit equal to the page count (3) keeps every page alive, so getPage(2) can reach the
        // quote fragment from the edit button and the scroll callback.
        viewPager.setOffscreenPageLimit(pagers.size());
        mAdapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pagers);
        viewPager.setAdapter(mAdapter);
        viewPagerTab.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The listener is attached on the first scroll callback, not during setup, and
                // firstFlag keeps it from being attached again.
                if (!firstFlag) {
                    firstFlag = true;
                    ((ProjectQuoteShowFragment) mAdapter.getPage(2)).
                            setOnFragmentShowListener(CarDetailsInfoActivity.this);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                updateUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Receive type 0 opens directly on the quote tab; type 1 stays on the base info tab.
        if (receiveType == 0) {
            viewPager.setCurrentItem(2);
        }
    }

    private void updateUI() {
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        editTv.setVisibility(mPosition == 2 && isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Adds the order id to the given bundle; a null bundle is returned unchanged, without the id.
     */
    private Bundle getBundle(Bundle bundle) {
        if (bundle != null)
            bundle.putString("ordId", ordId);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        // The edit button only forwards to the quote fragment's startQuote.
        if (v.getId() == R.id.car_details_edit_tv) {
            ((ProjectQuoteShowFragment) mAdapter.getPage(2)).startQuote();
        }
    }

    @Override
    public void onFragmentShow(boolean show) {
        isShow = show;
        updateUI();
    }

    private class CarDetailsInfoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast payload is cast to Boolean and sets the same flag as onFragmentShow.
            isShow = (Boolean) LocalBroadcastUtils.getLocalBroadcastObject(intent);
            updateUI();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastUtils.localUnregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}
