/*
 * Runs the sign-in screen: it restores a saved account and password into the two input fields,
 * validates them on the login tap, and posts them to the server. A successful reply, read as
 * res_num 0, is copied into both preferences and StaticData. It then triggers a consultant-list
 * request that reads those StaticData values back, a car-brand download that happens once, and the
 * switch to MainPageSecondActivity carrying the parsed reply. In test-account mode the network is
 * skipped and a locally built reply is passed on instead. Both input fields share one watcher that
 * shows each clear icon only while its field has text.
 */
package com.pritenix.beautyofcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pritenix.beautyofcar.db.CarBrandAdapter;
import com.pritenix.beautyofcar.db.ServiceUserAdapter;
import com.pritenix.beautyofcar.main.ImageVO;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.main.MainPageVO;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBrandVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ServiceUserVO;
import com.pritenix.standard.component.Dialog.LoadingDialog;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.AppInfo;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.PreferencesUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.permission.PermissionFail;
import com.pritenix.standard.permission.PermissionGen;
import com.pritenix.standard.permission.PermissionSuccess;
import com.pritenix.standard.permission.internal.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements View.OnClickListener {

    static final String LOG_TAG = "MainActivity";
    private EditText accountEt;    //账号
    private EditText passWordEt;//密码
    /**
     * Last parsed login reply, or the locally built one in test mode; gotoMainActivity hands it to
     * the next screen, so it must be set before that call.
     */
    private MainPageVO vo = null;
    private ImageView accountDeleteIv;
    private ImageView pwdDeleteIv;
    /**
     * Text shown by LoginHandler for ERROR_TAG; a blank value is replaced there by a default
     * network-delay message.
     */
    private String errorMessage;
    /**
     * Trimmed input captured by check(); requestLogin and its callbacks read these fields, so
     * check() must return true before a request is sent.
     */
    private String userPhone, password;
    private LoginHandler mHandler;
    /**
     * Message codes LoginHandler recognises; any other code only dismisses the loading dialog.
     */
    final int ERROR_TAG = 101;
    final int SUCCESS_TAG = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before getPassWordAndUserName writes the saved credentials into
        // them.
        initView();
        getPassWordAndUserName();
        // Request code 200 ties this check to the methods annotated with @PermissionSuccess and
        // @PermissionFail below.
        Utils.checkLocalPermission(this, 200);
        // Reset to false on every visit to this screen; only a successful server login in
        // requestLogin sets it back to true.
        PreferencesUtils.putBoolean(this, YhoConstant.LOGIN_FIRST_TAG, false);
    }

    private void initView() {
        accountEt = (EditText) findViewById(R.id.login_account_input_et);
        passWordEt = (EditText) findViewById(R.id.login_pwn_input_et);
        findViewById(R.id.login_account_input_et);
        accountDeleteIv = (ImageView) findViewById(R.id.login_account_delete_iv);
        pwdDeleteIv = (ImageView) findViewById(R.id.login_pwd_delete_iv);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.activity_login).setOnClickListener(this);
        accountDeleteIv.setOnClickListener(this);
        pwdDeleteIv.setOnClickListener(this);
        accountEt.addTextChangedListener(watcher);
        passWordEt.addTextChangedListener(watcher);
        // Uses the current thread's looper; onCreate runs on the main thread, so messages are
        // handled on the UI thread.
        mHandler = new LoginHandler(Looper.myLooper());
    }


    /**
     * Prefills the form from preferences: the account from YhoConstant.LOGIN_TAG and the password
     * from car.shop.login.pwd. A stored empty account string is treated like a missing one, so
     * nothing is written to the account field after the clear button has wiped it.
     */
    private void getPassWordAndUserName() {
        String account = PreferencesUtils.getString(MainActivity.this, YhoConstant.LOGIN_TAG, null);
        String pwd = PreferencesUtils.getString(MainActivity.this, "car.shop.login.pwd");
        if (account != null && !account.isEmpty()) {
            accountEt.setText(account);
        }
        if (pwd != null) {
            passWordEt.setText(pwd);
        }
        // With an account but no password, focus moves to the password field so the user can type
        // it directly.
        if (account != null && !account.isEmpty() && passWordEt.getText().toString().isEmpty()) {
            passWordEt.setFocusable(true);
            passWordEt.setFocusableInTouchMode(true);
            passWordEt.requestFocus();
            passWordEt.requestFocusFromTouch();
        }
    }


    @PermissionSuccess(requestCode = 200)
    public void localPermissionSuccess() {
    }

    @PermissionFail(requestCode = 200)
    public void localPermissionFail() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen dispatches the result to whichever annotated method carries the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * Posts rec_code 1001 with the phone and password that check() captured, showing a loading
     * dialog while the request runs.
     */
    private void requestLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("rec_code", "1001");
        params.put("rec_userPhone", userPhone);
        params.put("rec_pwd", password);
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder()
                .setUrl("user/long/longind")
                .addParams(params)
                .showDialog(MainActivity.this)
                .build(), new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                // The callback can arrive after the activity is gone; a null base context skips
                // all handling.
                if(MainActivity.this.getBaseContext()!=null){
                    String result = info.getRetDetail();
                    System.out.println("异步回调：" + result);
                    // Parsed before the status check; a parse failure leaves vo null, which the
                    // inner else reports with the generic data warning instead of res_desc.
                    vo = JsonMapper.buildNonDefaultMapper().fromJson(result, MainPageVO.class);
                    if (info.isSuccessful()) {
                        // Success needs both a successful HTTP result and res_num 0; for example,
                        // res_num 1 shows the server's res_desc as a toast and stays on this
                        // screen.
                        if (vo != null && vo.getRes_num() == 0) {
                            // Brands are downloaded only while this flag is false; requestCarBrand
                            // sets it after receiving a non-empty list, so later logins skip the
                            // download.
                            if(!PreferencesUtils.getBoolean(MainActivity.this, "is.set.car.brand",false)){
                                requestCarBrand();
                            }
                            // From here each value is stored twice: in preferences for later
                            // launches and in StaticData for the current run.
                            StaticData.setLoginPhone(vo.getRec_userPhone());
                            PreferencesUtils.putString(MainActivity.this, YhoConstant.LOGIN_TAG, userPhone);
                            PreferencesUtils.putString(MainActivity.this, "car.shop.login.phone", vo.getRec_userPhone());
                            PreferencesUtils.putString(MainActivity.this, "car.shop.login.pwd", password);
                            StaticData.setPwd(password);
                            PreferencesUtils.putString(MainActivity.this, "car.shop.login.DEPMEMBER", vo.getDepNumber());
                            StaticData.setDepNumber(vo.getDepNumber());
                            PreferencesUtils.putString(MainActivity.this, YhoConstant.LOGIN_USERID, vo.getPmsoperatord_id());
                            StaticData.setPmsoperatord_id(vo.getPmsoperatord_id());
                            PreferencesUtils.putString(MainActivity.this, YhoConstant.LOGIN_USERNAME, vo.getLoginName());
                            StaticData.setLoginName(vo.getLoginName());
                            PreferencesUtils.putInt(MainActivity.this, "car.shop.login.TYPE", vo.getLoginType());
                            StaticData.setLoginType(vo.getLoginType());
                            PreferencesUtils.putString(MainActivity.this, YhoConstant.REGISTER_TIME, vo.getCreatetime());
                            StaticData.setRegisterTime(vo.getCreatetime());
                            // Must come after setDepNumber and setLoginPhone above, because this
                            // request reads both back from StaticData.
                            requestNetForServiceConsultant();
                            System.out.println("汽车品牌是否已经写入本地数据库："+PreferencesUtils.getBoolean(MainActivity.this, "is.set.car.brand",false));
                            AppInfo.setAppAttribute(vo.getRec_userPhone(), "beauty", "yho", "com.pritenix.beautyofcar");
                            // Marks the session as logged in before leaving; LOGIN_FIRST_TAG was
                            // set to false in onCreate and becomes true only here.
                            PreferencesUtils.putBoolean(MainActivity.this, YhoConstant.IS_LOGIN, true);
                            PreferencesUtils.putBoolean(MainActivity.this, YhoConstant.LOGIN_FIRST_TAG, true);
                            gotoMainActivity();
                        } else {
                            Toast.makeText(MainActivity.this, vo == null ? getString(R.string.data_exception_warn_str) : vo.getRes_desc(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // When the HTTP call itself fails, the raw response detail is shown as the
                        // message.
                        Toast.makeText(MainActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }


    /**
     * Fetches the consultant list for the user's department with rec_code 3006; a failed call or
     * an empty list is ignored without any message.
     */
    private void requestNetForServiceConsultant() {
        final Map<String, String> map = new HashMap<>();
        map.put("rec_code", "3006");
        map.put("depcode", StaticData.getDepNumber(this));
        map.put("rec_userPhone", StaticData.getLoginPhone(this));
        OkHttpUtil.getDefault().doPostAsync(
                HttpInfo.Builder()
                        .showDialog(this)
                        .setUrl("user/long/adviser")
                        .addParams(map)
                        .build(), new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        String resultData = info.getRetDetail();
                        if (info.isSuccessful()) {
                            final ServiceUserVO serviceUserVO = JsonMapper.buildNonDefaultMapper().fromJson(resultData, ServiceUserVO.class);
                            if (serviceUserVO != null && !DateUtil.isEmpty(serviceUserVO.getDataList())) {
                                // The database insert runs on a new thread, so the HTTP callback
                                // returns without waiting for it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ServiceUserAdapter.getInstance(MainActivity.this).insertData(serviceUserVO.getDataList());
                                    }
                                }).start();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches car brands with rec_code 3011 and no loading dialog; requestLogin calls it only
     * while is.set.car.brand is false.
     */
    private void requestCarBrand() {
        Map<String, String> params = new HashMap<>();
        params.put("rec_code", "3011");
        OkHttpUtil.getDefault().doPostAsync(HttpInfo.Builder()
                .setUrl("user/info/queryCar")
                .addParams(params)
                .build(), new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                if (info.isSuccessful()&&getApplicationContext()!=null) {
                    final CarBrandVO carBrandVO = JsonMapper.buildNonDefaultMapper().fromJson(result, CarBrandVO.class);
                    if (carBrandVO != null && !carBrandVO.getCarList().isEmpty()) {
                        // The flag is written before the insert thread starts, so a later login
                        // skips the download even if the insert has not finished yet.
                        PreferencesUtils.putBoolean(getApplicationContext(),"is.set.car.brand",true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CarBrandAdapter.getInstance(MainActivity.this).insertToCarBrandTable(carBrandVO.getCarList());
                            }
                        }).start();
                    }
                }
            }
        });
    }

    private void gotoMainActivity() {
        Bundle bundle = new Bundle();
        // The reply travels as a Parcelable under key vo, which the next screen reads.
        bundle.putParcelable("vo", vo);
        ActivityUtils.startActivityFinish(MainActivity.this, MainPageSecondActivity.class, bundle);
    }

    private void loadBankData() {
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder()
                .showDialog(this)
                .setUrl("user/info/queryCar")
                .build(), new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                vo = testData();
                Bundle bundle = new Bundle();
                bundle.putParcelable("vo", vo);
                Intent intent = new Intent(MainActivity.this, MainPageSecondActivity.class);
                intent.putExtras(bundle);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });

    }


    /**
     * 登录结果处理
     */
    class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        /**
         * Always dismisses the loading dialog first. SUCCESS_TAG saves the typed phone and
         * password and opens the main page, while ERROR_TAG shows errorMessage, or a default text
         * when it is blank. Any exception thrown inside is caught and dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                LoadingDialog.dismiss(MainActivity.this);
                if (msg.what == SUCCESS_TAG) {
                    PreferencesUtils.putString(MainActivity.this, "car.shop.login.phone", userPhone);
                    PreferencesUtils.putString(MainActivity.this, "car.shop.login.pwd", password);
                    gotoMainActivity();
                } else if (msg.what == ERROR_TAG) {
                    if (!errorMessage.trim().equals("")) {
                        Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        errorMessage = "网络延迟，请稍后再试!";
                        Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * 输入框监听
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are checked on every change, whichever field fired, so each clear icon
            // is VISIBLE only while its own field holds at least one character.
            if (accountEt.getText().length() > 0) {
                accountDeleteIv.setVisibility(View.VISIBLE);
            } else {
                accountDeleteIv.setVisibility(View.GONE);
            }

            if (passWordEt.getText().length() > 0) {
                pwdDeleteIv.setVisibility(View.VISIBLE);
            } else {
                pwdDeleteIv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:// 登录按钮
                // Test-account mode skips validation and the network and sends locally built data
                // straight to the main page.
                if (YhoConstant.isTestAccount()) {
                    vo = testData();
                    gotoMainActivity();
                } else if (!CommonUtils.isFastClick() && check()) {
                    requestLogin();
                }
                break;
            case R.id.activity_login:// 点击空白处
                // Tapping the background hides the keyboard for both input fields.
                CommonUtils.hideSoftinput(MainActivity.this, accountEt);
                CommonUtils.hideSoftinput(MainActivity.this, passWordEt);
                break;
            case R.id.login_account_delete_iv:// 账号删除按钮
                // Clearing the account also clears the password and all three stored keys, so the
                // next launch shows an empty form.
                accountEt.setText("");
                passWordEt.setText("");
                getFocusable(accountEt);
                PreferencesUtils.putString(MainActivity.this, "car.shop.login.phone", "");
                PreferencesUtils.putString(MainActivity.this, "car.shop.login.pwd", "");
                PreferencesUtils.putString(MainActivity.this, YhoConstant.LOGIN_TAG, "");
                break;
            case R.id.login_pwd_delete_iv:// 密码删除按钮
                // Only the password and its stored key are cleared; the account text and its saved
                // value stay.
                passWordEt.setText("");
                getFocusable(passWordEt);
                PreferencesUtils.putString(MainActivity.this, "car.shop.login.pwd", "");
                break;
        }
    }

    /**
     * True until getFocusable first runs; after that, focus moves without touching the keyboard.
     */
    private boolean isFirst = true;

    /**
     * Moves focus to the given field. The keyboard is toggled only on the first call in this
     * activity's life, because toggleSoftInput flips the current state rather than forcing the
     * keyboard open.
     */
    private void getFocusable(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (isFirst) {
            InputMethodManager inputMgr = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            isFirst = false;
        }
    }

    /**
     * 检查账号密码是否合法
     */
    private boolean check() {
        boolean isSuccess = false;
        // Input is trimmed, so " 1234 " is sent as "1234" and a field holding only spaces counts
        // as empty.
        userPhone = accountEt.getText().toString().trim();
        if (userPhone.isEmpty()) {
            Toast.makeText(MainActivity.this, "请输入您的账号", Toast.LENGTH_SHORT).show();
        } else {
            // The password is read only after the account passes, so when the account is empty the
            // password field keeps its previous value.
            password = passWordEt.getText().toString().trim();
            if (password.isEmpty()) {
                Toast.makeText(MainActivity.this, "请输入您的密码", Toast.LENGTH_SHORT).show();
            } else {
                isSuccess = true;
            }
        }
        // Returns true only when both fields are non-empty; the first missing one gets its own
        // toast.
        return isSuccess;
    }

    /**
     * Builds the fixed reply used in test-account mode. res_num 0 matches the success value the
     * login callback checks, and the sales totals and role values are constants.
     */
    private MainPageVO testData() {
        MainPageVO mainPageVO = new MainPageVO();
        mainPageVO.setRes_num(0);
        mainPageVO.setRes_code(1001);
        mainPageVO.setRes_desc("");
        mainPageVO.setLoginType(1);
        mainPageVO.setTodaySales(1200.8f);
        mainPageVO.setMonthSales(25000.8f);
        mainPageVO.setReceiveCarforOrderRole(1);
        mainPageVO.setRecordRole(1);
        mainPageVO.setEmployeeRole(1);
        mainPageVO.setCustomerRole(2);
        mainPageVO.setMemberRole(1);
        mainPageVO.setReturnCarRole(1);
        mainPageVO.setPurchaseRole(1);
        mainPageVO.setStockListRole(1);
        mainPageVO.setReturnGoodsRole(1);
        List<ImageVO> imageList = new ArrayList<>();
        ImageVO imageVO = new ImageVO();
        imageVO.setGotoHtml("http://www.shop.example/");
        imageVO.setImageId("10001");
        imageVO.setImageUrl("http://pic47.nipic.com/20140905/9739806_074028575161_2.jpg");
        imageList.add(imageVO);
        imageVO = new ImageVO();
        imageVO.setGotoHtml("http://image.baidu.com/");
        imageVO.setImageId("10002");
        imageVO.setImageUrl("http://img.tuku.cn/file_thumb/201506/m2015062813061273.jpg");
        imageList.add(imageVO);
        imageVO = new ImageVO();
        imageVO.setGotoHtml("http://www.ifeng.com/");
        imageVO.setImageId("10003");
        imageVO.setImageUrl("http://img3.imgtn.bdimg.com/it/u=1177614709,2467180388&fm=23&gp=0.jpg");
        imageList.add(imageVO);
        return mainPageVO;
    }

}
