/*
 * Backs a list of editable maintenance items in a repair quote; each row has a name field, a price
 * field, clear icons and a delete icon. getView inflates a new row on each call and wires
 * listeners that write edits straight into the item. Name edits report itemPriceChange(1) at once.
 * Price edits report textChange() at once and itemPriceChange(2) through one shared Handler
 * runnable that every edit reschedules, so a burst of edits less than 600 ms apart yields one
 * call. Deleting a row removes it from the backing list, refreshes, and reports onItemDelete and
 * itemPriceChange(2).
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemMaintainProjectVO;

import java.util.List;

/**
 * 车辆维修预报价养护项目
 */

public class CarQuoteMaintainMatterAdapter extends BaseAdapter {

    private List<ItemMaintainProjectVO> data;
    private Context mContext;
    private int layoutID;
    private AllDeleteListener allDeleteListener;
    /**
     * Cleared by row deletion and by every stored price edit; callers read and set it through the
     * accessors.
     */
    private boolean editProjectTag=false;
    /**
     * While true, price edits still update the item and clear icon but skip textChange and the
     * delayed total.
     */
    private boolean startTag =false;

    public boolean isEditProjectTag() {
        return editProjectTag;
    }

    public void setEditProjectTag(boolean editProjectTag) {
        this.editProjectTag = editProjectTag;
    }

    private String contentStr;
    private String priceStr;
    /**
     * Created on the thread that builds the adapter, so delayRun runs on that thread's looper.
     */
    private Handler handler = new Handler();

    public void setStartTag(boolean startTag){
        this.startTag = startTag;

    }

    /**
     * One runnable for all rows, so removeCallbacks from any row cancels a pending call scheduled
     * by another.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            if(allDeleteListener!=null){
                allDeleteListener.itemPriceChange(2);
            }
        }
    };

    /**
     * Keeps the caller's list itself, so deletions remove from it directly.
     */
    public CarQuoteMaintainMatterAdapter(List<ItemMaintainProjectVO> list, int layoutId, Context context) {

        data = list;
        layoutID = layoutId;
        mContext = context;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ItemMaintainProjectVO item = data.get(position);
        // The recycled view argument is ignored, so listeners from another position never carry
        // over to this row.
        final ViewGroup itemView = (ViewGroup) View.inflate(mContext, layoutID, null);

        itemView.findViewById(R.id.car_project_quote_delete_item_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // position was captured at bind time; notifyDataSetChanged rebinds the rest so
                 // each row gets its new index. The total is reported at once here, not delayed.
                 editProjectTag =false;
                data.remove(position);
                notifyDataSetChanged();
                if (allDeleteListener != null) {
                    allDeleteListener.onItemDelete(item);
                }
                if (allDeleteListener != null) {
                    allDeleteListener.itemPriceChange(2);
                }
            }
        });

       final ImageView maintainMatterDeleteIv = (ImageView) itemView.findViewById(R.id.item_delete_maintain_matter_iv);
        final ImageView priceDeleteIv = (ImageView) itemView.findViewById(R.id.item_delete_price_iv);

        final EditText maintainProjectEt = (EditText) itemView.findViewById(R.id.car_quote_maintain_item_et);
        final EditText priceEt = (EditText) itemView.findViewById(R.id.car_quote_maintain_price_item_et);

        priceDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the price watcher, which stores the empty price when its length
                // check passes. Posting here as well still schedules the total if it did not.
                priceEt.setText("");
                priceEt.requestFocus();
                priceDeleteIv.setVisibility(View.GONE);
                if (delayRun != null) {
                    //每次点击移除之前的runnable，重新设定600毫秒后执行
                    handler.removeCallbacks(delayRun);
                }
                handler.postDelayed(delayRun, 600);
            }
        });


        maintainMatterDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires the name watcher, which stores the empty name and reports
                // itemPriceChange(1) unless the stored name was already empty.
                maintainProjectEt.setText("");
                maintainProjectEt.requestFocus();
                maintainMatterDeleteIv.setVisibility(View.GONE);
            }
        });

        maintainProjectEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The comparison is against this row's stored name, so an edit equal to another
                // row's name is still stored.
                if(!maintainProjectEt.getText().toString().equals(item.getRepairName())){
                        contentStr = maintainProjectEt.getText().toString();
                        item.setRepairName(editable.toString());
                        if(allDeleteListener!=null){
                            allDeleteListener.itemPriceChange(1);
                        }
                        // The clear icon follows the text: shown while any text remains, hidden
                        // when empty.
                        maintainMatterDeleteIv.setVisibility(maintainProjectEt.getText().toString().length()==0?View.GONE:View.VISIBLE);

                }
            }
        });

        /**
         *    金额变化时更新删除图标并延时通知总金额变化
         */
        priceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Edits are stored only when the text length differs from item.getPriceLength().
                // If that returns 3, a fourth digit stores the price and schedules the total,
                // while a three-character text only refreshes the clear icon.
                if (editable.toString().length() != item.getPriceLength()) {
                    editProjectTag = false;
                    item.setRePairPrice(priceEt.getText().toString());
                    priceDeleteIv.setVisibility(priceEt.getText().toString().length() != 0 ? View.VISIBLE : View.GONE);
                    System.out.println("====afterTextChanged" + priceEt.getText().toString().length() + "  ," + item.toString() + "  ," + (priceDeleteIv.getVisibility() == View.VISIBLE));
                    if ((!editProjectTag)&& (!startTag)) {
                        if (allDeleteListener != null) {
                            allDeleteListener.textChange();
                        }

                        if (delayRun != null) {
                            //每次输入移除之前的runnable，重新设定600毫秒后执行
                            handler.removeCallbacks(delayRun);
                        }
                        handler.postDelayed(delayRun, 600);

                    }
                } else {
                    priceDeleteIv.setVisibility(priceEt.getText().toString().length() != 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Focus shows the cursor only in the focused field and refreshes that field's clear icon;
        // the name field below does the same.
        priceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                priceEt.setCursorVisible(hasFocus);
                priceDeleteIv.setVisibility(priceEt.getText().toString().length() <= 0 ? View.GONE : View.VISIBLE);
            }
        });
        maintainProjectEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                maintainProjectEt.setCursorVisible(hasFocus);
                maintainMatterDeleteIv.setVisibility(maintainProjectEt.getText().toString().length() <= 0 ? View.GONE : View.VISIBLE);
            }
        });

        // These run after the watchers are attached, so binding itself fires them. The name
        // watcher sees no change, but the price watcher can report unless startTag is set.
        maintainProjectEt.setText(item.getRepairName());
        priceEt.setText(item.getRePairPrice());

        /*
        初始化设置是否隐藏删除
         */
        maintainMatterDeleteIv.setVisibility(maintainProjectEt.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);

        return itemView;
    }

    public void setAllDeleteListener(AllDeleteListener listener) {
        allDeleteListener = listener;
    }

    /**
     * changeType is 1 for name edits and 2 for price edits and deletions.
     */
    public interface AllDeleteListener {
        void onItemDelete(ItemMaintainProjectVO item);

        void itemPriceChange(int changeType);

        void textChange();
    }
}
