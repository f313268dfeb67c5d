/*
 * Shows the price quote of one maintenance order inside the parent quote-display fragment, held in
 * the finished-quote state. Loading waits until the fragment first becomes visible. At that point
 * hideShowListener reads the order ID from the arguments and posts it to the 1204 endpoint, and
 * the refresh text repeats that request. A response with res_num 0 is passed to updateUI. Return
 * codes 6 or 7 show the network view; other failures and server errors show a toast.
 */
package com.pritenix.beautyofcar.memberInfo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.receiveOrder.bean.ProjectQuoteVO;
import com.pritenix.beautyofcar.receiveOrder.fragement.ProjectQuoteShowParentFragment;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 保养记录 报价
 */

public class MaintainRecordQuoteFragment extends ProjectQuoteShowParentFragment {

    /**
     * Read by MaintainRecordQuoteHandler; the response callback declares a local variable with the
     * same name.
     */
    private ProjectQuoteVO projectQuoteVO;

    private MaintainRecordQuoteHandler mHandler;

    /**
     * Filled from the arguments on first visibility and reused by refresh clicks.
     */
    private String orderID;
    /**
     * Limits the argument read and the request to the first time the fragment becomes visible.
     */
    private boolean isFirstLoad = true;
    final int SUCCESS_TAG = 0x004;
    final int ERROR_TAG = 0x002;

    @Override
    public void initFinished(View view) {
        // Sets the same display state that is later passed to updateUI.
        setShowQuoteDetailState(SHOW_QUOTE_FINISH_STATE);
        mHandler = new MaintainRecordQuoteHandler();
        getRefreshTv().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getRefreshTv()) {
            requestNetForDetailsData(orderID);
        }
    }

    private void requestNetForDetailsData(String orderID) {
        // 接口 1204
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "1204");
        map.put("rec_userPhone", StaticData.getLoginPhone(getActivity().getApplicationContext()));
        // This endpoint names the key orderId, while the 1006 inspection request uses orderID.
        map.put("orderId", orderID);

        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("user/quotation/offerDetails")
                        .addParams(map)
                        .showDialog(getActivity(), "正在加载...")
                        .build(), new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // The response is dropped when the fragment is no longer attached.
                        if (getActivity() != null) {
                            String result = info.getRetDetail();
                            if (info.isSuccessful()) {
                                // A successful call hides the network view before the body is
                                // parsed.
                                isShowNetLL(false);
                                ProjectQuoteVO projectQuoteVO = JsonMapper.buildNonDefaultMapper().fromJson(result, ProjectQuoteVO.class);
                                if (projectQuoteVO == null) {
                                    CommonUtils.showToast(getActivity().getApplicationContext(), R.string.data_exception_warn_str);
                                } else {
                                    System.out.println("OkHttpUtil: " + projectQuoteVO.toString());
                                    if (projectQuoteVO.getRes_num() == 0) {
                                        updateUI(projectQuoteVO, SHOW_QUOTE_FINISH_STATE);
                                    } else {
                                        CommonUtils.showToast(getActivity().getApplicationContext(), projectQuoteVO.getRes_desc());
                                    }
                                }
                            } else {
                                // Codes 7 and 6 show the network view without a toast; any other
                                // failure hides it and shows the failure text.
                                if (info.getRetCode() == 7
                                        || info.getRetCode() == 6) {
                                    isShowNetLL(true);
                                } else {
                                    isShowNetLL(false);
                                    CommonUtils.showFailWarnToast(getActivity().getApplicationContext(), result);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void hideShowListener(boolean isVisible) {
        // Parent visibility handling runs before the one-time load.
        super.hideShowListener(isVisible);
        if (isVisible) {
            if (isFirstLoad) {
                // The flag is cleared before the bundle check, so later visibility changes never
                // retry, even when no arguments were set.
                isFirstLoad = false;
                // 网络请求
                Bundle bundle = getArguments();
                if (bundle != null) {
                    orderID = bundle.getString("order.id.tag");
                    requestNetForDetailsData(orderID);
                }
            }
        }
    }

    /**
     * Redraws from the projectQuoteVO field on SUCCESS_TAG, using the looper of the thread that
     * ran initFinished.
     */
    class MaintainRecordQuoteHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (SUCCESS_TAG == msg.what) {
                if (projectQuoteVO != null) {
                    updateUI(projectQuoteVO, SHOW_QUOTE_FINISH_STATE);
                }
            } else if (ERROR_TAG == msg.what){

            }
        }
    }
}
