/*
 * Binds car brand rows with a name and an icon fetched asynchronously from a fixed server base
 * plus the item's image path. Row clicks are reported with the item, its position and true. As the
 * AsyncImageTask callback, the adapter puts each loaded bitmap into a list the caller owns. A cell
 * drops its previous bitmap from that list before loading a new one.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.AsyncImageTask;
import com.pritenix.standard.component.utils.StringUtils;

import java.util.List;

public class CommonUseBrandAdapter extends ParentBaseAdapter<ItemCarBrandVO> implements AsyncImageTask.CallBack {


    private OnItemClickListener<ItemCarBrandVO> mListener;
    /**
     * Holds only the most recently started task; each bind with an image path replaces it.
     */
    private AsyncImageTask task;
    private List<Bitmap> mBitmapList;

    public CommonUseBrandAdapter(List<ItemCarBrandVO> list, int layoutId, Context context, OnItemClickListener<ItemCarBrandVO> onItemClickListener, List<Bitmap> bitmapList) {
        super(list, layoutId, context);
        mListener = onItemClickListener;
        mBitmapList = bitmapList;
    }

    @Override
    public void initialize(ParentViewHolder holder, final ItemCarBrandVO item, final int position) {

        ImageView imageView = (ImageView) holder.getView(R.id.top_item_left_car_icon_iv);
        // Items with an empty image path start no load and leave the image view as it is.
        if (!StringUtils.isEmpty(item.getBrandImg())) {
            task = null;
            // The icon this cell shows now leaves the caller's list, so a rebind does not add a
            // second copy of it.
            if (imageView.getDrawable() instanceof BitmapDrawable)
                mBitmapList.remove(((BitmapDrawable) imageView.getDrawable()).getBitmap());
            // The task loads into this image view and reports the bitmap to call().
            task = new AsyncImageTask(imageView);
            task.setCallBack(this);
            task.execute("http://203.0.113.10:8085/" + item.getBrandImg());
        }
        holder.setText(R.id.top_item_car_brand_tv, item.getBrandName());

        // The whole row is the click target, and a null listener makes the click do nothing.
        holder.getView(R.id.top_item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onItemClick(item, position, true);
            }
        });
    }

    @Override
    public void call(Bitmap result) {
        // Bitmaps are added in completion order, not row order. A row that is bound again first
        // drops the icon it showed (see initialize).
        if (result != null) mBitmapList.add(result);
    }
}
