/*
 * Binds the stock items added to a warehouse operation. Each row shows the name and model, the
 * sell price and quantity in separate views, and trash and edit buttons that report the row
 * position to an EditData callback. Both constructors set type to 0, and both isReturnGoods
 * branches hide the buy and sell price views. The rows therefore show the name, quantity and
 * buttons, and the sell price text is filled in but stays hidden.
 */
package com.pritenix.beautyofcar.purchase.adapter;

import android.content.Context;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.stockList.vo.StockVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;

import java.util.List;

public class PurchaseWareHouseAdapter extends ParentBaseAdapter<StockVO> {
    private EditData editData;
    /**
     * Both constructors set this to 0.
     */
    private int type;
    private boolean isReturnGoods;

    public PurchaseWareHouseAdapter(List<StockVO> data, int layoutId, Context context, EditData editData) {
        super(data, layoutId, context);
        this.editData = editData;
        type = 0;
        isReturnGoods = false;
    }

    public PurchaseWareHouseAdapter(List<StockVO> data, int layoutId, Context context, EditData editData, boolean isReturnGoods) {
        super(data, layoutId, context);
        this.editData = editData;
        type = 0;
        this.isReturnGoods = isReturnGoods;
    }

    @Override
    public void initialize(final ParentViewHolder holder, StockVO shopVO, final int position) {
        // Name and model are joined with no separator, unlike the tab used in
        // PurchaseStorageAdapter.
        holder.setText(R.id.purchase_storage_id, shopVO.getGoodsName() + shopVO.getGoodsModel());
        if(type!=0) {
            holder.getView(R.id.purchase_storage_buy_shop_price_id).setVisibility(View.GONE);
        }else {
            if(isReturnGoods){
                holder.getView(R.id.purchase_storage_buy_shop_price_id).setVisibility(View.GONE);
                holder.getView(R.id.purchase_storage_sell_shop_price_id).setVisibility(View.GONE);
            }else {
                holder.getView(R.id.purchase_storage_buy_shop_price_id).setVisibility(View.GONE);
                holder.getView(R.id.purchase_storage_sell_shop_price_id).setVisibility(View.GONE);
            }
        }
        // The price pattern here is ".00", matching the add-shop lists rather than the "0.00"
        // pattern used in PurchaseStorageAdapter.
        holder.setText(R.id.purchase_storage_sell_shop_price_id, getContext().getString(R.string.purchase_storage_sell_shop_price) + CommonUtils.formatData(shopVO.getUnitPrice(), ".00"));
        holder.setText(R.id.purchase_storage_shop_number_id, getContext().getString(R.string.purchase_storage_shop_number) + shopVO.getAddNum());
        holder.getView(R.id.purchase_storage_trash_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are filtered by CommonUtils.isFastClick. The position is the
                // one captured when this view was last bound.
                if (!CommonUtils.isFastClick()) {
                    editData.delete(position);
                }
            }
        });

        holder.getView(R.id.purchase_storage_edit_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    editData.edit(position);
                }
            }
        });

    }


    /**
     * The host implements this to delete or edit the item at the given row position.
     */
    public interface EditData {
        void delete(int position);

        void edit(int position);
    }

}
