/*
 * Binds each AddShopVO row of a goods-picking list: name and type, a stock count coloured by
 * level, the unit price, and a check icon whose image and clickability follow the item's check
 * tag. Taps on the icon or the row go to the AddShopFragment.SelectShop callback with the row
 * position, so the host decides what selecting means. Each colour, image and listener is set again
 * on every bind, so a recycled row does not keep another item's state.
 */
package com.pritenix.beautyofcar.purchase.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.purchase.Fragment.AddShopFragment;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;

import java.util.List;

public class AddShopAdapter extends ParentBaseAdapter<AddShopVO> {
    /**
     * Host callback that receives the position of a tapped row.
     */
    private AddShopFragment.SelectShop selectShop;

    private Context mContext;

    public AddShopAdapter(List<AddShopVO> data, int layoutId, Context context, AddShopFragment.SelectShop selectShop) {
        super(data, layoutId, context);
        this.selectShop = selectShop;
        this.mContext = context;
    }

    @Override
    public void initialize(final ParentViewHolder holder, AddShopVO shopVO, final int position) {
        holder.setText(R.id.add_shop_name_id, shopVO.getNameAndType());
        // A count above 10 gets the default blue, and 10 or fewer gets the low-stock colour. For
        // example, 11 shows blue and 10 does not. Both branches set a colour, so a recycled view
        // is always reset.
        if (shopVO.getStockNum() > 10) {
            ((TextView)holder.getView(R.id.add_shop_stock_id)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_default_blue));
        }else {
            ((TextView)holder.getView(R.id.add_shop_stock_id)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_stock_less));
        }
        holder.setText(R.id.add_shop_stock_id, String.format(mContext.getString(R.string.purchase_storage_add_shop_search_stock_value), shopVO.getStockNum()));
        holder.setText(R.id.add_shop_price_id, String.format(mContext.getString(R.string.purchase_storage_add_shop_search_price_value), CommonUtils.formatData(shopVO.getUnitPrice(), ".00")));
        // A null tag is written back into the item as 0. From here on the item counts as
        // unchecked, and the comparisons below can safely unbox the value.
        if (shopVO.getCheckTag() == null)
            shopVO.setCheckTag(0);
        // Tags 1 and 2 show the checked image and tag 0 the unchecked one. Any other value keeps
        // whatever image the recycled view last had.
        if (shopVO.getCheckTag() == 1 || shopVO.getCheckTag() == 2) {
            holder.setImageResource(R.id.add_shop_check_id, R.mipmap.add_shop_check);
        } else if (shopVO.getCheckTag() == 0) {
            holder.setImageResource(R.id.add_shop_check_id, R.mipmap.purchase_add_shop_ic);
        }
        // Tag 2 means checked and locked. The icon is disabled and the row's listener from an
        // earlier binding of a recycled view is cleared.
        if (shopVO.getCheckTag() != 2) {
            holder.getView(R.id.add_shop_check_id).setEnabled(true);
            holder.getView(R.id.add_shop_check_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time. Because the listeners are replaced on
                    // each bind, a reused view reports the row it currently shows.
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
