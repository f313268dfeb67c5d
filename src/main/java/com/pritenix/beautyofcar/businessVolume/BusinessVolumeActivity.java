/*
 * Hosts one of two revenue screens, daily or monthly, chosen by a tag passed in the launching
 * intent's extras. Callers build those extras with setBundle. onCreate reads the tag back under
 * the same "requestTag" key. selectFragment then sets the matching title and places a new fragment
 * of that kind into the shared purchase_function_view container.
 */
package com.pritenix.beautyofcar.businessVolume;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.businessVolume.fragment.MonthBusinessVolumeFragment;
import com.pritenix.beautyofcar.businessVolume.fragment.TodayBusinessVolumeFragment;
import com.pritenix.standard.component.base.ParentTitleActivity;

public class BusinessVolumeActivity extends ParentTitleActivity {

    final String LOG_TAG = BusinessVolumeActivity.class.getSimpleName();

    public static final String todayBusinessVolumeTag = "TodayBusinessVolumeTag";   //  当日营业额
    public static final String monthBusinessVolumeTag = "MonthBusinessVolumeTag";   //  月营业额


    private TodayBusinessVolumeFragment todayBusinessVolumeFragment;            //  当日营业额
    private MonthBusinessVolumeFragment monthBusinessVolumeFragment;            //  月营业额
    private FragmentTransaction fragmentTransaction;                //  事务开启

    private String requestTag = null;


    //  bundle 封装数据
    public static Bundle setBundle(String requestTag) {
        Bundle bundle = new Bundle();
        bundle.putString("requestTag", requestTag);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_purchase_storage_function_view);
        // The intent must carry extras: a launch without them makes getExtras return null and this
        // line throw. The key must match the one written in setBundle.
        requestTag = getIntent().getExtras().getString("requestTag");
        selectFragment(requestTag);
    }



    private void selectFragment(String requestTag) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The tag is compared only against the two public constants. A null tag throws here. Any
        // other value leaves the container empty, the title unset and the transaction uncommitted.
        if (requestTag.equals(todayBusinessVolumeTag)) {
            addTitleContent(getString(R.string.business_volume_today_title), null);
            todayBusinessVolumeFragment = new TodayBusinessVolumeFragment();
            fragmentTransaction.replace(R.id.purchase_function_view, todayBusinessVolumeFragment).commit();
        } else if (requestTag.equals(monthBusinessVolumeTag)) {
            addTitleContent(getString(R.string.business_volume_months_title), null);
            monthBusinessVolumeFragment = new MonthBusinessVolumeFragment();
            fragmentTransaction.replace(R.id.purchase_function_view, monthBusinessVolumeFragment).commit();
        }
    }
}
