/*
 * Binds one booked service order per list row: licence plate, car type, owner, phone, booking
 * category and two timestamps reformatted to year-month-day hour-minute. Each row has a call icon
 * that opens a phone dialog, and a whole-row click that goes to the listener set through
 * setOnItemOnClickListener. The type value set through setType decides, at bind time, whether the
 * row's shop-visit time block is shown.
 */
package com.pritenix.beautyofcar.subscribeCar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.subscribeCar.vo.ItemSubscribeOrderVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.component.utils.bean.DateStyle;
import com.pritenix.sweetalertdialog.SweetAlertDialog;
import com.pritenix.sweetalertdialog.SweetAlertDialogUtils;

import java.util.List;

/**
 * Desc：    预约订单列表适配器
 */
public class SubscribeOrderListAdapter extends ParentBaseAdapter<ItemSubscribeOrderVO> {

    private List<ItemSubscribeOrderVO> dataList;

    private OnItemOnClickListener mOnItemOnClickListener;

    //为1时显示到店时间一栏
    private int type;

    public SubscribeOrderListAdapter(List<ItemSubscribeOrderVO> dataList, int layoutID, Context context) {
        super(dataList, layoutID, context);
        this.dataList = dataList;
    }

    @Override
    public void initialize(ParentViewHolder holder, final ItemSubscribeOrderVO item, final int position) {
        holder.setText(R.id.subscribe_order_item_car_num_tv, item.getLicense());
        holder.setText(R.id.subscribe_order_item_brand_model_tv, item.getCarTypeName());
        holder.setText(R.id.subscribe_order_item_car_owner_name_tv, item.getUserName());
        holder.setText(R.id.subscribe_order_item_phone_number_tv, item.getMobileNumber());
        holder.setText(R.id.subscribe_order_type_tv, item.getReservationCategory());
        // Null or empty times become an empty label and are never passed to the date formatter.
        // Any other string is re-rendered in the YYYY_MM_DD_HH_MM style; the same rule applies to
        // lastTime on the next line.
        holder.setText(R.id.subscribe_order_time_tv, StringUtils.isEmpty(item.getAppointment()) ? "" : DateUtil.StringToString(item.getAppointment(), DateStyle.YYYY_MM_DD_HH_MM));
        holder.setText(R.id.subscribe_order_goto_shop_time_tv, StringUtils.isEmpty(item.getLastTime()) ? "" : DateUtil.StringToString(item.getLastTime(), DateStyle.YYYY_MM_DD_HH_MM));


        holder.getView(R.id.subscribe_order_item_call_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打电话
                if (StringUtils.isEmpty(item.getMobileNumber())) {
                    CommonUtils.showToast(getContext().getApplicationContext(), "电话号码不存在!");
                } else {
                    // The dialog hands an intent back through the callback, and the adapter's own
                    // context starts that intent.
                    SweetAlertDialogUtils.showPhoneDialog(getContext(), item.getMobileNumber(), new SweetAlertDialog.CallBackPhone() {
                        @Override
                        public void call(Intent intent) {
                            getContext().startActivity(intent);
                        }
                    });
                }
            }
        });
        // Any value other than 1 hides the block with GONE, so it takes no space. Because this
        // check runs on every bind, a setType call only affects rows bound after it.
        holder.getView(R.id.subscribe_order_goto_shop_time_ll).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.item_all_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener registered, a row click does nothing. The position and item
                // passed on are the values captured when the row was bound.
                if (mOnItemOnClickListener != null) {
                    mOnItemOnClickListener.onItemClick(position, item);
                }
            }
        });

    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        mOnItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        void onItemClick(int position, ItemSubscribeOrderVO data);
    }
}
