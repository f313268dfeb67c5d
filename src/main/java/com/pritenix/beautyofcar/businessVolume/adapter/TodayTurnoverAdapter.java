/*
 * Binds each ItemTodayTurnoverVO of the list into one row of the ParentBaseAdapter layout, filling
 * the car number, order number, amount and time.
 */
package com.pritenix.beautyofcar.businessVolume.adapter;

import android.content.Context;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.businessVolume.vo.ItemTodayTurnoverVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;

import java.util.List;

public class TodayTurnoverAdapter extends ParentBaseAdapter<ItemTodayTurnoverVO> {

    /**
     * The same list given to the superclass; it is kept here only to find the last position.
     */
    private List<ItemTodayTurnoverVO> dataList;

    public TodayTurnoverAdapter(List<ItemTodayTurnoverVO> list, int layoutId, Context context) {
        super(list, layoutId, context);
        this.dataList = list;
    }

    @Override
    public void initialize(ParentViewHolder holder, ItemTodayTurnoverVO item, int position) {
        // The top margin view shows on the first row only and the bottom image on the last row
        // only, so a single-item list shows both.
        holder.getView(R.id.first_top_margin_view).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.item_bottom_eclipse_iv).setVisibility(position != dataList.size() - 1 ? View.GONE : View.VISIBLE);
        holder.setText(R.id.today_turnover_item_car_number_tv, item.getLicense());
        holder.setText(R.id.today_turnover_item_order_number_tv, "订单号:  " + item.getJobNumber());
        // The amount text is the money_str resource, a tab, then infact formatted with the pattern
        // ",###.00".
        holder.setText(R.id.today_turnover_item_money_tv, getContext().getString(R.string.money_str) + "\t" + CommonUtils.getCommaFormat(",###.00", String.valueOf(item.getInfact())));
        holder.setText(R.id.today_turnover_item_time_tv, item.getCreateTime());
    }
}
