/*
 * Binds a read-only part row showing the goods name and model, the quantity and the unit price,
 * with no edit or delete controls.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.content.Context;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.StringUtils;

import java.util.List;

public class NeedPartsAdapter extends ParentBaseAdapter<AddShopVO> {

    public NeedPartsAdapter(List<AddShopVO> helpers, int layoutId, Context context) {
        super(helpers, layoutId, context);
    }

    @Override
    public void initialize(ParentViewHolder holder, AddShopVO item, int position) {
        // The model follows two spaces only when StringUtils.isEmpty reports it present; otherwise
        // the row shows the name followed by two spaces.
        holder.setText(
                R.id.purchase_storage_id,
                item.getGoodsName()
                        + "  "
                        + (StringUtils.isEmpty(item
                        .getGoodsModel()) ? "" : item
                        .getGoodsModel()));
        holder.setText(
                R.id.purchase_storage_shop_number_id,
                getContext().getString(
                        R.string.purchase_storage_shop_number)
                        + item.getAddNum());
        // The price is not formatted here: the money string is followed directly by the raw unit
        // price value.
        holder.setText(
                R.id.purchase_storage_shop_price_id,
                getContext().getString(
                        R.string.money_str)
                        + item.getUnitPrice());
    }
}
