/*
 * Shows the car inspection result of one maintenance order inside the parent inspection-display
 * fragment. When the view is built it starts in the empty state, reads the order ID from the
 * arguments and posts it to the 1006 endpoint; without arguments no request is made. The refresh
 * text repeats the same request. A response with res_num 0 fills the parent's UI and switches to
 * the check-result state. Return codes 6 or 7 show the no-data view, and other failures show a
 * toast.
 */
package com.pritenix.beautyofcar.memberInfo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.receiveOrder.bean.CarDetectDetailsVO;
import com.pritenix.beautyofcar.receiveOrder.fragement.CarDetectionShowParentFragment;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 保养记录 车检记录
 */

public class MaintainRecordCheckFragment extends CarDetectionShowParentFragment {

    /**
     * Kept so that a refresh click repeats the request for the same order.
     */
    private String orderID;

    private CarDetectDetailsVO carDetectDetailsVO;
    final int ERROR_TAG = 0x001;
    final int SUCCESS_TAG = 0x004;

    private MaintainRecordCheckHandler mHandler;

    @Override
    public void initViewFinish(View viewRoot) {
        getRefreshTv().setOnClickListener(this);
        updateState(SHOW_EMPTY_STATE);
        mHandler = new MaintainRecordCheckHandler();
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderID = bundle.getString("order.id.tag");
            requestNetForDetailsData(orderID);
        }
    }

    private void requestNetForDetailsData(String orderID) {
        // 接口 1006
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "1006");
        map.put("rec_userPhone", StaticData.getLoginPhone(getActivity().getApplicationContext()));
        map.put("orderID", orderID);
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().showDialog(getActivity(), "正在加载...")
                        .setUrl("user/recept/testing")
                        .addParams(map)
                        .build(), new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // Drops the response if the fragment is no longer attached.
                        if (getActivity() != null) {
                            String result = info.getRetDetail();

                            if (info.isSuccessful()) {
                                // Any successful call hides the no-data view, even when the body
                                // then reports an error.
                                isShowNoDataView(false);
                                CarDetectDetailsVO vo = JsonMapper.buildNonDefaultMapper().fromJson(result, CarDetectDetailsVO.class);
                                if (vo != null) {
                                    if (vo.getRes_num() == 0) {
                                        // The parsed result goes straight to the parent's updateUI
                                        // from this callback before the state switch.
                                        updateUI(vo, true, false);
                                        updateState(SHOW_CHECK_RESULT_STATE);
                                    } else {
                                        CommonUtils.showToast(getActivity(), vo.getRes_desc());
                                    }
                                } else {
                                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception_warn_str));
                                }
                            } else {
                                // Codes 6 and 7 switch to the no-data view without a toast; any
                                // other failure hides that view and shows the failure text.
                                if (info.getRetCode() == 6 || info.getRetCode() == 7) {
                                    isShowNoDataView(true);
                                } else {
                                    isShowNoDataView(false);
                                    CommonUtils.showFailWarnToast(getActivity(), result);
                                }
                            }
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Parent click handling runs first; then a click on the refresh text reloads the same
        // order.
        super.onClick(v);
        if (v == getRefreshTv()) {
            requestNetForDetailsData(orderID);
        }
    }

    /**
     * Draws carDetectDetailsVO when a SUCCESS_TAG message arrives. Built with no looper argument,
     * so it uses the looper of the thread that ran initViewFinish.
     */
    class MaintainRecordCheckHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
             if (ERROR_TAG == msg.what) {

            } else if (SUCCESS_TAG == msg.what) {
                 if (carDetectDetailsVO != null) {
                     updateUI(carDetectDetailsVO);
                 }
            }
        }
    }
}
