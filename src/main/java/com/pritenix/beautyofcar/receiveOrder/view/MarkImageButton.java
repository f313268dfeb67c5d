package com.pritenix.beautyofcar.receiveOrder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A damage mark on the car diagrams. The inspection screen flips its selected state on each tap
 * and reads it back; the selected look comes from its selector background.
 */
public class MarkImageButton extends ImageButton {

    public MarkImageButton(Context context) {
        super(context);
    }

    public MarkImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
