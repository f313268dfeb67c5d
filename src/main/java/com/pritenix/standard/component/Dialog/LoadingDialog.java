/*
 * Keeps one shared loading dialog for the whole process in static fields, which the static show,
 * dismiss and disDialog methods reach. The text and cancel flag are stored in static fields before
 * the dialog exists and are read once in onCreate, which adds "..." to the text. The overridden
 * dismiss clears the text and the shared instance, so the next show builds a fresh dialog that
 * picks up the current values.
 */
package com.pritenix.standard.component.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pritenix.standard.R;

/**
 * 加载对话框
 * 
 */
public class LoadingDialog extends Dialog {

	private static final String TAG = LoadingDialog.class.getName();

	private static TextView contentTv;

	/**
	 * 加载页面
	 */
	private static LoadingDialog mLoadingDialog = null;
	/**
	 * 当前的上下文对象
	 */
	private static Context mContext = null;

	/**
	 * Kept across calls: the two shorter show overloads leave whatever value the last
	 * three-argument show set.
	 */
	public static boolean cancelable = true;

	/**
	 * Read only in onCreate, so new text reaches the screen only when a new instance is built; the
	 * overridden dismiss resets it to null.
	 */
	public static String content = null;

	public LoadingDialog(Context context) {
		super(context);

		mContext = context;
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public LoadingDialog(Context context, boolean cancel,
			OnCancelListener cancelListener) {
		super(context, cancel, cancelListener);
		mContext = context;
	}

	/**
	 * 获取一个页面
	 * 
	 * @param context
	 * @return
	 */
	public static LoadingDialog getInstance(Context context) {
		// A different context means a different host, so the old dialog is closed; because dismiss
		// nulls mLoadingDialog, the next check then builds a new dialog for this context.
		if (mLoadingDialog != null && context != mContext) {
			mLoadingDialog.dismiss();
		}

		if (mLoadingDialog == null) {

			mLoadingDialog = new LoadingDialog(context,
					R.style.dialog_style_loading);
		}

		return mLoadingDialog;
	}

	/**
	 * 显示加载动画页面
	 * 
	 * @param context
	 *            上下文对象
	 */
	public static void show(Context context) {
		if (context != null) {
			LoadingDialog dialog = getInstance(context);
			dialog.show();
		}

	}

	public static void show(Context context, String text) {
		if (context != null) {
			content = text;
			LoadingDialog dialog = getInstance(context);
			dialog.show();
		}
	}

	public static void show(Context context, boolean isCancelable, String text) {
		if (context != null) {
			content = text;
			cancelable = isCancelable;
			LoadingDialog dialog = getInstance(context);
			dialog.show();
		}
	}

	/**
	 * 关闭当前页面
	 * 
	 * @param context
	 */
	public static void dismiss(Context context) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	public static void disDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view;
		view = LayoutInflater.from(mContext)
				.inflate(R.layout.dialog_loading, null);
		contentTv = (TextView) view
				.findViewById(R.id.tv_dialog_loading_msg);

		if (null != content) {
			contentTv.setText(content + "...");

		}

		this.setCanceledOnTouchOutside(cancelable);
		this.setCancelable(cancelable);

		this.setContentView(view);
	}

	@Override
	public void dismiss() {
		content = null;
		super.dismiss();
		// Clearing the shared instance is what lets getInstance build a new dialog with the
		// current content next time.
		mLoadingDialog = null;
	}

	public LoadingDialog setOnKeyFinishListener(boolean hasKeyAction) {
		if (!hasKeyAction) {
			this.setOnKeyListener(null);
		} else {
			this.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean handled = false;
					switch (keyCode) {
					// Back closes the dialog and finishes the host, so mContext must be an
					// Activity for the cast to succeed.
					case KeyEvent.KEYCODE_BACK:
						// 后退键：关闭对话框并结束页面
						dismiss();
						((Activity) mContext).finish();
						handled = true;

						break;
					}
					return handled;
				}
			});

		}
		// Returns the shared static instance, which is null once the dialog has been dismissed.
		return mLoadingDialog;
	}

	/**
	 * 设置加载的对话框是否能够取消
	 * 
	 * @param cancelable
	 * @return
	 */
	public LoadingDialog setLoadingCancelable(boolean cancelable) {
		this.setCancelable(cancelable);
		return mLoadingDialog;

	}

	/**
	 * 判定加载对话框是否处于显示状态
	 * 
	 * @return
	 */
	public static boolean isShowDialog() {
		return (mLoadingDialog != null) ? mLoadingDialog.isShowing() : false;
	}
}
