/*
 * Backs an on-screen keyboard grid from a list of strings: the text "null" marks an invisible
 * placeholder, "delete" shows a backspace background, and any other text is shown as a key.
 * Positions in noShowTvs are drawn in the pressed color, unselected and unclickable. Other keys
 * report their position, text and a delete flag to NumberClickListener. setWidthAndHeight must be
 * called before cells are bound, since each cell is sized to those values. update swaps both lists
 * without notifying, so the caller refreshes the grid.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;

import java.util.List;

public class KeyboardPopupAdapter extends BaseAdapter {
    private List<String> list;
    private Context mContext;
    /**
     * Cell size in pixels, 0 until setWidthAndHeight. width is the screen width, read only by the
     * log in setWidthAndHeight.
     */
    private int itemWidth, itemHeight, width;
    private NumberClickListener numberClickListener;
    private int layoutId;
    /**
     * Holds positions, not key texts, so it must match the order of list.
     */
    private List<Integer> noShowTvs;

    public KeyboardPopupAdapter(Context context, int layoutID, List<String> dataList, List<Integer> noShowTvs) {
        list = dataList;
        layoutId = layoutID;
        mContext = context;
        this.noShowTvs = noShowTvs;
        width = mContext.getResources().getDisplayMetrics().widthPixels;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String s = list.get(position);

        // Caches the TextView in the row's tag so a recycled view skips findViewById.
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, layoutId, null);
            holder = new Holder();
            holder.textView = (TextView) convertView.findViewById(R.id.gridView_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // FrameLayout params, so the text view's parent in the item layout is expected to be a
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        holder.textView.setLayoutParams(params);

        // A recycled blank cell was made invisible, so every cell starts out visible again.
        holder.textView.setVisibility(View.VISIBLE);
        if (s.equals("null")) {
            holder.textView.setVisibility(View.INVISIBLE);
        } else if (s.equals("delete")) {
            holder.textView.setBackgroundResource(R.drawable.delete_last_number_bg);

        } else {
            System.out.println("内容： " + s);
            holder.textView.setText(s + "");
        }
        // Selected marks keys that accept clicks; disabled positions are unselected and take the
        // pressed color.
        holder.textView.setSelected(!noShowTvs.contains(position));

        holder.textView.setTextColor(noShowTvs.contains(position)?
                mContext.getResources().getColor(R.color.imageselector_pop_item_press_bg):mContext.getResources().getColor(R.color.receive_order_keyboard_text));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Placeholders, disabled positions and a missing listener all make the click do
                // nothing.
                if(!s.equals("null")){
                    if(!noShowTvs.contains(position)&& numberClickListener !=null){
                        if(s.equals("delete")){
                            numberClickListener.onNumberClick(position,s,true);
                        }else {
                            numberClickListener.onNumberClick(position,s,false);
                        }
                    }
                }
            }
        });

        return convertView;
    }

    public void setWidthAndHeight(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        System.out.println("width and height" + itemWidth + "  " + itemHeight + "   " + width);
    }

    /**
     * Keeps references to the given lists; no notifyDataSetChanged is called here.
     */
    public void update(List<String> data, List<Integer> noShowTvs) {
        this.noShowTvs = noShowTvs;
        list = data;
    }

    public void setNumberClickListener(NumberClickListener listener) {
        numberClickListener = listener;
    }

    public interface NumberClickListener {
    /**
     * isDelete is true only for the "delete" cell.
     */
    void onNumberClick(int position,String numberStr,boolean isDelete);

    }

    private class Holder {
        TextView textView;
    }
}
