/*
 * Feeds a RecyclerView of car brands whose rows are either a top block of commonly used brands or
 * a single brand row. Each item's getType picks its holder: 1 gives a TypeOneHolder, and any other
 * value gives a TypeTwoHolder. Every holder gets the same click listener and bitmap list. Loaded
 * icons are collected in that list so that recycleBitmap can free them together.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;

import java.util.ArrayList;
import java.util.List;

public class SelectCarBrandAndModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;

    private List<ItemCarBrandVO> dataList;

    private OnItemClickListener<ItemCarBrandVO> listener;

    /**
     * Shared with every holder created here; TypeTwoHolder adds each icon it loads to this list.
     */
    private List<Bitmap> bitmapList;

    public SelectCarBrandAndModelAdapter(Context context, OnItemClickListener<ItemCarBrandVO> listener) {
        dataList = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(context);
        this.listener = listener;
        bitmapList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        TypeAbstarctViewHolder viewHolder = null;
        switch (viewType) {
            // View type 1 comes from getItemViewType, which returns the item's own type value.
            case 1:
                viewHolder = new TypeOneHolder(mLayoutInflater.inflate(R.layout.select_car_brand_model_top_layout,
                        parent, false), listener, bitmapList);
                break;
            default:
                viewHolder = new TypeTwoHolder(mLayoutInflater.inflate(R.layout.item_select_car_brand_model_layout,
                        parent, false), listener, bitmapList);
                break;
        }
        return viewHolder;
    }

    /**
     * Both holder kinds extend TypeAbstarctViewHolder, so the cast holds and each kind binds in
     * its own way.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((TypeAbstarctViewHolder) viewHolder).bindHolder(dataList.get
                (position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void addItems(List<ItemCarBrandVO> list) {
        // Replaces the rows with the caller's whole list, without notifying. RecyclerView shows
        // the new rows only after the caller notifies the adapter.
        dataList.clear();
        dataList.addAll(list);
    }

    /**
     * Recycles every collected bitmap, then drops the list and leaves the field null. Call it only
     * once no view draws these bitmaps any more.
     */
    public void recycleBitmap() {
        System.out.println("BitmapListSize: " + bitmapList.size());

        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap bitmap = bitmapList.get(i);
            bitmap.recycle();
        }
        bitmapList.clear();
        bitmapList = null;
    }
}
