/*
 * Builds and shows SweetAlertDialog in one call for the app's common prompts. showPhoneDialog
 * shows a phone number and, on 呼叫, hands a call intent to the caller. The two shorter showDialog
 * overloads fill in default labels and empty toast texts, then pass everything to the
 * nine-argument form. That form wraps the caller's listeners so that an optional toast appears
 * before each listener runs.
 */
package com.pritenix.sweetalertdialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 常用的提示对话框
 */
public class SweetAlertDialogUtils {

    /**
     * 拨打电话的确认框，确定后把拨号Intent交给callBackPhone
     */
    public static void showPhoneDialog(Context context, final String phone, final SweetAlertDialog.CallBackPhone callBackPhone) {
        // No cancel listener is set, so 取消 only closes the dialog.
        new SweetAlertDialog(context)
                .setTitleText("拨打电话")
                .setContentText(phone)
                .setConfirmText("呼叫")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (callBackPhone != null) {
                            // For example, the phone 13712345678 gives the data URI
                            // tel:13712345678. ACTION_CALL dials without the dialer's confirmation
                            // screen and needs the CALL_PHONE permission when started.
                            callBackPhone.call(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                        }
                    }
                })
                .show();
    }

    public static void showDialog(Context context, String title, String content, SweetAlertDialog.OnSweetClickListener confirmListener) {
        // Uses the labels 确定 and 取消.
        showDialog(context, title, content, "确定", "取消", confirmListener);
    }

    public static void showDialog(Context context, String title, String content, String confirmText, String cancelText,
                                  SweetAlertDialog.OnSweetClickListener confirmListener) {
        // The empty result texts mean no toast is shown, and the null cancel listener makes 取消
        // only close the dialog.
        showDialog(context, title, content, confirmText, cancelText, "", "", confirmListener, null);
    }

    /**
     * confirmResult and cancelResult, when not empty, are shown as a toast after that button.
     */
    public static void showDialog(final Context context, String title, String content, String confirmText, String cancelText,
                                  final String confirmResult, final String cancelResult,
                                  final SweetAlertDialog.OnSweetClickListener confirmListener,
                                  final SweetAlertDialog.OnSweetClickListener cancelListener) {
        // context is final because the anonymous listeners need it to build their toasts.
        new SweetAlertDialog(context)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setCancelText(cancelText)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // TextUtils.isEmpty treats null and "" alike, so either one skips the
                        // toast.
                        if (!TextUtils.isEmpty(confirmResult)) {
                            Toast.makeText(context, confirmResult, Toast.LENGTH_SHORT).show();
                        }
                        if (confirmListener != null) {
                            confirmListener.onClick(sweetAlertDialog);
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (!TextUtils.isEmpty(cancelResult)) {
                            Toast.makeText(context, cancelResult, Toast.LENGTH_SHORT).show();
                        }
                        if (cancelListener != null) {
                            cancelListener.onClick(sweetAlertDialog);
                        }
                    }
                })
                .show();
    }
}
