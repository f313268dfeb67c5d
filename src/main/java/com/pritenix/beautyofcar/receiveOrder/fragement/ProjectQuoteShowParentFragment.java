/*
 * A fragment that shows a repair quote for one order: a list of maintenance items, a list of
 * needed parts, the discount and the total. Tapping a button opens ProjectQuoteActivity to edit
 * the quote, and the returned quote comes back through onActivityResult. That result is kept in
 * projectQuoteVO and a Bundle, then drawn by updateUI in a display state chosen from orderState.
 * The bottom button's label picks the next step: either check the vehicle detection, submit the
 * quote and send a push message, or request settlement. The host should call setOrderID, setOpenid
 * and setOrderState before any of these actions, because every request reads those fields.
 */
package com.pritenix.beautyofcar.receiveOrder.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.main.MainPageSecondBroadcast;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.beautyofcar.receiveOrder.ProjectQuoteActivity;
import com.pritenix.beautyofcar.receiveOrder.adapter.MaintainMatterAdapter;
import com.pritenix.beautyofcar.receiveOrder.adapter.NeedPartsAdapter;
import com.pritenix.beautyofcar.receiveOrder.bean.CarDetectDetailsVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemMaintainProjectVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ProjectQuoteVO;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LocalBroadcastUtils;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.smarttablayout.imp.CommonFragment;
import com.pritenix.standard.widget.YhoListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base whose subclasses only have to supply initFinished. It listens for clicks on its
 * own two text buttons through the View.OnClickListener it implements.
 */
public abstract class ProjectQuoteShowParentFragment extends CommonFragment implements View.OnClickListener {


    /**
     * Created in initView. Every view access goes through it, so any UI method called before
     * initView runs would find it null.
     */
    private Holder holder;
    /**
     * Backing list for the parts adapter. updateUI clears and refills this same list object, so
     * the adapter, which was built on this reference, shows the new rows after
     * notifyDataSetChanged.
     */
    private List<AddShopVO> shopDatas;
    /**
     * Backing list for the maintenance adapter, refilled in place the same way as shopDatas.
     */
    private List<ItemMaintainProjectVO> maintainDatas;

    /**
     * Both adapters are created lazily, on the first update that has at least one row for their
     * list.
     */
    private MaintainMatterAdapter matterAdapter;
    private NeedPartsAdapter partsAdapter;

    private OnFragmentShowListener mOnFragmentShowListener;

    private static final String LOG = "ProjectQuoteShowParentFragment";
    /**
     * Becomes true only when ProjectQuoteActivity returns a non-null quote with its RESULT_CODE.
     * Rendering a quote by calling updateUI directly leaves it unchanged.
     */
    private boolean isHasQuote;

    /**
     * Key for the quote parcelable, used both in the bundle sent to ProjectQuoteActivity and when
     * reading the returned extras.
     */
    public static final String PROJECT_QUOTE_TAG = "project.quote.tag";
    /**
     * Passed with both launches of ProjectQuoteActivity. onActivityResult checks only the result
     * code, not this value.
     */
    final int REQUEST_CODE = 111;

    public interface OnFragmentShowListener {
        void onFragmentShow(boolean isShow);
    }

    /**
     * Called as the last step of initView, after all views are bound and click listeners set, so
     * subclasses can safely use getRefreshTv or updateUI here.
     */
    public abstract void initFinished(View view);

    @Override
    public void initView(View view) {
        // The holder and both lists are rebuilt on every initView call, so earlier adapters would
        // still point at the old lists.
        holder = new Holder();
        shopDatas = new ArrayList<>();
        maintainDatas = new ArrayList<>();

        holder.projectQuoteTv = (TextView) view.findViewById(R.id.car_detection_to_project_quote_tv);
        holder.noDataLL = (LinearLayout) view.findViewById(R.id.no_add_project_show_ll);
        holder.hasDataShowSv = (ScrollView) view.findViewById(R.id.project_quote_show_all_sv);
        holder.maintainLv = (YhoListView) view.findViewById(R.id.show_maintain_matter_lv);
        holder.needPartsLv = (YhoListView) view.findViewById(R.id.show_need_parts_lv);
        holder.maintainTotalPriceTv = (TextView) view.findViewById(R.id.car_maintain_project_total_price_tv);
        holder.needPartsTotalPriceTv = (TextView) view.findViewById(R.id.car_need_parts_total_price_tv);
        holder.projectTotalPriceTv = (TextView) view.findViewById(R.id.car_all_project_total_price_tv);
        holder.maintainShowLL = (LinearLayout) view.findViewById(R.id.show_maintain_matter_all_ll);
        holder.needPartsShowLL = (LinearLayout) view.findViewById(R.id.show_need_parts_all_ll);
        holder.needPartsTopLine = view.findViewById(R.id.show_need_parts_top_line);
        holder.gotoProjectQuoteTv = (TextView) view.findViewById(R.id.goto_project_quote_tv);
        holder.favorablePriceTv = (TextView) view.findViewById(R.id.car_all_project_favorable_price_tv);

        holder.noNetShowView = view.findViewById(R.id.project_quote_no_net_show_layout);
        // Looked up inside the no-network layout rather than the root view. It is exposed through
        // getRefreshTv so a subclass can attach its own retry action.
        holder.refreshTv = (TextView) holder.noNetShowView.findViewById(R.id.car_base_info_refresh_tv);


        initListener();
        initFinished(view);
    }

    private void initListener() {
        holder.projectQuoteTv.setOnClickListener(this);
        holder.gotoProjectQuoteTv.setOnClickListener(this);
    }


    /**
     * 订单id
     */
    private String orderID = "";
    private String openid = "";
    /**
     * The default of 2 maps to the quoting state in onActivityResult and is copied into the bundle
     * built by updateUI.
     */
    private int orderState = 2;

    @Override
    public int getLayout() {
        return R.layout.fragment_project_quote_show;
    }

    @Override
    public int getPosition() {
        // Fixed tab position reported to the tab host.
        return 2;
    }


    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.car_detection_to_project_quote_tv:
                // isFastClick debounces repeated taps so the editor is not opened twice.
                if (!CommonUtils.isFastClick()) {
                    // Launches the editor with the fragment's own arguments. startQuote instead
                    // passes the saved bundle that holds the current quote.
                    ActivityUtils.startActivityForResult(this, ProjectQuoteActivity.class, getArguments(), REQUEST_CODE);
                }

                break;

            case R.id.goto_project_quote_tv:
                if (!CommonUtils.isFastClick()) {
                    // The button's text decides the action. setShowQuoteDetailState writes the
                    // submit label in the quoting state and the settle label in the settle state.
                    // Any other text, including the settle label, leads to a settlement request
                    // with type 1.
                    if (holder.gotoProjectQuoteTv.getText().toString().equals(getString(R.string.car_to_submit_orderId_str))) {
                        requestNetForIsCheck();
                    } else {
                        requestNetForSettleAccount(orderID, 1);
                    }
                    break;
                }
        }
    }

    /**
     * Posts a settlement request for the order. When res_num is 0 it shows the server message,
     * broadcasts the billing success action with value 2 and finishes the host activity. Any other
     * res_num only shows the message, and a null parse result does nothing.
     */
    private void requestNetForSettleAccount(String orderId, int type) {
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "1203");
        map.put("rec_userPhone", StaticData.getLoginPhone(getActivity().getApplicationContext()));
        map.put("orderId", orderId);
        map.put("type", String.valueOf(type));

        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().showDialog(getActivity())
                        .setUrl("user/quotation/checkoutPrint")
                        .addParams(map)
                        .build()
                , new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // The callback may arrive after the fragment has been detached. When
                        // getActivity is null the response is dropped, so no toast or finish is
                        // attempted.
                        if (getActivity() != null) {
                            String result = info.getRetDetail();
                            if (info.isSuccessful()) {
                                BaseVO vo = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                                if (vo != null) {
                                    if (vo.getRes_num() == 0) {
                                        CommonUtils.showToast(getActivity().getApplicationContext(), vo.getRes_desc());
                                        LocalBroadcastUtils.sendLocalBroadcastObject(getString(R.string.billing_record_setter_account_success_action), 2);
                                        getActivity().finish();
                                    } else {
                                        CommonUtils.showToast(getActivity().getApplicationContext(), vo.getRes_desc());
                                    }
                                }
                            } else {
                                CommonUtils.showFailWarnToast(getActivity().getApplicationContext(), result);
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server whether the vehicle body detection for orderID is finished. Only isChecked
     * equal to 1 continues to requestNetForSubmitData. Any other value shows a toast telling the
     * user to complete detection first.
     */
    private void requestNetForIsCheck() {

        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "1006");
        map.put("rec_userPhone", StaticData.getLoginPhone(getActivity().getApplicationContext()));
        map.put("orderID", orderID);


        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().showDialog(getActivity(), "正在加载...")
                        .setUrl("user/recept/testing")
                        .addParams(map)
                        .build()
                , new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {

                        if (getActivity() != null) {
                            String result = info.getRetDetail();
                            if (info.isSuccessful()) {
                                CarDetectDetailsVO vo = JsonMapper.buildNonDefaultMapper().fromJson(result, CarDetectDetailsVO.class);
                                if (vo != null) {
                                    if (vo.getRes_num() == 0) {
                                        if (vo.getIsChecked() == 1) {
                                            requestNetForSubmitData();
                                        } else {
                                            CommonUtils.showToast(getActivity().getApplicationContext(), "车身检测还未完成，请进行车身检测后再来提交订单");
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), vo.getRes_desc(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A successful HTTP response that does not parse into
                                    // CarDetectDetailsVO shows the generic data-error message.
                                    Toast.makeText(getActivity(), R.string.data_exception_warn_str, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                CommonUtils.showFailWarnToast(getActivity().getApplicationContext(), result);
                            }
                        }
                    }
                });
    }

    /**
     * 显示或隐藏无网络提示界面
     *
     * @param isShow
     */
    public void isShowNetLL(boolean isShow) {
        // Toggles only the no-network layout. The quote views keep whatever visibility they
        // already had.
        holder.noNetShowView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void requestNetForUpdateData() {

    }

    /**
     * Relies on projectQuoteVO having been set by updateUI or onActivityResult. The button that
     * leads here only shows the submit label after one of those calls.
     */
    private void requestNetForSubmitData() {
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "1010");
        map.put("rec_userPhone", StaticData.getLoginPhone(getActivity()));
        map.put("orderID", orderID);
        // Concatenating with "" turns each number into text; for example a total of 120.5f is sent
        // as "120.5".
        map.put("totalPrice", "" + projectQuoteVO.getTotalPrice());
        map.put("favorablePrice", "" + projectQuoteVO.getFavorablePrice());
        map.put("maintainDiscount", "" + projectQuoteVO.getMaintainDiscount());
        map.put("partsDiscount", "" + projectQuoteVO.getPartsDiscount());


        // The scalar fields and the two item lists are kept apart and merged into one JSON string
        // by DataTypeUtil.mapToString.
        Map<String, List<Map<String, String>>> bigMap = new HashMap<>();
        List<Map<String, String>> maintainlist = new ArrayList<>();
        if (projectQuoteVO.getRepair() != null && projectQuoteVO.getRepair().size() > 0) {
            for (int i = 0; i < projectQuoteVO.getRepair().size(); i++) {
                Map<String, String> hashMap = new HashMap<>();
                ItemMaintainProjectVO maintainProjectVO = projectQuoteVO.getRepair().get(i);
                hashMap.put("repairName", "" + maintainProjectVO.getRepairName());
                hashMap.put("rePairPrice", "" + maintainProjectVO.getRePairPrice());
                hashMap.put("needItemsid", "" + maintainProjectVO.getNeedItemsid());
                maintainlist.add(hashMap);
            }
        }
        // The "repair" key is always added, holding an empty list when the quote has no
        // maintenance items. The same holds for "part" below.
        bigMap.put("repair", maintainlist);

        List<Map<String, String>> partlist = new ArrayList<>();
        if (projectQuoteVO.getPart() != null && !projectQuoteVO.getPart().isEmpty()) {
            for (int i = 0; i < projectQuoteVO.getPart().size(); i++) {
                Map<String, String> hashMap = new HashMap<>();
                AddShopVO shopVO = projectQuoteVO.getPart().get(i);
                hashMap.put("price", "" + shopVO.getUnitPrice());
                hashMap.put("number", "" + shopVO.getAddNum());
                hashMap.put("partID", "" + shopVO.getGoodsId());
                hashMap.put("needPartsid", "" + shopVO.getNeedPartsid());
                // warehouseID is stored without the "" concatenation used for the other fields. A
                // null value therefore stays null here instead of becoming the text "null".
                hashMap.put("warehouseID", shopVO.getWarehouseID());
                partlist.add(hashMap);
            }
        }
        bigMap.put("part", partlist);

        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().showDialog(getActivity())
                        .setUrl("user/quotation/offer")
                        .setJsonStr(DataTypeUtil.mapToString(map, bigMap))
                        .build()
                , new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        if (getActivity() != null) {
                            String result = info.getRetDetail();
                            if (info.isSuccessful()) {
                                BaseVO vo = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                                if (vo == null) {
                                    CommonUtils.showToast(getActivity().getApplicationContext(), getString(R.string.data_exception_warn_str));
                                } else {
                                    if (vo.getRes_num() == 0) {
                                        // After a successful submit it sends the customer
                                        // notification with the quoted total and marks the
                                        // activity result as 123 so the caller can tell a
                                        // submission happened. It then notifies the main page with
                                        // -1 and closes the screen.
                                        requestNetForPushMessage(projectQuoteVO.getTotalPrice());
                                        CommonUtils.showToast(getActivity().getApplicationContext(), vo.getRes_desc());

                                        getActivity().setResult(123);

                                        MainPageSecondBroadcast.sendMainBroadcast(MainPageSecondBroadcast.RECEIVENUMACTIONTAG, -1);
                                        getActivity().finish();
                                    } else {
                                        CommonUtils.showToast(getActivity().getApplicationContext(), vo.getRes_desc());
                                    }

                                }
                            } else {
                                CommonUtils.showFailWarnToast(getActivity().getApplicationContext(), result);
                            }
                        }
                    }
                });

    }

    /**
     * Reopens the editor with the saved bundle so it can edit the current quote. The bundle is
     * null until updateUI or onActivityResult has stored a quote.
     */
    public void startQuote() {
        if (!CommonUtils.isFastClick()) {
            ActivityUtils.startActivityForResult(this, ProjectQuoteActivity.class, bundle, REQUEST_CODE);
        }
    }

    /**
     * Sends a notification to the customer identified by openid and ignores the response. The
     * datas field joins merchant name, total price and order id with "|"; for example "Shop",
     * 99.0f and "77" give "Shop|99.0|77".
     */
    private void requestNetForPushMessage(float totalPrice) {
        HashMap<String, String> mapDetails = new HashMap<>();
        mapDetails.put("openid", openid);
        mapDetails.put("sendtempid", "4");
        mapDetails.put("datas", StaticData.getMerchantName(getActivity()) + "|" + totalPrice + "|" + orderID);
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder()
                        .setWholeUrl("http://push.example/api/apisendmsgs.aspx")
                        .addParams(mapDetails)
                        .build()
                , new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                    }
                });
    }

    /**
     * 更新界面
     *
     * @param state
     */
    public void setShowQuoteDetailState(int state) {

        if (mOnFragmentShowListener != null) {
        }
        LocalBroadcastUtils.sendLocalBroadcastObject(getString(R.string.show_edit_action), state != SHOW_NO_QUOTE_STATE);

        if (state == SHOW_NO_QUOTE_STATE) {
            holder.hasDataShowSv.setVisibility(View.GONE);
            holder.noDataLL.setVisibility(View.VISIBLE);
        } else if (state == SHOW_QUOTING_STATE) {
            holder.hasDataShowSv.setVisibility(View.VISIBLE);
            holder.noDataLL.setVisibility(View.GONE);
            holder.gotoProjectQuoteTv.setVisibility(View.VISIBLE);
            holder.gotoProjectQuoteTv.setText(getString(R.string.car_to_submit_orderId_str));
        } else if (state == SHOW_SETTLE_ACCOUNTS_STATE) {
            holder.hasDataShowSv.setVisibility(View.VISIBLE);
            holder.noDataLL.setVisibility(View.GONE);
            holder.gotoProjectQuoteTv.setVisibility(View.VISIBLE);
            holder.gotoProjectQuoteTv.setText(getString(R.string.car_to_settle_account_str));
        } else {
            holder.hasDataShowSv.setVisibility(View.VISIBLE);
            holder.noDataLL.setVisibility(View.GONE);
            holder.gotoProjectQuoteTv.setVisibility(View.GONE);
        }
    }

    public TextView getRefreshTv() {
        return holder.refreshTv;
    }

    /**
     * 用于界面初始化显示时，获取数据，然后保存
     */
    private ProjectQuoteVO projectQuoteVO;
    /**
     * Extras passed to ProjectQuoteActivity by startQuote. They are replaced by whatever the
     * editor returns, or built by updateUI the first time a quote is shown.
     */
    private Bundle bundle;

    /**
     * Display states read by setShowQuoteDetailState. These are instance fields, not static
     * constants, with values 1 to 4.
     */
    public final int SHOW_NO_QUOTE_STATE = 1;
    public final int SHOW_QUOTING_STATE = 2;
    public final int SHOW_SETTLE_ACCOUNTS_STATE = 3;
    public final int SHOW_QUOTE_FINISH_STATE = 4;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ProjectQuoteActivity.RESULT_CODE is handled. Any other result, such as a cancelled
        // editor, leaves the screen as it was.
        if (resultCode == ProjectQuoteActivity.RESULT_CODE) {

            if (data != null && data.getExtras() != null) {

                // The returned extras become the bundle, so the next startQuote hands the editor
                // back exactly what it returned.
                bundle = data.getExtras();
                projectQuoteVO = bundle.getParcelable(PROJECT_QUOTE_TAG);

                if (projectQuoteVO != null) {

                    int state;
                    // Maps the order state to a display state: 2 gives quoting, 1 gives settle,
                    // and anything else gives finished. For example, orderState 3 gives state 4,
                    // which hides the bottom button.
                    if (orderState == 2) {
                        state = SHOW_QUOTING_STATE;
                    } else if (orderState == 1) {
                        state = SHOW_SETTLE_ACCOUNTS_STATE;
                    } else {
                        state = SHOW_QUOTE_FINISH_STATE;
                    }

                    updateUI(projectQuoteVO, state);
                    isHasQuote = true;
                }
            } else {
                // Returned extras that lack a quote parcelable change nothing. Only a result with
                // no extras at all switches to the empty state.
                setShowQuoteDetailState(SHOW_NO_QUOTE_STATE);
            }
        }
    }

    public boolean isHasQuote() {
        return isHasQuote;
    }

    /**
     * Public so a subclass can draw a quote it loaded itself. It stores the quote, keeps the
     * bundle in step with it, then sets the state, the lists and the prices. The whole body runs
     * inside a try block, so any exception is logged under LOG and the remaining steps are
     * skipped.
     */
    public void updateUI(ProjectQuoteVO itemVO, int showState) {
        try {
            projectQuoteVO = itemVO;
            List<ItemMaintainProjectVO> maintainDatas = null;
            List<AddShopVO> shopDatas = null;
            if (itemVO != null) {
                maintainDatas = itemVO.getRepair();
                shopDatas = itemVO.getPart();

                if (this.bundle == null) {
                    this.bundle = new Bundle();
                    bundle.putParcelable(PROJECT_QUOTE_TAG, itemVO);
                    // The first bundle copies ordId from the fragment arguments and the current
                    // orderState. Later calls only replace the quote parcelable, so ordId and
                    // orderState stay as first stored.
                    bundle.putString("ordId", getArguments().getString("ordId"));
                    bundle.putInt("orderState", orderState);

                } else {
                    bundle.putParcelable(PROJECT_QUOTE_TAG, itemVO);
                }
            }
            this.setShowQuoteDetailState(showState);
            // The maintenance section and the divider above the parts section are shown together,
            // only when there is at least one repair.
            if (maintainDatas != null && maintainDatas.size() > 0) {
                holder.maintainShowLL.setVisibility(View.VISIBLE);
                holder.needPartsTopLine.setVisibility(View.VISIBLE);
                // The list is refilled in place rather than reassigned, because the adapter holds
                // this exact list object.
                this.maintainDatas.clear();
                this.maintainDatas.addAll(maintainDatas);
                setMaintainMatterAdapter();
            } else {
                holder.maintainShowLL.setVisibility(View.GONE);
                holder.needPartsTopLine.setVisibility(View.GONE);
            }

            if (shopDatas != null && shopDatas.size() > 0) {
                holder.needPartsShowLL.setVisibility(View.VISIBLE);
                this.shopDatas.clear();
                this.shopDatas.addAll(shopDatas);
                setNeedPartAdapter();
            } else {
                holder.needPartsShowLL.setVisibility(View.GONE);
            }

            // The discount line is hidden when the favorable price is exactly 0; for example 0
            // hides it and 15 shows it. Its text is still set in both cases.
            holder.favorablePriceTv.setVisibility(itemVO.getFavorablePrice() != 0 ? View.VISIBLE : View.GONE);
            holder.favorablePriceTv.setText(getString(R.string.car_project_quote_details_favorable_price) + CommonUtils.formatDouble(itemVO.getFavorablePrice()));
            holder.projectTotalPriceTv.setText(getString(R.string.car_project_quote_details_total_price) + CommonUtils.formatDouble(itemVO.getTotalPrice()));
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG, "updateUI", e);
        }
    }

    private void setNeedPartAdapter() {
        // The first call builds the adapter on the shopDatas list and attaches it. Later calls
        // only notify it, since updateUI has already refilled that list.
        if (partsAdapter == null) {
            partsAdapter = new NeedPartsAdapter(shopDatas, R.layout.need_parts_listview_layout, getActivity());
            holder.needPartsLv.setAdapter(partsAdapter);
        } else {
            partsAdapter.notifyDataSetChanged();
        }
    }

    private void setMaintainMatterAdapter() {
        // Same lazy pattern as setNeedPartAdapter, bound to maintainDatas.
        if (matterAdapter == null) {
            matterAdapter = new MaintainMatterAdapter(maintainDatas, R.layout.maitain_matter_listview_layout, getActivity());
            holder.maintainLv.setAdapter(matterAdapter);
        } else {
            matterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the listener. setShowQuoteDetailState checks it for null.
     */
    public void setOnFragmentShowListener(OnFragmentShowListener onFragmentShowListener) {
        this.mOnFragmentShowListener = onFragmentShowListener;
    }

    /**
     * Plain holder for the views bound in initView. As an inner class it belongs to this fragment
     * instance.
     */
    public class Holder {
        TextView projectQuoteTv;

        LinearLayout noDataLL;
        ScrollView hasDataShowSv;
        YhoListView maintainLv;
        YhoListView needPartsLv;

        TextView maintainTotalPriceTv;
        TextView needPartsTotalPriceTv;
        TextView favorablePriceTv;
        TextView projectTotalPriceTv;

        LinearLayout maintainShowLL;
        LinearLayout needPartsShowLL;

        View needPartsTopLine;

        TextView gotoProjectQuoteTv;

        View noNetShowView;
        TextView refreshTv;
    }
}
