/*
 * Shows a dialog built entirely in code: a bold title and a content line, each added only when its
 * text is non-empty, above a row holding a cancel button and a confirm button. The setters only
 * store texts and listeners and return the dialog for chaining. onCreate reads those values once,
 * when it builds the views on first show, so they must be set before show(). A click on either
 * button dismisses the dialog first and then calls the matching listener, if any, with the dialog.
 */
package com.pritenix.sweetalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容、确定和取消两个按钮。按钮点击后对话框关闭，再回调对应的监听。
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the dialog that was clicked; by the time this runs it has already been dismissed.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * 拨打电话：收到可直接启动的拨号Intent
     */
    public interface CallBackPhone {
        /**
         * Receives a ready ACTION_CALL intent; starting it is left to the implementer.
         */
        void call(Intent intent);
    }

    private String mTitleText;
    private String mContentText;
    /**
     * Default button labels, used when the setters are not called.
     */
    private String mConfirmText = "确定";
    private String mCancelText = "取消";
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;
    /**
     * Both buttons are created in onCreate and stay null until then; onClick tells the two buttons
     * apart by reference.
     */
    private TextView mConfirmButton;
    private TextView mCancelButton;

    public SweetAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because Android refuses window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels; for example, density 3.0 gives 48px.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        // Both null and "" leave the title out entirely instead of adding an empty row.
        if (!TextUtils.isEmpty(mTitleText)) {
            TextView titleTv = new TextView(getContext());
            titleTv.setText(mTitleText);
            titleTv.setTextSize(18);
            titleTv.setTypeface(Typeface.DEFAULT_BOLD);
            titleTv.setGravity(Gravity.CENTER);
            root.addView(titleTv);
        }
        if (!TextUtils.isEmpty(mContentText)) {
            TextView contentTv = new TextView(getContext());
            contentTv.setText(mContentText);
            contentTv.setGravity(Gravity.CENTER);
            contentTv.setPadding(0, padding, 0, padding);
            root.addView(contentTv);
        }

        LinearLayout buttons = new LinearLayout(getContext());
        // The cancel button is added first, so it sits on the left.
        mCancelButton = createButton(mCancelText);
        mConfirmButton = createButton(mConfirmText);
        // Width 0 with weight 1 on both buttons splits the row into equal halves.
        buttons.addView(mCancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mConfirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    private TextView createButton(String text) {
        TextView button = new TextView(getContext());
        int padding = (int) (10 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFF1E90FF);
        button.setText(text);
        // Both buttons share this dialog as their click listener.
        button.setOnClickListener(this);
        return button;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback, so a button without a listener still closes
        // it.
        dismiss();
        if (v == mConfirmButton && mConfirmClickListener != null) {
            mConfirmClickListener.onClick(this);
        } else if (v == mCancelButton && mCancelClickListener != null) {
            mCancelClickListener.onClick(this);
        }
    }
}
