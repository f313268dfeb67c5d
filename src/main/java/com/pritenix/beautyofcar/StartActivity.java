/*
 * Runs the splash screen: it clears the "is.set.car.brand" flag, starts VersionCodeLoadService and
 * then picks a route based on network state and stored login flags. When offline it shows a toast
 * and opens MainActivity at once. When online it starts two async downloads, car brands and
 * service advisers, each saved to a local table on a worker thread, and then either auto-logs in
 * after 500 ms or opens MainActivity after 2500 ms. A successful auto-login copies the response
 * into StaticData and preferences and hands the parsed MainPageVO to MainPageSecondActivity. Any
 * failed login goes to MainActivity.
 */
package com.pritenix.beautyofcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pritenix.beautyofcar.db.CarBrandAdapter;
import com.pritenix.beautyofcar.db.ServiceUserAdapter;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.main.MainPageVO;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBrandVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ServiceUserVO;
import com.pritenix.ftpserver.VersionCodeLoadService;
import com.pritenix.standard.component.base.OutsideHost;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.AppInfo;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.component.utils.PreferencesUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动Activity
 */
public class StartActivity extends Activity {
    /**
     * Tag passed to LogUtils when the delayed auto-login cannot be scheduled.
     */
    private static final String LOG_TAG = "StartActivity";
    /**
     * Parsed login response, written by the requestLogin callback and read by gotoMainActivity,
     * which passes it on as the "vo" parcelable.
     */
    private MainPageVO vo = null;
    /**
     * Password read from preferences in requestLogin and kept here because the login response does
     * not return it, yet StaticData.setPwd needs it on success.
     */
    String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化车品表设置数据无效
        PreferencesUtils.putBoolean(this, "is.set.car.brand", false);
        // The service gets its host, port 21 (the standard FTP port), account and two names
        // through the bundle from VersionCodeLoadService.setBundle. It is started before the
        // network check, so it is launched even when offline.
        Intent server = new Intent(this, VersionCodeLoadService.class);
        Bundle bundle = VersionCodeLoadService.setBundle(OutsideHost.point("203.0.113.10"), 21, "FTP_USER", "FTP_PASSWORD", "Wisdom.xml", "Wisdom");
        server.putExtras(bundle);
        startService(server);
        System.out.println("iamge2130837826");


        //判断网络
        String netFlag = CommonUtils.checkNetworkConnection(getBaseContext());
        // Only the exact value "noNet" takes the offline path; any other value returned by the
        // check counts as connected.
        if (netFlag.equals("noNet")) {
            //如果没有网络
            CommonUtils.showToast(getBaseContext(), R.string.no_net_warn_str);
            //没网络时跳转
            ActivityUtils.startActivityFinish(this, MainActivity.class, null);
        } else {
            //申请车品数据
            requestCarBrand();
            // Both downloads are fired before the login branch and finish on their own, so they
            // run whether or not auto-login happens.
            requestNetForServiceConsultant();
            // Both flags default to false when absent, so auto-login needs an earlier login that
            // stored both of them as true.
            if (PreferencesUtils.getBoolean(StartActivity.this, YhoConstant.IS_LOGIN, false)
                    && PreferencesUtils.getBoolean(this, YhoConstant.LOGIN_FIRST_TAG, false)) {
                try {
                    // The Handler is bound to the main looper, so requestLogin runs on the UI
                    // thread about 500 ms later, and its request is still asynchronous.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //登录
                            requestLogin();
                        }
                    }, 500);
                } catch (Exception e) {
                    // Fallback if scheduling fails: go straight to MainActivity and upload the
                    // exception.
                    ActivityUtils.startActivityFinish(this, MainActivity.class, null);
                    LogUtils.uploadErrorLogInfo(LOG_TAG, "else", e);
                }
            } else {
                //跳转到登录界面
                goToMainActivity();
            }
        }
    }

    /**
     * Not the same as gotoMainActivity below. This one opens MainActivity after a 2500 ms splash
     * delay and finishes the splash screen.
     */
    private void goToMainActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //跳转到登录界面
                ActivityUtils.startActivityFinish(StartActivity.this, MainActivity.class, null);
            }
        }, 2500);
    }

    /**
     * 申请汽车品牌的数据
     */
    private void requestCarBrand() {
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "3011");
        // Asynchronous POST to "user/info/queryCar" carrying the request code. The callback only
        // writes locally and never navigates.
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("user/info/queryCar").addParams(map).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        if (info.isSuccessful()) {
                            // Skips the work if the application context is gone by the time the
                            // response arrives.
                            if (StartActivity.this.getApplicationContext() != null) {
                                final CarBrandVO carBrandVO = JsonMapper.buildNonDefaultMapper().fromJson(result, CarBrandVO.class);
                                // An unparseable body or an empty car list leaves
                                // "is.set.car.brand" at the false written in onCreate.
                                if (carBrandVO != null && !carBrandVO.getCarList().isEmpty()) {
                                    // The preference write and the table insert run on a new
                                    // thread, away from the callback thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PreferencesUtils.putBoolean(getApplicationContext(), "is.set.car.brand", true);
                                            CarBrandAdapter.getInstance(StartActivity.this).insertToCarBrandTable(carBrandVO.getCarList());
                                        }
                                    }).start();
                                }
                            }
                        }

                    }
                });
    }

	/*
     * 请求网络数据
	 */

    private void requestLogin() {
        // 生成请求对象，设置请求地址、请求参数
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "1001");
        map.put("rec_userPhone", PreferencesUtils.getString(StartActivity.this, "car.shop.login.phone"));
        // The assignment inside put also stores the password in the pwd field for the success
        // branch.
        map.put("rec_pwd", pwd = PreferencesUtils.getString(StartActivity.this, "car.shop.login.pwd"));
        // Async POST to "user/long/longind" with the phone and password saved by a previous login.
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl("user/long/longind").addParams(map).build(),
                new CallbackOk() {

                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        System.out.println("异步回调：" + result);
                        // Parsed before the success check, so vo is overwritten even when the
                        // request fails.
                        vo = JsonMapper.buildNonDefaultMapper().fromJson(result, MainPageVO.class);
                        if (info.isSuccessful()) {
                            if (StartActivity.this.getApplicationContext() != null) {
                                // res_num 0 marks a successful login. A null vo or any other code
                                // falls back to MainActivity.
                                if (vo != null && vo.getRes_num() == 0) {
                                    // Each value goes into StaticData and, except phone and
                                    // password, into preferences too, so StaticData getters can
                                    // recover it from preferences in a later process.
                                    StaticData.setLoginPhone(vo.getRec_userPhone());
                                    StaticData.setPwd(pwd);
                                    PreferencesUtils.putString(StartActivity.this, "car.shop.login.DEPMEMBER", vo.getDepNumber());
                                    StaticData.setDepNumber(vo.getDepNumber());
                                    PreferencesUtils.putString(StartActivity.this, YhoConstant.LOGIN_USERID, vo.getPmsoperatord_id());
                                    StaticData.setPmsoperatord_id(vo.getPmsoperatord_id());
                                    PreferencesUtils.putString(StartActivity.this, YhoConstant.LOGIN_USERNAME, vo.getLoginName());
                                    StaticData.setLoginName(vo.getLoginName());
                                    PreferencesUtils.putInt(StartActivity.this, "car.shop.login.TYPE", vo.getLoginType());
                                    StaticData.setLoginType(vo.getLoginType());
                                    System.out.println("汽车品牌是否已经写入本地数据库："+ PreferencesUtils.getBoolean(StartActivity.this, "is.set.car.brand", false));
                                    AppInfo.setAppAttribute(vo.getRec_userPhone(), "beauty", "yho", "com.pritenix.beautyofcar");
                                    // IS_LOGIN is set true only after every account field has been
                                    // stored.
                                    PreferencesUtils.putBoolean(StartActivity.this, YhoConstant.IS_LOGIN, true);
                                    PreferencesUtils.putString(StartActivity.this, YhoConstant.REGISTER_TIME, vo.getCreatetime());
                                    StaticData.setRegisterTime(vo.getCreatetime());
                                    // Opens MainPageSecondActivity, which receives the vo parsed
                                    // just above.
                                    gotoMainActivity();
                                } else {
                                    ActivityUtils.startActivityFinish(StartActivity.this, MainActivity.class, null);
                                }
                            }
                        } else {
                            // An unsuccessful HTTP result also lands on MainActivity.
                            ActivityUtils.startActivityFinish(StartActivity.this, MainActivity.class, null);
                        }
                    }
                });

    }

	/*
     * 请求服务顾问到本地数据库
	 */

    private void requestNetForServiceConsultant() {
        // 准备请求对象的请求参数
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "3006");
        // Called before any login in this run, so these getters usually fall back to the
        // preferences saved by an earlier login. In a fresh process the static fields are null.
        map.put("depcode", StaticData.getDepNumber(StartActivity.this));
        map.put("rec_userPhone", StaticData.getLoginPhone(StartActivity.this));
        // 生成请求对象，设置请求地址、请求参数
        OkHttpUtil.getDefault().doPostAsync(
                HttpInfo.Builder().setUrl("user/long/adviser").addParams(map).build(),
                new CallbackOk() {

                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        String retDetail = info.getRetDetail();
                        if (info.isSuccessful()) {
                            if (StartActivity.this.getApplicationContext() != null) {
                                final ServiceUserVO serviceUserVO = JsonMapper.buildNonDefaultMapper().fromJson(retDetail, ServiceUserVO.class);
                                // Only a parsed response whose data list passes DateUtil.isEmpty
                                // as non-empty is written to the local adviser table.
                                if (serviceUserVO != null && !DateUtil.isEmpty(serviceUserVO.getDataList())) {
                                    //插入到本地服务顾问数据库
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The insert runs on a new thread, off the callback
                                            // thread.
                                            ServiceUserAdapter.getInstance(StartActivity.this).insertData(serviceUserVO.getDataList());
                                        }
                                    }).start();
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Bundles the stored vo under "vo" as a Parcelable and replaces this screen with
     * MainPageSecondActivity through startActivityFinish.
     */
    private void gotoMainActivity() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("vo", vo);
        ActivityUtils.startActivityFinish(StartActivity.this, MainPageSecondActivity.class, bundle);
    }
}
