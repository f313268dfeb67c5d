/*
 * Binds each StockVO row of a warehouse goods-picking list with the name and model, a stock count
 * coloured by level and a check icon driven by the item's check tag. No price is shown. Taps on
 * the icon or the row report the row position to the AddWareHouseShopFragment.SelectShop callback,
 * and that host owns the selection. Every visual property and listener is set again on each bind,
 * so reused rows start from this item's values.
 */
package com.pritenix.beautyofcar.purchase.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.purchase.Fragment.AddWareHouseShopFragment;
import com.pritenix.beautyofcar.stockList.vo.StockVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;

import java.util.List;

public class AddWareHouseShopAdapter extends ParentBaseAdapter<StockVO> {
    /**
     * Host callback that is given the tapped position.
     */
    private AddWareHouseShopFragment.SelectShop selectShop;

    private Context mContext;

    public AddWareHouseShopAdapter(List<StockVO> data, int layoutId, Context context, AddWareHouseShopFragment.SelectShop selectShop) {
        super(data, layoutId, context);
        this.selectShop = selectShop;
        this.mContext = context;
    }

    @Override
    public void initialize(final ParentViewHolder holder, StockVO shopVO, final int position) {
        holder.setText(R.id.add_shop_name_id, shopVO.getNameAndModel());
        // More than 10 in stock uses blue, and 10 or fewer, such as 3, uses the low-stock colour.
        // Setting a colour in both branches resets a reused view.
        if (shopVO.getStockNum() > 10) {
            ((TextView)holder.getView(R.id.add_shop_stock_id)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_default_blue));
        }else {
            ((TextView)holder.getView(R.id.add_shop_stock_id)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_stock_less));
        }
        holder.setText(R.id.add_shop_stock_id, String.format(mContext.getString(R.string.purchase_storage_add_shop_search_stock_value), shopVO.getStockNum()));
        // The row layout has a price view, but these rows have no price to show, so it is hidden
        // on every bind.
        holder.getView(R.id.add_shop_price_id).setVisibility(View.GONE);
        // A missing tag is stored back on the item as 0 (unchecked), which also keeps the unboxing
        // comparisons below from failing on null.
        if (shopVO.getCheckTag() == null)
            shopVO.setCheckTag(0);
        // Tags 1 and 2 both show the checked image. Values outside 0 to 2 set no image at all.
        if (shopVO.getCheckTag() == 1 || shopVO.getCheckTag() == 2) {
            holder.setImageResource(R.id.add_shop_check_id, R.mipmap.add_shop_check);
        } else if (shopVO.getCheckTag() == 0) {
            holder.setImageResource(R.id.add_shop_check_id, R.mipmap.purchase_add_shop_ic);
        }
        // Tag 2 is checked and locked: icon disabled, and the row's listener from an earlier
        // binding of a recycled view is cleared.
        if (shopVO.getCheckTag() != 2) {
            holder.getView(R.id.add_shop_check_id).setEnabled(true);
            holder.getView(R.id.add_shop_check_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectShop.select(position);
                }
            });
            holder.getView(R.id.adapter_select_layout_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectShop.select(position);
                }
            });
        } else {
            holder.getView(R.id.add_shop_check_id).setEnabled(false);
            holder.getView(R.id.adapter_select_layout_id).setOnClickListener(null);
        }
    }

}
