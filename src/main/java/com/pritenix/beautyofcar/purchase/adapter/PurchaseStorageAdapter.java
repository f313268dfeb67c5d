/*
 * Binds the goods chosen for a purchase. Each row has a name line, one text carrying the buy
 * price, sell price and quantity, and trash and edit buttons whose taps go to an EditData callback
 * with the row position. Which constructor is used fixes the mode: a nonzero type or isReturnGoods
 * hides the buy price. In the normal mode, a row whose count line is 1 is checked after layout. If
 * its text wraps, setRowCountLine stores 2 on the item and invalidates the adapter, so the row is
 * bound again in its two-line form.
 */
package com.pritenix.beautyofcar.purchase.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.purchase.vo.AddShopVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.utils.CommonUtils;

import java.util.List;

public class PurchaseStorageAdapter extends ParentBaseAdapter<AddShopVO> {
    /**
     * Host callback for the trash and edit buttons.
     */
    private EditData editData;
    /**
     * 0 keeps the buy price, and any other value hides it. Only the second constructor sets a
     * value other than 0.
     */
    private int type;
    private boolean isReturnGoods;

    public PurchaseStorageAdapter(List<AddShopVO> data, int layoutId, Context context, EditData editData) {
        super(data, layoutId, context);
        this.editData = editData;
        type = 0;
        isReturnGoods = false;
    }

    public PurchaseStorageAdapter(List<AddShopVO> data, int layoutId, Context context, EditData editData, int type) {
        super(data, layoutId, context);
        this.editData = editData;
        this.type = type;
        isReturnGoods = false;
    }

    public PurchaseStorageAdapter(List<AddShopVO> data, int layoutId, Context context, EditData editData, boolean isReturnGoods) {
        super(data, layoutId, context);
        this.editData = editData;
        type = 0;
        this.isReturnGoods = isReturnGoods;
    }

    @Override
    public void initialize(final ParentViewHolder holder, AddShopVO shopVO, final int position) {
        String num;
        // This literal is also the suffix shown when the purchase price is 0.
        String buyPrice = "0.00";
        final TextView showText = holder.getView(R.id.purchase_storage_buy_shop_price_id);
        holder.setText(R.id.purchase_storage_id, shopVO.getGoodsName() + "\t" + shopVO.getGoodsModel());
        if (type != 0) {
            holder.getView(R.id.purchase_storage_buy_shop_price_id).setVisibility(View.GONE);
        } else {
            if(isReturnGoods){
                holder.getView(R.id.purchase_storage_buy_shop_price_id).setVisibility(View.GONE);
                holder.getView(R.id.purchase_storage_sell_shop_price_id).setVisibility(View.GONE);
            } else if (shopVO.getPurchasePrice() == 0) {
                buyPrice = getContext().getString(R.string.purchase_storage_buy_shop_price) + buyPrice;
            } else {
                buyPrice = getContext().getString(R.string.purchase_storage_buy_shop_price) + CommonUtils.formatData(shopVO.getPurchasePrice(), "0.00");
            }
        }
        String sellPrice = getContext().getString(R.string.purchase_storage_sell_shop_price) + CommonUtils.formatData(shopVO.getUnitPrice(), "0.00");
        num = getContext().getString(R.string.purchase_storage_shop_number) + shopVO.getAddNum();
        // countLine 1 packs buy price, sell price and quantity on one tab-separated line. Any
        // other value puts the quantity on a second line. With a nonzero type or for returned
        // goods the buy price line is hidden, so sell price and quantity go on the sell price line,
        // which is shown.
        if(type==0 && !isReturnGoods) {
            if (shopVO.getCountLine() == 1) {
                holder.setText(R.id.purchase_storage_buy_shop_price_id, buyPrice + "\t\t\t" + sellPrice + "\t\t\t" + num);
                // Switch to the two-line layout once the single line wraps
                showText.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check is posted because getLineCount only reflects the wrapped text
                        // after layout. The count only moves from 1 to 2, never back, so the
                        // rebind does not trigger this again.
                        if (showText.getLineCount() > 1) {
                            setRowCountLine(position, 2);
                        }
                    }
                });
            } else {
                holder.setText(R.id.purchase_storage_buy_shop_price_id, buyPrice + "\t\t\t" + sellPrice + "\n" + num);
            }
        }else {
            holder.setText(R.id.purchase_storage_sell_shop_price_id, sellPrice + "\t\t\t" + num);
            // Setting it visible here overrides the GONE that the returned-goods branch applied
            // above.
            holder.getView(R.id.purchase_storage_sell_shop_price_id).setVisibility(View.VISIBLE);
        }

        holder.getView(R.id.purchase_storage_trash_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isFastClick reports as too quick are dropped, so a double
                // tap cannot delete twice.
                if (!CommonUtils.isFastClick()) {
                    editData.delete(position);
                }
            }
        });

        holder.getView(R.id.purchase_storage_edit_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    editData.edit(position);
                }
            }
        });

    }

    /**
     * Stores the count on the data item so the choice survives rebinding, then invalidates the
     * adapter so the rows are redrawn with the new format.
     */
    private void setRowCountLine(int position, int line) {
        getItem(position).setCountLine(line);
        notifyDataSetInvalidated();
    }

    /**
     * Implemented by the host, which receives the position of the row whose trash or edit button
     * was tapped.
     */
    public interface EditData {
        void delete(int position);

        void edit(int position);
    }

}
