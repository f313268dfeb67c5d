/*
 * Common base for the brand list holders, which lets the adapter bind any row through bindHolder
 * with its item and position.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;

public abstract class TypeAbstarctViewHolder extends RecyclerView.ViewHolder {

    public TypeAbstarctViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindHolder(ItemCarBrandVO item, int position);
}
