/*
 * Binds part rows: name, stock and price text from string resources, and a check icon driven by
 * the item's checkTag. Tag 0 shows the unchecked icon, and 1 or 2 the checked one. Rows with 0 or
 * 1 pass clicks with their position to the SelectShop callback, which decides the new state, while
 * 2 disables the check view.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.content.Context;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.purchase.Fragment.AddShopFragment;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemAddPartVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;

import java.util.List;

public class AddPartAdapter extends ParentBaseAdapter<ItemAddPartVO> {

    private AddShopFragment.SelectShop selectShop;
    private Context mContext;

    public AddPartAdapter(List<ItemAddPartVO> list, int layoutId, Context context, AddShopFragment.SelectShop selectShop) {
        super(list, layoutId, context);
        this.selectShop = selectShop;
        mContext = context;
    }

    @Override
    public void initialize(final ParentViewHolder holder, ItemAddPartVO item, final int position) {

        holder.setText(R.id.add_shop_name_id,item.getGoodsName());
        holder.setText(R.id.add_shop_stock_id,String.format(mContext.getString(R.string.purchase_storage_add_shop_search_stock_value),item.getStock()));

        holder.setText(R.id.add_shop_price_id,String.format(mContext.getString(R.string.purchase_storage_add_shop_search_price_value),CommonUtils.formatData(item.getGoodsPrice(),".00")));

        // A null tag is written back as 0 so the comparisons below never unbox null.
        if(item.getCheckTag()==null){
            item.setCheckTag(0);
        }

        // Values other than 0, 1 and 2 leave the icon as it was.
        if (item.getCheckTag()==1||item.getCheckTag()==2){
            holder.setImageResource(R.id.add_shop_check_id,R.mipmap.add_shop_check);
        }else if(item.getCheckTag()==0){
            holder.setImageResource(R.id.add_shop_check_id,R.mipmap.purchase_add_shop_ic);
        }

        if(item.getCheckTag()!=2){
            holder.getView(R.id.add_shop_check_id).setEnabled(true);
            holder.getView(R.id.add_shop_check_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectShop.select(position);
                }
            });
        }else {
            // A disabled view performs no click, so a listener set when this view was bound
            // earlier does not fire.
            holder.getView(R.id.add_shop_check_id).setEnabled(false);
        }
    }


}
