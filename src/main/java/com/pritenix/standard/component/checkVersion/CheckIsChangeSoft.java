/*
 * Compares the installed version code with a server version code and shows either an "up to date"
 * dialog or an update prompt. hasNewVersion calls getServerVer, saves both codes to preferences
 * and compares them. The update prompt starts UpdateService with newVerName and loadUrl.
 * PackageInfo is looked up once and cached for the later version calls.
 */
package com.pritenix.standard.component.checkVersion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pritenix.standard.component.MD5.MD5Utils;
import com.pritenix.standard.component.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckIsChangeSoft {
	private Activity activity;
	private String url;
	private PackageInfo packageInfo = null;
	private String requestParameter = null;

	/**
	 * A value of -1 means no server version is known yet. Against -1, any installed versionCode of
	 * 0 or more counts as not older.
	 */
	private int newVerCode = -1;
	private String newVerName = null;
	private String loadUrl = null;

	public CheckIsChangeSoft(Activity activity, String url, String requestParameter) {
		this.activity = activity;
		this.url = url;
		this.requestParameter = requestParameter;
	}


	/**
	 * Both codes are saved under "newVerCode" and "oldVerCode" before the comparison, so they
	 * record the last check whatever its result. The comparison is strict: equal codes return
	 * false.
	 */
	public boolean hasNewVersion() {
		boolean flag = false;
		getServerVer();
		PreferencesUtils.putInt(activity, "newVerCode",newVerCode);
		PreferencesUtils.putInt(activity, "oldVerCode",getVerCode());
		if (newVerCode > getVerCode()) {
			flag = true;
		}
		return flag;
	}

	/**
	 * The result is cached after the first successful lookup. On NameNotFoundException it stays
	 * null, so the next call tries again.
	 */
	private PackageInfo getPackageInfo() {
		if (packageInfo != null) {
			return packageInfo;
		} else {
			// 获取packagemanager的实例
			PackageManager packageManager = activity.getApplicationContext().getPackageManager();

			try {
				packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				packageInfo = null;
			}
			return packageInfo;
		}
	}

	public int getVerCode() {
		return getPackageInfo().versionCode;
	}

	/**
	 * Any exception, including one from a null PackageInfo, is logged, and null is returned.
	 */
	public String getVerName() {
		String verName = null;

		try {
			verName = getPackageInfo().versionName;
		} catch (Exception e) {
			Log.e("版本名称获取异常", e.getMessage());
		}

		return verName;
	}


	public boolean getServerVer() {
		return true;
	}

	/**
	 * Builds a JSON body holding rec_code and a sign field taken from MD5Utils.getMD5 of the same
	 * code.
	 */
	private String getRequestParameter(String recCode) throws JSONException {
		JSONObject requestJson = new JSONObject();
		requestJson.put("rec_code", recCode);
		requestJson.put("sign", MD5Utils.getMD5(recCode,0));
		return requestJson.toString();
	}

	/**
	 * 提示不升级
	 */
	public void notNewVersionUpdate() {
		// The OK button finishes the hosting activity, so confirming this dialog also closes that
		// screen.
		int verCode = this.getVerCode();
		String verName = this.getVerName();
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(verName);
		sb.append(" Code:");
		sb.append(verCode);
		sb.append("\n已是最新版本，无需更新");
		Dialog dialog = new AlertDialog.Builder(activity).setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * Holds the most recent update prompt created by doNewVersionUpdate.
	 */
	Dialog dialog = null;

	public void doNewVersionUpdate() {
		int verCode = this.getVerCode();
		String verName = this.getVerName();
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本是：");
		// Codes are shown with ".0" appended; for example, installed code 12 appears as "12.0".
		sb.append(verCode + ".0");
		sb.append(",");
		sb.append("发现新版本：");
		sb.append(newVerName);
		sb.append(" Code:");
		sb.append(newVerCode+".0");
		sb.append(",是否更新");
		dialog = new AlertDialog.Builder(activity)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {// 设置确定按钮
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 启动更新服务
								Intent updateIntent = new Intent(activity, UpdateService.class);
								// The calling activity's class name, the new version name and the
								// download URL are passed to UpdateService as the extras
								// className, app_name and downUrl.
								updateIntent.putExtra("className", activity.getClass().getName()
										.toString());
								updateIntent.putExtra("app_name", newVerName);
								updateIntent.putExtra("downUrl", loadUrl);
								activity.startService(updateIntent);
							}
						})
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {// 设置取消按钮
							public void onClick(DialogInterface dialog, int whichButton) {
								// 点击"取消"按钮之后关闭对话框
								dialog.dismiss();
							}
						}).create();// 创建
		dialog.show();
	}




}
