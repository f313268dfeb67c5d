/*
 * Runs the shop home screen: it caches camera sizes for plate recognition, shows takings, counts
 * and the company logo, and routes each tile tap to its screen. onCreate runs in a fixed order:
 * probe the camera once, build the views, read the login VO from the intent, swap icons for denied
 * roles, wire clicks, then start async requests for classifications, warehouses and company info.
 * The field vo is the shared state. showView and onClick compare its role fields with
 * NOT_ROLE_NUM, and requestLogin replaces it on each onResume while isLoadNet is true. A local
 * broadcast receiver drives MainPageHandle to update the three count views. A clipped avatar is
 * shown, written to a PNG named after the stored phone, and then uploaded.
 */
package com.pritenix.beautyofcar.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.kernal.plateid.PermissionActivity;
import com.kernal.plateid.PlateProjectTool;
import com.kernal.plateid.RecogService;
import com.squareup.picasso.Picasso;
import com.pritenix.beautyofcar.MainActivity;
import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.billingRecord.BillingRecordActivity;
import com.pritenix.beautyofcar.businessVolume.BusinessVolumeActivity;
import com.pritenix.beautyofcar.carVisit.CarVisitActivity;
import com.pritenix.beautyofcar.db.ClassifyAdapter;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.im.MemberMessageActivity;
import com.pritenix.beautyofcar.memberInfo.MemberInfoActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageActivity;
import com.pritenix.beautyofcar.purchase.vo.WareHouseListVO;
import com.pritenix.beautyofcar.receiveOrder.CarLicenseRecognitionActivity;
import com.pritenix.beautyofcar.returnePurchase.ReturnPurchaseActivity;
import com.pritenix.beautyofcar.search.vo.ClassifyListVO;
import com.pritenix.beautyofcar.staffManagement.StaffAddMemberActivity;
import com.pritenix.beautyofcar.staffManagement.StaffManagementActivity;
import com.pritenix.beautyofcar.stockList.StockListActivity;
import com.pritenix.beautyofcar.subscribeCar.SubscribeOrderActivity;
import com.pritenix.beautyofcar.usinghelp.UsingHelpActivity;
import com.pritenix.image.imp.ImageSelectorUtils;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.checkVersion.UpdateVersionUtils;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.FileManager;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LocalBroadcastUtils;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.component.utils.PreferencesUtils;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.okhttplib.callback.ProgressCallback;
import com.pritenix.standard.permission.PermissionFail;
import com.pritenix.standard.permission.PermissionGen;
import com.pritenix.standard.permission.PermissionSuccess;
import com.pritenix.standard.permission.internal.Utils;
import com.pritenix.standard.widget.CircleImageView;
import com.pritenix.standard.widget.RefreshScrollView;
import com.pritenix.sweetalertdialog.SweetAlertDialog;
import com.pritenix.sweetalertdialog.SweetAlertDialogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utills.CheckPermission;

/**
 * 首页
 */
public class MainPageSecondActivity extends Activity implements View.OnClickListener {
    /**
     * Tag passed with every error-log upload and debug log in this activity.
     */
    static final String LOG_TAG = "MainPageActivity";
    /**
     * Read from the intent in initData and replaced by requestLogin on a successful answer; null
     * until then. topViewShow, showView and onClick all read it.
     */
    private MainPageVO vo = null;

    private RefreshScrollView refreshScrollView;

    private TextView todayPriceTv;
    private TextView monthPriceTv;
    private TextView companyTv;    // name tv;
    private CircleImageView headImage;

    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on the ManagerCode
     * result and the clip request code, not on these values.
     */
    private final int PURCHASE_STORAGE_TAG = 240129;
    private final int STORAGE_LIST_TAG = 240130;
    private final int RETURN_PURCHASE_TAG = 240131;
    private final int STAFFMANAGEMENT_TAG = 240132;
    private final int SubscribeOrderActivity_TAG = 240133;
    private final int BusinessVolumeActivity_Today = 240134;
    private final int BusinessVolumeActivity_Month = 240135;

    private TextView billingCarTv;
    private TextView subscribeTv;
    private TextView staffTv;

    /**
     * Absolute path of the saved avatar PNG, set by saveHeadIv only after the file is written and
     * closed; requestNetForHeadImage uploads whatever it holds.
     */
    private String uploadPathStr;

    /**
     * Built in initData on the creating thread's looper with the three count views; the broadcast
     * receiver posts count updates through it.
     */
    private MainPageHandle myHandle = null;
    private MainPageSecondBroadcast myBroadcast = null;

    /**
     * Gate for the onResume refresh: showView sets it true so the onResume after onCreate calls
     * requestLogin, and onClick clears it on each accepted tap except the two routes that set it
     * back.
     */
    boolean isLoadNet = false;

    /**
     * Bytes of the last clipped avatar, set in onActivityResult and written to disk by saveHeadIv.
     */
    public byte[] headBytes = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page_second_view);
        PlateProjectTool.addActivityList(this);
        // The order matters: initView must run before initData, because topViewShow and
        // MainPageHandle need the text views, and showView must follow initData because it reads
        // vo.
        getCameraInformation();
        initView();
        initData();
        showView();
        setEvent();
        // Asks for CALL_PHONE with request code 200; the answer comes back through
        // onRequestPermissionsResult to PermissionGen, which dispatches to the two handlers
        // annotated with code 200.
        Utils.checkLocalPermission(MainPageSecondActivity.this, 200, Manifest.permission.CALL_PHONE);
        requestNetData();
        requestWarehouse();
        requestCompanyInfo();
        UpdateVersionUtils.showUpdateDialogIfNewer(this);
    }

    /**
     * Passed to CheckPermission.permissionSet before plate recognition starts on API 23+; when
     * that returns true the array goes to PermissionActivity instead of opening recognition
     * directly.
     */
    static final String[] PERMISSION = new String[]{// 动态库所需的权限
            Manifest.permission.CAMERA, // 相机权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,    //sd卡写权限
            Manifest.permission.READ_EXTERNAL_STORAGE, //sd卡读权限
            Manifest.permission.READ_PHONE_STATE,    //手机信息读取读取权限
            Manifest.permission.VIBRATE,                //手机震动权限
            Manifest.permission.INTERNET,                //网络权限
            Manifest.permission.FLASHLIGHT                //闪光灯权限
    };

    /**
     * 获取摄像头信息
     */
    private void getCameraInformation() {
        // readIntPreferences returns 0 for a missing key, so the probe reruns until all six sizes
        // have been stored as non-zero values.
        if (readIntPreferences("PlateService", "picWidth") != 0 && readIntPreferences("PlateService", "picHeight") != 0
                && readIntPreferences("PlateService", "preWidth") != 0
                && readIntPreferences("PlateService", "preHeight") != 0
                && readIntPreferences("PlateService", "preMaxWidth") != 0
                && readIntPreferences("PlateService", "preMaxHeight") != 0) {
            return;
        }

        // Fallback sizes: they are written as they are when Camera.open returns null, which the
        // platform does when there is no back-facing camera.
        Camera cam = null;
        int preMaxWidth = 640;
        int preMaxHeight = 480;
        int picWidth = 2048;
        int picHeight = 1536;
        int preWidth = 320;
        int preHeight = 240;
        // If opening the camera or reading its parameters throws, control skips the six writes
        // below, so nothing is cached and the probe repeats on the next launch.
        try {
            //如果摄像头初始化失败，则会自动报错
            cam = Camera.open(); //初始化相机
            if (cam != null) {
                Camera.Parameters parameters = cam
                        .getParameters();
                List<Camera.Size> PreviewSizes = parameters.getSupportedPreviewSizes();
                //选择合适的大预览尺寸
                if (PreviewSizes.size() == 1) {
                    preMaxWidth = PreviewSizes.get(0).width;
                    preMaxHeight = PreviewSizes.get(0).height;
                } else {
                    // Keeps the widest size within 2048x1536 that is wider than the current value,
                    // which starts at 640; for sizes 1920x1080, 1280x720 and 640x480 the result is
                    // 1920x1080. If nothing is wider than 640, 640x480 stays.
                    for (int i = 0; i < PreviewSizes.size(); i++) {
                        Camera.Size size = PreviewSizes.get(i);
                        if (size.width <= 2048 && size.height <= 1536) {
                            if (preMaxWidth < size.width) {
                                preMaxWidth = size.width;
                                preMaxHeight = size.height;
                            }
                        }
                    }
                }
                //选择合适的预览尺寸,优先640*480
                for (int i = 0; i < PreviewSizes.size(); i++) {
                    if (PreviewSizes.get(i).width == 640 && PreviewSizes.get(i).height == 480) {
                        preWidth = 640;
                        preHeight = 480;
                        break;
                    } else if (PreviewSizes.get(i).width == 320 && PreviewSizes.get(i).height == 240) {
                        preWidth = 320;
                        preHeight = 240;
                    }
                }

                //如果获取不到合适的预览尺寸，则只能取集合的中间值
                if (preWidth == 0 || preHeight == 0) {
                    //如果集合只有一个值，则取第1个
                    if (PreviewSizes.size() == 1) {
                        preWidth = PreviewSizes.get(0).width;
                        preHeight = PreviewSizes.get(0).height;
                    } else {
                        preWidth = PreviewSizes.get(PreviewSizes.size() / 2).width;
                        preHeight = PreviewSizes.get(PreviewSizes.size() / 2).height;
                    }
                }
                List<Camera.Size> PictureSizes = parameters.getSupportedPictureSizes();
                //优先(2048,1536),其次(1600,1200),其次(1280,960)
                boolean isPictureSizeFound = false;
                // Each matching size overwrites picWidth/picHeight as the list is walked. A
                // 1280x960 match stops the walk at once, and a second 2048x1536 after the flag is
                // set stops it without writing. With no match, the 2048x1536 defaults stay.
                for (int i = 0; i < PictureSizes.size(); i++) {
                    if (PictureSizes.get(i).width == 2048 && PictureSizes.get(i).height == 1536) {
                        if (!isPictureSizeFound) {
                            isPictureSizeFound = true;
                            picWidth = 2048;
                            picHeight = 1536;
                        } else {
                            break;
                        }
                    }
                    if (PictureSizes.get(i).width == 1600 && PictureSizes.get(i).height == 1200) {
                        isPictureSizeFound = true;
                        picWidth = 1600;
                        picHeight = 1200;
                    }
                    if (PictureSizes.get(i).width == 1280 && PictureSizes.get(i).height == 960) {
                        picWidth = 1280;
                        picHeight = 960;
                        break;
                    }
                }
            }
            // The six values are written together only after a successful probe, which makes them
            // the cache that the early return above checks.
            writeIntPreferences("PlateService", "picWidth", picWidth);
            writeIntPreferences("PlateService", "picHeight", picHeight);
            writeIntPreferences("PlateService", "preWidth", preWidth);
            writeIntPreferences("PlateService", "preHeight", preHeight);
            writeIntPreferences("PlateService", "preMaxWidth", preMaxWidth);
            writeIntPreferences("PlateService", "preMaxHeight", preMaxHeight);
        } catch (Exception e) {
        } finally {
            // Release sits in finally so the camera is freed even when reading its parameters
            // throws; another app or the recognition screen can open it only after this.
            if (cam != null) {
                try {
                    cam.release();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Every listed view routes its clicks to onClick; the message entry is wired like the others
     * and then set to GONE.
     */
    private void setEvent() {
        setEvent(R.id.main_page_function_receive_car_order_id);
        setEvent(R.id.main_page_function_record_history_id);
        setEvent(R.id.main_page_function_employee_manager_id);
        setEvent(R.id.main_page_function_customer_id);
        setEvent(R.id.main_page_function_member_info_id);
        setEvent(R.id.main_page_function_return_car_id);
        setEvent(R.id.receive_car_num_layout_id);
        setEvent(R.id.subscribe_car_num_layout_id);
        setEvent(R.id.staff_num_layout_id);
        setEvent(R.id.main_page_function_purchase_id);
        setEvent(R.id.main_page_function_stock_list_id);
        setEvent(R.id.main_page_function_return_goods_id);
        setEvent(R.id.main_page_function_system_set_out_id);
        setEvent(R.id.today_buy_layout_id);
        setEvent(R.id.month_buy_layout_id);
        setEvent(R.id.main_page_second_me_logo_id);
        setEvent(R.id.main_page_function_help_id);
        setEvent(R.id.main_message_id);
        findViewById(R.id.main_message_id).setVisibility(View.GONE);
    }

    private void setEvent(int ids) {
        findViewById(ids).setOnClickListener(this);
    }

    /**
     * The 0 default for a missing key is the "not probed yet" signal used by getCameraInformation.
     */
    protected int readIntPreferences(String preferencesName, String key) {
        SharedPreferences preferences = getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    /**
     * commit writes synchronously; its boolean result is not checked.
     */
    protected void writeIntPreferences(String preferencesName, String key, int value) {
        SharedPreferences preferences = getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Both code-200 handlers are empty, so granting or refusing CALL_PHONE changes nothing on this
     * screen.
     */
    @PermissionSuccess(requestCode = 200)
    public void localPermissionSuccess() {
    }

    @PermissionFail(requestCode = 200)
    public void localPermissionFail() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding here is what lets PermissionGen find and call the annotated methods above.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新界面数据
        if (isLoadNet) {
            requestLogin();
        }
    }

    /**
     * Re-posts the stored phone and password to refresh vo and the takings. Unlike the other
     * requests this one shows no dialog, because it runs on each resume.
     */
    private void requestLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("rec_code", "1001");
        map.put("rec_userPhone", StaticData.getLoginPhone(this));
        map.put("rec_pwd", StaticData.getPwd(this));
        OkHttpUtil.getDefault(MainPageSecondActivity.this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl("user/long/longind")
                        .addParams(map)
                        .build(), new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        if (getApplicationContext() == null) return;
                        // Only a successful login answer replaces vo; the role checks in onClick
                        // and the avatar permission check use whichever vo was stored last.
                        MainPageVO loginVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), MainPageVO.class);
                        if (info.isSuccessful() && loginVO != null && loginVO.getRes_num() == 0) {
                            vo = loginVO;
                            topViewShow();
                        }
                    }
                });
    }

    /**
     * 显示上面顶部金额视图
     */
    private void topViewShow() {
        // A sales value of exactly zero leaves the current text unchanged, so a previous non-zero
        // figure stays on screen until a non-zero value replaces it.
        if (vo != null) {
            //日营业额
            if (!StringUtils.isBlank(vo.getTodaySales() + "") && vo.getTodaySales() != 0.00f) {
                todayPriceTv.setText(CommonUtils.getCommaFormat("¥,###.00", BigDecimal.valueOf(vo.getTodaySales())));
            }

            if (!StringUtils.isBlank(vo.getMonthSales() + "") && vo.getMonthSales() != 0.00f) {
                monthPriceTv.setText(CommonUtils.getCommaFormat("¥,###.00", BigDecimal.valueOf(vo.getMonthSales())));
            }
        }
    }

    /**
     * Hides the view when the role value equals NOT_ROLE_NUM and shows it for any other value.
     */
    private void isShowView(int ids, int data) {
        //权限为2时不可见
        findViewById(ids).setVisibility(data == NOT_ROLE_NUM ? View.GONE : View.VISIBLE);
    }

    /**
     * Role value that marks a feature as not granted. showView swaps the icon for a grey variant,
     * and onClick shows a toast instead of navigating.
     */
    public static final int NOT_ROLE_NUM = 2;

    private void initView() {
        //下拉刷新
        refreshScrollView = (RefreshScrollView) findViewById(R.id.main_page_whole_sv);
        // Pull-to-refresh reloads only company info, and the spinner stops right after the request
        // is queued, not when the answer arrives.
        refreshScrollView.setOnRefreshScrollViewListener(new RefreshScrollView.OnRefreshScrollViewListener() {
            @Override
            public void onRefresh() {
                requestCompanyInfo();
                refreshScrollView.stopRefresh();
            }
        });
        //加载视图
        View contentView = View.inflate(this, R.layout.main_page_second_content_view, null);
        // The view lookups that follow come after this call, which hands the inflated content
        // layout to the scroll view.
        refreshScrollView.setupContainer(this, contentView);
        //日营业额
        todayPriceTv = (TextView) findViewById(R.id.main_page_day_second_id);
        //月营业额
        monthPriceTv = (TextView) findViewById(R.id.main_page_month_second_id);
        //公司名字
        companyTv = (TextView) findViewById(R.id.main_page_company_tv);
        //显示图片
        headImage = (CircleImageView) findViewById(R.id.main_page_second_me_logo_id);
        //显示日结车辆
        billingCarTv = (TextView) findViewById(R.id.main_page_billing_car_id);
        //显示预约订单车辆
        subscribeTv = (TextView) findViewById(R.id.main_page_subscribe_car_id);
        //会员
        staffTv = (TextView) findViewById(R.id.main_page_member_num_id);
        //显示头像
        if (imagePath() != null) {
            Picasso.with(getBaseContext()).load(imagePath()).into(headImage);
        } else {
            Picasso.with(this).load(R.mipmap.main_page_second_me_logo).into(headImage);
        }
    }

    private void initData() {
        try {
            // Missing extras throw here and land in the catch, which logs the error and skips both
            // topViewShow and the pending-log upload; vo then stays null.
            vo = getIntent().getExtras().getParcelable("vo");
            topViewShow();
            //上传本地错误日志信息
            if (FileManager.isExistLogPath()) {
                LogUtils.uploadErrorLogInfo("", "", null, true);
            }
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "initData", e);
        }

        // These lines run outside the try, so the count receiver is registered even when reading
        // the intent fails.
        myHandle = new MainPageHandle(Looper.myLooper(), billingCarTv, subscribeTv, staffTv);
        myBroadcast = new MainPageSecondBroadcast(myHandle);
        // Listens for three actions, one per count view: received cars, booked orders and members.
        List<String> broadcast = DataTypeUtil.getArrayList();
        broadcast.add(MainPageSecondBroadcast.RECEIVENUMACTIONTAG);//修改接车
        broadcast.add(MainPageSecondBroadcast.SUBSCRIBECARACTIONTAG);//预约订单
        broadcast.add(MainPageSecondBroadcast.STAFFACTIONTAG);//员工
        LocalBroadcastUtils.localRegisterReceiver(broadcast, myBroadcast);
    }

    /**
     * Only swaps icons for denied roles and never swaps them back. A vo refreshed later by
     * requestLogin does not rerun this, so icons reflect the intent's vo while onClick checks use
     * the newest vo.
     */
    private void showView() {
        isLoadNet = true;
        if (vo != null) {
            //是否显示
            if (vo.getReceiveCarforOrderRole() == NOT_ROLE_NUM) {
                roleLeftView(R.id.main_page_function_receive_car_order_id, R.mipmap.main_second_pick_up_u);
            }
            if (vo.getRecordRole() == NOT_ROLE_NUM) {
                roleLeftView(R.id.main_page_function_record_history_id, R.mipmap.main_page_record_u);
            }
            if (vo.getCustomerRole() == NOT_ROLE_NUM) {
                roleLeftView(R.id.main_page_function_customer_id, R.mipmap.main_page_client_u);
            }
            if (vo.getMemberRole() == NOT_ROLE_NUM) {
                roleLeftView(R.id.main_page_function_member_info_id, R.mipmap.main_page_member_message_u);
            }
            if (vo.getPurchaseRole() == NOT_ROLE_NUM) {
                roleView(R.id.main_page_function_purchase_id, R.mipmap.main_page_instock_u);
            }
            if (vo.getReturnGoodsRole() == NOT_ROLE_NUM) {
                roleView(R.id.main_page_function_return_goods_id, R.mipmap.main_page_return_u);
            }
            if (vo.getStockListRole() == NOT_ROLE_NUM) {
                roleView(R.id.main_page_function_stock_list_id, R.mipmap.main_page_function_stock_list_u);
            }
            if (vo.getEmployeeRole() == NOT_ROLE_NUM) {
                roleView(R.id.main_page_function_employee_manager_id, R.mipmap.main_page_member_u);
            }
        }
    }

    /**
     * 显示权限，图标在上方
     */
    private void roleView(int textIds, int imageId) {
        ((TextView) findViewById(textIds)).setCompoundDrawables(null, CommonUtils.drawPadding(getResources(), imageId), null, null);
    }

    /**
     * 显示权限，图标在左侧
     */
    private void roleLeftView(int textIds, int imageId) {
        ((TextView) findViewById(textIds)).setCompoundDrawables(CommonUtils.drawPadding(getResources(), imageId), null, null, null);
    }

    /**
     * 获取网络数据
     */
    private void requestNetData() {
        // Fetches the classification list and stores it in the local classification table when
        // res_num is 0 and the list is not empty.
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "3102");
        map.put("rec_userPhone", StaticData.getLoginPhone(this));
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder()
                        .showDialog(this)
                        .setUrl("user/class/fenLei")
                        .addParams(map)
                        .build(), new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        if (getApplicationContext() != null && info.isSuccessful()) {
                            ClassifyListVO classifyListVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), ClassifyListVO.class);
                            if (classifyListVO.getRes_num() == 0 && classifyListVO.getDataList().size() > 0) {
                                // The database insert runs on a new thread so the callback does
                                // not wait for it; its result is only printed.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean b = ClassifyAdapter.getInstance(MainPageSecondActivity.this).insertData(classifyListVO.getDataList());
                                        System.out.println("findOneList:" + b);
                                    }
                                }).start();
                            }
                        }
                    }
                });
    }

    /**
     * 获取仓库
     */
    private void requestWarehouse() {
        // Fetches the warehouse list and writes it to the local warehouse table; the insert result
        // is only logged.
        try {
            Map<String, String> map = DataTypeUtil.getMap();
            map.put("rec_code", "3010");
            map.put("rec_userPhone", StaticData.getLoginPhone(this));
            OkHttpUtil.getDefault(this).doPostAsync(
                    HttpInfo.Builder()
                            .showDialog(this)
                            .setUrl("user/stock/warehouse")
                            .addParams(map)
                            .build(), new CallbackOk() {
                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            if (getApplicationContext() != null && info.isSuccessful()) {
                                WareHouseListVO wareHouseListVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), WareHouseListVO.class);
                                boolean b = WareHouseDBAdapter.getInstance(getBaseContext()).insertListData(wareHouseListVO.getDataList());
                                LogUtils.d(LOG_TAG, "WareHouseDBAdapter insert" + b);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "requestWarehouse", e);
        }

    }

    /**
     * 显示公司名信息
     */
    private void requestCompanyInfo() {
        // Loads the company name, the three counts and the logo URL. The name is also saved to
        // StaticData and to preferences under MERCHANT_NAME for other screens.
        try {
            Map<String, String> map = DataTypeUtil.getMap();
            map.put("rec_code", "5006");
            map.put("rec_userPhone", StaticData.getLoginPhone(this));
            map.put("depNumber", StaticData.getDepNumber(this));
            OkHttpUtil.getDefault(this).doPostAsync(
                    HttpInfo.Builder()
                            .showDialog(this)
                            .setUrl("user/lconlogo/obtainLogo")
                            .addParams(map)
                            .build(), new CallbackOk() {
                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            if (getApplicationContext() != null && info.isSuccessful()) {
                                // Parse or UI failures inside the callback are caught and uploaded
                                // as error logs rather than thrown out of the callback.
                                try {
                                    CompanyVO companyVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), CompanyVO.class);
                                    if (companyVO != null) {
                                        if (companyVO.getName() != null) {
                                            companyTv.setText(companyVO.getName());
                                            //设置商户名
                                            StaticData.setMerchantName(companyVO.getName());
                                            PreferencesUtils.putString(getBaseContext(), YhoConstant.MERCHANT_NAME, companyVO.getName());
                                        }
                                        // The + "" turns each count into text;
                                        // TextView.setText(int) would treat the number as a string
                                        // resource id. The broadcast handler also writes these
                                        // views, and whichever runs last is what stays on screen.
                                        billingCarTv.setText(companyVO.getMeet() + "");
                                        subscribeTv.setText(companyVO.getAppointment() + "");
                                        staffTv.setText(companyVO.getMember() + "");
                                        if (!StringUtils.isBlank(companyVO.getUrl())) {
                                            // error() shows the bundled logo if the URL fails to
                                            // load, so the image is never left empty after a
                                            // failed download.
                                            Picasso.with(MainPageSecondActivity.this).load(companyVO.getUrl()).error(R.mipmap.main_page_second_me_logo).into(headImage);
                                        } else {//加载本地图片
                                            Picasso.with(MainPageSecondActivity.this).load(R.mipmap.main_page_second_me_logo).into(headImage);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.uploadErrorLogInfo(LOG_TAG, "requestCompanyInfo" + "CompanyVO:", e);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "requestWarehouse", e);
        }

    }

    @Override
    public void onClick(View v) {
        int ids = v.getId();
        // A fast repeat tap is dropped before isLoadNet is touched, so it leaves the resume
        // behaviour as it was.
        if (CommonUtils.isFastClick()) {
            return;
        }
        // Cleared even when a tap is refused, so returning from most screens does not re-login;
        // record history and today's orders set it back so their return refreshes the takings.
        isLoadNet = false;
        if (ids == R.id.main_page_function_receive_car_order_id) {//接车
            if (vo.getReceiveCarforOrderRole() == NOT_ROLE_NUM) {
                CommonUtils.showToast(MainPageSecondActivity.this, "请找管理员开通该权限");
            } else {
                Intent intent = new Intent();
                intent.putExtra("camera", true);
                // Sets the static recogModel flag on RecogService before any of the paths below
                // opens the recognition screen.
                RecogService.recogModel = true;
                intent = new Intent(MainPageSecondActivity.this, CarLicenseRecognitionActivity.class);
                //授权使用摄像头
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CheckPermission checkpermission = new CheckPermission(this);
                    //动态库启动需要的基本权限
                    if (checkpermission.permissionSet(PERMISSION)) {
                        // Request code 0 goes to PermissionActivity along with the full permission
                        // list.
                        PermissionActivity.startActivityForResult(MainPageSecondActivity.this, 0, "true", PERMISSION);
                    } else {
                        Intent intent_plate = new Intent();
                        intent_plate.setClass(getApplicationContext(), CarLicenseRecognitionActivity.class);
                        intent_plate.putExtra("camera", true);
                        startActivity(intent_plate);
                    }
                } else {
                    intent.setClass(getApplicationContext(), CarLicenseRecognitionActivity.class);
                    intent.putExtra("camera", true);
                    startActivity(intent);
                }
            }
        } else if (ids == R.id.main_page_function_record_history_id) {//记录
            if (vo.getRecordRole() == NOT_ROLE_NUM) {//2表示没有权限
                CommonUtils.showToast(MainPageSecondActivity.this, "请找管理员开通该权限");
            } else {
                isLoadNet = true;
                ActivityUtils.startActivity(MainPageSecondActivity.this, BillingRecordActivity.class, null);
            }
        } else if (ids == R.id.main_page_function_employee_manager_id) {//员工
            // Started for a result so that a ManagerCode result can send the app back to
            // MainActivity through onActivityResult.
            if (vo.getEmployeeRole() != NOT_ROLE_NUM)
                ActivityUtils.startActivityForResult(MainPageSecondActivity.this, StaffManagementActivity.class, null, STAFFMANAGEMENT_TAG);
            else {
                CommonUtils.showToast(MainPageSecondActivity.this, "请找管理员开通该权限");
            }
        } else if (ids == R.id.main_page_function_customer_id) {//预约
            if (vo.getCustomerRole() == NOT_ROLE_NUM)
                CommonUtils.showToast(MainPageSecondActivity.this, "请找管理员开通该权限");
            else
                ActivityUtils.startActivityForResult(MainPageSecondActivity.this, SubscribeOrderActivity.class, null, SubscribeOrderActivity_TAG);
        } else if (ids == R.id.main_page_function_member_info_id) {//会员
            if (vo.getMemberRole() == NOT_ROLE_NUM)
                CommonUtils.showToast(MainPageSecondActivity.this, "请找管理员开通该权限");
            else
                ActivityUtils.startActivity(MainPageSecondActivity.this, MemberInfoActivity.class, null);
        } else if (ids == R.id.main_page_function_return_car_id) {//回访
            // Return visits have no role check, so this route always navigates.
            ActivityUtils.startActivity(MainPageSecondActivity.this, CarVisitActivity.class, null);
        } else if (ids == R.id.main_page_function_purchase_id) {//采购入库
            if (vo.getPurchaseRole() != NOT_ROLE_NUM)
                ActivityUtils.startActivityForResult(MainPageSecondActivity.this, PurchaseStorageActivity.class, null, PURCHASE_STORAGE_TAG);
            else {
                CommonUtils.showToast(MainPageSecondActivity.this, "请找管理员开通该权限");
            }
        } else if (ids == R.id.main_page_function_stock_list_id) {//库存清单
            if (vo.getStockListRole() != NOT_ROLE_NUM)
                ActivityUtils.startActivityForResult(MainPageSecondActivity.this, StockListActivity.class, null, STORAGE_LIST_TAG);
            else {
                CommonUtils.showToast(MainPageSecondActivity.this, "请找管理员开通该权限");
            }
        } else if (ids == R.id.main_page_function_return_goods_id) {//退货
            if (vo.getReturnGoodsRole() != NOT_ROLE_NUM)
                ActivityUtils.startActivityForResult(MainPageSecondActivity.this, ReturnPurchaseActivity.class, null, RETURN_PURCHASE_TAG);
            else {
                CommonUtils.showToast(MainPageSecondActivity.this, "请找管理员开通该权限");
            }
        } else if (ids == R.id.main_page_function_system_set_out_id) {//退出登录
            // Logout happens only after the dialog is confirmed: password data is cleared, then
            // MainActivity opens and this activity finishes.
            SweetAlertDialogUtils.showDialog(MainPageSecondActivity.this, "提示", "是否退出当前账号?", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    StaticData.clearPwdData(MainPageSecondActivity.this);
                    ActivityUtils.startActivityFinish(MainPageSecondActivity.this, MainActivity.class, null);
                }
            });
        } else if (ids == R.id.today_buy_layout_id) {//营业日
            // The day and month tiles open the same screen; the bundle from setBundle carries the
            // tag that tells it which range to show.
            ActivityUtils.startActivityForResult(MainPageSecondActivity.this, BusinessVolumeActivity.class, BusinessVolumeActivity.setBundle(BusinessVolumeActivity.todayBusinessVolumeTag), BusinessVolumeActivity_Today);
        } else if (ids == R.id.month_buy_layout_id) {//营业月
            ActivityUtils.startActivityForResult(MainPageSecondActivity.this, BusinessVolumeActivity.class, BusinessVolumeActivity.setBundle(BusinessVolumeActivity.monthBusinessVolumeTag), BusinessVolumeActivity_Month);
        } else if (ids == R.id.main_page_function_help_id) {//帮助
            ActivityUtils.startActivity(MainPageSecondActivity.this, UsingHelpActivity.class, null);
        } else if (ids == R.id.main_page_second_me_logo_id) {
            // Only loginType 1 may change the avatar. The clip size is three times the view's
            // laid-out size, so a 60x60 pixel view asks for a 180x180 clip.
            if (vo != null && !StringUtils.isBlank(vo.getLoginType() + "") && vo.getLoginType() == 1)
                ImageSelectorUtils.showClip(this, headImage.getWidth() * 3, headImage.getHeight() * 3);
            else
                CommonUtils.showToast(getBaseContext(), "您没有权限修改图片");
        } else if (ids == R.id.receive_car_num_layout_id) {//今日订单
            // putBundle passes index 1 to BillingRecordActivity; isLoadNet is set so takings
            // refresh on return.
            isLoadNet = true;
            ActivityUtils.startActivity(MainPageSecondActivity.this, BillingRecordActivity.class, putBundle());
        } else if (ids == R.id.subscribe_car_num_layout_id) {//预约订单
            ActivityUtils.startActivity(MainPageSecondActivity.this, SubscribeOrderActivity.class, null);
        } else if (ids == R.id.staff_num_layout_id) {//会员

            ActivityUtils.startActivity(MainPageSecondActivity.this, MemberInfoActivity.class, null);
        } else if (ids == R.id.main_message_id) {
            ActivityUtils.startActivity(MainPageSecondActivity.this, MemberMessageActivity.class, null);
        }
    }

    /**
     * Bundle holding only "index" = 1, used by the today's-orders tile.
     */
    private Bundle putBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("index", 1);
        return bundle;
    }

    /**
     * 触发监听
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When exitBackByTwoClick returns true the activity finishes and System.exit(0) ends the
        // whole process, closing any other open activities as well.
        if (CommonUtils.exitBackByTwoClick(MainPageSecondActivity.this, keyCode)) {
            finish();
            System.exit(0);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before and apart from the request code: a ManagerCode result from any child
        // restarts at MainActivity and finishes this screen.
        if (resultCode == StaffAddMemberActivity.ManagerCode) {
            ActivityUtils.startActivityFinish(MainPageSecondActivity.this, MainActivity.class, null);
            finish();
        }
        if (requestCode == ImageSelectorUtils.CLIP_REQUEST_CODE) {
            byte[] bitmapData = ImageSelectorUtils.getImageClipBitmapBytes(requestCode, resultCode, data);
            if (bitmapData != null) {
                // Decoded here only for display; saveHeadIv decodes the same bytes again to write
                // the PNG.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
                headImage.setImageBitmap(bitmap);
            }
            // saveHeadIv must run before the upload because it sets uploadPathStr. When no bytes
            // came back, headBytes is null, nothing is written, and the upload uses the previously
            // saved path.
            headBytes = bitmapData;
            saveHeadIv();
            requestNetForHeadImage();
        }
    }

    /**
     * 请求网络图片数据
     */
    private void requestNetForHeadImage() {
        // Sends the saved avatar as a multipart field named "file" together with depNumber; the
        // answer is printed and parsed, but nothing on screen changes.
        try {
            Map<String, String> map = DataTypeUtil.getMap();
            map.put("rec_code", "5005");
            map.put("depNumber", StaticData.getDepNumber(this));
            HttpInfo info = HttpInfo.Builder()
                    .setUrl("user/lconlogo/Logo")
                    .addParams(map)
                    .addUploadFile("file", uploadPathStr, new ProgressCallback() {
                        @Override
                        public void onResponseMain(String filePath, HttpInfo info) {
                            if (getApplicationContext() == null) return;
                            String result = info.getRetDetail();
                            System.out.println("HttpInfo :  " + result);
                            if (info.isSuccessful()) {
                                BaseVO vo = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                            }
                        }
                    })
                    .build();
            OkHttpUtil.getDefault(MainPageSecondActivity.this).doUploadFileAsync(info);
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "requestWarehouse", e);
        }
    }

    @Override
    protected void onDestroy() {
        // Asks OkHttpUtil to cancel requests registered under this activity before its views are
        // released.
        OkHttpUtil.getDefault().cancelRequest(this);
        if (myHandle != null) myHandle = null;
        // Pairs with the registration in initData; without it the receiver would keep the handler
        // and the count views reachable after destroy.
        if (myBroadcast != null) LocalBroadcastUtils.localUnregisterReceiver(myBroadcast);
        super.onDestroy();
    }

    /**
     * 获取图片
     *
     * @return 本地头像路径，不存在时为null
     */
    private String imagePath() {
        // Uses the same name that saveHeadIv writes, so a saved avatar is found on the next start.
        File f = new File(FileManager.getDelPath(), PreferencesUtils.getString(getBaseContext(), "car.shop.login.phone", "") + ".png");
        // Returns a path only when the file exists, so initView falls back to the bundled logo on
        // first use or for a new phone key.
        if (f.exists()) {
            return f.getAbsolutePath();
        }
        return null;
    }

    /**
     * 保存bitmap
     */
    private void saveHeadIv() {
        // Does nothing when headBytes is null, so uploadPathStr keeps the path from an earlier
        // save.
        if (headBytes != null) {
            // The file name comes from the stored login phone plus .png, the same name imagePath
            // reads, so each account keeps its own avatar.
            File file = new File(FileManager.getDelPath(), PreferencesUtils.getString(getBaseContext(), "car.shop.login.phone", "") + ".png");
            // Any old file is deleted first so the new image fully replaces it.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
                Log.i("-----file", file.toString());
                Bitmap bitmap = BitmapFactory.decodeByteArray(headBytes, 0, headBytes.length);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                // Assigned only after flush and close succeed; on an IO error the exception is
                // printed and the previous path remains.
                uploadPathStr = file.getAbsolutePath();
                System.out.println("uploadPathStr:" + uploadPathStr);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
