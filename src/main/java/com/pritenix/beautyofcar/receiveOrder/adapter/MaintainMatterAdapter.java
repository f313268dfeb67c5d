/*
 * Binds each maintenance project row: the project name, and a price label made of the money
 * string, a space and the repair price.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.content.Context;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemMaintainProjectVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;

import java.util.List;

public class MaintainMatterAdapter extends ParentBaseAdapter<ItemMaintainProjectVO> {

    private Context mContext;

    public MaintainMatterAdapter(List<ItemMaintainProjectVO> helpers, int layoutId, Context context) {
        super(helpers, layoutId, context);
        mContext = context;
    }

    @Override
    public void initialize(ParentViewHolder holder, ItemMaintainProjectVO item, int position) {
        holder.setText(R.id.maintain_matter_item_project_name_tv, item.getRepairName());
        // A null or empty repair price shows as 0, so a null price renders as the money string
        // followed by " 0". Any other text, such as "120.5", is shown unchanged.
        String price = item.getRePairPrice() == null ? "0" : (item.getRePairPrice().equals("") ? "0"
                : item.getRePairPrice());
        holder.setText(R.id.maintain_matter_item_project_price_tv, mContext.getString(R.string.money_str) + " "
                + price);
    }
}
