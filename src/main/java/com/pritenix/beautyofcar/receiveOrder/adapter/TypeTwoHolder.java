/*
 * Binds one brand row: the brand name, a click handler, and an icon that AsyncImageTask loads
 * asynchronously into the row's image view. The holder registers itself as the task's callback.
 * call then records each delivered bitmap in the list shared through the adapter, in place of this
 * holder's previous one.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;
import com.pritenix.standard.component.utils.AsyncImageTask;
import com.pritenix.standard.component.utils.StringUtils;

import java.util.List;

public class TypeTwoHolder extends TypeAbstarctViewHolder implements AsyncImageTask.CallBack {

    private ImageView carIconIv;

    private TextView carBrandTv;

    private LinearLayout itemLL;

    private OnItemClickListener<ItemCarBrandVO> mListener;

    public TypeTwoHolder(View itemView, OnItemClickListener<ItemCarBrandVO> listener, List<Bitmap> mBitmapList) {
        super(itemView);
        carIconIv = (ImageView) itemView.findViewById(R.id.item_left_car_icon_iv);
        carBrandTv = (TextView) itemView.findViewById(R.id.tvCity);
        itemLL = (LinearLayout) itemView.findViewById(R.id.item_layout);
        mListener = listener;
        this.mBitmapList = mBitmapList;
    }

    @Override
    public void bindHolder(final ItemCarBrandVO item, final
    int position) {
        // Without an image name no task starts and the icon view is not reset here, so a reused
        // row keeps its old icon.
        if (!StringUtils.isEmpty(item.getBrandImg())) {
            task = null;
            task = new AsyncImageTask(carIconIv);
            task.setCallBack(TypeTwoHolder.this);
            // The image name is appended to a fixed base URL. A new task runs for every bind that
            // has an image, including rebinds of the same row.
            task.execute("http://203.0.113.10:8085/" + item.getBrandImg());
        }
        carBrandTv.setText(item.getBrandName());
        itemLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // isTop is always false from these rows, and position is the one captured at
                    // this bind.
                    mListener.onItemClick(item, position, false);
                }
            }
        });
    }

    private AsyncImageTask task;

    private List<Bitmap> mBitmapList;

    private Bitmap mBitmap;

    @Override
    public void call(Bitmap result) {
        if (result != null) {
            // Each loaded icon joins the shared list so that recycleBitmap can free it, in place of
            // this row's previous icon, so the list keeps one per row. Null results are skipped.
            mBitmapList.remove(mBitmap);
            mBitmapList.add(mBitmap = result);
        }
    }
}
