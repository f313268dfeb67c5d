/*
 * Shows each color name string as the text of its row, with no click handling.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;

import java.util.List;

/**
 * 颜色滚动
 */

public class CarInfoColorAdapter extends ParentBaseAdapter<String> {

    public CarInfoColorAdapter(List<String> list, int layoutId, Context context) {
        super(list, layoutId, context);
    }

    @Override
    public void initialize(ParentViewHolder holder, String item, int position) {
        // The string is used as given; TextView shows a null item as empty text.
        TextView colorTv = (TextView) holder.getView(R.id.car_info_color_item_tv);
        colorTv.setText(item);
    }
}
