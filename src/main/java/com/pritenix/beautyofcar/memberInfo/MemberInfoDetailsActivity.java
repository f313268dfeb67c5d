/*
 * Shows one member's owner and vehicle details, received as a parcel, and leads to editing,
 * maintenance records and a VIP conversion by scan. initData reads the "bean" and "type" extras,
 * switches between the ordinary-member and VIP rows, and updateUI copies each field into its view,
 * putting a placeholder string in place of blanks. itemVO and receiveType are shared state:
 * getBundle() hands both to the edit screen, and onActivityResult replaces them when the edit or
 * scan screen returns. An edited bean is passed back up with result 1002 so the caller can refresh
 * its list.
 */
package com.pritenix.beautyofcar.memberInfo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kernal.plateid.PermissionActivity;
import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.memberInfo.vo.ItemMemberInfoVO;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LocalBroadcastUtils;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.component.utils.bean.DateStyle;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.sweetalertdialog.SweetAlertDialog;
import com.pritenix.sweetalertdialog.SweetAlertDialogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import utills.CheckPermission;

public class MemberInfoDetailsActivity extends ParentTitleActivity implements View.OnClickListener {
	private TextView ownerNameTv, ownerPhoneTv, brandTv, carModelTv, mileageTv, nextDriveMileageTv, frameNumberTv, engineNumberTv, carColorTv, registTimeTv,
			insuranceDueTimeTv, carNumberTv, laterGoShopTimeTv, serviceUserTv, deviceNumberTv;
	private ImageView callPhoneIv;
	/**
	 * Member shown on screen; replaced by the edit result and updated with a scanned device
	 * number, so a later edit starts from the newest copy.
	 */
	private ItemMemberInfoVO itemVO;
	/**
	 * Read from the caller's "type" extra (default 0) and set to 0 after a scan result arrives.
	 */
	private int receiveType;//0:vip会员，1:普通会员
	/**
	 * Request code for the edit screen; onActivityResult tells its result apart from the scan
	 * screen's by this value.
	 */
	private int REQUEST_CODE = 100;
	private LinearLayout deviceNumberLL;
	private int TURN_TO_VIP_REQUEST_CODE = 200;
	private TextView turnToVipTv;

	/**
	 * CAR_NUMBER_TAG and USERID_TAG label the single-string bundles sent to the records and scan
	 * screens; RETURN_BEAN_TAG is read from returned intents here and also by the search list.
	 */
	public static final String CAR_NUMBER_TAG = "car.number.tag", USERID_TAG = "userID.tag", RETURN_BEAN_TAG = "return.bean.tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_member_info_details);
		initView();
	}

	private void initView() {
		addTitleContent(getString(R.string.member_info_title), null);
		// The edit action opens MemberInfoEditActivity with the current bean and type, and is then
		// set to GONE.
		setTitleRightListener(getString(R.string.member_info_edit_str), new CommonClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivityForResult(MemberInfoDetailsActivity.this, MemberInfoEditActivity.class, getBundle(), REQUEST_CODE);
			}
		}, R.color.white);
		getTitleRightView().setVisibility(View.GONE);
		setRightLLWidth(50);
		ownerNameTv = (TextView) findViewById(R.id.member_info_details_owner_name_tv);
		ownerPhoneTv = (TextView) findViewById(R.id.member_info_details_owner_phone_tv);
		brandTv = (TextView) findViewById(R.id.member_info_details_brand_name_tv);
		carModelTv = (TextView) findViewById(R.id.member_info_details_car_model_tv);
		mileageTv = (TextView) findViewById(R.id.member_info_details_drive_mileage_tv);
		nextDriveMileageTv = (TextView) findViewById(R.id.member_info_details_next_mileage_tv);
		frameNumberTv = (TextView) findViewById(R.id.member_info_details_frame_number_tv);
		engineNumberTv = (TextView) findViewById(R.id.member_info_details_engine_number_tv);
		carColorTv = (TextView) findViewById(R.id.member_info_details_car_color_tv);
		registTimeTv = (TextView) findViewById(R.id.member_info_details_registration_time_tv);
		insuranceDueTimeTv = (TextView) findViewById(R.id.member_info_details_insurance_due_tv);
		callPhoneIv = (ImageView) findViewById(R.id.member_info_details_call_phone_iv);
		carNumberTv = (TextView) findViewById(R.id.member_info_details_car_number_tv);
		laterGoShopTimeTv = (TextView) findViewById(R.id.member_info_details_later_go_shop_time_tv);
		serviceUserTv = (TextView) findViewById(R.id.member_info_details_service_user_tv);
		deviceNumberTv = (TextView) findViewById(R.id.member_info_details_device_number_tv);
		deviceNumberLL = (LinearLayout) findViewById(R.id.member_info_details_device_number_LL);

		callPhoneIv.setOnClickListener(this);
		findViewById(R.id.member_info_maintain_recorder_tv).setOnClickListener(this);
		turnToVipTv = (TextView) findViewById(R.id.member_info_turn_to_vip_tv);
		turnToVipTv.setOnClickListener(this);
		// initData runs last because it sets visibility on turnToVipTv and deviceNumberLL, which
		// must already be looked up.
		initData();
	}

	/**
	 * Uses the same "bean" and "type" keys that initData reads, so the edit screen gets the member
	 * as currently shown, including a type changed to 0 by a scan.
	 */
	private Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", receiveType);
		bundle.putParcelable("bean", itemVO);
		return bundle;
	}

	private void initData() {
		Intent intent = getIntent();
		// With no intent or no extras, itemVO stays null and updateUI is not called, so the
		// layout's own texts remain.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				itemVO = bundle.getParcelable("bean");
				receiveType = bundle.getInt("type", 0);
				// An ordinary member (type 1) gets the turn-to-VIP entry; a VIP gets the device row.
				turnToVipTv.setVisibility(receiveType == 1 ? View.VISIBLE : View.GONE);
				deviceNumberLL.setVisibility(receiveType == 1 ? View.GONE : View.VISIBLE);
				updateUI();
			}
		}
	}

	/**
	 * Each field falls back to the car_details_empty_show_content string through judgeStrState;
	 * the two dates are first reformatted with DateStyle.YYYY_MM_DD.
	 */
	private void updateUI() {
		if (itemVO != null) {
			carNumberTv.setText(StringUtils.judgeStrState(itemVO.getCarNumber(), getString(R.string.car_details_empty_show_content)));
			laterGoShopTimeTv.setText(getString(R.string.member_info_later_go_shop_time_str) + "  " + StringUtils.judgeStrState(itemVO
					.getComeShopTime(), getString(R.string.car_details_empty_show_content)));
			ownerNameTv.setText(StringUtils.judgeStrState(itemVO.getUserName(), getString(R.string.car_details_empty_show_content)));
			ownerPhoneTv.setText(StringUtils.judgeStrState(itemVO.getCollectPhone(), getString(R.string.car_details_empty_show_content)));
			brandTv.setText(StringUtils.judgeStrState(itemVO.getBank(), getString(R.string.car_details_empty_show_content)));
			carModelTv.setText(StringUtils.judgeStrState(itemVO.getCarType(), getString(R.string.car_details_empty_show_content)));
			// Detecting the empty case works by comparing against the placeholder string; when the
			// value is not the placeholder, the raw getMilepost() value is formatted with the
			// ",###KM" pattern.
			String mileage = StringUtils.judgeStrState(itemVO.getMilepost(), getString(R.string.car_details_empty_show_content));
			mileageTv.setText(getString(R.string.car_details_empty_show_content).equals(mileage) ? mileage : CommonUtils.getCommaFormat(",###KM", itemVO
					.getMilepost()));
			String nextDriveMileage = StringUtils.judgeStrState(itemVO.getNextMaintainMiles(), getString(R.string.car_details_empty_show_content));
			nextDriveMileageTv.setText(getString(R.string.car_details_empty_show_content).equals(nextDriveMileage) ? nextDriveMileage : CommonUtils
					.getCommaFormat(",###KM", itemVO.getNextMaintainMiles()));
			frameNumberTv.setText(StringUtils.judgeStrState(itemVO.getCarFrame(), getString(R.string.car_details_empty_show_content)));
			engineNumberTv.setText(StringUtils.judgeStrState(itemVO.getEngineNumber(), getString(R.string.car_details_empty_show_content)));
			carColorTv.setText(StringUtils.judgeStrState(itemVO.getColorCar(), getString(R.string.car_details_empty_show_content)));
			insuranceDueTimeTv.setText(StringUtils.judgeStrState(DateUtil.StringToString(itemVO.getInsuranceOutData(), DateStyle.YYYY_MM_DD), getString(R
					.string.car_details_empty_show_content)));
			registTimeTv.setText(StringUtils.judgeStrState(DateUtil.StringToString(itemVO.getOnLicenceData(), DateStyle.YYYY_MM_DD), getString(R
					.string.car_details_empty_show_content)));
			serviceUserTv.setText(StringUtils.judgeStrState(itemVO.getLoginName(), getString(R.string.car_details_empty_show_content)));
			deviceNumberTv.setText(StringUtils.judgeStrState(itemVO.getDeviceNum(), getString(R.string.car_details_empty_show_content)));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.member_info_details_call_phone_iv:
				// The number comes from the displayed text; the dialog builds the dial intent and
				// this callback starts it.
				if (StringUtils.isEmpty(ownerPhoneTv.getText().toString())) {
					CommonUtils.showToast(getApplicationContext(), "电话号码不存在!");
				} else {
					SweetAlertDialogUtils.showPhoneDialog(this, ownerPhoneTv.getText().toString(), new SweetAlertDialog.CallBackPhone() {
						@Override
						public void call(Intent intent) {
							startActivity(intent);
						}
					});
				}
				break;
			case R.id.member_info_maintain_recorder_tv://保养记录
				// Only the car number is passed, under CAR_NUMBER_TAG.
				ActivityUtils.startActivity(this, MaintainRecordActivity.class, getBundle(CAR_NUMBER_TAG, itemVO.getCarNumber()));
				break;
			case R.id.member_info_turn_to_vip_tv:
				try {
					Intent intent = new Intent();
					// On API 23 and above, CheckPermission picks the path: when
					// permissionSet(PERMISSION) returns true, PermissionActivity starts with
					// request code 0 and the "true" flag; otherwise the scanner opens directly
					// with the member's user id. Below API 23 the scanner opens directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//为android6.0权限管理
						CheckPermission checkPermission = new CheckPermission(this);
						if (checkPermission.permissionSet(PERMISSION)) {
							PermissionActivity.startActivityForResult(this, 0, "true", PERMISSION);
						} else {
							ActivityUtils.startActivityForResult(this, CaptureActivity.class, getBundle(USERID_TAG, itemVO
									.getUserId()), TURN_TO_VIP_REQUEST_CODE);
						}
					} else {
						ActivityUtils.startActivityForResult(this, CaptureActivity.class, getBundle(USERID_TAG, itemVO.getUserId
								()), TURN_TO_VIP_REQUEST_CODE);
					}
				} catch (Exception e) {
					Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
		}
	}

	/**
	 * Permissions handed to CheckPermission and PermissionActivity before the scan screen opens.
	 */
	static final String[] PERMISSION = new String[]{//权限参数
			android.Manifest.permission.CAMERA,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.READ_EXTERNAL_STORAGE,
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.VIBRATE, android.Manifest.permission.INTERNET};

	/**
	 * Device number returned by the scan screen; requestNetForTurnVIP shows this field on success.
	 */
	private String deviceNum;

	/**
	 * Single-entry bundle used for the maintenance record and scan screens.
	 */
	private Bundle getBundle(String tag, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(tag, value);
		return bundle;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Edit result: the returned intent carries the updated bean under RETURN_BEAN_TAG; it is
		// shown, and the same intent is forwarded as result 1002 so MemberInfoSearchActivity can
		// replace its row. A null intent changes nothing.
		if (requestCode == REQUEST_CODE) {
			if (data != null) {
				itemVO = data.getParcelableExtra(RETURN_BEAN_TAG);
				updateUI();
				setResult(1002, data);//通知标注会员列表更新数据
			}
		} else if (requestCode == TURN_TO_VIP_REQUEST_CODE) {
			// Scan result: the "deviceNumber" extra is shown, the screen switches to the VIP
			// layout, and receiveType becomes 0 so a later edit opens with the VIP title.
			if (data != null) {
				deviceNum = data.getStringExtra("deviceNumber");
				deviceNumberTv.setText(deviceNum);
				deviceNumberLL.setVisibility(View.VISIBLE);
				turnToVipTv.setVisibility(View.GONE);
				itemVO.setDeviceNum(deviceNum);
				receiveType = 0;
			}
		}
	}

	//标注VIP
	private void requestNetForTurnVIP(final String number) {
		// Posts rec_code 1013 with the login phone, the member's user id and the given device
		// number to user/info/memberVip. On res_num 0 it shows the deviceNum field, switches to
		// the VIP layout and broadcasts turn_vip_member_success_action; other codes show res_desc,
		// and a failed request shows the raw detail.
		Map<String, String> map = new HashMap<>();
		map.put("rec_code", "1013");
		map.put("rec_userPhone", StaticData.getLoginPhone(this));
		map.put("userID", itemVO.getUserId());
		map.put("deviceNum", number);
		OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().showDialog(this).setUrl("user/info/memberVip").addParams(map).build(), new CallbackOk() {

			@Override
			public void onResponse(HttpInfo info) throws IOException {
				if (getApplicationContext() != null) {
					String result = info.getRetDetail();
					if (info.isSuccessful()) {
						BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
						// A null result means the body could not be mapped to BaseVO.
						if (baseVO == null) {
							CommonUtils.showToast(getApplicationContext(), R.string.data_exception_warn_str);
						} else if (baseVO.getRes_num() == 0) {
							CommonUtils.showToast(getApplicationContext(), "已转为VIP");
							deviceNumberTv.setText(deviceNum);
							deviceNumberLL.setVisibility(View.VISIBLE);
							turnToVipTv.setVisibility(View.GONE);
							LocalBroadcastUtils.sendLocalBroadcast(getString(R.string.turn_vip_member_success_action), null);
						} else {
							CommonUtils.showToast(getApplicationContext(), baseVO.getRes_desc());
						}
					} else {
						CommonUtils.showFailWarnToast(getApplicationContext(), result);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity explicitly, so a result set earlier with setResult goes back
		// to the caller; the super call still runs afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
