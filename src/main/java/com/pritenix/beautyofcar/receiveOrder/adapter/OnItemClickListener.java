/*
 * Callback receiving a tapped item, its position and an isTop flag.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

public interface OnItemClickListener<T> {
    void onItemClick(T obj, int position, boolean isTop);
}
