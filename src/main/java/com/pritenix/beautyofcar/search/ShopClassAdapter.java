/*
 * Binds ClassifyVO rows into one row layout in two modes chosen by type: 1 for the left
 * first-level list and 2 for the right second-level list. In mode 1 a selected row is highlighted
 * and also reports its id through SelectOneItem, which the owning fragment uses to load that
 * parent's children, so binding itself drives data loading. Mode 2 only toggles the check mark and
 * shows the class name. Any other type value leaves the row as inflated.
 */
package com.pritenix.beautyofcar.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.search.vo.ClassifyVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;

import java.util.List;

/**
 * <p>类描述:商品分类adapter<p>
 */
public class ShopClassAdapter extends ParentBaseAdapter<ClassifyVO> {

    /**
     * 接口对象
     */
    private SelectOneItem selectOneItem = null;
    /**
     * Only the values 1 and 2 are handled in initialize.
     */
    private int type;

    /**
     * 构造函数
     *
     * @param t      源数据
     * @param layout 布局对象
     * @param mCtx   上下文
     * @param type   类型
     */
    public ShopClassAdapter(List<ClassifyVO> t, int layout, Context mCtx, int type) {
        // Leaves selectOneItem null, so this constructor fits type 2; type 1 calls the listener
        // whenever a selected row is bound.
        super(t, layout, mCtx);
        this.type = type;
    }

    /**
     * 构造函数
     *
     * @param t              源数据
     * @param layout         布局对象
     * @param mCtx           上下文
     * @param selectOneItem  设置选中父级接口
     * @param type           类型
     */
    public ShopClassAdapter(List<ClassifyVO> t, int layout, Context mCtx, SelectOneItem selectOneItem, int type) {
        super(t, layout, mCtx);
        this.selectOneItem = selectOneItem;
        this.type = type;
    }

    @Override
    public void initialize(ParentViewHolder holder, ClassifyVO vo, final int position) {
        if (type == 1) {
            // 一级
            if (vo.isSelect()) {
                holder.getView(R.id.v_id).setVisibility(View.VISIBLE);
                holder.getView(R.id.shop_classify_layout).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_background));
                ((TextView) holder.getView(R.id.shop_classify_select_tv_id)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_default_blue));
                // Fires on every bind of a selected row, including rebinds caused by
                // notifyDataSetChanged, so each refresh of the left list triggers a fresh
                // second-level query in the fragment.
                selectOneItem.selectItem(vo.getId());
            } else {
                holder.getView(R.id.v_id).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.shop_classify_select_tv_id)).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                holder.getView(R.id.shop_classify_layout).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_transparent));
            }
            holder.getView(R.id.classify_bottom_view).setVisibility(View.GONE);
            // Mode 1 shows getName(), while mode 2 below shows getClassName().
            holder.setText(R.id.shop_classify_select_tv_id, vo.getName());
        } else if (type == 2) {
            // 二级
            ((TextView) holder.getView(R.id.shop_classify_select_tv_id)).setTextColor(ContextCompat.getColor(getContext(), R.color.color_default_black));
            // 标记选中
            if (vo.isSelect()) {
                // Both branches set visibility so the check mark always follows the row's current
                // isSelect flag.
                holder.getView(R.id.shop_classify_select_id).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.shop_classify_select_id).setVisibility(View.GONE);
            }
            holder.getView(R.id.shop_classify_layout).setBackgroundResource(R.drawable.two_item_selector);
            holder.setText(R.id.shop_classify_select_tv_id, vo.getClassName());
        }
    }

    /**接口*/
    public interface SelectOneItem {
        /**
         * Receives the id of the first-level row being bound as selected.
         */
        void selectItem(String parentId);
    }
}
