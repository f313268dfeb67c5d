/*
 * Shows one order's quote. The launch arguments decide where the quote comes from. For a
 * billing-record entry (receive.type 1) in order state 2, it parses a quote cached locally under
 * the order ID. For other states it sets a finish or settle display state and fetches the quote
 * from the server, then hands the parsed result to the parent's updateUI. For a task-list entry it
 * only passes the order ID, openid and state 2 to the parent. The refresh view and
 * requestNetForUpdateData both reuse the order ID saved by initData, so initData has to run first.
 */
package com.pritenix.beautyofcar.receiveOrder.fragement;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.billingRecord.bean.ItemBillingRecordVO;
import com.pritenix.beautyofcar.db.ProjectQuoteAdapter;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBaseInfoVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ProjectQuoteVO;
import com.pritenix.standard.component.Dialog.LoadingDialog;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 报价单(预估报价单) - 展示类
 */
public class ProjectQuoteShowFragment extends ProjectQuoteShowParentFragment {

    /**
     * Cleared the first time hideShowListener reports the fragment as shown.
     */
    private boolean isFirstLoad = true;
    private String errorMessage;

    //intent 参数
    private int receiveType;
    private ItemBillingRecordVO billingRecordVO;
    private CarBaseInfoVO carBaseInfoVO;
    /**
     * Comes from whichever bean arrived in the arguments and stays null if the bundle or bean is
     * missing; every later request reuses it.
     */
    private String ordId;

    @Override
    public void initFinished(View parentView) {
        // Makes this fragment the refresh view's click listener, so taps reach onClick below.
        getRefreshTv().setOnClickListener(this);
        initData();
    }

    //初始化数据
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0, which takes the task-list branch.
            receiveType = bundle.getInt("receive.type", 0);
            //如果是查看历史报价单，则代表从接单记录列表跳进来
            if (receiveType == 1) {
                billingRecordVO = bundle.getParcelable("billing.record.bean");
                if (billingRecordVO != null) {
                    ordId = billingRecordVO.getOrderID();
                    // The order identity and state go to the parent fragment through its setters.
                    setOrderID(ordId);
                    setOpenid(billingRecordVO.getOpenid());
                    setOrderState(billingRecordVO.getOrderState());

                    // State 2 is served from the local cache alone, with no network request.
                    if (billingRecordVO.getOrderState() == 2) { //正式报价单
                        String projectQuoteVOJson = ProjectQuoteAdapter.getInstance(getActivity()).getProjectJsonByOrderId(ordId);
                        // A missing or empty cached entry shows the no-quote state instead of
                        // being parsed.
                        if (StringUtils.isEmpty(projectQuoteVOJson)) {
                            setShowQuoteDetailState(SHOW_NO_QUOTE_STATE);
                        } else {
                            JsonMapper objectMapper = JsonMapper.buildNonDefaultMapper();
                            ProjectQuoteVO quoteVO = objectMapper.fromJson(projectQuoteVOJson, ProjectQuoteVO.class);
                            updateUI(quoteVO, SHOW_QUOTING_STATE);
                        }
                    } else {
                        // State 3 maps to the finish state, and any other non-2 state, such as 1,
                        // maps to settle accounts. The state is set before the asynchronous
                        // request returns.
                        setShowQuoteDetailState(billingRecordVO.getOrderState() == 3 ? SHOW_QUOTE_FINISH_STATE
                                : SHOW_SETTLE_ACCOUNTS_STATE);
                        requestNetForData(ordId);
                    }
                }
            } else {//从接单任务列表跳入的
                carBaseInfoVO = bundle.getParcelable("car.base.info.bean");
                if (carBaseInfoVO != null) {
                    ordId = carBaseInfoVO.getOrdId();
                    setOrderID(ordId);
                    setOpenid(carBaseInfoVO.getOpenid());
                    // Task-list entries are always recorded as state 2 here.
                    setOrderState(2);
                }
            }
        }
    }

    @Override
    public void requestNetForUpdateData() {
        // Only billing-record entries in state 1 or 3 reload. Because of the short-circuit,
        // billingRecordVO is never read when receiveType is not 1.
        if (receiveType == 1 && (billingRecordVO.getOrderState() == 1 || billingRecordVO.getOrderState() == 3)) {
            requestNetForData(ordId);
        }
    }

    //请求网络数据
    private void requestNetForData(final String ordID) {
        Map<String, String> map = new HashMap<String, String>();
        // The request code and the logged-in phone go with the order ID to identify the call and
        // the user.
        map.put("rec_code", "1204");
        map.put("rec_userPhone", StaticData.getLoginPhone(getActivity().getApplicationContext()));
        map.put("orderId", ordID);
        HttpInfo info = HttpInfo.Builder()
                .setUrl("user/quotation/offerDetails")
                .addParams(map)
                .showDialog(getActivity(), "正在加载...")
                .build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                // Stops early once the fragment has no activity, because the dialog, toasts and
                // context lookups below need one.
                if (getActivity() == null) {
                    return;
                }
                // Closes the loading dialog that the builder's showDialog opened.
                LoadingDialog.disDialog();
                String retDetail = info.getRetDetail();
                if (info.isSuccessful()) {
                    isShowNetLL(false);

                    JsonMapper objectMapper = JsonMapper.buildNonDefaultMapper();
                    //Json字符串转换成对象
                    ProjectQuoteVO projectQuoteVO = objectMapper.fromJson(retDetail, ProjectQuoteVO.class);
                    if (projectQuoteVO == null) { //数据异常
                        Toast.makeText(getActivity(), R.string.data_exception_warn_str, Toast.LENGTH_SHORT).show();
                    } else {
                        System.out.println("OkHttpUtil: " + projectQuoteVO.toString());
                        //请求成功
                        if (projectQuoteVO.getRes_num() == 0) {
                            // The display state is chosen the same way as in initData: state 3
                            // gives finish, anything else gives settle.
                            updateUI(projectQuoteVO, billingRecordVO.getOrderState() == 3 ? SHOW_QUOTE_FINISH_STATE
                                    : SHOW_SETTLE_ACCOUNTS_STATE);  //暂存报价单
                        } else {
                            Toast.makeText(getActivity(), projectQuoteVO.getRes_desc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    //请求失败
                    if (info.getRetCode() == 6 || info.getRetCode() == 7) { //断网
                        isShowNetLL(true);
                    } else {
                        isShowNetLL(false);
                        CommonUtils.showFailWarnToast(getActivity().getApplicationContext(), retDetail);
                    }
                }
            }
        });
    }


    @Override
    public void hideShowListener(boolean isShow) {
        super.hideShowListener(isShow);
        if (isShow && isFirstLoad) {
            isFirstLoad = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A retry uses the stored ordId whatever receiveType is.
        if (v == getRefreshTv()) { //重新加载
            requestNetForData(this.ordId);
        }
    }
}
