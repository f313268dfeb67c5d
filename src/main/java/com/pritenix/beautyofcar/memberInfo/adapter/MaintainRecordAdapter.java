/*
 * Binds each maintenance record to a list row. The first row gets a top spacer and the last row
 * gets a bottom image. Every row shows the order time, the formatted consumed amount and the
 * single plate number given at construction. Tapping a row's item area hands that record's order
 * ID to the listener set through setLookDetailsListener; with no listener set, taps do nothing.
 */
package com.pritenix.beautyofcar.memberInfo.adapter;

import android.content.Context;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.memberInfo.vo.ItemMaintainRecordVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 保养记录 Adapter
 */

public class MaintainRecordAdapter extends ParentBaseAdapter<ItemMaintainRecordVO> {

    /**
     * The same list passed to the parent adapter; its current size decides which position counts
     * as the last row.
     */
    private  List<ItemMaintainRecordVO> dataList;
    private Context mContext;
    private String carNumStr;

    public MaintainRecordAdapter(List<ItemMaintainRecordVO> list, int layoutResID, Context context, String carNumberStr) {
        super(list, layoutResID, context);
        dataList = list;
        mContext = context;
        this.carNumStr = carNumberStr;
    }

    @Override
    public void initialize(ParentViewHolder viewHolder, final ItemMaintainRecordVO item, int position) {
        viewHolder.getView(R.id.first_top_margin_view).setVisibility(position == 0? View.VISIBLE:View.GONE);
        // Only position size-1 shows the bottom image, so for three records only position 2 shows
        // it.
        viewHolder.getView(R.id.item_bottom_eclipse_iv).setVisibility(position == dataList.size()-1? View.VISIBLE:View.GONE);
        viewHolder.setText(R.id.item_maintain_time_tv, item.getOrderTime());
        // A zero price is written as "0.00" directly instead of going through the ",###.00"
        // pattern; the money label and the amount are joined by two spaces.
        viewHolder.setText(R.id.item_maintain_record_total_consume_money_tv, mContext.getString(R.string.money_str)+"  "+ (item.getConsumePrice() == 0.0F ? "0.00" : CommonUtils.getCommaFormat(",###.00", BigDecimal.valueOf(item.getConsumePrice()))) );
        viewHolder.setText(R.id.item_maintain_record_car_number_tv, carNumStr);
        viewHolder.getView(R.id.item_maintain_record_item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookDetailsListener != null) {
                    // The listener is read when the click happens, so one set after the rows were
                    // bound still receives clicks.
                    lookDetailsListener.onLookClick(item.getOrderID());
                }
            }
        });
    }


    /**
     * Callback for opening the details of one record, identified by its order ID.
     */
    public interface LookDetailsListener {
        void onLookClick(String orderID);
    }

    private LookDetailsListener lookDetailsListener;

    public void setLookDetailsListener(LookDetailsListener listener) {
        this.lookDetailsListener = listener;
    }
}
