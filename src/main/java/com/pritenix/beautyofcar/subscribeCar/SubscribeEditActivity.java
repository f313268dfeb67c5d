/*
 * Asks for a cancellation reason for one order and posts the cancellation to the server. The order
 * id comes from the extras under the orderID key, which setBundle fills, and submit needs a
 * non-empty reason before removeSubscribe runs. When res_num is 0 it returns CANCEL_SUCCESS and
 * tells the main page through a local broadcast; tapping the background or the cancel button
 * closes with no result.
 */
package com.pritenix.beautyofcar.subscribeCar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.main.MainPageSecondBroadcast;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LocalBroadcastUtils;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.Map;

/**
 * 订单取消界面
 */
public class SubscribeEditActivity extends ParentTitleActivity {
	/** 取消预约成功 **/
	public static final int CANCEL_SUCCESS = 0x0000BA01;

	private String remark = null;
	/**
	 * Extras key shared by setBundle and removeSubscribe.
	 */
	public static String orderID = "orderid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainContentView(R.layout.activity_subscribe_editdata_view);
		// The content background is made fully transparent and the title is cleared, so only the
		// form shows over main_bg_view, and tapping that view closes the screen.
		findViewById(getMainContentLayout()).getBackground().setAlpha(0);// 全透明
		clearTitleContent();// 清空主标题栏
		findViewById(R.id.main_bg_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.edit_data_cancle_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 发送
		findViewById(R.id.edit_data_sumbit_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remark = ((EditText) findViewById(R.id.subscribe_input_content_et_id)).getText().toString();
				if (remark == null || remark.isEmpty()) {
					showToast("请填写取消原因");
				} else {
					removeSubscribe();
				}
			}
		});
	}

	/**
	 * 订单取消
	 */
	private void removeSubscribe() {
		try {
			Map<String, String> map = DataTypeUtil.getMap();
			map.put("rec_code", "5002");
			map.put("rec_userPhone", StaticData.getLoginPhone(this));
			// A missing extra throws here, and the catch below only logs it.
			map.put("orderid", getIntent().getExtras().getString(orderID));
			map.put("remark", remark);
			map.put("depNumber",StaticData.getDepNumber(this));

			OkHttpUtil okHttpUtil = OkHttpUtil.getDefault(this);
			HttpInfo info = HttpInfo.Builder().showDialog(this).setUrl("user/order/cancel").addParams(map).build();
			okHttpUtil.doPostAsync(info, new CallbackOk() {
				@Override
				public void onResponse(HttpInfo info) throws IOException {
					if (getApplicationContext() != null) {
						if (info.isSuccessful()) {
							BaseVO vo = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), BaseVO.class);

							// A res_num of 0 counts as success; any other value only shows
							// res_desc and keeps the screen open.
							if (vo.getRes_num() == 0) {
								showToast(vo.getRes_desc());
								Intent intent = new Intent();
								Bundle b = new Bundle();
								// Under "vo" this bundle holds the order id string, not an order
								// object.
								b.putString("vo", getIntent().getExtras().getString(orderID));
								b.putInt("num", -1);
								intent.putExtras(b);
								// On CANCEL_SUCCESS the details screen forwards this intent to its
								// own caller and closes. The same bundle, with num -1, goes out in
								// the main page broadcast.
								setResult(CANCEL_SUCCESS, intent);
								// 通知首页车间作业对应车辆
								LocalBroadcastUtils.sendLocalBroadcast(MainPageSecondBroadcast.SUBSCRIBECARACTIONTAG, b);
								finish();
							} else {
								showToast(vo.getRes_desc());
							}

						} else {
							CommonUtils.showToast(getBaseContext(), info.getRetDetail());
						}
					}

				}
			});
		} catch (Exception e) {
			LogUtils.uploadErrorLogInfo("SubscribeEditActivity", "buySelectPurchaseData", e);

		}
	}

	public static Bundle setBundle(final String val) {
		Bundle bundle = new Bundle();
		bundle.putString(orderID, val);
		return bundle;
	}
}
