/*
 * Shows one booking order and adapts the screen to its processing status, hiding the views that
 * status does not use and offering the matching action. onCreate binds the views, reads the order
 * from the intent extras, and only then wires the clicks. The status read in initData picks the
 * layout and the title button, and decides whether the time can be picked. Confirming arrival,
 * confirming a change and saving an edit all go through configSubscribe, which posts to the server
 * and hands the order back to the caller. Cancelling is handed to SubscribeEditActivity, and its
 * result is forwarded.
 */
package com.pritenix.beautyofcar.subscribeCar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.main.MainPageSecondBroadcast;
import com.pritenix.beautyofcar.subscribeCar.vo.ItemSubscribeOrderVO;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LocalBroadcastUtils;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.component.utils.bean.DateStyle;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.pickerview.TimePickerDialog;
import com.pritenix.standard.pickerview.data.Type;
import com.pritenix.standard.pickerview.listener.OnDateSetListener;
import com.pritenix.sweetalertdialog.SweetAlertDialog;
import com.pritenix.sweetalertdialog.SweetAlertDialogUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 预约详情
 */
public class SubscribeDetailsActivity extends ParentTitleActivity implements View.OnClickListener, OnDateSetListener {
    /**
     * Tag used when initData uploads an error log.
     */
    public static final String LOG_TAG = "SubscribeDetailsActivity";

    private TextView carNumberTv, customerTv, carPhoneTv, carDetailsTv, subscribeInfoType, changeNoticeTv,
            changeNoticeValueTv, unSubscribeTv, subscribeTimeTv, changeTimeTv,
            // 是否改约
            yesTv, noTv;

    private TextView collectName;
    /** 取消预约按钮 */
    private Button cancelSubscribeBt;

    /** 3码设备的View */
    private View threeDeviceView;
    /** 取消布局包括背景色 */
    private View unSubscribeLayout, bottomLayout,
            // 是否改约布局
            isChangeCauseLayout;

    /**
     * 已预约确认
     */
    public static final int ALREADY_CONFIRMED_TAG = 0x00000004;
    /**
     * 已预约确认 (编辑)
     */
    public static final int ALREADY_CONFIRMED_TAG_EDIT = 0x00000005;

    /** 取消已预约(或未预约成功) */
    public static final int UNSUBSCRIBE_CONFIRMED_TAG = 0x00000002;
    /**
     * 待确认
     */
    public static final int TO_BE_CONFIRMED_TAG = 0x00000003;
    /** 已上柜 */
    public static final int OFF_THE_STOCKS_TAG = 0x00000001;

    /** 编辑界面跳转标识 */
    public static final int HAS_CONFIG_EDIT_SUCCESS = 0x0000AB01;

    /**
     * 待确认变更成功 确认到店
     */
    public static final int TO_BE_CONFIRMED_SUCCESS = 0x0000AB02;

    /**
     * 待确认变更成功 确认改约
     */
    public static final int TO_BE_CONFIRMED_SUCCESS_CHANGE = 0x0000AB03;

    /** 默认是已上柜 */
    private int subscribeType = 1;
    /** 标题 */
    String title = "";
    /** 需要隐藏的控件 */
    private List<View> lsView = null;

    /** 这里的是否改约的说明，由于公用。会有冲突 ，所以单独定义了一下，防止取值错误 */
    private String appointment, about, remark, orderid;

    /**
     * Free-text note box; its text is sent as remark by both confirm paths and by the edit save.
     */
    private EditText inputContentEt;
    /**
     * Order shown on this screen, read from the "vo" extra in initData and replaced by the edited
     * copy in onActivityResult; requests and the phone dialog all read from it.
     */
    private ItemSubscribeOrderVO vo;
    /** 时间选择 */
    private TimePickerDialog mDialogAll;
    /**
     * fifteenYears holds 15 × 365 days in milliseconds (15 × 365 × 86,400,000 = 473,040,000,000,
     * leap days ignored); currentTimeMillis starts as the moment the screen loads.
     */
    private long fifteenYears, currentTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData, because initVoData writes into them and
        // selectTypeInitView hides them; listeners are attached last.
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.subscribe_details_view);
        initView();
        initData();
        setEvent();
    }

    private void initView() {
        changeNoticeTv = (TextView) findViewById(R.id.subscribe_change_plan);
        changeNoticeValueTv = (TextView) findViewById(R.id.subscribe_change_plan_id);
        unSubscribeLayout = findViewById(R.id.un_subscribe_info_layout);
        inputContentEt = (EditText) findViewById(R.id.subscribe_input_content_et_id);
        bottomLayout = findViewById(R.id.subscribe_details_bottom_layout);
        changeTimeTv = (TextView) findViewById(R.id.subscribe_type_time_id);
        isChangeCauseLayout = findViewById(R.id.subscribe_change_layout_id);
        cancelSubscribeBt = (Button) findViewById(R.id.subscribe_un_bt_id);
        subscribeTimeTv = (TextView) findViewById(R.id.subscribe_type_time);
        threeDeviceView = findViewById(R.id.three_device_view_id);
        carNumberTv = (TextView) findViewById(R.id.subscribe_details_car_number_tv);
        customerTv = (TextView) findViewById(R.id.subscribe_details_name_number_tv);
        carPhoneTv = (TextView) findViewById(R.id.car_phone_id);
        carDetailsTv = (TextView) findViewById(R.id.subscribe_car_details_tv_id);
        subscribeInfoType = (TextView) findViewById(R.id.subscribe_info_type_id);
        collectName = (TextView) findViewById(R.id.subscribe_car_server_id_value);
        unSubscribeTv = (TextView) findViewById(R.id.un_subscribe_tv_value_id);

        yesTv = (TextView) findViewById(R.id.subscribe_yes_id);
        noTv = (TextView) findViewById(R.id.subscribe_no_id);

        // The default answer is "no change"; changeSelectState keeps the pair mutually exclusive,
        // and the confirm button reads yesTv's selected state.
        yesTv.setSelected(false);
        noTv.setSelected(true);
    }

    private void initData() {
        fifteenYears = 473040000000L;
        currentTimeMillis = System.currentTimeMillis();
        // If the extras or the order are missing, or applying them throws, the error is only
        // logged: no status layout is applied, and orderid stays null because it is read after
        // initVoData.
        try {
            vo = getIntent().getExtras().getParcelable("vo");
            // The status is copied here once and stays fixed for this screen, even when the
            // order's own status is changed later.
            subscribeType = vo.getProcessingStatus();
            initVoData(vo);
            orderid = vo.getOrderid();
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(LOG_TAG, "initData", e);
        }
    }

    private void initVoData(ItemSubscribeOrderVO v) {
        // Runs on every render, including after an edit returns, so the hidden-view list and title
        // button are rebuilt for the unchanged subscribeType.
        selectTypeInitView(subscribeType);
        carNumberTv.setText(v.getLicense());
        customerTv.setText(v.getUserName());
        carPhoneTv.setText(v.getMobileNumber());
        carDetailsTv.setText(v.getCarVersion());

        // The same remark fills both the change-note field and the cancel-reason field; the status
        // layout decides which one stays visible.
        changeNoticeValueTv.setText(v.getRemark());
        subscribeInfoType.setText(v.getReservationCategory());
        collectName.setText(v.getLoginName());
        unSubscribeTv.setText(v.getRemark());
        // The appointment is reformatted for display, and configSubscribe later reads this text
        // back as the appointment it sends, so this format reaches the server.
        changeTimeTv.setText(DateUtil.StringToString(v.getAppointment(), DateStyle.YYYY_MM_DD_HH_MM));
    }

    private void setEvent() {
        // All these clicks go to onClick below; the time view only delivers its click while
        // changeTimePointView has enabled it.
        findViewById(R.id.subscribe_call_phone_id).setOnClickListener(this);
        findViewById(R.id.subscribe_config_bt_id).setOnClickListener(this);
        yesTv.setOnClickListener(this);
        noTv.setOnClickListener(this);
        cancelSubscribeBt.setOnClickListener(this);
        changeTimeTv.setOnClickListener(this);
    }

    /**
     * Handler for the title-bar right button, which selectTypeInitView installs only for status 4
     * ("编辑") and status 5 ("完成").
     */
    private CommonClickListener commonClickListener = new CommonClickListener() {
        @Override
        public void onClick(View v) {
            // Status 4: marks the order as status 5 and opens this same activity with it, so the
            // new instance renders the edit layout; its save result comes back with request code
            // HAS_CONFIG_EDIT_SUCCESS.
            if (subscribeType == ALREADY_CONFIRMED_TAG) {
                vo.setProcessingStatus(ALREADY_CONFIRMED_TAG_EDIT);

                // 跳转到修改界面
                ActivityUtils.startActivityForResult(SubscribeDetailsActivity.this, SubscribeDetailsActivity.class,
                        setBundle(vo), HAS_CONFIG_EDIT_SUCCESS);
            } else if (subscribeType == ALREADY_CONFIRMED_TAG_EDIT) {
                // Status 5 save is always sent as a change (about "1"); the note and the displayed
                // time are copied into vo before posting, so the caller gets the edited order
                // back.
                about = "1";
                remark = inputContentEt.getText().toString();
                appointment = changeTimeTv.getText().toString();
                if (remark == null || remark.isEmpty()) {
                    showToast("请填写改约说明");
                } else {
                    vo.setRemark(remark);
                    vo.setAppointment(appointment);
                    // 确认编辑
                    configSubscribe(HAS_CONFIG_EDIT_SUCCESS);
                }
            }
        }
    };

    /**
     * 注册界面点击事件
     */
    @Override
    public void onClick(View v) {
        int ids = v.getId();
        if (ids == R.id.subscribe_call_phone_id) {
            // Needs both a loaded order and a non-empty number; otherwise only a toast is shown.
            if (vo != null && !StringUtils.isEmpty(vo.getMobileNumber())) {// 打电话
                SweetAlertDialogUtils.showPhoneDialog(this, vo.getMobileNumber(), new SweetAlertDialog.CallBackPhone() {
                    @Override
                    public void call(Intent intent) {
                        startActivity(intent);
                    }
                });
            } else {
                CommonUtils.showToast(getApplicationContext(), "电话号码不存在!");
            }
        } else if (ids == R.id.subscribe_yes_id) {// 切换选择
            // Both options call the same toggle, so tapping the option already selected also flips
            // the choice.
            changeSelectState();
        } else if (ids == R.id.subscribe_no_id) {// 切换选择
            changeSelectState();
        } else if (ids == R.id.subscribe_un_bt_id) {// 取消预约
            // This overlay stays up while the cancel screen is open; onActivityResult hides it
            // whatever result comes back.
            findViewById(R.id.main_float_view).setVisibility(View.VISIBLE);
            ActivityUtils.startActivityForResult(SubscribeDetailsActivity.this, SubscribeEditActivity.class,
                    SubscribeEditActivity.setBundle(orderid), 0xB1);
        } else if (ids == R.id.subscribe_config_bt_id) {// 确认到店
            remark = inputContentEt.getText().toString();
            // about is "1" when the appointment is being changed and "2" for a plain arrival
            // confirmation; only the change path requires a note.
            about = yesTv.isSelected() ? "1" : "2";
            appointment = changeTimeTv.getText().toString();
            // 确认改约
            if (about.equals("1")) {
                if (remark == null || remark.isEmpty()) {
                    showToast("请填写改约说明");
                } else {
                    configSubscribe(TO_BE_CONFIRMED_SUCCESS_CHANGE);
                }
            } else {// 确认到店
                // The note is still read from the input and sent here, even though none is
                // required.
                configSubscribe(TO_BE_CONFIRMED_SUCCESS);
            }
        } else if (ids == R.id.subscribe_type_time_id) {// 选择改约时间
            // The range is now plus or minus fifteenYears. The wheel starts at currentTimeMillis,
            // which onDateSet updates, so reopening shows the last pick. Each tap builds a new
            // dialog.
            mDialogAll = new TimePickerDialog.Builder().setCallBack(this).setYearText("年").setMonthText("月").setDayText("日")
                    .setHourText("时").setMinuteText("分").setCyclic(true).setMinMilliseconds(System.currentTimeMillis() - fifteenYears)
                    .setMaxMilliseconds(System.currentTimeMillis() + fifteenYears).setCurrentMilliseconds(currentTimeMillis)
                    .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg)).setType(Type.YEAR_MONTH_DAY_HOUR)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.color_normal_text))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg)).setWheelItemTextSize(16)
                    .build();
            mDialogAll.show(getSupportFragmentManager(), "all");
        }
    }

    /**
     * 切换选择
     */
    private void changeSelectState() {
        // Flips the pair so that exactly one of the two stays selected.
        if (yesTv.isSelected()) {
            yesTv.setSelected(false);
            noTv.setSelected(true);
        } else {
            yesTv.setSelected(true);
            noTv.setSelected(false);
        }
        // Only the to-be-confirmed status reacts: choosing a change unlocks the time and shows the
        // note box, and choosing no change locks the time and hides the box; other statuses only
        // flip the selection.
        if (yesTv.isSelected() && subscribeType == TO_BE_CONFIRMED_TAG) {// 选择了改约
            changeTimePointView();// 可修改时间的view
            inputContentEt.setVisibility(View.VISIBLE);
        } else if (noTv.isSelected() && subscribeType == TO_BE_CONFIRMED_TAG) {// 选择不改约
            changeTimeView();// 不可修改时间的view
            inputContentEt.setVisibility(View.GONE);
        }
    }

    /**
     * 选择当前订单类型
     * 
     * @param currentType 订单处理状态
     */
    private void selectTypeInitView(int currentType) {
        // Collects the views to hide for the given status; views not listed keep their layout
        // visibility. An unknown status hides nothing and leaves the title empty.
        lsView = DataTypeUtil.getArrayList();
        if (currentType == TO_BE_CONFIRMED_TAG) {// 待确认
            title = getString(R.string.subscribe_details_title_to_be_confirmed);
            // 是否改约的布局显示,但是里面的是否改约是隐藏
            lsView.add(changeNoticeTv);
            lsView.add(changeNoticeValueTv);
            lsView.add(unSubscribeLayout);
            lsView.add(inputContentEt);
            changeTimeView();// 不可修改时间的view
        } else if (currentType == UNSUBSCRIBE_CONFIRMED_TAG) {// 已取消(未预约成功)
            // Cancelled orders are read-only: the yes/no choice, change note, note box and bottom
            // buttons are hidden, so the cancel reason remains.
            title = getString(R.string.un_subscribe_details_title_confirmed);
            lsView.add(isChangeCauseLayout);
            lsView.add(changeNoticeTv);
            lsView.add(changeNoticeValueTv);
            lsView.add(inputContentEt);
            lsView.add(bottomLayout);
            changeTimeView();// 不可修改时间的view
        } else if (currentType == ALREADY_CONFIRMED_TAG) {// 已预约
            title = getString(R.string.subscribe_details_title_already_confirmed);
            lsView.add(isChangeCauseLayout);
            // The change note is hidden only when there is no remark; onActivityResult shows it
            // again once an edit adds one.
            if (vo.getRemark().equals("") || vo.getRemark().isEmpty()) {
                lsView.add(changeNoticeTv);
                lsView.add(changeNoticeValueTv);
            }
            lsView.add(unSubscribeLayout);
            lsView.add(inputContentEt);
            lsView.add(bottomLayout);
            changeTimeView();// 不可修改时间的view
            setTitleRightListener("编辑", commonClickListener);
        } else if (currentType == OFF_THE_STOCKS_TAG) {
            // Stocked orders are read-only: the collector name and its label are shown, and every
            // action area is hidden.
            title = getString(R.string.subscribe_details_title_off_the_stocks);
            collectName.setVisibility(View.VISIBLE);
            findViewById(R.id.subscribe_car_server_id).setVisibility(View.VISIBLE);
            lsView.add(changeNoticeTv);
            lsView.add(changeNoticeValueTv);
            lsView.add(isChangeCauseLayout);
            lsView.add(unSubscribeLayout);
            lsView.add(inputContentEt);
            lsView.add(bottomLayout);
            changeTimeView();// 不可修改时间的view
        } else if (currentType == ALREADY_CONFIRMED_TAG_EDIT) {
            // Edit mode hides the device row and the bottom buttons but keeps the note box and
            // never locks the time view, so a note and a new time can be entered before tapping
            // 完成.
            title = getString(R.string.subscribe_details_title_already_confirmed_edit);
            lsView.add(isChangeCauseLayout);
            if (vo.getRemark().equals("") || vo.getRemark().isEmpty()) {
                lsView.add(changeNoticeTv);
                lsView.add(changeNoticeValueTv);
            }
            lsView.add(unSubscribeLayout);
            lsView.add(threeDeviceView);
            lsView.add(bottomLayout);
            setTitleRightListener("完成", commonClickListener);
        }
        setTypeView(lsView);
        // The title text is applied 300 ms later through a Handler on the current thread's looper,
        // not immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addTitleContent(title, null);
            }
        }, 300);
    }

    /** 不可修改时间的view */
    private void changeTimeView() {
        // Locks the time: no arrow icon, and a disabled view delivers no clicks, so the picker
        // cannot open.
        changeTimeTv.setCompoundDrawables(null, null, null, null);
        changeTimeTv.setPadding(0, 0, CommonUtils.dip2px(this, 12), 0);
        subscribeTimeTv.setPadding(0, CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 12), 0);
        changeTimeTv.setEnabled(false);
    }

    /** 可修改时间的view */
    private void changeTimePointView() {
        // Unlocks the time: adds the right arrow icon, resets the padding and enables clicks.
        changeTimeTv.setCompoundDrawables(null, null, CommonUtils.drawPadding(getResources(), R.mipmap.purchase_right_ic), null);
        changeTimeTv.setPadding(0, 0, 0, 0);
        changeTimeTv.setEnabled(true);
    }

    private void setTypeView(List<View> ls) {
        // A null or empty list does nothing.
        if (ls != null && ls.size() != 0) {
            for (View view : ls) {
                view.setVisibility(View.GONE);
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        findViewById(R.id.main_float_view).setVisibility(View.GONE);
        // The cancel screen succeeded, so its intent is passed unchanged to this screen's caller
        // and this screen closes.
        if (resultCode == SubscribeEditActivity.CANCEL_SUCCESS) {// 取消成功
            setResult(resultCode, data);
            finish();
        }
        // The edit instance saved: take its order if one came back, show the change note when the
        // remark is now non-empty, then re-render the fields.
        if (resultCode == HAS_CONFIG_EDIT_SUCCESS) {// 编辑成功
            if (data != null) {
                vo = data.getExtras().getParcelable("vo");
            }
            if (!vo.getRemark().equals("") && !vo.getRemark().isEmpty()) {
                changeNoticeTv.setVisibility(View.VISIBLE);
                changeNoticeValueTv.setVisibility(View.VISIBLE);
            }
            initVoData(vo);
        }
    }

    /**
     * 订单确认(确认到店、确认改约等) 、已预约 编辑确认更改
     */
    private void configSubscribe(final int resultCode) {
        try {
            Map<String, String> map = DataTypeUtil.getMap();
            // Form fields for the confirm request; the order id and category come from vo, the
            // rest from the fields set by the caller.
            map.put("rec_code", "5001");
            map.put("rec_userPhone", StaticData.getLoginPhone(this));
            map.put("orderid", vo.getOrderid());
            map.put("reservationCategory", vo.getReservationCategory());
            // The time is taken from the displayed text, as last written by initVoData or
            // onDateSet, with ":00" appended.
            map.put("appointment", appointment + ":00");
            map.put("about", about);
            map.put("remark", remark);
            map.put("depNumber",StaticData.getDepNumber(this));

            OkHttpUtil okHttpUtil = OkHttpUtil.getDefault(this);
            HttpInfo info = HttpInfo.Builder().showDialog(this).setUrl("user/order/confirm").addParams(map).build();
            okHttpUtil.doPostAsync(info, new CallbackOk() {
                @Override
                public void onResponse(HttpInfo info) throws IOException {
                    if (getApplicationContext() != null) {
                        // A successful HTTP reply is parsed as BaseVO; a res_num of 0 counts as
                        // success, and any other value shows the server's res_desc.
                        if (info.isSuccessful()) {

                            BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), BaseVO.class);

                            if (baseVO.getRes_num() == 0) {
                                // 传值给上一个界面返回是否确认成功
                                Intent intent = new Intent();
                                // The result carries vo, but only the edit path has copied the new
                                // note and time into it; the to-be-confirmed paths return it
                                // unchanged, and resultCode tells the caller which action
                                // succeeded.
                                intent.putExtras(setBundle(vo));
                                setResult(resultCode, intent);
                                showToast(baseVO.getRes_desc());
                                System.out.println("确认预约的TO_BE_CONFIRMEDT_SUCCESS about" + about);

                                // The main page broadcast with num -1 is sent after the confirm
                                // actions but not after an edit save.
                                if (subscribeType != ALREADY_CONFIRMED_TAG_EDIT) {
                                    Bundle b = new Bundle();
                                    b.putInt("num", -1);
                                    // 通知首页刷新
                                    LocalBroadcastUtils.sendLocalBroadcast(MainPageSecondBroadcast.SUBSCRIBECARACTIONTAG, b);
                                }
                                finish();
                            } else {
                                showToast(baseVO.getRes_desc());
                            }

                        } else {
                            // For an unsuccessful HTTP reply, the raw return detail is shown as a
                            // toast.
                            CommonUtils.showToast(getBaseContext(), info.getRetDetail());
                        }
                    }

                }
            });
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo("SubscribeEditActivity", "buySelectPurchaseData", e);
        }
    }

    /**
     * Packs the order under "vo", the key that initData and onActivityResult read back.
     */
    public static Bundle setBundle(ItemSubscribeOrderVO val) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("vo", val);
        return bundle;
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long milliseconds) {
        // Stored so that the next picker opens at this time.
        currentTimeMillis = milliseconds;
        changeTimeTv.setText(DateUtil.DateToString(new Date(milliseconds), DateStyle.YYYY_MM_DD_HH_MM));
    }

}
