/*
 * Shows order-state labels as a selector in which every label equal to the current selection
 * string is highlighted. The selection starts at the label in the
 * subscribe_order_state_wait_sure_str resource. It changes on a row click or through
 * setSelectItemStr, and each change redraws all rows.
 */
package com.pritenix.beautyofcar.subscribeCar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;

import java.util.List;

/**
 * Desc：    预约订单状态切换适配器
 */
public class SubscribeOrderStateAdapter extends ParentBaseAdapter<String> {

    //选中项
    private String mSelectItemStr;

    private OnStateSelectedListener mOnStateSelectedListener;

    public SubscribeOrderStateAdapter(List<String> dataList, int layoutID, Context context) {
        super(dataList, layoutID, context);
        mSelectItemStr = context.getString(R.string.subscribe_order_state_wait_sure_str);
    }

    @Override
    public void initialize(ParentViewHolder holder, final String item, final int position) {

        holder.setText(R.id.subscribe_order_state_item_tv, item);

        // Matching is by string content, not by position, so two identical labels would both show
        // as selected.
        boolean isSelect = item.equals(mSelectItemStr);

        // Selected rows show the marker icon, a white background and theme-coloured text. Other
        // rows hide the marker and use the order_state_bg drawable with white text.
        holder.getView(R.id.subscribe_order_state_item_select_show_iv).setVisibility(isSelect ? View.VISIBLE : View.GONE);

        ((LinearLayout) holder.getView(R.id.subscribe_order_state_item_whole_ll)).setBackgroundResource(isSelect ? R.color.white : R.drawable.order_state_bg);

        ((TextView) holder.getView(R.id.subscribe_order_state_item_tv)).setTextColor(getContext().getResources().getColor(isSelect ? R.color.color_default_theme : R.color.white));

        //切换状态
        holder.getView(R.id.subscribe_order_state_item_whole_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selection is updated and rows redrawn before the listener is told, so the
                // listener sees the new state.
                setSelectItemStr(item);
                if (mOnStateSelectedListener != null) {
                    mOnStateSelectedListener.onSelected(item,position);
                }
            }
        });
    }

    public void setSelectItemStr(String str){
        this.mSelectItemStr = str;
        // Rebinding every row is what clears the previous highlight.
        notifyDataSetChanged();
    }

    public void setOnStateSelectedListener(OnStateSelectedListener onStateSelectedListener){
        this.mOnStateSelectedListener = onStateSelectedListener;
    }

    public interface OnStateSelectedListener {
        void onSelected(String data,int position);
    }
}
