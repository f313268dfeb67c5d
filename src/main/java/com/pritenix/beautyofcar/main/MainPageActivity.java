/*
 * Main screen shown after login. At creation it caches camera picture and preview sizes in the
 * "PlateService" preferences for plate recognition and reads the MainPageVO passed in the
 * launching intent. It then shows sales totals and hides function tiles by role value, and starts
 * requests that fill local classify and warehouse tables. initData must run before showView,
 * because showView reads vo from the intent. showView sets isLoadNet, so onResume re-requests
 * login data on every resume, including the first one right after onCreate. Tile clicks either
 * open the matching activity or log out.
 */
package com.pritenix.beautyofcar.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kernal.plateid.PermissionActivity;
import com.kernal.plateid.PlateProjectTool;
import com.kernal.plateid.RecogService;
import com.pritenix.beautyofcar.MainActivity;
import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.billingRecord.BillingRecordActivity;
import com.pritenix.beautyofcar.carVisit.CarVisitActivity;
import com.pritenix.beautyofcar.db.ClassifyAdapter;
import com.pritenix.beautyofcar.db.WareHouseDBAdapter;
import com.pritenix.beautyofcar.memberInfo.MemberInfoActivity;
import com.pritenix.beautyofcar.purchase.PurchaseStorageActivity;
import com.pritenix.beautyofcar.purchase.vo.WareHouseListVO;
import com.pritenix.beautyofcar.receiveOrder.CarLicenseRecognitionActivity;
import com.pritenix.beautyofcar.returnePurchase.ReturnPurchaseActivity;
import com.pritenix.beautyofcar.search.vo.ClassifyListVO;
import com.pritenix.beautyofcar.staffManagement.StaffAddMemberActivity;
import com.pritenix.beautyofcar.staffManagement.StaffManagementActivity;
import com.pritenix.beautyofcar.stockList.StockListActivity;
import com.pritenix.standard.component.checkVersion.UpdateVersionUtils;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.FileManager;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.permission.PermissionFail;
import com.pritenix.standard.permission.PermissionGen;
import com.pritenix.standard.permission.PermissionSuccess;
import com.pritenix.standard.permission.internal.Utils;
import com.pritenix.sweetalertdialog.SweetAlertDialog;
import com.pritenix.sweetalertdialog.SweetAlertDialogUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utills.CheckPermission;

public class MainPageActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag used for log and error-upload calls in this class.
	 */
	static final String LOG_TAG = "MainPageActivity";

	/**
	 * Permissions checked before opening the plate recognition camera on API 23 and above. The
	 * same array is handed to PermissionActivity when that check returns true.
	 */
	static final String[] PERMISSION = new String[] {
			"android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.VIBRATE",
            "android.permission.INTERNET",
            "android.permission.FLASHLIGHT"};
	/**
	 * Role and sales data for the screen. It starts as the "vo" parcelable from the intent and is
	 * replaced by each login response in requestLogin.
	 */
	private MainPageVO vo = null;
	private TextView todayPriceTv ;
	private TextView monthPriceTv ;
	/**
	 * Request codes for startActivityForResult. onActivityResult does not branch on them; it only
	 * checks the result code.
	 */
	private final int PURCHASE_STORAGE_TAG = 240129;
	private final int STORAGE_LIST_TAG = 240130;
	private final int RETURN_PURCHASE_TAG = 240131;
	private final int STAFFMANAGEMENT_TAG = 240132;
	/**
	 * Set by showView during onCreate. It keeps onResume from calling requestLogin before the
	 * views have been set up.
	 */
	boolean isLoadNet = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page_view);
		// Registers this activity in the plate library's activity list.
		PlateProjectTool.addActivityList(this);

		// Runs before the network calls, so a cold start may open and release the camera once on
		// the main thread.
		this.getCameraInformation();
		
		initData();
		showView();
		setEvent();
		
		// Asks for CALL_PHONE under request code 200. The result is routed through
		// onRequestPermissionsResult to the two empty request-code-200 handlers.
		Utils.checkLocalPermission(this,200,"android.permission.CALL_PHONE");
		requestNetData();
		requestWarehouse();
		// Offers an update dialog when a newer version is found.
		UpdateVersionUtils.showUpdateDialogIfNewer(this);
	}
	
	// Caches the camera preview and picture sizes used by the plate recognition service
	private void getCameraInformation() {
        // A missing key reads as 0, so the probe runs whenever any of the six values has never
        // been stored. After one complete write it is skipped on later launches.
        if (readIntPreferences("PlateService", "picWidth") == 0
                || readIntPreferences("PlateService", "picHeight") == 0
                || readIntPreferences("PlateService", "preWidth") == 0
                || readIntPreferences("PlateService", "preHeight") == 0
                || readIntPreferences("PlateService", "preMaxWidth") == 0
                || readIntPreferences("PlateService", "preMaxHeight") == 0) {
            // Default sizes used when no camera is returned. In that case these defaults are still
            // written to preferences below.
            int picWidth = 2048;
            int picHeight = 1536;
            int preWidth = 320;
            int preHeight = 240;
            int preMaxWidth = 640;
            int preMaxHeight = 480;
            Camera cameraDevice = null;
            try {
                cameraDevice = Camera.open();
                if (cameraDevice != null) {
                    Camera.Parameters parameters = cameraDevice.getParameters();
                    List<Camera.Size> sizes = parameters
                            .getSupportedPreviewSizes();
                    int size = sizes.size();
                    int flagPreWidth = preWidth, flagPreHeight = preHeight;
                    // Picks the largest preview width that fits within 2048x1536 as the max
                    // preview size. Because preMaxWidth starts at 640, only wider sizes replace
                    // it. Example: sizes 1920x1080, 1280x720 and 640x480 give 1920x1080.
                    if (size == 1) {
                        Camera.Size s = sizes.get(0);
                        preMaxWidth = s.width;
                        preMaxHeight = s.height;
                    } else {
                        for (int i = 0; i < size; i++) {
                            Camera.Size s = sizes.get(i);
                            if (s.width <= 2048 && s.height <= 1536) {
                                int tmpWidth = s.width;
                                int tmpHeight = s.height;
                                if (preMaxWidth < tmpWidth) {
                                    preMaxWidth = tmpWidth;
                                    preMaxHeight = tmpHeight;
                                }
                            }
                        }
                    }
                    // Picks the preview size: 640x480 wins and stops the scan, 320x240 is taken if
                    // seen first, and otherwise the 320x240 default stays.
                    for (int i = 0; i < sizes.size(); i++) {
                        if (sizes.get(i).width == 640
                                && sizes.get(i).height == 480) {
                            flagPreWidth = 640;
                            flagPreHeight = 480;
                            break;
                        }
                        if (sizes.get(i).width == 320
                                && sizes.get(i).height == 240) {
                            flagPreWidth = 320;
                            flagPreHeight = 240;
                        }
                    }
                    preWidth = flagPreWidth;
                    preHeight = flagPreHeight;
                    // Fallback is the only size, or the middle entry of the supported list.
                    if (preWidth == 0 || preHeight == 0) {
                        if (sizes.size() == 1) {
                            preWidth = sizes.get(0).width;
                            preHeight = sizes.get(0).height;
                        } else {
                            preWidth = sizes.get(sizes.size() / 2).width;
                            preHeight = sizes.get(sizes.size() / 2).height;
                        }
                    }
                    boolean findPictureFlag = false;
                    int flagPicWidth = picWidth, flagPicHeight = picHeight;
                    sizes = parameters.getSupportedPictureSizes();
                    // The scan keeps the last match in list order. 1280x960 ends the scan at once,
                    // and a second 2048x1536 ends it without overwriting. Example: 2048x1536,
                    // 1600x1200, 1280x960 gives 1280x960; 1600x1200 then 2048x1536 gives
                    // 2048x1536.
                    for (int i = 0; i < sizes.size(); i++) {
                        if (sizes.get(i).width == 2048
                                && sizes.get(i).height == 1536) {
                            if (findPictureFlag == true) {
                                break;
                            }
                            findPictureFlag = true;
                            flagPicWidth = 2048;
                            flagPicHeight = 1536;
                        }
                        if (sizes.get(i).width == 1600
                                && sizes.get(i).height == 1200) {
                            flagPicWidth = 1600;
                            flagPicHeight = 1200;
                            findPictureFlag = true;
                        }
                        if (sizes.get(i).width == 1280
                                && sizes.get(i).height == 960) {
                            flagPicWidth = 1280;
                            flagPicHeight = 960;
                            break;
                        }
                    }
                    picWidth = flagPicWidth;
                    picHeight = flagPicHeight;
                }
                // Reached with the defaults when open returns null. If open or a parameter call
                // throws, these writes are skipped, so the probe runs again on the next launch.
                writeIntPreferences("PlateService", "picWidth", picWidth);
                writeIntPreferences("PlateService", "picHeight", picHeight);
                writeIntPreferences("PlateService", "preWidth", preWidth);
                writeIntPreferences("PlateService", "preHeight", preHeight);
                writeIntPreferences("PlateService", "preMaxWidth", preMaxWidth);
                writeIntPreferences("PlateService", "preMaxHeight", preMaxHeight);
            } catch (Exception e) {
                // the camera is released in finally
            }finally {
                // Releases the camera whether or not the probe succeeded, so the recognition
                // screen can open it later.
                if (cameraDevice != null) {
                    try {
                        cameraDevice.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
	
	 /**
	  * Returns 0 for a missing key, which getCameraInformation reads as "not cached yet".
	  */
	 protected int readIntPreferences(String preferencesName, String key) {
	        SharedPreferences preferences = this.getSharedPreferences(
	                preferencesName, Context.MODE_PRIVATE);
	        return preferences.getInt(key, 0);
	    }

	    /**
	     * commit writes synchronously, so all six sizes are stored by the time
	     * getCameraInformation returns.
	     */
	    protected void writeIntPreferences(String preferencesName, String key,
	            int value) {
	        SharedPreferences preferences = this.getSharedPreferences(
	                preferencesName, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putInt(key, value);
	        editor.commit();
	    }
	
	/**
	 * Empty callbacks for the CALL_PHONE request; PermissionGen matches them by request code 200.
	 */
	@PermissionSuccess(requestCode = 200)
    public void localPermissionSuccess(){}
	
	@PermissionFail(requestCode = 200)
    public void localPermissionFail(){}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    // Forwards results to PermissionGen, which calls the annotated method for the request
	    // code.
	    PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes sales and role data from the server on every resume after the first showView.
		if(isLoadNet) {
			requestLogin();
		}
	}

	/**
	 * Re-sends the stored phone and password under rec_code 1001. vo is replaced by the parsed
	 * body before the success check, but the top totals are redrawn only on success.
	 */
	private void requestLogin() {
		Map<String, String> map = new HashMap<>();
		map.put("rec_code", "1001");
		map.put("rec_userPhone", StaticData.getLoginPhone(MainPageActivity.this));
		map.put("rec_pwd", StaticData.getPwd(MainPageActivity.this));
		OkHttpUtil.getDefault(MainPageActivity.this).doPostAsync(
				HttpInfo.Builder().setUrl("user/long/longind").addParams(map).build(),
				new CallbackOk() {
					@Override
					public void onResponse(HttpInfo info) throws IOException {
						// Skips the response when the application context is gone.
						if(MainPageActivity.this.getApplicationContext()==null){
							return;
						}
						vo = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), MainPageVO.class);
						if (info.isSuccessful()) {
							topViewShow();
						}
					}
				});
	}

	/**
	 * Binds the sales views, fills them, then applies role visibility in three groups of three
	 * tiles. Each group's three role values are summed: a sum of 6 hides the group's tiles, title
	 * and divider. A sum of 5 or 4 makes one or both filler layouts INVISIBLE, which keeps their
	 * space in the row.
	 */
	private void showView() {
		todayPriceTv = (TextView)findViewById(R.id.sails_today_price_id);
		monthPriceTv = (TextView)findViewById(R.id.sails_month_price_id);
		topViewShow();
		isLoadNet = true;
		// Any exception in the role steps is logged and uploaded, and the remaining visibility
		// steps are skipped.
		try {
			//接车与记录分类显示
			isShowView(R.id.main_page_function_receive_car_order_id,vo.getReceiveCarforOrderRole());
			isShowView(R.id.main_page_function_record_history_id,vo.getRecordRole());
			isShowView(R.id.main_page_function_employee_manager_id,vo.getEmployeeRole());
			int num = vo.getReceiveCarforOrderRole() + vo.getRecordRole() + vo.getEmployeeRole();
			if (num == 6) {
				findViewById(R.id.main_page_function_data_work_id).setVisibility(View.GONE);
				findViewById(R.id.one_id_view).setVisibility(View.GONE);
				findViewById(R.id.main_page_style_classify_title_work_layout_id).setVisibility(View.GONE);
			}

			//客户与留言分类显示
			isShowView(R.id.main_page_function_customer_id,vo.getCustomerRole());
			isShowView(R.id.main_page_function_member_info_id,vo.getMemberRole());
			isShowView(R.id.main_page_function_return_car_id,vo.getReturnCarRole());
			num = vo.getCustomerRole() + vo.getMemberRole() + vo.getReturnCarRole();
			if(num == 6){
				findViewById(R.id.main_page_function_customer_manager_id).setVisibility(View.GONE);
				findViewById(R.id.two_id_view).setVisibility(View.GONE);
				findViewById(R.id.main_page_style_classify_title_customer_layout_id).setVisibility(View.GONE);
			}

			//采购类分类显示
			isShowView(R.id.main_page_function_purchase_id,vo.getPurchaseRole());
			isShowView(R.id.main_page_function_stock_list_id,vo.getStockListRole());
			isShowView(R.id.main_page_function_return_goods_id,vo.getReturnGoodsRole());
			num = vo.getPurchaseRole() + vo.getStockListRole() + vo.getReturnGoodsRole();
			if(num == 6){
				findViewById(R.id.main_page_function_purchase_manager_id).setVisibility(View.GONE);
				findViewById(R.id.main_page_style_classify_title_purchase_layout_id).setVisibility(View.GONE);
				findViewById(R.id.main_page_function_purchase_manager_v_id).setVisibility(View.GONE);
			}

			//接车与记录二级菜单显示
			num = vo.getReceiveCarforOrderRole() + vo.getRecordRole()+vo.getEmployeeRole();
			if(num == 5){
				findViewById(R.id.work_one_layout_id).setVisibility(View.INVISIBLE);
				findViewById(R.id.work_two_layout_id).setVisibility(View.INVISIBLE);
			}else if(num == 4){
				findViewById(R.id.work_one_layout_id).setVisibility(View.INVISIBLE);
			}

			//客户与留言二级菜单显示
			num = vo.getCustomerRole() + vo.getMemberRole() + vo.getReturnCarRole();
			if(num == 5){
				findViewById(R.id.customer_one_layout_id).setVisibility(View.INVISIBLE);
				findViewById(R.id.customer_two_layout_id).setVisibility(View.INVISIBLE);
			}else if(num == 4){
				findViewById(R.id.customer_one_layout_id).setVisibility(View.INVISIBLE);
			}

			//采购二级菜单显示
			int purchaseNum = vo.getPurchaseRole() + vo.getStockListRole() + vo.getReturnGoodsRole();
			if(purchaseNum == 5){
				findViewById(R.id.purchase_one_layout_id).setVisibility(View.INVISIBLE);
				findViewById(R.id.purchase_two_layout_id).setVisibility(View.INVISIBLE);
			}else if(purchaseNum == 4){
				findViewById(R.id.purchase_one_layout_id).setVisibility(View.INVISIBLE);
			}
		}catch (Exception e){
			LogUtils.uploadErrorLogInfo(LOG_TAG, "showView", e);
		}
	}

	/**
	 * Login type 1 shows today's and this month's sales through the ",###" pattern. Any other type
	 * removes both values and their layouts with GONE.
	 */
	private void topViewShow(){
		if(vo.getLoginType()==1) {
			todayPriceTv.setText(CommonUtils.getCommaFormat(",###",BigDecimal.valueOf(vo.getTodaySales())));
			monthPriceTv.setText(CommonUtils.getCommaFormat(",###",BigDecimal.valueOf(vo.getMonthSales())));
		}else{
			findViewById(R.id.today_value_text_id).setVisibility(View.GONE);
			findViewById(R.id.today_value_text_layout).setVisibility(View.GONE);
			findViewById(R.id.month_value_text_id).setVisibility(View.GONE);
			findViewById(R.id.month_value_text_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the tile with GONE when its role value equals MainPageSecondActivity.NOT_ROLE_NUM; any
	 * other value shows it.
	 */
	private void isShowView(int ids,int data){
		findViewById(ids).setVisibility(data == MainPageSecondActivity.NOT_ROLE_NUM?View.GONE:View.VISIBLE);
	}

	private void setEvent(int ids){
		findViewById(ids).setOnClickListener(this);
	}
	
	/**
	 * If the intent has no extras, the exception is logged and vo stays null. When a log path
	 * exists, stored error logs are also uploaded.
	 */
	private void initData() {
		try{
			vo = this.getIntent().getExtras().getParcelable("vo");
			if(FileManager.isExistLogPath()) {
				LogUtils.uploadErrorLogInfo("", "", null, true);
			}
		}catch (Exception e){
			LogUtils.uploadErrorLogInfo(LOG_TAG, "initData", e);
		}
	}

	/**
	 * Registers this class as the click listener for the nine function tiles and the logout tile.
	 */
	private void setEvent() {
		setEvent(R.id.main_page_function_receive_car_order_id);
		setEvent(R.id.main_page_function_record_history_id);
		setEvent(R.id.main_page_function_employee_manager_id);
		setEvent(R.id.main_page_function_customer_id);
        setEvent(R.id.main_page_function_member_info_id);
		setEvent(R.id.main_page_function_return_car_id);
		setEvent(R.id.main_page_function_purchase_id);
		setEvent(R.id.main_page_function_stock_list_id);
		setEvent(R.id.main_page_function_return_goods_id);
		setEvent(R.id.main_page_function_system_set_out_id);
	}

	/**
	 * Fetches the classify list under rec_code 3102. It is stored only when res_num is 0 and the
	 * list is non-empty, and the insert runs on a new thread.
	 */
	private void requestNetData(){
		Map<String,String>  map = DataTypeUtil.getMap();
		map.put("rec_code","3102");
		map.put("rec_userPhone",StaticData.getLoginPhone(this));
		OkHttpUtil.getDefault(this).doPostAsync(
				HttpInfo.Builder().showDialog(this).setUrl("user/class/fenLei").addParams(map).build(),new CallbackOk() {
					@Override
					public void onResponse(HttpInfo info) throws IOException {
						if(MainPageActivity.this.getApplicationContext()==null){
							return;
						}
						if (info.isSuccessful()) {
							final ClassifyListVO vo = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(),ClassifyListVO.class)	;
							if(vo.getRes_num() == 0 && vo.getDataList().size() > 0) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										boolean b = ClassifyAdapter.getInstance(MainPageActivity.this).insertData(vo.getDataList());
										System.out.println("findOneList:"+b);
									}
								}).start();
							}
						}
					}
				});
	}

	/**
	 * Fetches the warehouse list under rec_code 3010 and inserts it into WareHouseDBAdapter from
	 * the callback. Errors raised while building the request are logged and uploaded.
	 */
	private void requestWarehouse(){
		try {
			Map<String, String> map = DataTypeUtil.getMap();
			map.put("rec_code", "3010");
			map.put("rec_userPhone", StaticData.getLoginPhone(MainPageActivity.this));
			OkHttpUtil.getDefault(MainPageActivity.this).doPostAsync(
					HttpInfo.Builder().showDialog(this).setUrl("user/stock/warehouse").addParams(map).build(), new CallbackOk() {
						@Override
						public void onResponse(HttpInfo info) throws IOException {
							if (MainPageActivity.this.getApplicationContext() == null) {
								return;
							}
							if (info.isSuccessful()) {
								WareHouseListVO wareHouseListVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), WareHouseListVO.class);
								boolean b = WareHouseDBAdapter.getInstance(MainPageActivity.this.getBaseContext()).insertListData(wareHouseListVO.getDataList());
								LogUtils.d(LOG_TAG, "WareHouseDBAdapter insert" + b);
							}
						}
					});
		}catch (Exception e){
			LogUtils.uploadErrorLogInfo(LOG_TAG, "requestWarehouse", e);
		}
	}

	@Override
	public void onClick(View v) {
		int ids = v.getId();
		// The fast-click guard runs before any branch, so rapid repeated taps open nothing.
		if(CommonUtils.isFastClick())return;
		if(ids == R.id.main_page_function_receive_car_order_id) {
			new Intent().putExtra("camera", true);
			// Puts the recognition service into the mode used by the plate camera screen before it
			// starts.
			RecogService.recogModel = true;
			Intent intent = new Intent(MainPageActivity.this, CarLicenseRecognitionActivity.class);
			// On API 23 and above, a true result from permissionSet sends the user through
			// PermissionActivity with request code 0. Otherwise, and below API 23, the recognition
			// screen starts directly with the "camera" extra set.
			if(Build.VERSION.SDK_INT >= 23) {
				CheckPermission checkPermission = new CheckPermission(this);
				if(checkPermission.permissionSet(PERMISSION)){
					PermissionActivity.startActivityForResult(MainPageActivity.this, 0,"true", PERMISSION);
				}else{
					intent.setClass(getApplicationContext(), CarLicenseRecognitionActivity.class);
					intent.putExtra("camera", true);
					startActivity(intent);
				}
			}
			else{
				intent.setClass(getApplicationContext(), CarLicenseRecognitionActivity.class);
				intent.putExtra("camera", true);
				startActivity(intent);
			}
		}else if(ids == R.id.main_page_function_record_history_id) {
			ActivityUtils.startActivity(this,BillingRecordActivity.class,null);
		}else if(ids == R.id.main_page_function_employee_manager_id) {
			ActivityUtils.startActivityForResult(this, StaffManagementActivity.class,null,STAFFMANAGEMENT_TAG);
		}else if(ids == R.id.main_page_function_customer_id) {
			// The customer tile only shows a toast.
			Toast.makeText(getBaseContext(),getString(R.string.main_page_function_customer),Toast.LENGTH_SHORT).show();
		}else if(ids == R.id.main_page_function_member_info_id) {
			ActivityUtils.startActivity(this,MemberInfoActivity.class,null);
		}else if(ids == R.id.main_page_function_return_car_id) {
			ActivityUtils.startActivity(this,CarVisitActivity.class,null);
		}else if(ids == R.id.main_page_function_purchase_id) {
			ActivityUtils.startActivityForResult(this, PurchaseStorageActivity.class,null,PURCHASE_STORAGE_TAG);
		}else if(ids == R.id.main_page_function_stock_list_id) {
			ActivityUtils.startActivityForResult(this, StockListActivity.class,null,STORAGE_LIST_TAG);
		}else if(ids == R.id.main_page_function_return_goods_id){
			ActivityUtils.startActivityForResult(this, ReturnPurchaseActivity.class,null,RETURN_PURCHASE_TAG);
		}else if(ids == R.id.main_page_function_system_set_out_id){
			// Logout asks for confirmation first. On confirm it clears the stored password and
			// returns to MainActivity, finishing this screen.
			SweetAlertDialogUtils.showDialog(this, "提示", "是否退出当前账号?", new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					StaticData.clearPwdData(MainPageActivity.this);
					ActivityUtils.startActivityFinish(MainPageActivity.this,MainActivity.class,null);
				}
			});
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When the double-press check passes, the activity finishes and the process exits.
		// Returning false leaves the key event unconsumed.
		if(CommonUtils.exitBackByTwoClick(this, keyCode)){
			this.finish();
			System.exit(0);   //退出程序
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child that returns StaffAddMemberActivity.ManagerCode, whatever the request code,
		// sends the user back to MainActivity and closes this screen.
		if(resultCode == StaffAddMemberActivity.ManagerCode){
			ActivityUtils.startActivityFinish(this,MainActivity.class,null);
			finish();
		}
	}
}
