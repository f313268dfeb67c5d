/*
 * Abstract form screen for a car-care member record: subclasses open it in edit mode through
 * setMemberInfo or in add mode through setAddMemberType, then submit with memberInfoEditComplete
 * or addNewMemberSubmit. Both submits check the form in isContentEditComplete and post it to
 * user/info/add, differing in the operation code (3 edit, 2 add) and in which view supplies the
 * plate. Brand, plate and consultant pickers are separate activities whose results return through
 * onActivityResult into shared fields. On a successful reply resetItemVo copies the form into
 * itemMemberInfoVO, which goes back to the caller under RETURN_BEAN_TAG.
 */
package com.pritenix.beautyofcar.memberInfo;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.kernal.plateid.PermissionActivity;
import com.kernal.plateid.RecogService;
import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.db.ServiceUserAdapter;
import com.pritenix.beautyofcar.main.MainPageSecondBroadcast;
import com.pritenix.beautyofcar.memberInfo.vo.ItemMemberInfoVO;
import com.pritenix.beautyofcar.receiveOrder.CarLicenseRecognitionActivity;
import com.pritenix.beautyofcar.receiveOrder.ParentInputHintActivity;
import com.pritenix.beautyofcar.receiveOrder.SelectCarBrandAndModelActivity;
import com.pritenix.beautyofcar.receiveOrder.TimeSelectWindow;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemCarBrandVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ItemServiceUserVO;
import com.pritenix.beautyofcar.receiveOrder.bean.ServiceUserVO;
import com.pritenix.standard.component.Dialog.SelectDataActivity;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LocalBroadcastUtils;
import com.pritenix.standard.component.utils.MyTimeSelector;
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

import org.json.JSONObject;

import utills.CheckPermission;

/**
 * Implements both listener interfaces itself, so every clickable view and the member-type
 * RadioGroup report to onClick and onCheckedChanged on this activity.
 */
public abstract class ParentMemberInfoActivity extends ParentInputHintActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private YhoGridView gridView;
	
	/**
	 * Request code for SelectDataActivity when choosing a service consultant; onActivityResult
	 * reads the chosen index from the "code" extra.
	 */
	private static final int SERVICE_USER_REQUEST_CODE = 200;
	/**
	 * Serves two roles: the request code for plate recognition, and the result code passed to
	 * setResult after a successful save.
	 */
	private static final int EDIT_CAR_NUMBER_CODE = 300;
	
	/**
	 * Permission set handed to CheckPermission and PermissionActivity before the camera-based
	 * plate recognition screen is opened on API 23 and later.
	 */
	static final String PERMISSION[] = {
		Manifest.permission.CAMERA,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.VIBRATE,
		Manifest.permission.INTERNET,
		Manifest.permission.FLASHLIGHT,
	};
	
	/**
	 * Member type: 0 means VIP, which shows the device-number row, and 1 means common member; the
	 * request sends it as memberType = type + 1.
	 */
	private int type;
	
	private RadioGroup memberTypeRG;
	private RadioButton commonMemberRb;
	private RadioButton vipMemberRb;
	
	private TextView carNumberTv;
	private TextView gotoShopTv;
	private LimitEditText customerNameEt;
	private EditText contactPhoneEt;
	private EditText deviceNumEt;
	private LinearLayout deviceShowLL;
	private EditText driveMileageEt;
	private EditText nextDriveMileageEt;
	private TextView registrationTimeTv;
	private TextView insuranceExpireTv;
	private EditText frameNumberEt;
	private EditText engineNumberEt;
	private TextView modelAndBrandTv;
	
	private TextView whiteTv;
	private TextView silverTv;
	private TextView grayTv;
	private TextView blackTv;
	private TextView greenTv;
	private TextView blueTv;
	private TextView redTv;
	private TextView otherTv;
	private LinearLayout otherColorLL;
	private TextView otherColorEt;
	/**
	 * Holds the eight colour views in a fixed order (white, silver, gray, black, green, blue, red,
	 * other), so index 7 always means the free-text "other" colour.
	 */
	private List<TextView> carColors;
	/**
	 * Colour names from the car_color_select array; updateUI uses an index found here to pick a
	 * view from carColors, so both lists must use the same order.
	 */
	private List<String> carColorData;
	/**
	 * Index into carColors of the one selected colour, or -1 when none is selected; selectColor
	 * keeps at most one view selected.
	 */
	private int selectColorIndex = -1;
	 /**
	  * Request code for the brand-and-model picker.
	  */
	 private final int REQUEST_CODE = 120;
	private TimeSelectWindow timeSelectWindow;
	
	/**
	 * Arrival time sent as comeShopTime; set once in initView to the time the screen opened and
	 * not changed by updateUI, which only changes the displayed text.
	 */
	private String gotoShopTimeStr;
	
	private MemberInfoEditHandler mHandler;
	
	private ItemMemberInfoVO itemMemberInfoVO;
	
	private LinearLayout editMemberInfoShowLL;
	private LinearLayout newAddMemberShowLL;
	private EditText carNumberEt;
	private TextView editCarNumberTv;
	private LinearLayout editCarNumberLL;
	private TextView serviceUserTv;
	/**
	 * Id of the chosen service consultant, sent as operatorID; it starts as the logged-in operator
	 * and is replaced by updateUI or by a consultant picked in the dialog.
	 */
	private String operatorID = "";

	private ItemCarBrandVO carBrandVO;
	private String carBrand = "";
	private String carModel = "";
	/**
	 * Brand, model and model id sent with the form; filled by updateUI from an existing record or
	 * by the brand picker result.
	 */
	private String carinfoID = "";
	
	public static final String RETURN_BEAN_TAG = "return.bean.tag";
	
	/**
	 * Earliest and latest dates the date pickers allow, stored as year-month-day strings and set
	 * in initView.
	 */
	private String startDate = null,endDate = null;
	private ParentMemberInfoHandle myHandle = null;
	private TimeSelectWindow.SureClickListener timeSelectListener = new TimeSelectWindow.SureClickListener() {
		@Override
		public void onSureClick(String time) {

		}
	};
	private String[] serviceUsers;
	private List<ItemServiceUserVO> userList;
	
	/**
	 * Message codes for MemberInfoEditHandler: ERROR_TAG is consumed with no action, and the two
	 * success codes finish with result codes 300 and 400.
	 */
	final int ERROR_TAG = 272;
	final int EDIT_MEMBER_INFO_SUCCESS_TAG = 274;
	final int ADD_NEW_MEMBER_INFO_SUCCESS_TAG = 276;
	
	/**
	 * setMainContentView must run before initData and initView, because both look up views in this
	 * layout; initData also has to create carColors before initView fills it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_member_info_edit);
		initData();
		initView();
	}

	/**
	 * Prepares non-view state: the colour names for matching saved colours, the carColors list
	 * (filled in initView) and the time window with its listener.
	 */
	private void initData() {
		mHandler = new MemberInfoEditHandler();
		carColorData = new ArrayList<>();
		carColors = new ArrayList<TextView>();
		String[] colors = getResources().getStringArray(R.array.car_color_select);
		carColorData.addAll(Arrays.asList(colors));
		carNumberTv = (TextView)findViewById(R.id.car_info_car_number_tv);
		timeSelectWindow = new TimeSelectWindow(this);
		timeSelectWindow.setOnSureClickListener(timeSelectListener);
	}

	/**
	 * Binds every view, registers click listeners and sets defaults: current time as arrival time,
	 * logged-in user as consultant, and the date range for the pickers.
	 */
	private void initView() {
		gotoShopTv = (TextView)findViewById(R.id.car_info_goto_shop_time_tv);
		customerNameEt = (LimitEditText)findViewById(R.id.car_info_customer_name_et);
		contactPhoneEt = (EditText)findViewById(R.id.car_info_contact_number_et);
		deviceNumEt = (EditText)findViewById(R.id.car_info_car_device_num_et);
		deviceShowLL = (LinearLayout)findViewById(R.id.car_info_car_device_num_show_ll);
		driveMileageEt = (EditText)findViewById(R.id.car_info_goto_shop_mileage_et);
		nextDriveMileageEt = (EditText)findViewById(R.id.car_info_goto_shop_mileage_next_et);
		registrationTimeTv = (TextView)findViewById(R.id.car_info_registration_time_tv);
		insuranceExpireTv = (TextView)findViewById(R.id.car_info__tv);
		frameNumberEt = (EditText)findViewById(R.id.car_info_frame_number_et);
		engineNumberEt = (EditText)findViewById(R.id.car_info_car_engine_number_et);
		gotoShopTimeStr = DateUtil.DateToString(new Date(System.currentTimeMillis()), DateStyle.YYYY_MM_DD_HH_MM_SS);
		gotoShopTv.setText(getString(R.string.member_info_later_go_shop_time_str)+"  "+gotoShopTimeStr);
		
		whiteTv = (TextView)findViewById(R.id.car_info_white_tv);
		silverTv = (TextView)findViewById(R.id.car_info_silver_tv);
		grayTv = (TextView)findViewById(R.id.car_info_gray_tv);
		blackTv = (TextView)findViewById(R.id.car_info_black_tv);
		greenTv = (TextView)findViewById(R.id.car_info_green_tv);
		blueTv = (TextView)findViewById(R.id.car_info_blue_tv);
		redTv = (TextView)findViewById(R.id.car_info_red_tv);
		otherTv = (TextView)findViewById(R.id.car_info_other_tv);
		otherColorLL = (LinearLayout)findViewById(R.id.car_info_other_color_ll);
		otherColorEt = (TextView)findViewById(R.id.car_info_other_color_et);
		
		memberTypeRG = (RadioGroup)findViewById(R.id.member_info_type_rg);
		commonMemberRb = (RadioButton)findViewById(R.id.member_info_common_member_rb);
		vipMemberRb = (RadioButton)findViewById(R.id.member_info_vip_member_rb);
		
		newAddMemberShowLL = (LinearLayout)findViewById(R.id.new_add_member_show_ll);
		editMemberInfoShowLL = (LinearLayout)findViewById(R.id.member_info_edit_show_ll);
		
		modelAndBrandTv = (TextView)findViewById(R.id.member_info_edit_model_and_brand_tv);
		serviceUserTv = (TextView)findViewById(R.id.member_info_service_consultant);
		carNumberEt = (EditText)findViewById(R.id.car_info_car_number_et);
		editCarNumberLL = (LinearLayout)findViewById(R.id.member_info_car_number_ll);
		editCarNumberTv = (TextView)findViewById(R.id.member_info_car_number_tv);
		
		// Limits customer name input with NameLengthFilter(16).
		customerNameEt.setFilters(new InputFilter[]{new NameLengthFilter(16)});
		carColors.add(whiteTv);
		carColors.add(silverTv);
		carColors.add(grayTv);
		carColors.add(blackTv);
		carColors.add(greenTv);
		carColors.add(blueTv);
		carColors.add(redTv);
		carColors.add(otherTv);
		
		memberTypeRG.setOnCheckedChangeListener(this);
		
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
		serviceUserTv.setOnClickListener(this);
		serviceUserTv.setText(StaticData.getLoginName(this));
		operatorID = StaticData.getPmsoperatord_id(this);

		editCarNumberLL.setOnClickListener(this);
		// Only login type 1 may change the consultant; for login type 2 the picker icon is removed
		// as well, so the field looks read-only.
		serviceUserTv.setClickable(StaticData.getLoginType(getApplicationContext()) == 1);
		if (StaticData.getLoginType(this) == 2) {
			serviceUserTv.setCompoundDrawables(null, null, null, null);
		}
		// Handler on the current (main) looper, so date-picker callbacks can update the date
		// TextViews.
		myHandle = new ParentMemberInfoHandle(Looper.myLooper());
		// 9125 days is 25 × 365, so the pickers allow dates roughly 25 years before and 25 years
		// after today.
		startDate = DateUtil.getDate(DateUtil.addDay(new Date(), -9125));
		endDate = DateUtil.getDate(DateUtil.addDay(new Date(), 9125));



	}
	
	/**
	 * 展示用户已有信息
	 * @param itemVo
	 * @param type
	 */
	public void setMemberInfo(ItemMemberInfoVO itemVo, int type) {
		// Stores the record before updateUI reads it; the edit section is then shown and the
		// add-member section hidden.
		itemMemberInfoVO = itemVo;
		this.type = type;
		updateUI();
		editMemberInfoShowLL.setVisibility(View.VISIBLE);
		newAddMemberShowLL.setVisibility(View.GONE);
	}
	
	/**
	 * 展示普通、vip 会员添加
	 * @param type
	 */
	public void setAddMemberType(int type) {
		// A type of 0 checks the VIP button and any other value unchecks it; deviceLayoutByType is
		// called directly so the device row matches type.
		this.type = type;
		vipMemberRb.setChecked(type == 0 ? true : false);
		deviceLayoutByType();
	}
	
	/**
	 * Copies a loaded record into the form; itemMemberInfoVO must already be set, as setMemberInfo
	 * does. The device row is always shown here, whatever the member type.
	 */
	public void updateUI() {
		carNumberTv.setText(itemMemberInfoVO.getCarNumber());
		gotoShopTv.setText(getString(R.string.member_info_later_go_shop_time_str)+"  "+itemMemberInfoVO.getComeShopTime());
		customerNameEt.setText(itemMemberInfoVO.getUserName());
		contactPhoneEt.setText(itemMemberInfoVO.getCollectPhone());
		carBrand = itemMemberInfoVO.getBank();
		carModel = itemMemberInfoVO.getCarType();
		carinfoID = itemMemberInfoVO.getCarinfoID();
		modelAndBrandTv.setText(itemMemberInfoVO.getBank()+"\t\t"+itemMemberInfoVO.getCarType());
		driveMileageEt.setText(itemMemberInfoVO.getMilepost());
		nextDriveMileageEt.setText(itemMemberInfoVO.getNextMaintainMiles());
		deviceShowLL.setVisibility(View.VISIBLE);
		deviceNumEt.setText(itemMemberInfoVO.getDeviceNum());

		// isEmpty is called on these date strings, so the record must carry non-null values; empty
		// dates leave the views unchanged.
		if (!itemMemberInfoVO.getOnLicenceData().isEmpty()) {
			registrationTimeTv.setText(DateUtil.StringToString(itemMemberInfoVO.getOnLicenceData(), DateStyle.YYYY_MM_DD));
		}

		if (!itemMemberInfoVO.getInsuranceOutData().isEmpty()) {
			insuranceExpireTv.setText(DateUtil.StringToString(itemMemberInfoVO.getInsuranceOutData(), DateStyle.YYYY_MM_DD));
		}

		frameNumberEt.setText(itemMemberInfoVO.getCarFrame());
		engineNumberEt.setText(itemMemberInfoVO.getEngineNumber());
		
		// A colour found in carColorData selects the matching swatch; any other non-empty value is
		// treated as a custom colour, e.g. a saved value not in the array shows the "other" row
		// with that text and sets selectColorIndex to 7.
		if (itemMemberInfoVO.getColorCar() != null) {
			if (itemMemberInfoVO.getColorCar().length() > 0) {
				if (carColorData.contains(itemMemberInfoVO.getColorCar())) {
					int index = carColorData.indexOf(itemMemberInfoVO.getColorCar());
					carColors.get(index).setSelected(true);
					selectColorIndex = index;
				} else {
					otherColorLL.setVisibility(View.VISIBLE);
					otherColorEt.setText(itemMemberInfoVO.getColorCar());
					otherTv.setSelected(true);
					selectColorIndex = 7;
				}
			}
		}

		// Replaces the consultant set in initView with the one stored on the record.
		operatorID = itemMemberInfoVO.getOperatorID();
		serviceUserTv.setText(itemMemberInfoVO.getLoginName());
	}
	
	/**
	 * Edit path: the plate comes from the read-only carNumberTv filled by updateUI, and operation
	 * code 3 is sent.
	 */
	public void memberInfoEditComplete() {
		if (isContentEditComplete()) {
			requestNetForEditInfoFinish(3, carNumberTv.getText().toString());
		}
	}
	
	/**
	 * Add path: the plate must first come from the recognition screen, which fills
	 * editCarNumberTv; an empty plate stops the submit before the other checks run.
	 */
	public void addNewMemberSubmit() {
		if (editCarNumberTv.getText().length() == 0) {
			Toast.makeText(this, "请填写车牌号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isContentEditComplete()) {
			requestNetForAddNewMember();
		}
	}
	
	@Override
	public void onClick(View v) {

		// Each branch below matches one clickable view; launching branches first ask
		// CommonUtils.isFastClick so a double tap does not open two screens.
		int id = v.getId();
		if (id == R.id.member_info_car_number_ll) {
			if(CommonUtils.isFastClick())
				return;
			Intent startIntent = new Intent();
			startIntent.putExtra("camera", true);
			// Sets a static flag on RecogService before the recognition screen is launched.
			RecogService.recogModel=true;

			Intent selectIntent = new Intent(this,CarLicenseRecognitionActivity.class);
			boolean defaultModel = true;
			Bundle bundle = new Bundle();
			// type 2 in the bundle and the "camera" extra are the inputs handed to
			// CarLicenseRecognitionActivity; its result comes back with EDIT_CAR_NUMBER_CODE.
			bundle.putInt("type", 2);
			if (Build.VERSION.SDK_INT >= 23) {
				CheckPermission permission = new CheckPermission(this);
				// When permissionSet returns true, PermissionActivity is started with request code
				// 0 instead of the recognition screen; that result falls into the final branch of
				// onActivityResult.
				if (permission.permissionSet(PERMISSION)) {//这里是请求所需要的权限
					PermissionActivity.startActivityForResult(this, 0,
							String.valueOf(defaultModel), PERMISSION);
				} else {
					selectIntent.setClass(getApplicationContext(),
							CarLicenseRecognitionActivity.class);
					selectIntent.putExtra("camera", true);
					selectIntent.putExtras(bundle);
					startActivityForResult(selectIntent, EDIT_CAR_NUMBER_CODE);
				}
			} else {
				selectIntent.setClass(getApplicationContext(),
						CarLicenseRecognitionActivity.class);
				selectIntent.putExtra("camera", true);
				selectIntent.putExtras(bundle);
				startActivityForResult(selectIntent, EDIT_CAR_NUMBER_CODE);
			}
		} else if (id == R.id.car_info_white_tv) {
			selectColor(0);
		} else if (id == R.id.car_info_silver_tv) {
			selectColor(1);
		} else if (id == R.id.car_info_gray_tv) {
			selectColor(2);
		} else if (id == R.id.car_info_black_tv) {
			selectColor(3);
		} else if (id == R.id.car_info_green_tv) {
			selectColor(4);
		} else if (id == R.id.car_info_blue_tv) {
			selectColor(5);
		} else if (id == R.id.car_info_red_tv) {
			selectColor(6);
		} else if (id == R.id.car_info_other_tv) {
			// selectColor toggles the "other" swatch first, so its new selected state decides
			// whether the custom-colour row is shown.
			selectColor(7);
			otherColorLL.setVisibility(otherTv.isSelected() ? View.VISIBLE : View.GONE);
		}
		else if (id == R.id.car_info_registration_time_tv) {
			// Year-month-day picker limited to startDate..endDate and opened at today; the chosen
			// values are posted to myHandle as SET_START_TIME, which fills the registration date.
			new MyTimeSelector(this, DateUtil.StringToDate(startDate, DateStyle.YYYY_MM_DD), DateUtil.StringToDate(endDate, DateStyle.YYYY_MM_DD),
					DateUtil.StringToDate(DateUtil.getYMDTime(), DateStyle.YYYY_MM_DD), new MyTimeSelector.TimeGoBack() {
				@Override
				public void onClick(List<String> value) {//value.add(year).add(month).add(day).add(hour).add(minitues).
					sendHandlerMessage(myHandle, SET_START_TIME, value);
				}
			}).showSelectYearMonthDay();
		} else if (id == R.id.car_info__tv) {
			// Same picker as above, but the result is posted as SET_END_TIME and fills the
			// insurance expiry date.
			new MyTimeSelector(this, DateUtil.StringToDate(startDate, DateStyle.YYYY_MM_DD), DateUtil.StringToDate(endDate, DateStyle.YYYY_MM_DD),
					DateUtil.StringToDate(DateUtil.getYMDTime(), DateStyle.YYYY_MM_DD), new MyTimeSelector.TimeGoBack() {
				@Override
				public void onClick(List<String> value) {//value.add(year).add(month).add(day).add(hour).add(minitues).
					sendHandlerMessage(myHandle, SET_END_TIME, value);
				}
			}).showSelectYearMonthDay();
		} else if (id == R.id.member_info_edit_model_and_brand_tv) {
			if(CommonUtils.isFastClick())
				return;
            ActivityUtils.startActivityForResult(this, SelectCarBrandAndModelActivity.class, null, REQUEST_CODE);
		} else if (id == R.id.member_info_service_consultant) {
			if(CommonUtils.isFastClick())
				return;
			// Uses consultants cached in the local database first and only asks the server when
			// that list is empty.
			userList = ServiceUserAdapter.getInstance(this).checkAllUser();
			if (!DateUtil.isEmpty(userList)) {
				showServiceDialog(userList);
			} else {
				requestNetForServiceConsultant();
			}

		}
	}

	private Bundle putBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		return bundle;
	}

	/**
	 * Toggles the tapped swatch and clears the previous one. Example: with index 2 selected,
	 * tapping 5 selects 5, deselects 2 and stores 5; tapping 5 again deselects it and stores -1.
	 * Any index below 7 also hides and clears the custom-colour row.
	 */
	private void selectColor(int index) {
		if (index < 7) {
			otherColorLL.setVisibility(View.GONE);
			otherColorEt.setText("");
		}
		carColors.get(index).setSelected(!carColors.get(index).isSelected());
		if (selectColorIndex == -1) {
			selectColorIndex = index;
		} else {
			if (selectColorIndex != index) {
				carColors.get(selectColorIndex).setSelected(!carColors.get(selectColorIndex).isSelected());
				selectColorIndex = index;
			} else {
				if (selectColorIndex == index) {
					selectColorIndex = -1;
				}
			}
		}
	}

	private Bundle getBundle() {
		Bundle bundle = new Bundle();
		return bundle;
	}
	
	/**
	 * Handler that finishes the screen on a success message, after resetItemVo has copied the form
	 * into the record returned in the result intent.
	 */
	class MemberInfoEditHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ERROR_TAG) {

			} else if (msg.what == EDIT_MEMBER_INFO_SUCCESS_TAG) {
				resetItemVo();
				setResult(EDIT_CAR_NUMBER_CODE, getResultIntent());
				finish();
			} else if (msg.what == ADD_NEW_MEMBER_INFO_SUCCESS_TAG) {
				resetItemVo();
				setResult(400, getResultIntent());
				finish();
			}
		}
	};
	
	/**
	 * Builds and posts the save request for both add (type 2) and edit (type 3); the type
	 * parameter shadows the field, so this.type is used where the member type is meant.
	 */
	private void requestNetForEditInfoFinish(final int type, String carNumber) {

		Map<String, String> params = DataTypeUtil.getMap();
		params.put("rec_code", "1002");
		params.put("memberType", String.valueOf(this.type+1));
		params.put("rec_userPhone", StaticData.getLoginPhone(this));
		params.put("carNumber", carNumber);
		params.put("comeShopTime", gotoShopTimeStr);
		params.put("customerName", customerNameEt.getText().toString());
		params.put("collectPhone", contactPhoneEt.getText().toString());
		params.put("bank", carBrand);
		params.put("carType", carModel);
		params.put("milepost", driveMileageEt.getText().toString());
		params.put("nextMaintainMiles", nextDriveMileageEt.getText().toString());
		params.put("onLicenceData", registrationTimeTv.getText().toString());
		params.put("insuranceOutData", insuranceExpireTv.getText().toString());
		params.put("carFrame", frameNumberEt.getText().toString());
		params.put("engineNumber", engineNumberEt.getText().toString());
		// Colour rule: -1 sends an empty string, 7 sends the custom text, and any other index
		// sends the label of that swatch view.
		params.put("colorCar", selectColorIndex >= 0 ? selectColorIndex == 7 ? otherColorEt.getText().toString() : carColors.get(selectColorIndex).getText().toString() : "");
		params.put("deviceNum", deviceNumEt.getText().toString());
		params.put("operatorID", operatorID);
		params.put("type", type+"");
		params.put("carinfoID", carinfoID);
		params.put("depNumber", StaticData.getDepNumber(getApplicationContext()));

		// showLoadingDialog is called here, and the request is also built with showDialog(this).
		showLoadingDialog();
		HttpInfo info = HttpInfo.Builder()
				.showDialog(this)
				.setUrl("user/info/add")
				.addParams(params).build();
		OkHttpUtil.getDefault().doPostAsync( info, new CallbackOk() {

			@Override
			public void onResponse(HttpInfo info) throws IOException {
				// The reply arrives through a callback, so the context is checked before any toast
				// or result is set.
				if (getApplicationContext() != null) {
					String result = info.getRetDetail();
					if (info.isSuccessful()) {
						try {
							JSONObject js = DataTypeUtil.getJSONObject(result);
							// res_num 0 means success; any other value or a missing field (read as
							// -1) shows the server text, taken from res_desc when non-empty and
							// otherwise from message.
							if (js.optInt("res_num", -1) == 0) {
								resetItemVo();
								CommonUtils.showToast(getApplicationContext(), js.optString("res_desc", ""));
								setResult(EDIT_CAR_NUMBER_CODE, getResultIntent());
								// Only a successful add sends the add-member local broadcast with
								// the current member type and the main-page broadcast; an edit
								// just returns its result and finishes.
								if (type == 2) {
									LocalBroadcastUtils.sendLocalBroadcastObject(getString(R.string.add_member_success_action), ParentMemberInfoActivity.this.type);
									MainPageSecondBroadcast.sendMainBroadcast(MainPageSecondBroadcast.STAFFACTIONTAG, 1);
								}
								finish();
							} else {
								String message = !js.optString("res_desc", "").equals("") ? js.getString("res_desc") : js.getString("message");
								Toast.makeText(ParentMemberInfoActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						CommonUtils.showFailWarnToast(ParentMemberInfoActivity.this, result);
					}
				}
			}

		});
	}


	private Bundle getBundle(int addType) {
		Bundle bundle = new Bundle();
		bundle.putInt("addType", addType);
		return bundle;
	}

	/**
	 * Fetches consultants for the current department with rec_code 3006 when the local cache is
	 * empty.
	 */
	private void requestNetForServiceConsultant() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rec_code", "3006");
		params.put("depcode", StaticData.getDepNumber(this));
		params.put("rec_userPhone", StaticData.getLoginPhone(this));

		HttpInfo info = HttpInfo.Builder()
				.setUrl("user/long/adviser")
				.addParams(params).build();
		OkHttpUtil.getDefault(this).doPostAsync( info, new CallbackOk() {

			@Override
			public void onResponse(HttpInfo info) throws IOException {
				if (getApplicationContext() != null) {
					String result = info.getRetDetail();
					if (info.isSuccessful()) {
						ServiceUserVO userVO = JsonMapper.buildNonDefaultMapper().fromJson(result, ServiceUserVO.class);
						// A null mapping result or an empty data list shows a toast instead of the
						// dialog.
						if (userVO != null && !DateUtil.isEmpty(userVO.getDataList())) {
							// userList is replaced before the dialog opens, so the index returned
							// by the picker points into this same list.
							userList = userVO.getDataList();
							showServiceDialog(userList);
						} else {
							CommonUtils.showToast(ParentMemberInfoActivity.this, "没有人员可选");
						}
					} else {
						CommonUtils.showFailWarnToast(getApplicationContext(), result);
					}
				}
			}

		});
	}

	/**
	 * Builds the name array in the same order as the list, so the picker's returned position maps
	 * straight back to userList; the gray background is cleared again in onActivityResult.
	 */
	private void showServiceDialog(List<ItemServiceUserVO> userVOList) {
		serviceUsers = new String[userVOList.size()];
		for (int i=0;i<userVOList.size();i++) {
			serviceUsers[i] = userVOList.get(i).getRealName();
		}
		setGrayBackGroundView(true);
        ActivityUtils.startActivityForResult(this, SelectDataActivity.class, SelectDataActivity.setBundle(serviceUsers),
				SERVICE_USER_REQUEST_CODE);
	}

	/**
	 * Add path with operation code 2 and the plate read from the recognition result view.
	 */
	public void  requestNetForAddNewMember() {
		requestNetForEditInfoFinish(2, editCarNumberTv.getText().toString());
	}
	
	/**
	 * Checks the fields in a fixed order and toasts the first failure: brand/model, name, phone
	 * (non-empty, then isMobileNO), both mileages, the mileage order, then no Chinese characters
	 * in frame and engine numbers. Registration and insurance dates, colour and device number are
	 * optional.
	 */
	private boolean isContentEditComplete() {
		if (modelAndBrandTv.getText().toString().length() <= 0) {
			Toast.makeText(this, getString(R.string.receive_order_no_input_car_model_brand_warn), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (customerNameEt.getText().toString().trim().length() <= 0) {
			Toast.makeText(this, getString(R.string.receive_order_no_input_custom_name_warn), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (contactPhoneEt.getText().toString().trim().length() <= 0) {
			Toast.makeText(this, getString(R.string.receive_order_no_input_contact_phone_warn), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (!CommonUtils.isMobileNO(contactPhoneEt.getText().toString())) {
			Toast.makeText(this, getString(R.string.receive_order_input_contact_phone_format_warn), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (driveMileageEt.getText().toString().trim().length() <= 0) {
			Toast.makeText(this, getString(R.string.receive_order_no_input_goto_shop_mileage_warn), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (nextDriveMileageEt.getText().toString().trim().length() <= 0) {
			Toast.makeText(this, getString(R.string.receive_order_no_input_goto_shop_next_mileage_warn), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// The next service mileage must be strictly greater; e.g. 5000 and 5000, or 5000 and 4000,
		// are rejected while 5000 and 6000 pass. Both fields are parsed with Float.valueOf.
		if (Float.valueOf(driveMileageEt.getText().toString()) >= Float.valueOf(nextDriveMileageEt.getText().toString())) {
			Toast.makeText(this, getString(R.string.receive_order_no_input_goto_shop_next_mileage_small_warn), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (CommonUtils.isContainChinese(frameNumberEt.getText().toString())) {
			Toast.makeText(this, getString(R.string.receive_order_no_input_goto_shop_VIN_input_warn), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if (CommonUtils.isContainChinese(engineNumberEt.getText().toString())) {
			Toast.makeText(this, getString(R.string.receive_order_no_input_goto_shop_engineNumber_input_warn), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	/**
	 * Copies the form into itemMemberInfoVO after a successful save, creating the record on the
	 * add path. Brand and model are copied only when one was picked on this screen, colour only
	 * when one is selected, and consultant only when operatorID is non-empty; the plate is not
	 * copied.
	 */
	private void resetItemVo() {
		if (itemMemberInfoVO == null) {
			itemMemberInfoVO = new ItemMemberInfoVO();
		}
		itemMemberInfoVO.setUserName(customerNameEt.getText().toString());
		itemMemberInfoVO.setCollectPhone(contactPhoneEt.getText().toString());
		itemMemberInfoVO.setMilepost(driveMileageEt.getText().toString());
		itemMemberInfoVO.setNextMaintainMiles(nextDriveMileageEt.getText().toString());
		if (carBrandVO != null) {
			itemMemberInfoVO.setBank(carBrandVO.getBrandName());
			itemMemberInfoVO.setCarType(carBrandVO.getCarTypeName());
		}
		itemMemberInfoVO.setOnLicenceData(registrationTimeTv.getText().toString());
		itemMemberInfoVO.setInsuranceOutData(insuranceExpireTv.getText().toString());
		itemMemberInfoVO.setCarFrame(frameNumberEt.getText().toString());
		itemMemberInfoVO.setEngineNumber(engineNumberEt.getText().toString());
		if (selectColorIndex >= 0) {
			itemMemberInfoVO.setColorCar(selectColorIndex == 7 ? otherColorEt.getText().toString() : carColors.get(selectColorIndex).getText().toString());
		}
				
		if (this.type == 0) {
		}
		itemMemberInfoVO.setDeviceNum(deviceNumEt.getText().toString());
		if (!StringUtils.isEmpty(operatorID)) {
			itemMemberInfoVO.setOperatorID(operatorID);
			itemMemberInfoVO.setLoginName(serviceUserTv.getText().toString());
		}
	}

	/**
	 * The radio buttons map to the member type the other way round from their order: common gives
	 * 1 and VIP gives 0.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == commonMemberRb.getId()) {
			type = 1;
		} else if (checkedId == vipMemberRb.getId()) {
			type = 0;
		}
		deviceLayoutByType();
	}

	/**
	 * Only VIP members (type 0) show the device-number row.
	 */
	private void deviceLayoutByType() {
		deviceShowLL.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Brand picker result: the "bean" extra supplies the model id, the displayed brand and
		// model, and the values sent to the server.
		if (requestCode == REQUEST_CODE && data != null) {
			// 品牌车系
			carBrandVO = data.getParcelableExtra("bean");
			if (carBrandVO != null) {
				carinfoID = String.valueOf(carBrandVO.getId());
				modelAndBrandTv.setText(carBrandVO.getBrandName()+"\t\t"+carBrandVO.getCarTypeName());
				carBrand = carBrandVO.getBrandName();
				carModel = carBrandVO.getCarTypeName();
			}
        } else if (requestCode == EDIT_CAR_NUMBER_CODE && data != null) {
        	String carNumber = data.getStringExtra("carNumber");
        	System.out.println("carNumber: "+carNumber);
        	editCarNumberTv.setVisibility(View.VISIBLE);
        	editCarNumberTv.setText(carNumber);
		} else {
			// Any other request code, including the consultant picker and the permission screen
			// (code 0), clears the gray background first.
			setGrayBackGroundView(false);
			if (requestCode == SERVICE_USER_REQUEST_CODE && data != null) {
				int index = data.getIntExtra("code", -1);
				// Index -1 means nothing was chosen; otherwise the name and id come from the same
				// userList the dialog names were built from.
				if (-1 != index && !DateUtil.isEmpty(userList)) {
					serviceUserTv.setText(userList.get(index).getRealName());
					operatorID = userList.get(index).getId();
				}
			}
		}
	}
	
	/**
	 * Wraps itemMemberInfoVO under RETURN_BEAN_TAG; it may be null if called before setMemberInfo
	 * or resetItemVo.
	 */
	public Intent getResultIntent() {
		Intent intent = new Intent();
		intent.putExtra(RETURN_BEAN_TAG, itemMemberInfoVO);
		return intent;
	}
	/**
	 * Message codes used only between the date-picker callbacks and ParentMemberInfoHandle.
	 */
	private int SET_START_TIME = 51721;
	private int SET_END_TIME = 51728;

	/**
	 * Turns picker results into date text on the looper it was built with.
	 */
	class ParentMemberInfoHandle extends Handler {
		public ParentMemberInfoHandle(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SET_START_TIME) {
				// msg.obj is the list from the picker, ordered year, month, day, hour, minute; the
				// first three are joined with hyphens, e.g. ["2020","05","03", …] gives
				// "2020-05-03".
				List<String> dataValue = (ArrayList) msg.obj;
				registrationTimeTv.setText(dataValue.get(0) + "-" + dataValue.get(1) + "-" + dataValue.get(2));
			} else if (msg.what == SET_END_TIME) {
				List<String> dataValue = (ArrayList) msg.obj;
				insuranceExpireTv.setText(dataValue.get(0) + "-" + dataValue.get(1) + "-" + dataValue.get(2));
			}
		}

	}
}
