/*
 * Binds each part row with the goods name and model, the formatted unit price and the added
 * quantity, and hides the buy-price view. The edit and trash buttons do not change the list
 * themselves. Each passes the row position to the EditData callback given by the owner, and the
 * owner performs the edit or removal.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.content.Context;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;

import java.util.List;

public class NeedPartAdapter extends ParentBaseAdapter<AddShopVO> {

    /**
     * Owner callback for edit and delete requests. Every constructor sets it and the click
     * handlers call it without a null check, so it must not be null.
     */
    private EditData editData;
    private int type;
    private boolean isReturnGoods = false;

    public NeedPartAdapter(List<AddShopVO> helpers, int layoutId, Context context, EditData editData) {
        super(helpers, layoutId, context);
        this.editData = editData;
        type = 0;
    }

    public NeedPartAdapter(List<AddShopVO> helpers, int layoutId, Context context, EditData editData, int type) {
        super(helpers, layoutId, context);
        this.editData = editData;
        this.type = type;
    }

    public NeedPartAdapter(List<AddShopVO> helpers, int layoutId, Context context, EditData editData, boolean
            isReturnGoods) {
        super(helpers, layoutId, context);
        this.editData = editData;
        this.type = 0;
        this.isReturnGoods = isReturnGoods;
    }

    @Override
    public void initialize(ParentViewHolder holder, final AddShopVO item,
                           final int position) {
        holder.setText(
                R.id.purchase_storage_id,
                (item.getGoodsName() + "\t" + item
                        .getGoodsModel()));
        View tempView = holder.getView(R.id.purchase_storage_buy_shop_price_id);
        // The buy price is always hidden here, so only the selling price is visible in this row.
        tempView.setVisibility(View.GONE);
        // The unit price goes through CommonUtils.formatData with the pattern "0.00" and is placed
        // after the selling-price label.
        holder.setText(
                R.id.purchase_storage_sell_shop_price_id,
                getContext().getString(
                        R.string.purchase_storage_sell_shop_price)
                        + CommonUtils.formatData(item.getUnitPrice(),
                        "0.00"));

        holder.setText(
                R.id.purchase_storage_shop_number_id,
                getContext().getString(
                        R.string.purchase_storage_shop_number)
                        + item.getAddNum());
        holder.getView(R.id.purchase_storage_trash_id)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The delete request is forwarded only when CommonUtils.isFastClick
                        // returns false, so a click it reports as too fast is dropped.
                        if (!CommonUtils.isFastClick()) {
                            // position is the value captured when this row was bound, so the owner
                            // must refresh the adapter after a removal or later clicks carry old
                            // positions.
                            editData.delete(position);
                        }
                    }
                });

        holder.getView(R.id.purchase_storage_edit_id).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Uses the same fast-click guard as delete; the owner decides how to edit
                        // the item at this position.
                        if (!CommonUtils.isFastClick()) {
                            editData.edit(position);
                        }
                    }
                });
    }

    /**
     * Implemented by the owner of the list; both methods receive the adapter position of the
     * tapped row.
     */
    public interface EditData {
        void edit(int position);

        void delete(int position);
    }
}
