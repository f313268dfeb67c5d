/*
 * Hosts CarDetectionDetailsFragment under a title bar whose right "input complete" button asks the
 * fragment to submit its data. The button starts hidden, and the launching intent's extras become
 * the fragment's arguments only on first creation.
 */
package com.pritenix.beautyofcar.receiveOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.receiveOrder.bean.CarDetectDetailsVO;
import com.pritenix.beautyofcar.receiveOrder.fragement.CarDetectionDetailsFragment;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentTitleActivity;

public class CarDetectionActivity extends ParentTitleActivity {

    /**
     * Result code and extra key for returning detection details; getIntent(CarDetectDetailsVO)
     * builds such a result intent.
     */
    public static final int RESULT_TAG = 2000;
    public static final String RETURN_BEAN = "return.bean";

    private CarDetectionDetailsFragment carDetectionDetailsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_car_detection);
        addTitleContent(getString(R.string.car_body_to_detection_str), null);
        setTitleRightListener(getString(R.string.receive_order_input_complete), new CommonClickListener() {
            @Override
            public void onClick(View v) {
                carDetectionDetailsFragment.submitData();
            }
        });
        setRightLLWidth(50);
        // The right button starts hidden.
        getTitleRightView().setVisibility(View.GONE);
        // Re-created with saved state, the restored fragment is kept and used instead of a new copy.
        if (savedInstanceState != null) {
            carDetectionDetailsFragment = (CarDetectionDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.activity_car_detection);
            return;
        }
        // On first creation a new fragment gets the launching extras and is added to the
        // container.
        carDetectionDetailsFragment = new CarDetectionDetailsFragment();
        if (getIntent() != null)
            carDetectionDetailsFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.activity_car_detection, carDetectionDetailsFragment).commit();
    }

    /**
     * Builds a fresh result intent holding the given details under RETURN_BEAN; the launching
     * intent is left unchanged.
     */
    private Intent getIntent(CarDetectDetailsVO carDetectDetailsVO) {
        Intent it = new Intent();
        it.putExtra(RETURN_BEAN, carDetectDetailsVO);
        return it;
    }
}
