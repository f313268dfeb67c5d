/*
 * Runs update checks from version data stored as strings in the SharedPreferences file named after
 * the package, under the keys versionCode, name, url and imageIds. If the stored code is greater
 * than the installed one, a SweetAlertDialog asks the user to update. On confirm, the network is
 * checked, an UpdateBean is built from the same preferences, and updateDown starts
 * YhoUpdateAppService. checkedVersions also shows a custom toast when the app is current, while
 * showUpdateDialogIfNewer stays silent. The installed version comes from YhoApp.getContext, so
 * YhoApp must already have run onCreate.
 */
package com.pritenix.standard.component.checkVersion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenix.standard.R;
import com.pritenix.standard.component.base.YhoApp;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.sweetalertdialog.SweetAlertDialog;
import com.pritenix.sweetalertdialog.SweetAlertDialogUtils;

public class UpdateVersionUtils {


    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        // getPackageInfo returns null when its lookup throws, and this dereference then throws
        // NullPointerException.
        return getPackageInfo().versionName;
    }

    /**
     * 获取版本号
     */
    public static  int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * 获取packageInfo
     */
    private static PackageInfo getPackageInfo() {
        PackageInfo pi = null;

        // Uses the static application context, so no Activity is needed, but YhoApp.onCreate must
        // already have stored it.
        Context context = YhoApp.getContext();
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager
                    .GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }


    /**
     * Only url, name and imageIds reach the service through YhoUpdateAppService.setIntent; the
     * bean's content and versionId are not passed on.
     */
    public static void updateDown(Context context, UpdateBean bean){
        Intent intent = new Intent(context, YhoUpdateAppService.class);
        YhoUpdateAppService.setIntent(intent, bean.getUrl(), bean.getName(), bean.getImageIds());
        context.startService(intent);
    }

    public static void showUpdateDialogIfNewer(final Context context) {
        // Mode 0 is MODE_PRIVATE, and this is the same preferences file that the update fields are
        // later read from.
        final SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), 0);

        // The code is stored as a string; a missing key gives "0", and text that is not a number
        // throws NumberFormatException. For example, stored "15" against installed 14 shows the
        // dialog, while "14" does not.
        int vCode = Integer.valueOf(settings.getString("versionCode", "0"));
        if (vCode > getVersionCode()) {
            SweetAlertDialogUtils.showDialog(context, context.getString(R.string.app_name),
                    "1.体验更流畅，功能更齐全，浏览更舒心。\n" +
                            "\n" +
                            "2.客户端技术升级，软件性能更稳定。",
                    "确定", "取消", "", "", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Connectivity is checked when the user clicks, not when the dialog
                            // opens.
                            String status = CommonUtils.checkNetworkConnection(context);
                            if (YhoConstant.NO_WIFI_OR_MOBILE.equals(status)) {
                                Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();

                            } else {
                                UpdateBean bean = new UpdateBean();
                                bean.setName(settings.getString("name",""));
                                bean.setUrl(settings.getString("url",""));
                                bean.setImageIds(Integer.valueOf(settings.getString("imageIds","0")));
                                bean.setContent("1.体验更流畅，功能更齐全，浏览更舒心。\n" +
                                        "\n" +
                                        "2.客户端技术升级，软件性能更稳定。");
                                // This key already parsed as a number before the dialog was shown,
                                // so the empty default is not normally reached.
                                bean.setVersionId( Integer.valueOf(settings.getString("versionCode","")));
                                Log.i("----bean", "onClick: "+bean.toString());
                                updateDown(context,bean);
                            }
                        }
                    },new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                        }
                    });
        }

    }

    /**
     * 检测版本，是否需要更新
     */
    public static void checkedVersions(final Context context) {


        final  SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), 0);
        // Prints the stored and installed codes to standard output for debugging.
        System.out.println("检测版本："+settings.getString("versionCode", "0")+",软件版本："+getVersionCode());

        // The same rule as showUpdateDialogIfNewer: only a stored code strictly greater than the
        // installed one leads to the prompt.
        int vCode = Integer.valueOf(settings.getString("versionCode", "0"));
        if (vCode > getVersionCode()) {
            // This overload gets only a confirm listener; nothing is run on cancel.
            SweetAlertDialogUtils.showDialog(context, context.getString(R.string.app_name),
                    "1.体验更流畅，功能更齐全，浏览更舒心。\n" +
                            "\n" +
                            "2.客户端技术升级，软件性能更稳定。",
                    "确定", "取消",   new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            String status = CommonUtils.checkNetworkConnection(context);
                            if (YhoConstant.NO_WIFI_OR_MOBILE.equals(status)) {
                                Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();

                            } else {
                                UpdateBean bean = new UpdateBean();
                                bean.setName(settings.getString("name",""));
                                bean.setUrl(settings.getString("url",""));
                                bean.setImageIds(Integer.valueOf(settings.getString("imageIds","0")));
                                bean.setContent("1.体验更流畅，功能更齐全，浏览更舒心。\n" +
                                        "\n" +
                                        "2.客户端技术升级，软件性能更稳定。");
                                bean.setVersionId( Integer.valueOf(settings.getString("versionCode","")));
                                updateDown(context,bean);
                            }
                        }
                    });
        }else{


            // When the app is current, a custom toast layout shows the installed version name,
            // placed near the bottom with a vertical offset of 100 and long duration.
            View layout = View.inflate(context, R.layout.toast_item_view, null);
            TextView text = (TextView) layout.findViewById(R.id.id_text);
            text.setText("当前已是最新版本"+getVersionName());
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.BOTTOM, 0,100);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }

    }

}
