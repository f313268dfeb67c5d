/*
 * Binds each member summary to a row showing plate number, owner name, shop-visit count and
 * consumption sum, with the empty-content placeholder in place of a zero count or a zero sum. An
 * optional total-count text appears only above the first row and stays hidden while it is null.
 * setTotalValue replaces that text and redraws the list.
 */
package com.pritenix.beautyofcar.memberInfo.adapter;

import android.content.Context;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.memberInfo.vo.ItemMemberInfoVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 会员信息主界面，列表显示 Adapter
 */

public class MemberInfoAdapter extends ParentBaseAdapter<ItemMemberInfoVO> {

    /**
     * Header text for position 0; null keeps the header hidden on every row.
     */
    private String totalValue = null;

    public MemberInfoAdapter(List<ItemMemberInfoVO> list, int layoutResID, Context context) {
        super(list, layoutResID, context);
    }

    public MemberInfoAdapter(List<ItemMemberInfoVO> list, int layoutResID, String totalNum, Context context) {
        super(list, layoutResID, context);
        totalValue = totalNum;
    }

    @Override
    public void initialize(ParentViewHolder viewHolder, ItemMemberInfoVO item, int position) {
        // Row views are recycled, so the else branch must hide the header on other positions, or a
        // reused first-row view would keep showing it.
        if (position == 0 && totalValue != null) {
            viewHolder.getView(R.id.all_member_total_number_tv).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.all_member_total_number_tv, totalValue);
        } else {
            viewHolder.getView(R.id.all_member_total_number_tv).setVisibility(View.GONE);
        }
        viewHolder.setText(R.id.item_car_number_tv, item.getCarNumber());
        viewHolder.setText(R.id.item_car_owner_name_tv, item.getUserName());
        // Zero visits show the placeholder; any other count is turned into text by concatenating
        // it with an empty string.
        viewHolder.setText(R.id.item_goto_shop_number_tv, item.getGoShopNumber() == 0? this.getContext().getString(R.string.member_info_empty_content) : (item.getGoShopNumber()+""));
        String consume = CommonUtils.getCommaFormat(",###.00", BigDecimal.valueOf(item.getConsumptionSum()));
        // a zero sum formats as ".00"
        if (".00".equals(consume)) {
            consume = this.getContext().getString(R.string.member_info_empty_content);
        }
        viewHolder.setText(R.id.item_consume_money_tv, consume);
    }

    public void setTotalValue(String totalNum) {
        totalValue = totalNum;
        // Redraws the list so the first row picks up the new total.
        notifyDataSetChanged();
    }
}
