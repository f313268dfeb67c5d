/*
 * Shows a finished vehicle inspection read-only, passing the CarDetectDetailsVO stored under
 * "CarDetectVO" in its arguments to the parent's result view.
 */
package com.pritenix.beautyofcar.receiveOrder.fragement;

import android.view.View;

import com.pritenix.beautyofcar.receiveOrder.bean.CarDetectDetailsVO;

/**
 * 类描述:新车检车详单Fragment
 */

public class CarDetectionShowFragment extends CarDetectionShowParentFragment {
    @Override
    public void initViewFinish(View view) {
        CarDetectDetailsVO carDetectDetailsVO= getArguments().getParcelable("CarDetectVO");
        updateState(SHOW_CHECK_RESULT_STATE);

        updateUI(carDetectDetailsVO,false,false);
    }
}
