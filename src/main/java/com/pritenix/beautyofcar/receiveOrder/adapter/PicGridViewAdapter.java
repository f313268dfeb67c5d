/*
 * Shows a grid of image thumbnails from a list of strings, with each cell one third of the screen
 * width after the gaps. Depending on loadType, an image is decoded through ImageShowUtils or
 * fetched with Picasso. A cell's delete button removes its string from the held list, redraws the
 * grid and reports the remaining count to an optional DeletePhotoListener.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pritenix.beautyofcar.R;
import com.pritenix.image.utils.ImageShowUtils;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;

import java.util.List;

public class PicGridViewAdapter extends ParentBaseAdapter<String> {

    /**
     * The same list reference that the constructors pass to the base class; the delete handler
     * removes entries from it.
     */
    private List<String> list;
    private Context context;
    /**
     * A value of 2 selects ImageShowUtils.getSmallBitmap; any other value loads through Picasso.
     */
    private int loadType = 2;
    private boolean isShowDelete = true;

    public PicGridViewAdapter(List<String> helpers, int layoutId, Context context, int loadType) {
        super(helpers, layoutId, context);
        this.loadType = loadType;
        list = helpers;
        this.context = context;
    }

    public PicGridViewAdapter(List<String> helpers, int layoutId, Context context, int loadType, boolean isShowDelete) {
        super(helpers, layoutId, context);
        this.loadType = loadType;
        list = helpers;
        this.context = context;
        this.isShowDelete = isShowDelete;
    }

    /**
     * Toggles the delete buttons for all cells, and redraws so the change also reaches cells
     * already shown.
     */
    public void isShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    @Override
    public void initialize(ParentViewHolder holder, final String url, int position) {
        ImageView iv = (ImageView) holder.getView(R.id.item_iv);
        int pad = 9;
        int width = CommonUtils.getScreenWidth(context);
        // three columns separated by four gaps of 9dp
        width -= (int) (context.getResources().getDisplayMetrics().density * pad) * 4;
        width /= 3;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, width);
        iv.setLayoutParams(param);
        if (loadType == 2) {
            try {
                iv.setImageBitmap(ImageShowUtils.getSmallBitmap(url));
            } catch (Exception e) {
            }
        } else {
            System.out.println("width:" + iv.getMeasuredWidth());
            // Picasso scales the image to fit within 600 by 600 pixels, showing a placeholder
            // while loading and a failure image on error.
            Picasso.with(context).load(url).placeholder(R.mipmap.empty_image)
                    .error(R.mipmap.picture_load_fail).resize(600, 600)
                    .centerInside().into(iv);
        }
        if (!isShowDelete) {
            holder.getView(R.id.id_item_image_delete).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.id_item_image_delete).setVisibility(View.VISIBLE);
            ((ImageView) holder.getView(R.id.id_item_image_delete)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) drops the first equal string, so with duplicate URLs an
                    // earlier copy can go instead of this cell's own entry.
                    list.remove(url);
                    notifyDataSetChanged();
                    if (deletePhotoListener != null) {
                        deletePhotoListener.deletePhoto(list.size());
                    }
                }
            });
        }
    }

    private DeletePhotoListener deletePhotoListener;

    public interface DeletePhotoListener {
        void deletePhoto(int count);
    }

    public void setOnDeletePhotoListener(DeletePhotoListener deletePhotoListener) {
        this.deletePhotoListener = deletePhotoListener;
    }
}
