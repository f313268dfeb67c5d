package com.pritenix.standard.component.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.pritenix.standard.component.Dialog.LoadingDialog;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.StringUtils;

public class ParentActivity extends FragmentActivity {
	private final static boolean D = true;

	public boolean isOnTheTopView = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any setContentView, so subclasses set their own
		// content only after this call returns.
		super.onCreate(savedInstanceState);
		// Force Portrait screen
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// delete title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read only here, once per onCreate; a change made after onCreate has no effect on the
		// soft input mode.
		if (isOnTheTopView) {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	public ParentActivity() {

	}

	/**
	 * show toast message. It was implemented by overload method :)
	 * 
	 * 
	 * @param message
	 */
	public void showToast(String message) {
		CommonUtils.showToast(this, message);
	}

	/**
	 * show toast message from resource id.
	 * 
	 * @param resId
	 */
	public void showToast(int resId) {
		CommonUtils.showToast(this, resId);
	}

	/**
	 * get resource string
	 * 
	 * @param resourceId
	 * @return
	 */
	public String getResourceString(int resourceId) {
		String temp = getResources().getString(resourceId);
		// An empty resource string is replaced by the StringUtils default, so callers never get an
		// empty value back.
		if (StringUtils.isEmpty(temp)) {
			return StringUtils.getDefaultValue();
		} else {
			return temp;
		}
	}

	/**
	 * show loading dialog
	 */
	public void showLoadingDialog() {
		LoadingDialog.show(this);
	}

	public void showLoadingDialog(String content) {
		LoadingDialog.show(this, content);
	}

	/**
	 * close loading dialog
	 */
	public void closeLoadingDialog() {
		LoadingDialog.dismiss(this);
	}

	/**
	 * get loading dialog
	 * 
	 * @return
	 */
	public LoadingDialog getLoadingDialog() {
		return LoadingDialog.getInstance(this);
	}

	/**
	 * send handler message
	 * 
	 * @param handle
	 * @param operate
	 * @param content
	 */
	public void sendHandlerMessage(Handler handle, int operate, Object content) {
		// The message is bound to handle and queued on it, so handle must not be null.
		Message message = handle.obtainMessage();
		message.what = operate;
		message.obj = content;
		message.sendToTarget();
	}

	/**
	 * get current activity's subJect
	 * 
	 * @return
	 */
	public ParentActivity getThis() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The loading dialog is shared across screens and dismiss(Context) ignores its argument,
		// so this closes it whichever screen opened it.
		closeLoadingDialog();
		super.onDestroy();
	}

	/**
	 * Returns "wifi", "mobile" or "noNet", never null; any connected network other than Wi-Fi
	 * counts as "mobile".
	 */
	public static String checkNetworkConnection(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = conMan.getActiveNetworkInfo();

		String result = null;
		if (activeInfo != null && activeInfo.isConnected()) {
			if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				result = YhoConstant.TYPE_WIFI;
			} else {
				result = YhoConstant.TYPE_MOBILE;
			}
		} else {
			result = YhoConstant.NO_WIFI_OR_MOBILE;
		}
		return result;

	}

	/**
	 * Prints only while D is true.
	 */
	public void systemPrintln(String str) {
		if (D) {
			System.out.println(str);
		}
	}
}
