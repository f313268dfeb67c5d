/*
 * Base fragment that resolves its host as a ParentTitleActivity and drives the shared
 * LoadingDialog through it. A context passed to setContext takes priority over the attached
 * activity. setArgumentsData and getArgumentsData store and read one Serializable object under the
 * key "data" in the fragment's arguments.
 */
package com.pritenix.standard.component.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritenix.standard.component.Dialog.LoadingDialog;

import java.io.Serializable;

public class ParentTitleFragment extends Fragment {

	private Activity mContext = null;
	public int xxxx = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 获取上下文对象
	 * 
	 * @return
	 */
	public ParentTitleActivity getTitleContext() {
		// Both branches cast, so the explicit context or the host activity must be a
		// ParentTitleActivity.
		return mContext == null ? (ParentTitleActivity) getActivity()
				: (ParentTitleActivity) mContext;
	}

	public void setContext(Activity mContext) {
		this.mContext = mContext;
	}

	@Override
	public Context getContext() {
		if (mContext == null) {
			// Caches the resolved activity so later calls skip the lookup.
			mContext = getTitleContext();
		}
		return mContext;
	}

	public void sendHandlerMessage(Handler handle, int operate, Object content) {
		Message message = handle.obtainMessage();
		message.what = operate;
		message.obj = content;
		message.sendToTarget();
	}

	/*
	 * finish()
	 */
	public void finishWindow() {

		getActivity().finish();
	}

	public void onResumeDefault(Bundle bundle) {
	}

	/**
	 * 设置数据（仅限一个数据）
	 * 
	 * @param object
	 *            数据对象
	 */
	public void setArgumentsData(Object object) {
		// A null object returns early, leaving any arguments set before in place.
		if (object == null) {
			return;
		}

		Bundle data = new Bundle();
		// The object must implement Serializable, or this cast throws.
		data.putSerializable("data", (Serializable) object);
		this.setArguments(data);

	}

	/**
	 * 获取数据
	 * 
	 * @return Object 对象
	 */
	public Object getArgumentsData() {
		Object object = null;
		Bundle data = this.getArguments();
		if (data != null && data.containsKey("data")) {
			object = data.getSerializable("data");
		}

		return object;
	}

	/**
	 * show loading dialog
	 */
	public void showLoadingDialog() {
		LoadingDialog.show(getTitleContext());
	}

	public void showLoadingDialog(String content) {
		LoadingDialog.show(getTitleContext(), content);
	}

	/**
	 * close loading dialog
	 */
	public void closeLoadingDialog() {
		LoadingDialog.dismiss(getTitleContext());
	}

	/**
	 * get loading dialog
	 * 
	 * @return
	 */
	public LoadingDialog getLoadingDialog() {
		return LoadingDialog.getInstance(getTitleContext());
	}

	@Override
	public void onDestroy() {
		// The dialog is shared, so this closes it even when the activity or another fragment
		// opened it.
		closeLoadingDialog();
		super.onDestroy();
	}

	public void systemPrintln(String str) {
		System.out.println(str);
	}
}
