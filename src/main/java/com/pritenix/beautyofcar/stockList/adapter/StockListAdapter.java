/*
 * Binds each stock record to a list row, showing its name and model, its formatted unit price and
 * its stock count, coloured by how many are left. Taps on the row's image go to the StockNum
 * callback given at construction, with the row's position, so the owner decides what to do with
 * that item. The row layout must contain the four view ids used in initialize.
 */
package com.pritenix.beautyofcar.stockList.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.stockList.vo.StockVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.List;

public class StockListAdapter extends ParentBaseAdapter<StockVO> {

    /**
     * Receiver for image taps; it stays null unless the constructor is given one.
     */
    private StockNum stockNum = null;

    public StockListAdapter(List<StockVO> list, int layoutId, Context context,StockNum stockNum) {
        super(list, layoutId, context);
        this.stockNum=stockNum;
    }

    /**
     * Called for each row being shown, so every view value and listener is set again each time a
     * row is reused.
     */
    @Override
    public void initialize(ParentViewHolder holder, StockVO item, int position) {
        holder.setText(R.id.stock_list_name_id, item.getNameAndModel());
        // The pattern ",###.00" has no required integer digit, so zero is written out literally as
        // "0.00" rather than run through the formatter.
        if (item.getUnitPrice() == 0) {
            holder.setText(R.id.stock_list_purchase_price_id, getContext().getString(R.string.storage_list_purchase_price) + "0.00");
        } else {
            holder.setText(R.id.stock_list_purchase_price_id, getContext().getString(R.string.storage_list_purchase_price) + CommonUtils.getCommaFormat(",###.00", BigDecimal.valueOf(item.getUnitPrice())));
        }
        // Counts above 10 are shown in the default blue; 10 or fewer use the low-stock colour.
        if (item.getStockNum() > 10) {
            ((TextView) holder.getView(R.id.stock_list_number_id)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_default_blue));
        } else {
            ((TextView) holder.getView(R.id.stock_list_number_id)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_stock_less));
        }
        holder.setText(R.id.stock_list_number_id, getContext().getString(R.string.storage_list_number) + item.getStockNum());
        // A new listener is set on every bind, so a reused row reports the position it was last
        // bound to, not an earlier one.
        holder.getView(R.id.stock_list_img_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stockNum.stockNum(position);
            }
        });
    }


    /**
     * Implemented by the adapter's owner to handle a tap on a row's image, given that row's
     * position in the list.
     */
    public interface StockNum{
        void stockNum(int position);
    }

}
