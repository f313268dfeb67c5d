/*
 * Draws a month's daily revenue as a horizontal row of bars, one per MonthBusinessItemVO. Each
 * bar's height is its value scaled against the maximum given by setMaxValue, so the owner must set
 * the maximum before items are bound. Tapping a bar only reports the position to
 * OnItemClickListener. The owner then calls onClickView, which makes that item the single selected
 * one so its amount label is shown.
 */
package com.pritenix.beautyofcar.businessVolume.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.businessVolume.vo.MonthBusinessItemVO;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.bean.DateStyle;

import java.math.BigDecimal;
import java.util.List;

public class MonthBusinessVolumeAdapter extends RecyclerView.Adapter<MonthBusinessVolumeAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<MonthBusinessItemVO> mDatas;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Scale divisor for bar heights and axis steps; it is 0 until setMaxValue is called.
     */
    private double max;             //  最大值
    private int height;             //  控件高度

    public MonthBusinessVolumeAdapter(Context context, List<MonthBusinessItemVO > datas, OnItemClickListener onItemClickListener, int maxHeight) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mOnItemClickListener = onItemClickListener;
        height = maxHeight;
    }

    /** 设置最大值 */
    public void setMaxValue(double max) {
        this.max = max;
    }

    /** 获取每等份高度 */
    private Integer getEachHeight(float value) {
        // Truncates height * value / max to whole pixels. For example, a height of 1200, a max of
        // 8000 and a value of 2000 give 300, and the largest day fills the full height.
        return (int) (height * value / max);
    }

    /** 等份值 */
    public Integer getEachValue() {
        // max is cut to an int before the integer division, so 10003.7 gives 2000 and any max
        // below 5 gives 0.
        return (int)max / 5;
    }

    /** 选中改变状态 */
    public void onClickView(int position) {
        int len = mDatas.size();
        // Leaves exactly one selected flag set when position is in range. The whole list is
        // redrawn because no field records which row was selected before.
        for (int i = 0; i < len; i++) {
            if (i != position) {
                mDatas.get(i).setIsSelect(false);
            } else {
                mDatas.get(i).setIsSelect(true);
            }
        }
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView timeTv;
        TextView buyTv;
        View picTv;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public MonthBusinessVolumeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_month_business_volume_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.buyTv = (TextView) view.findViewById(R.id.today_buy_id);
        viewHolder.picTv = view.findViewById(R.id.volume_v);
        viewHolder.timeTv = (TextView) view.findViewById(R.id.volume_time);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.picTv.getLayoutParams();
        layoutParams.height = getEachHeight(mDatas.get(position).getInfact());
        holder.picTv.setLayoutParams(layoutParams);
        holder.timeTv.setText(DateUtil.StringToString(mDatas.get(position).getCreateTime(), DateStyle.MM_DD));

        if (mDatas.get(position).isSelect()) {
            holder.buyTv.setVisibility(View.VISIBLE);
            holder.buyTv.setText("日营收" + "\n" + formatPrice( mDatas.get(position).getInfact()));
        } else {
            holder.buyTv.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, carrying the position this row was bound at.
        holder.picTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }


    private String formatPrice(float price) {
        // BigDecimal.valueOf takes a double, so the float is widened first.
        return CommonUtils.getCommaFormat("¥,###", BigDecimal.valueOf(price));
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //  点击事件接口
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
