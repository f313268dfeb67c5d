/*
 * Holds the top block of the brand list: a label and a grid of commonly used brands. On its first
 * bind with a non-empty common-use list, it installs a CommonUseBrandAdapter on the grid and
 * passes it the shared click listener and bitmap list. On every bind it shows or hides the label
 * and the grid depending on whether that list is empty.
 */
package com.pritenix.beautyofcar.receiveOrder.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.widget.YhoGridView;

import java.util.List;

public class TypeOneHolder extends TypeAbstarctViewHolder {

    private TextView oftenTv;

    private YhoGridView gridView;

    private View parentView;

    private OnItemClickListener<ItemCarBrandVO> mListener;

    public TypeOneHolder(View itemView, OnItemClickListener<ItemCarBrandVO> listener, List<Bitmap> mBitmapList) {
        super(itemView);
        parentView = itemView;
        gridView = (YhoGridView) itemView.findViewById(R.id.top_gridview);
        oftenTv = (TextView) itemView.findViewById(R.id.often_using_brand_tv);

        mListener = listener;

        this.mBitmapList = mBitmapList;
    }

    /**
     * Set to false once the grid has an adapter. Later binds leave that adapter as it is, even
     * when the item's common-use list is a different one.
     */
    private boolean isFirst = true;

    @Override
    public void bindHolder(ItemCarBrandVO item, int position) {
        if (isFirst && !DateUtil.isEmpty(item.getCommonUseList())) {
            gridView.setAdapter(new CommonUseBrandAdapter(item.getCommonUseList(), R.layout
                    .item_common_use_brand_layout, parentView.getContext(), mListener, mBitmapList));
            isFirst = false;
        }
        // Runs on every bind, so an empty list hides both views even after the grid was filled
        // earlier.
        oftenTv.setVisibility(DateUtil.isEmpty(item.getCommonUseList()) ? View.GONE : View.VISIBLE);
        gridView.setVisibility(DateUtil.isEmpty(item.getCommonUseList()) ? View.GONE : View.VISIBLE);
    }

    private CommonUseBrandAdapter mAdapter;

    private void setAdapter(List<ItemCarBrandVO> helpers) {
        if (mAdapter == null) {
            mAdapter = new CommonUseBrandAdapter(helpers, R.layout.item_common_use_brand_layout, parentView.getContext
                    (), mListener, mBitmapList);
            gridView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private List<Bitmap> mBitmapList;
}
