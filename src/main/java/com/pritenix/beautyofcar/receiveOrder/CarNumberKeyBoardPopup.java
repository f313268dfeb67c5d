/*
 * Bottom-of-screen popup keyboard that shows a grid of key strings and forwards taps to an
 * ItemClickListener. The constructor inflates the content view and copies the key strings and
 * hidden indices into lists that it shares with KeyboardPopupAdapter. It defers grid sizing until
 * the grid's first layout pass. upData refills those same lists, re-sizes the grid and shows the
 * popup. Grid item taps and adapter number callbacks both route to selectItem or deleteItem, and
 * the completion text view routes to onCompleteClick.
 */
package com.pritenix.beautyofcar.receiveOrder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.receiveOrder.adapter.KeyboardPopupAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CarNumberKeyBoardPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener, KeyboardPopupAdapter.NumberClickListener {

    private Context mContext;
    private View contentView;
    /**
     * Screen width in pixels, assigned only after initView; sizing reads it from the layout
     * callback, which runs later, so it is already set there.
     */
    private int width;
    private float density;
    private List<String> data;
    private KeyboardPopupAdapter adapter;
    private String[] keyBoardStrs;
    private int[] hintIndexs;
    /**
     * When true the grid uses 7 columns with 20 dp spacing; when false, 10 columns with 6 dp
     * spacing.
     */
    private boolean isFirst;
    private ItemClickListener itemClickListener;
    private TextView completeTv;
    private GridView gridView;
    private int itemWidth, itemHeight, horizontalSpacing;
    /**
     * The adapter is given this same list object, so upData clears and refills it instead of
     * assigning a new list.
     */
    private List<Integer> noShowTvs;

    public CarNumberKeyBoardPopup(Context context, String[] keyboardStrs, int[] hintIndexs, boolean isFirst) {
        this.mContext = context;
        this.keyBoardStrs = keyboardStrs;
        this.hintIndexs = hintIndexs;
        this.isFirst = isFirst;
        density = context.getResources().getDisplayMetrics().density;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.keyboard_popup_layout,
                null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Non-focusable, so the popup does not take input focus from the window underneath.
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        // Returning true for ACTION_OUTSIDE consumes the event before the popup's own
        // outside-touch handling runs, so a tap outside does not dismiss it; all other events pass
        // through.
        this.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    System.out.println("点击了外面");
                    return true;
                }
                return false;
            }
        });
        initData();
        initView();
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    private void initData() {
        data = new ArrayList<>();
        // A mutable copy of the array, because upData clears and refills this list.
        data.addAll(Arrays.asList(keyBoardStrs));
        noShowTvs = new ArrayList<>();
        for (int i = 0; i < hintIndexs.length; i++) {
            noShowTvs.add(hintIndexs[i]);
        }

    }

    private void initView() {
        completeTv = (TextView) contentView.findViewById(R.id.content_input_complete_tv);
        completeTv.setOnClickListener(this);
        gridView = (GridView) contentView.findViewById(R.id.gridView);
        adapter = new KeyboardPopupAdapter(mContext, R.layout.keyboard_popup_gridview_item, data, noShowTvs);
        adapter.setNumberClickListener(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        ViewTreeObserver obs = gridView.getViewTreeObserver();
        // Sizing waits for the grid's first global layout; the listener then removes itself so
        // later layout passes do not re-run notifyDataSetChanged.
        obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                setGridViewAutoWidthAndHeight();
                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void setGridViewAutoWidthAndHeight() {
        int column = isFirst ? 7 : 10;
        // Scaled by density and truncated; at density 3, 6 dp becomes 18 px.
        horizontalSpacing = (int) (isFirst ? 20 * density : 6 * density);
        int padding = isFirst ? R.dimen.activity_horizontal_margin : R.dimen.keyboard_popup_padding_left_and_right;
        gridView.setPadding((int) mContext.getResources().getDimension(padding), gridView.getPaddingTop(),
                (int) mContext.getResources().getDimension(padding), gridView.getPaddingBottom());
        gridView.setNumColumns(column);
        gridView.setHorizontalSpacing(horizontalSpacing);
        // Width left after spacing and padding, split equally and truncated; e.g. 1080 px, 10
        // columns, 18 px spacing, 30 px padding each side: (1080 − 162 − 60) / 10 = 85, height 85
        // × 1.25 = 106.
        itemWidth = (width - (column - 1) * horizontalSpacing - gridView.getPaddingLeft() - gridView.getPaddingRight()) / column;
        itemHeight = (int) (itemWidth * 1.25f);
        adapter.setWidthAndHeight(itemWidth, itemHeight);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads GridView's private mHorizontalSpacing by reflection; returns 0 when the lookup throws
     * or the value is not positive.
     */
    private int getHorSpacing() {
        int spacing = 0;
        try {
            Field field = gridView.getClass().getDeclaredField("mHorizontalSpacing");
            field.setAccessible(true); // 要访问私有变量一定要设置这一句
            int columnWidth = (Integer) field.get(gridView);
            if (columnWidth > 0 && columnWidth < Integer.MAX_VALUE) {
                spacing = columnWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spacing;
    }

    public void showPopupWindow(View v) {
        if (!this.isShowing()) {
            // Anchored to v's window at the bottom; a call while already showing does nothing.
            this.showAtLocation(v, Gravity.BOTTOM, 0, 0);//在最底部显示
        }
    }

    /**
     * Sizes immediately rather than waiting for layout, since width is already set by now; isFirst
     * is updated first so the new column count applies. hintIndexs must be non-null.
     */
    public void upData(String[] strs, int[] hintIndexs, boolean isFirst, View v) {
        this.isFirst = isFirst;
        data.clear();
        data.addAll(Arrays.asList(strs));
        noShowTvs.clear();
        for (int i = 0; i < hintIndexs.length; i++) {
            noShowTvs.add(hintIndexs[i]);
        }
        if (adapter != null)
            adapter.update(data, noShowTvs);
        setGridViewAutoWidthAndHeight();
        showPopupWindow(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "delete" key maps to deleteItem, entries equal to "null" produce no callback, and
        // any other string is passed to selectItem.
        if (data.get(position).equals("delete")) {
            if (itemClickListener != null)
                itemClickListener.deleteItem();
        } else {
            if (!data.get(position).equals("null")) {
                if (itemClickListener != null)
                    itemClickListener.selectItem(data.get(position));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null)
            itemClickListener.onCompleteClick();
    }

    @Override
    public void onNumberClick(int position, String number, boolean isDelete) {
        if (itemClickListener != null) {
            if (isDelete) itemClickListener.deleteItem();
            else itemClickListener.selectItem(number);
        }

    }

    public interface ItemClickListener {
        void selectItem(String name);

        void deleteItem();

        void onCompleteClick();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
