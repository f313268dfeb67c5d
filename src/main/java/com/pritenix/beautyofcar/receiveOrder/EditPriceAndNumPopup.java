/*
 * Price-editing popup whose constructor ignores its context and EditPriceVO, leaving it with no
 * content view.
 */
package com.pritenix.beautyofcar.receiveOrder;

import android.content.Context;
import android.widget.PopupWindow;

import com.pritenix.beautyofcar.receiveOrder.bean.EditPriceVO;

/**
 * 编辑价格
 */
public class EditPriceAndNumPopup extends PopupWindow {

    public EditPriceAndNumPopup(Context context, EditPriceVO vo) {
        super();
    }
}
