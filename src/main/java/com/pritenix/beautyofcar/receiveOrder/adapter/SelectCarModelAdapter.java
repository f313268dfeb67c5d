/*
 * Binds one text per car item. When type is 0 it shows the car type name. Otherwise it builds a
 * version label from the item's version string or, when that is empty, from the year and
 * emissions.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.content.Context;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.http.ArrayUtils;
import com.pritenix.standard.component.utils.StringUtils;

import java.util.List;

public class SelectCarModelAdapter extends ParentBaseAdapter<ItemCarBrandVO> {

    private int type;

    public SelectCarModelAdapter(List<ItemCarBrandVO> helpers, int layoutId, Context context, int type) {
        super(helpers, layoutId, context);
        this.type = type;
    }

    @Override
    public void initialize(ParentViewHolder holder, ItemCarBrandVO item, int position) {
        if (type == 0){
            holder.setText(R.id.item_car_model_select_tv, item.getCarTypeName());
        }else {
            if (!StringUtils.isEmpty(item.getCarVersion())) {
                String[] mStrings = item.getCarVersion().split(" ");
                // Splitting a string made only of spaces yields no parts. The method then returns
                // without setting text, so the row keeps whatever it showed before.
                if (ArrayUtils.isEmpty(mStrings)) return;
                // skip the first word, join the rest with tabs
                String result = "";
                // For "2016 1.6L AT" the parts are 2016, 1.6L and AT, which gives "1.6L", a tab
                // and "AT". A single-word version gives empty text.
                for (int i = 0; i < mStrings.length; i++) {
                    if (i == 1) {
                        result += mStrings[i];
                    } else if (i != 0) {
                        result += ("\t" + mStrings[i]);
                    }
                }
                holder.setText(R.id.item_car_model_select_tv, result);
            } else {
                holder.setText(R.id.item_car_model_select_tv, item.getYearType() + "款" + "\t" + item.getEmissions());
            }
        }
    }
}
