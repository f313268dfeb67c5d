/*
 * Turns a member into a VIP by binding a device number that the user types in. The title bar's
 * complete action checks that the field is not blank. requestNetForTurnVIP then posts the number
 * together with the userID taken from the launch extras. When res_num is 0, the screen shows a
 * toast, returns result code 300 with the number, sends the turn-VIP local broadcast and closes.
 * Any other outcome leaves the screen open with a toast.
 */
package com.pritenix.beautyofcar.memberInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LocalBroadcastUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ManualInputActivity extends ParentTitleActivity {

	private EditText deviceNumberEt;
	/**
	 * Stays empty when the activity is started without extras.
	 */
	private String userID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_manual_input);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			userID = bundle.getString("userID.tag");
			System.out.println("userID: " + userID);
		}
		initView();
	}

	private void initView() {
		addTitleContent(getString(R.string.common_turn_to_vip_str), null);
		setTitleRightListener(
				getString(R.string.receive_order_input_complete),
				new CommonClickListener() {
					@Override
					public void onClick(View v) {
						// Blank or all-space input is refused. Text that passes is sent untrimmed,
						// so " AB1 " goes out with its spaces.
						if (deviceNumberEt.getText().toString().trim().length() <= 0) {
							Toast.makeText(
									ManualInputActivity.this,
									getString(R.string.receive_order_car_info_car_device_num_hint),
									Toast.LENGTH_SHORT).show();
							return;
						}
						requestNetForTurnVIP(deviceNumberEt.getText()
								.toString());
					}
				}, R.color.white);
		setRightLayoutWidth();
		deviceNumberEt = (EditText) findViewById(R.id.turn_to_vip_device_number_et);
	}

	private void requestNetForTurnVIP(final String deviceNumber) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rec_code", "1013");
		params.put("rec_userPhone",
				StaticData.getLoginPhone(this));
		params.put("userID", userID);
		params.put("deviceNum", deviceNumber);

		OkHttpUtil
				.getDefault(this)
				.doPostAsync(
						HttpInfo.Builder().showDialog(this)
								.setUrl("user/info/memberVip")
								.addParams(params).build(), new CallbackOk() {
							@Override
							public void onResponse(HttpInfo info)
									throws IOException {
								if (getApplicationContext() == null) {
									return;
								}
								String result = info.getRetDetail();// 获得返回数据
								if (info.isSuccessful()) {
									BaseVO baseVO = JsonMapper
											.buildNonDefaultMapper().fromJson(
													result, BaseVO.class);
									// A reply that fails to parse only shows a toast, and the
									// screen stays open so the user can try again.
									if (baseVO == null) {
										CommonUtils
												.showToast(
														getApplicationContext(),
														R.string.data_exception_warn_str);
										return;
									}
									if (baseVO.getRes_num() == 0) {
										CommonUtils.showToast(
												getApplicationContext(), "已转为VIP");
										// The result is set before finish so the caller receives
										// code 300 and the deviceNumber extra.
										setResult(300, getIntent(deviceNumber));
										LocalBroadcastUtils
												.sendLocalBroadcast(
														getString(R.string.turn_vip_member_success_action),
														null);
										finish();
									} else {
										CommonUtils.showToast(
												getApplicationContext(),
												baseVO.getRes_desc());
									}
								} else {
									CommonUtils.showFailWarnToast(
											getApplicationContext(), result);
								}
							}
						});
	}

	/**
	 * An overload that takes a String and is separate from Activity.getIntent(). It builds a fresh
	 * result intent instead of returning the launch intent.
	 */
	private Intent getIntent(String deviceNumberStr) {
		Intent intent = new Intent();
		intent.putExtra("deviceNumber", deviceNumberStr);
		return intent;
	}
}
