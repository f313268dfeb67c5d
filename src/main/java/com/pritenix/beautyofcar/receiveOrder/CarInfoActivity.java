/*
 * Runs the reception screen where staff enter or edit one car's record by plate number and then
 * submit it to open an inspection order. onCreate reads the plate from the intent, builds the
 * form, and asks the server whether the plate is already known; a known record fills the form and
 * sets isExist. Colour taps, the two date pickers, the brand picker and the consultant picker all
 * write into shared fields (selectColorIndex, the date labels, carBrand/carModel/carinfoID,
 * operatorID). On submit, isContentEditComplete validates the form and fills carBaseInfoVO;
 * requestNetForDataSubmit then posts the form. On success it hands carBaseInfoVO to
 * CarDetectionActivity and closes this screen.
 */
package com.pritenix.beautyofcar.receiveOrder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.db.ServiceUserAdapter;
import com.pritenix.beautyofcar.main.MainPageSecondBroadcast;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBaseInfoVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemServiceUserVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ServiceUserVO;
import com.pritenix.standard.component.Dialog.SelectDataActivity;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.component.utils.MyTimeSelector;
import com.pritenix.standard.component.utils.PreferencesUtils;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.component.utils.bean.DateStyle;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.widget.LimitEditText;
import com.pritenix.standard.widget.NameLengthFilter;
import com.pritenix.standard.widget.YhoGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 车辆信息录入界面
 */
public class CarInfoActivity extends ParentInputHintActivity implements View.OnClickListener {
    /**
     * Tag passed to LogUtils.uploadErrorLogInfo so uploaded errors from this screen can be told
     * apart.
     */
    static final String LOG_TAG = "CarInfoActivity";
    //进入店铺时间
    private TextView gotoShopTv;
    /**
     * Holds the plate number taken from the "carNumber" extra; its text is the key for both the
     * lookup and the submit request.
     */
    private TextView carNumberTv;
    //声明点选颜色集合
    private List<TextView> carColors;
    /**
     * Backs the consultant picker: the position that SelectDataActivity returns indexes into this
     * list, so it must not be replaced between opening the picker and handling its result.
     */
    private List<ItemServiceUserVO> userList;
    /**
     * 选中时间选择对话框
     */
    private TimeSelectWindow timeSelectWindow;
    //颜色数据
    private List<String> carColorData;
    /**
     * 用户输入信息
     */
    private LimitEditText customerNameEt;
    private EditText contactPhoneEt;
    private EditText brandEt;
    private EditText carModelEt;
    private EditText driveMileageEt;
    private EditText nextDriveMileageEt;
    //设备号
    private EditText deviceNumberEt;
    private TextView registrationTimeTv;
    private TextView insuranceExpireTv;
    private EditText frameNumberEt;
    //发动机号
    private EditText engineNumberEt;
    private LinearLayout otherColorLL;
    private TextView otherColorEt;
    //进入店铺时间
    private String gotoTimeStr;
    private YhoGridView gridView;
    //颜色
    private TextView whiteTv;
    private TextView silverTv;
    private TextView grayTv;
    private TextView blackTv;
    private TextView greenTv;
    private TextView blueTv;
    private TextView redTv;
    private TextView otherTv;
    //选择颜色选中
    private int selectColorIndex = -1;
    //请求码
    private final int REQUEST_CODE = 100;
    /**
     * Must differ from REQUEST_CODE (100) so onActivityResult can tell a consultant pick from a
     * brand pick.
     */
    private final int SERVICE_USER_REQUEST_CODE = 200;
    //车型（车品牌）
    private TextView modelAndBrandTv;
    //运营专员
    private TextView serviceConsultantTv;
    //用户登录ID人员ID
    private String operatorID;
    //车辆信息ID
    private String carinfoID = "";
    //弹框显示时间，开始时间
    private String startDate = null;
    //弹框显示时间，结束时间
    private String endDate = null;
    /**
     * Created in initView on the thread running onCreate (the main thread), so messages posted
     * from the date selector callbacks update the labels on that thread.
     */
    private CarInfoHandle myHandle = null;
    private TimeSelectWindow.SureClickListener timeSelectListener = new TimeSelectWindow.SureClickListener()
    {
        @Override
        public void onSureClick(String selectTime)
        {
        }
    };
    /**
     * Names shown in the picker, filled in the same order as userList so entry i names userList
     * element i.
     */
    private String[] serviceUsers;

    /**
     * initData must run before initView because it creates carColors, which initView fills, and it
     * sets the plate text that requestNetForInfo reads. Any exception is uploaded and swallowed,
     * which can leave the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_car_info);
        try {
            initData();
            initView();
            requestNetForInfo();
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "onCreate", e);
        }
    }

    /**
     * The colour strings from R.array.car_color_select must be in the same order as the TextViews
     * added to carColors in initView, because updateUI turns a server colour into a carColors
     * index with indexOf.
     */
    private void initData() {
        carColorData = new ArrayList<>();
        carColors = new ArrayList<>();
        String[] colors = getResources().getStringArray(R.array.car_color_select);
        carColorData.addAll(Arrays.asList(colors));
        carNumberTv = (TextView) findViewById(R.id.car_info_car_number_tv);
        addTitleContent(getString(R.string.receive_order_car_info_title), null);
        setRightLLWidth(50);
        Bundle bundle = getIntent().getExtras();
        // Created even when there are no extras, so the setters in updateUI, isContentEditComplete
        // and getBundle never run on a null bean.
        carBaseInfoVO = new CarBaseInfoVO();
        if (bundle != null) {
            carNumberTv.setText(bundle.getString("carNumber"));
            carBaseInfoVO.setCarNumber(carNumberTv.getText().toString());
        }
        //初始化时间弹框
        timeSelectWindow = new TimeSelectWindow(CarInfoActivity.this);
        timeSelectWindow.setOnSureClickListener(timeSelectListener);
        //初始化登录用户名称ID专员
        operatorID = PreferencesUtils.getString(this, YhoConstant.LOGIN_USERID, "");
    }

    /**
     * 初始化UI
     */
    private void initView() {
        //设置进入店铺时间
        gotoTimeStr = DateUtil.DateToString(new Date(System.currentTimeMillis()), DateStyle.YYYY_MM_DD_HH_MM_SS);
        // The reception button is the only submit trigger; onClick validates first and sends only
        // when validation passes.
        findViewById(R.id.car_info_goto_reception_tv).setOnClickListener(this);
        gotoShopTv = (TextView) findViewById(R.id.car_info_goto_shop_time_tv);
        customerNameEt = (LimitEditText) findViewById(R.id.car_info_customer_name_et);
        contactPhoneEt = (EditText) findViewById(R.id.car_info_contact_number_et);
        brandEt = (EditText) findViewById(R.id.car_info_brand_et);
        carModelEt = (EditText) findViewById(R.id.car_info_car_model_et);
        driveMileageEt = (EditText) findViewById(R.id.car_info_goto_shop_mileage_et);
        nextDriveMileageEt = (EditText) findViewById(R.id.car_info_goto_shop_mileage_next_et);
        //设备号
        deviceNumberEt = (EditText) findViewById(R.id.car_info_car_device_num_et);
        registrationTimeTv = (TextView) findViewById(R.id.car_info_registration_time_tv);
        insuranceExpireTv = (TextView) findViewById(R.id.car_info__tv);
        frameNumberEt = (EditText) findViewById(R.id.car_info_frame_number_et);
        //发动机号
        engineNumberEt = (EditText) findViewById(R.id.car_info_car_engine_number_et);
        // The entry time is captured once, when the screen opens, to the second. That string is
        // what is sent as comeShopTime, while isContentEditComplete stamps the bean separately
        // with the submit time to the minute.
        gotoShopTv.setText("进店时间: " + gotoTimeStr);
        whiteTv = (TextView) findViewById(R.id.car_info_white_tv);
        silverTv = (TextView) findViewById(R.id.car_info_silver_tv);
        grayTv = (TextView) findViewById(R.id.car_info_gray_tv);
        blackTv = (TextView) findViewById(R.id.car_info_black_tv);
        greenTv = (TextView) findViewById(R.id.car_info_green_tv);
        blueTv = (TextView) findViewById(R.id.car_info_blue_tv);
        redTv = (TextView) findViewById(R.id.car_info_red_tv);
        otherTv = (TextView) findViewById(R.id.car_info_other_tv);
        otherColorLL = (LinearLayout) findViewById(R.id.car_info_other_color_ll);
        otherColorEt = (TextView) findViewById(R.id.car_info_other_color_et);
        modelAndBrandTv = (TextView) findViewById(R.id.car_info_model_and_brand_tv);
        serviceConsultantTv = (TextView) findViewById(R.id.car_info_service_consultant);
        // Caps the customer name with NameLengthFilter, given 16 as its limit, counted however
        // that filter counts length.
        customerNameEt.setFilters(new InputFilter[]{new NameLengthFilter(16)});
        // The order of these adds fixes the colour indices 0 to 7 used by onClick, selectColor,
        // updateUI and the submit code; index 7 is the "other" entry that shows the free-text row.
        carColors.add(whiteTv);
        carColors.add(silverTv);
        carColors.add(grayTv);
        carColors.add(blackTv);
        carColors.add(greenTv);
        carColors.add(blueTv);
        carColors.add(redTv);
        carColors.add(otherTv);
        whiteTv.setOnClickListener(this);
        silverTv.setOnClickListener(this);
        grayTv.setOnClickListener(this);
        blackTv.setOnClickListener(this);
        greenTv.setOnClickListener(this);
        blueTv.setOnClickListener(this);
        redTv.setOnClickListener(this);
        otherTv.setOnClickListener(this);
        registrationTimeTv.setOnClickListener(this);
        insuranceExpireTv.setOnClickListener(this);
        modelAndBrandTv.setOnClickListener(this);
        serviceConsultantTv.setOnClickListener(this);
        serviceConsultantTv.setText(PreferencesUtils.getString(this, YhoConstant.LOGIN_USERNAME, ""));
        //除平台帐户以外其他分类帐户不可点击切换人员
        serviceConsultantTv.setClickable(StaticData.getLoginType(this) == 1);
        // Only login type 1 can change the consultant (see setClickable above); type 2 also loses
        // the row's compound drawables, while other types keep them but stay unclickable.
        if (StaticData.getLoginType(this) == 2)
        {
            serviceConsultantTv.setCompoundDrawables(null, null, null, null);
        }
        // Looper.myLooper() is the main looper here because initView runs from onCreate.
        myHandle = new CarInfoHandle(Looper.myLooper());
        // Bounds for both date pickers: 9125 days (25 × 365) before and after today. They are kept
        // as date strings and parsed back with YYYY_MM_DD each time a picker opens.
        startDate = DateUtil.getDate(DateUtil.addDay(new Date(), -9125));
        endDate = DateUtil.getDate(DateUtil.addDay(new Date(), 9125));
    }



    /***************************************************************************************
     * ***************************************************网络请求方法
     ****************************************************************************************/
    /***********************************
     * **************************************** 获取车辆基本信息
     **********************************************/
    private boolean isExist;

    /**
     * Looks the plate up on the server (rec_code 1003) with a progress dialog. The form is filled
     * only when the call succeeds and res_num is 0. Otherwise the form stays blank for a new car
     * and isExist stays false.
     */
    private void requestNetForInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("rec_code", "1003");
        map.put("rec_userPhone", StaticData.getLoginPhone(this));
        map.put("carNumber", carNumberTv.getText().toString());
        map.put("depNumber", StaticData.getDepNumber(getApplicationContext()));
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().showDialog(this)
                        .setUrl("user/info/plateNumber").addParams(map).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // Skips the response when the activity no longer has an application
                        // context.
                        if (getApplicationContext() == null) {
                            return;
                        }
                        String result = info.getRetDetail();
                        if (info.isSuccessful()) {
                            CarBaseInfoVO baseInfoVO = JsonMapper.buildNonDefaultMapper().fromJson(result, CarBaseInfoVO.class);
                            if (baseInfoVO != null) {
                                // A res_num of 0 means the plate already has a record on the
                                // server.
                                if (baseInfoVO.getRes_num() == 0) {//操作成功，已经存在
                                    // isExist later decides whether a successful submit sends the
                                    // main-page broadcast.
                                    isExist = true;
                                    updateUI(baseInfoVO);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 根据返回数据更新界面
     *
     * @param baseInfoVO 返回数据
     */
    private void updateUI(CarBaseInfoVO baseInfoVO) {
        // Copies one server record into the form. Text fields receive the server value through
        // StringUtils.judgeStrState with an empty fallback. Any exception is uploaded and the
        // remaining fields are left as they were.
        try {
            modelAndBrandTv.setText(StringUtils.judgeStrState(baseInfoVO.getBank(), "") + "\t\t" + StringUtils.judgeStrState(baseInfoVO.getCarType(), ""));
            // carBrand and carModel are what the submit sends as bank and carType, so a loaded
            // record can be resubmitted without reopening the brand picker.
            carBrand = baseInfoVO.getBank();
            carModel = baseInfoVO.getCarType();
            // The server's record id is sent back as carinfoID on submit unless the brand picker
            // later replaces it.
            carinfoID = baseInfoVO.getCarinfoID();
            customerNameEt.setText(StringUtils.judgeStrState(baseInfoVO.getCustomerName(), ""));
            contactPhoneEt.setText(StringUtils.judgeStrState(baseInfoVO.getCollectPhone(), ""));
            driveMileageEt.setText(StringUtils.judgeStrState(baseInfoVO.getMilepost(), ""));
            nextDriveMileageEt.setText(StringUtils.judgeStrState(baseInfoVO.getNextMaintainMiles(), ""));
            //设备号
            deviceNumberEt.setText(StringUtils.judgeStrState(baseInfoVO.getDeviceNum(), ""));
            // The dates are reformatted to YYYY_MM_DD only when present; an empty value leaves the
            // label's layout text in place.
            if (!StringUtils.isEmpty(baseInfoVO.getOnLicenceData())) {
                registrationTimeTv.setText(DateUtil.StringToString(baseInfoVO.getOnLicenceData(), DateStyle.YYYY_MM_DD));
            }
            if (!StringUtils.isEmpty(baseInfoVO.getInsuranceOutData())) {
                insuranceExpireTv.setText(DateUtil.StringToString(baseInfoVO.getInsuranceOutData(), DateStyle.YYYY_MM_DD));
            }
            frameNumberEt.setText(StringUtils.judgeStrState(baseInfoVO.getCarFrame(), ""));
            engineNumberEt.setText(StringUtils.judgeStrState(baseInfoVO.getEngineNumber(), ""));
            carBaseInfoVO.setCarType(baseInfoVO.getCarType());
            carBaseInfoVO.setBank(baseInfoVO.getBank());
            carBaseInfoVO.setOpenid(baseInfoVO.getOpenid());
            // A consultant on the record replaces the logged-in user only when its login_name is
            // non-empty, and operatorID is switched with it so the submit names the same person.
            if (!StringUtils.isEmpty(baseInfoVO.getLogin_name())) {
                serviceConsultantTv.setText(baseInfoVO.getLogin_name());
                operatorID = baseInfoVO.getOperatorID();
            }
            // A colour found in the array selects the TextView at the same index: if the server
            // sends the fourth array entry, index 3 selects blackTv. Any other non-empty string
            // counts as a custom colour: the other row is shown with that text, and index 7 is
            // chosen.
            if (!StringUtils.isEmpty(baseInfoVO.getColorCar())) {
                if (carColorData.contains(baseInfoVO.getColorCar())) {
                    int index = carColorData.indexOf(baseInfoVO.getColorCar());
                    carColors.get(index).setSelected(true);
                    selectColorIndex = index;
                } else {
                    otherColorLL.setVisibility(View.VISIBLE);
                    otherColorEt.setText(baseInfoVO.getColorCar());
                    otherTv.setSelected(true);
                    selectColorIndex = 7;
                }
            }
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "updateUI", e);
        }
    }

    /**
     * Routes each click by view id; the colour TextViews map to fixed indices that match the order
     * of carColors.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.car_info_goto_reception_tv) {//保存并且车辆预检
            try {
                // Float.valueOf in the mileage comparison throws NumberFormatException on
                // non-numeric mileage; it is caught here and reported as a mileage input error
                // instead of crashing.
                if (isContentEditComplete()) {
                    requestNetForDataSubmit();
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入正确的里程", Toast.LENGTH_SHORT).show();
            }

        } else if (i == R.id.car_info_white_tv) {
            selectColor(0);

        } else if (i == R.id.car_info_silver_tv) {
            selectColor(1);

        } else if (i == R.id.car_info_gray_tv) {
            selectColor(2);

        } else if (i == R.id.car_info_black_tv) {
            selectColor(3);

        } else if (i == R.id.car_info_green_tv) {
            selectColor(4);

        } else if (i == R.id.car_info_blue_tv) {
            selectColor(5);

        } else if (i == R.id.car_info_red_tv) {
            selectColor(6);

        } else if (i == R.id.car_info_other_tv) {
            // Visibility follows otherTv's new selected state: the first tap on "other" selects it
            // and shows the row, and a second tap deselects it and hides the row.
            selectColor(7);
            otherColorLL.setVisibility(otherTv.isSelected() ? View.VISIBLE : View.GONE);

        } else if (i == R.id.car_info_registration_time_tv) {//注册时间
            // Opens a day picker bounded by startDate and endDate and starting at today; the
            // chosen parts are posted to myHandle as SET_START_TIME, which fills the registration
            // date label.
            MyTimeSelector timeSelector = new MyTimeSelector(CarInfoActivity.this, DateUtil.StringToDate(startDate, DateStyle.YYYY_MM_DD),
                    DateUtil.StringToDate(endDate, DateStyle.YYYY_MM_DD), DateUtil.StringToDate(DateUtil.getYMDTime(), DateStyle.YYYY_MM_DD), new MyTimeSelector.TimeGoBack() {

                @Override
                public void onClick(List<String> list) {
                    sendHandlerMessage(myHandle, SET_START_TIME, list);
                }

            });
            timeSelector.showSelectYearMonthDay();
        } else if (i == R.id.car_info__tv) {//保险过期时间
            // Same picker as above, but the result is posted as SET_END_TIME and fills the
            // insurance expiry label.
            MyTimeSelector timeSelector = new MyTimeSelector(CarInfoActivity.this, DateUtil.StringToDate(startDate, DateStyle.YYYY_MM_DD),
                    DateUtil.StringToDate(endDate, DateStyle.YYYY_MM_DD), DateUtil.StringToDate(DateUtil.getYMDTime(), DateStyle.YYYY_MM_DD), new MyTimeSelector.TimeGoBack() {

                @Override
                public void onClick(List<String> list) {
                    sendHandlerMessage(myHandle, SET_END_TIME, list);
                }

            });
            timeSelector.showSelectYearMonthDay();
        } else if (i == R.id.car_info_model_and_brand_tv) {//车辆品牌
            // Drops rapid repeat taps so the brand picker is not launched twice.
            if (CommonUtils.isFastClick()) {
                return;
            }
            // The chosen brand and model come back in onActivityResult under REQUEST_CODE.
            ActivityUtils.startActivityForResult(this, SelectCarBrandAndModelActivity.class, null, REQUEST_CODE);
        } else if (i == R.id.car_info_service_consultant) {//咨询专员
            if (CommonUtils.isFastClick()) {
                return;
            }
            // The local consultant table is tried first; the server is queried only when it
            // returns no users, and the server's list is not written back to the table here.
            userList = ServiceUserAdapter.getInstance(this).checkAllUser();
            if (!DateUtil.isEmpty(userList)) {//有已存在的
                showServiceDialog(userList);
            } else {
                requestNetForServiceConsultant();
            }
        }

    }


    /************************************************
     * *************************************获取运营专员
     *************************************************/
    private void requestNetForServiceConsultant() {
        // Fetches the consultant list (rec_code 3006) for this department; unlike the other
        // requests, no progress dialog is shown.
        Map<String, String> map = new HashMap<String, String>();
        map.put("rec_code", "3006");
        map.put("rec_userPhone", StaticData.getLoginPhone(this));
        map.put("depcode", StaticData.getDepNumber(this));
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder()
                        .setUrl("user/long/adviser").addParams(map).build(),
                new CallbackOk() {

                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        if (getApplicationContext() == null) {
                            return;
                        }
                        if (info.isSuccessful()) {
                            String dataResult = info.getRetDetail();
                            ServiceUserVO serviceUserVO = JsonMapper.buildNonDefaultMapper().fromJson(dataResult, ServiceUserVO.class);
                            // A failed parse or an empty list ends with a toast and no picker; a
                            // non-successful HTTP result ends silently.
                            if (serviceUserVO == null || DateUtil.isEmpty(serviceUserVO.getDataList())) {
                                CommonUtils.showToast(CarInfoActivity.this, "没有人员可选");
                                return;
                            } else {
                                userList = serviceUserVO.getDataList();
                                showServiceDialog(userList);
                            }
                        }
                    }

                });
    }

    /**
     * Builds the name array and launches the picker. The gray background turned on here is turned
     * off in onActivityResult's else branch when the picker returns.
     */
    private void showServiceDialog(List<ItemServiceUserVO> userVOList) {
        serviceUsers = new String[userVOList.size()];
        for (int i = 0; i < userVOList.size(); i++) {
            serviceUsers[i] = userVOList.get(i).getRealName();
        }
        setGrayBackGroundView(true);
        //弹出dialog
        ActivityUtils.startActivityForResult(this, SelectDataActivity.class, SelectDataActivity.setBundle(serviceUsers),
                SERVICE_USER_REQUEST_CODE);

    }


    /*************************************************
     * *************************************网络请求提交数据
     *************************************************/

    private void requestNetForDataSubmit() {
        // Sends the whole form (rec_code 1002). Brand and type come from carBrand/carModel, not
        // from the displayed label, and carinfoID is whichever id the lookup or the brand picker
        // set last.
        Map<String, String> map = DataTypeUtil.getMap();
        map.put("rec_code", "1002");
        map.put("rec_userPhone", PreferencesUtils.getString(this, "car.shop.login.phone"));
        map.put("carNumber", carNumberTv.getText().toString());
        // comeShopTime is the to-the-second time captured when the screen opened, not the time of
        // submission.
        map.put("comeShopTime", gotoTimeStr);
        map.put("customerName", customerNameEt.getText().toString());
        map.put("collectPhone", contactPhoneEt.getText().toString());
        map.put("bank", carBrand);
        map.put("carType", carModel);
        map.put("milepost", driveMileageEt.getText().toString());
        map.put("nextMaintainMiles", nextDriveMileageEt.getText().toString());
        map.put("onLicenceData", registrationTimeTv.getText().toString());
        map.put("insuranceOutData", insuranceExpireTv.getText().toString());
        map.put("carFrame", frameNumberEt.getText().toString());
        map.put("engineNumber", engineNumberEt.getText().toString());
        // -1 sends an empty colour, 7 sends the free text, and any other index sends that
        // TextView's label; for example, index 2 sends grayTv's text.
        if (selectColorIndex >= 0) {
            map.put("colorCar", selectColorIndex == 7 ? otherColorEt.getText().toString()
                    : carColors.get(selectColorIndex).getText().toString());

        } else {
            map.put("colorCar", "");
        }
        //设备号
        map.put("deviceNum", deviceNumberEt.getText().toString());
        map.put("operatorID", operatorID);
        map.put("memberType", "2");
        map.put("type", 1 + "");
        map.put("carinfoID", carinfoID);
        map.put("depNumber", StaticData.getDepNumber(getApplicationContext()));
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().showDialog(this)
                        .setUrl("user/info/add").addParams(map).build(),
                new CallbackOk() {

                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        if (getApplicationContext() == null) {
                            return;
                        }
                        String resultData = info.getRetDetail();
                        if (info.isSuccessful())
                        {
                            try {
                                JSONObject jsonObject = DataTypeUtil.getJSONObject(resultData);
                                // A missing res_num defaults to -1, so only an explicit 0 counts
                                // as success.
                                if (jsonObject.optInt("res_num", -1) == 0)
                                {
                                    // The broadcast is sent only for plates the lookup did not
                                    // find, that is, newly registered cars.
                                    if (!isExist) {
                                        MainPageSecondBroadcast.sendMainBroadcast(MainPageSecondBroadcast.STAFFACTIONTAG, 1);
                                    }
                                    // Passes the filled bean, now carrying the returned orderID,
                                    // to the inspection screen and finishes this one.
                                    ActivityUtils.startActivityFinish(CarInfoActivity.this, CarDetectionActivity.class,
                                            getBundle(jsonObject.optString("orderID", "")));
                                }else
                                {
                                    // Shows res_desc, or "message" when res_desc is empty.
                                    // getString throws JSONException when "message" is absent too;
                                    // that is caught below and printed, so no toast appears.
                                    String message=jsonObject.optString("res_desc","");
                                    if(message.equals("")){
                                        message=jsonObject.getString("message");
                                    }
                                    Toast.makeText(CarInfoActivity.this,message,Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-successful HTTP result shows the raw response detail in a
                            // failure toast.
                            CommonUtils.showFailWarnToast(getApplicationContext(), resultData);
                        }
                    }

                });
    }

    /**
     * Keeps at most one colour selected, with tap-to-toggle. Trace: with index -1, tapping 3
     * selects black and stores 3; tapping 5 selects blue, flips black off and stores 5; tapping 5
     * again deselects blue and stores -1. Picking any index below 7 also hides and clears the
     * custom-colour row.
     */
    private void selectColor(int index) {
        if (index < 7) {
            otherColorLL.setVisibility(View.GONE);
            otherColorEt.setText("");
        }

        carColors.get(index).setSelected(!carColors.get(index).isSelected());
        if (selectColorIndex == -1) {
            selectColorIndex = index;

        } else if (selectColorIndex != index) {
            // The previous colour is currently selected, so flipping its state unselects it.
            carColors.get(selectColorIndex).setSelected(carColors.get(selectColorIndex).isSelected() ? false : true);
            selectColorIndex = index;

        } else if (selectColorIndex == index) {
            selectColorIndex = -1;
        }
    }

    /**
     * Writes the new order id into the shared bean before packing it, so the next screen receives
     * both; receive.type is fixed at 0 here.
     */
    private Bundle getBundle(String orderID) {
        Bundle bundle = new Bundle();
        carBaseInfoVO.setOrdId(orderID);
        bundle.putParcelable("car.base.info.bean", carBaseInfoVO);
        bundle.putInt("receive.type", 0);
        return bundle;
    }

    /**
     * 检查内容是否输入完整
     *
     * @return true，检查通过; 否则检查不通过
     */
    private boolean isContentEditComplete() {
        // Checks run in a fixed order: the first failure shows its toast and returns false, and
        // the bean is filled only when every check passes. The brand check tests only the label
        // length, so any picker result, which always adds a tab separator, passes.
        if (modelAndBrandTv.getText().toString().length() <= 0) {
            Toast.makeText(this, getString(R.string.receive_order_no_input_car_model_brand_warn),Toast.LENGTH_SHORT).show();
        } else if (customerNameEt.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, getString(R.string.receive_order_no_input_custom_name_warn),Toast.LENGTH_SHORT).show();
        } else if (contactPhoneEt.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, getString(R.string.receive_order_no_input_contact_phone_warn),Toast.LENGTH_SHORT).show();
        } else if (!CommonUtils.isMobileNO(contactPhoneEt.getText().toString())) {
            Toast.makeText(this, getString(R.string.receive_order_input_contact_phone_format_warn),Toast.LENGTH_SHORT).show();
        } else if (driveMileageEt.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, getString(R.string.receive_order_no_input_goto_shop_mileage_warn),Toast.LENGTH_SHORT).show();
        } else if (nextDriveMileageEt.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, getString(R.string.receive_order_no_input_goto_shop_next_mileage_warn),Toast.LENGTH_SHORT).show();
        } else if (Float.valueOf(driveMileageEt.getText().toString()) >= Float
                .valueOf(nextDriveMileageEt.getText().toString())) {
            Toast.makeText(this, getString(R.string.receive_order_no_input_goto_shop_next_mileage_small_warn),Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isContainChinese(frameNumberEt.getText().toString())) {
            Toast.makeText(this, getString(R.string.receive_order_no_input_goto_shop_VIN_input_warn),Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isContainChinese(engineNumberEt.getText().toString())) {
            Toast.makeText(this, getString(R.string.receive_order_no_input_goto_shop_engineNumber_input_warn),Toast.LENGTH_SHORT).show();
        } else {
            //填充数据
            carBaseInfoVO.setComeShopTime(DateUtil.DateToString(new Date(System.currentTimeMillis()), DateStyle.YYYY_MM_DD_HH_MM));
            carBaseInfoVO.setCustomerName(customerNameEt.getText().toString());
            carBaseInfoVO.setCollectPhone(contactPhoneEt.getText().toString());
            carBaseInfoVO.setMilepost(driveMileageEt.getText().toString());
            carBaseInfoVO.setNextMaintainMiles(nextDriveMileageEt.getText().toString());
            // Brand and type are copied only after a brand pick; otherwise the bean keeps the
            // values set in updateUI, or none for a new car.
            if (carBrandVO != null) {
                carBaseInfoVO.setBank(carBrandVO.getBrandName());
                carBaseInfoVO.setCarType(carBrandVO.getCarTypeName());
            }
            carBaseInfoVO.setOnLicenceData(registrationTimeTv.getText().toString());
            carBaseInfoVO.setInsuranceOutData(insuranceExpireTv.getText().toString());
            carBaseInfoVO.setCarFrame(frameNumberEt.getText().toString());
            carBaseInfoVO.setEngineNumber(engineNumberEt.getText().toString());
            // Uses the same colour rule as the submit map; with no colour chosen, the bean's
            // colour is left unchanged.
            if (selectColorIndex >= 0) {
                carBaseInfoVO.setColorCar(selectColorIndex == 7 ? otherColorEt.getText().toString()
                        : carColors.get(selectColorIndex).getText().toString());

            }
            carBaseInfoVO.setUserPhone(PreferencesUtils.getString(this, "car.shop.login.phone"));
            // The consultant is written to the bean only when operatorID is non-empty; the name is
            // taken from the label, which the lookup and the picker keep in step with operatorID.
            if (!StringUtils.isEmpty(operatorID)) {
                carBaseInfoVO.setOperatorID(operatorID);
                carBaseInfoVO.setLogin_name(serviceConsultantTv.getText().toString());
            }
            return true;
        }
        return false;
    }

    /**
     * Message codes for the two date labels; they only need to differ, and SET_END_TIME works out
     * to 51728.
     */
    private int SET_START_TIME = 51721;
    private int SET_END_TIME = SET_START_TIME + 7;

    /**
     * Receives the date picker results on the looper it was built with and writes them into the
     * matching label.
     */
    class CarInfoHandle extends Handler {

        public CarInfoHandle(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == SET_START_TIME) {

                // msg.obj is the list given to sendHandlerMessage; it is cast to ArrayList, and
                // its first three entries are joined with hyphens, so parts a, b, c become
                // "a-b-c".
                ArrayList<String> list = (ArrayList<String>) msg.obj;

                registrationTimeTv.setText(list.get(0) + "-"
                        + list.get(1) + "-" + list.get(2));
            } else if (msg.what == SET_END_TIME) {

                ArrayList<String> list = (ArrayList<String>) msg.obj;

                insuranceExpireTv.setText(list.get(0) + "-"
                        + list.get(1) + "-" + list.get(2));
            }

        }

    }

    //车辆基本信息
    private CarBaseInfoVO carBaseInfoVO;
    /**
     * Set only by a brand pick; while it is null, isContentEditComplete leaves brand and type in
     * the bean alone.
     */
    private ItemCarBrandVO carBrandVO;
    /**
     * Start as empty strings so the submit sends empty brand and type when neither the lookup nor
     * the picker set them.
     */
    private String carBrand = "";
    private String carModel = "";

    /***********************************************
     * ***************************** Activty返回数据处理
     *************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A brand result needs REQUEST_CODE and non-null data. Every other result, including a
        // brand pick that returns no data, goes to the else branch, which first turns the gray
        // background off.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && data != null) {//车品牌型号
            carBrandVO = data.getParcelableExtra("bean");
            if (carBrandVO != null) {
                // The brand pick's id replaces any carinfoID taken from the lookup, so that id is
                // the one sent on submit.
                carinfoID = carBrandVO.getId() + "";
                carBrand = carBrandVO.getBrandName();
                carModel = carBrandVO.getCarTypeName();
                modelAndBrandTv.setText(carBrandVO.getBrandName() + "\t\t" + carBrandVO.getCarTypeName());
            }
        } else {
            setGrayBackGroundView(false);
            if (requestCode == SERVICE_USER_REQUEST_CODE && data != null) {//所选个人
                // -1 is returned when the picker gave no "code" extra; a position is used only
                // while userList is non-empty.
                int position = data.getIntExtra("code", -1);
                if (-1 == position || DateUtil.isEmpty(userList)) {
                    return;
                }
                serviceConsultantTv.setText(userList.get(position).getRealName());
                // The name and operatorID are switched together so the label and the submitted id
                // name the same person.
                operatorID = userList.get(position).getId();
            }


        }
    }
}
