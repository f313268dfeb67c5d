/*
 * Shows and edits a vehicle inspection record for one order inside a tab fragment. The arguments
 * choose which order bean is read and which of four visibility states the view starts in.
 * Inspection data arrives from the order-detail request, from the result of CarDetectionActivity,
 * or from callers of updateUI. It is spread over an oil dial, fourteen damage-mark buttons, a
 * picture grid and a voice row. In editing modes (receive types 2 and 3) the marks toggle, the
 * seek bar is live, and pictures and recordings can be added; getCarDetectDetailsVO reads all of
 * that back into one reusable bean, and initView must run first because every other method goes
 * through the holder it fills.
 */
package com.pritenix.beautyofcar.receiveOrder.fragement;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.billingRecord.bean.ItemBillingRecordVO;
import com.pritenix.beautyofcar.receiveOrder.CarDetectionActivity;
import com.pritenix.beautyofcar.receiveOrder.adapter.PicGridViewAdapter;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBaseInfoVO;
import com.pritenix.beautyofcar.receiveOrder.bean.CarDetectDetailsVO;
import com.pritenix.beautyofcar.receiveOrder.bean.Recorder;
import com.pritenix.beautyofcar.receiveOrder.view.AudioRecorderImageView;
import com.pritenix.beautyofcar.receiveOrder.view.DialView;
import com.pritenix.beautyofcar.receiveOrder.view.MarkImageButton;
import com.pritenix.beautyofcar.receiveOrder.view.MediaManager;
import com.pritenix.image.imp.ImageBrowseUtils;
import com.pritenix.image.imp.ImageSelectorUtils;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.LogUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.permission.PermissionFail;
import com.pritenix.standard.permission.PermissionGen;
import com.pritenix.standard.permission.PermissionSuccess;
import com.pritenix.standard.permission.internal.Utils;
import com.pritenix.standard.smarttablayout.imp.CommonFragment;
import com.pritenix.standard.widget.YhoGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  车检详情父类
 */
public abstract class CarDetectionShowParentFragment extends CommonFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AudioRecorderImageView.AudioFinishRecorderListener{
	private static final String LOG = "CarDetectionShowParentFragment";
	/**
	 * Matched in onActivityResult together with CarDetectionActivity.RESULT_TAG; any other result
	 * that carries data is treated as a picture-selector result.
	 */
	final int REQUEST_CODE = 110;  // 开始车检找回的关闭请求码
	/**
	 * Set when pictures are added so that the next layout pass of the grid scrolls the page to the
	 * bottom once; the layout listener clears it straight away.
	 */
	private boolean isScrollBottom;
	private CarBaseInfoVO carBaseInfoVO; // 派单数据
	private ItemBillingRecordVO billingRecordVO; // 查询列表车辆信息
	private CarDetectDetailsVO carDetectDetailsVO;// 车检详情数据源
	private ArrayList<String> picList; // 图片数据
	private Holder holder;
	private Recorder recorder;  // 语音的数据
	private PicGridViewAdapter mPicAdapter;// 图片适配器
	/**
	 * The load type the current adapter was built with; setPicAdapter compares against it to
	 * decide whether a new adapter is needed.
	 */
	private int picLoadType; // mPicAdapter 的加载类型
	private AnimationDrawable animationDrawable;

	private String ordId;  // 订单id
	/**
	 * Guards the automatic detail request in hideShowListener so it is sent only once; the refresh
	 * view can still send it again.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Read from the arguments: 0 and 2 carry a CarBaseInfoVO, 1 and 3 a billing record, and 2 and
	 * 3 are the editing modes. It becomes -1 when the key is absent, and stays 0 when there are no
	 * arguments at all.
	 */
	private int receiveType;  //订单操作来源类型
	private final int NET_LOAD_PIC_TYPE = 1;  // 网络图片
	private final int LOCAL_LOAD_PIC_TYPE = 2;  // 本地图片
	/**
	 * Tells playback and image browsing whether voice and pictures are local; updateUI sets it to
	 * the opposite of its isNet argument.
	 */
	private boolean isLocalLoad = true; // 默认本地的加载
	private String videoUrl; //视频地址

	@Override
	public int getLayout() {
		return R.layout.fragment_car_detection_show;
	}

	@Override
	public int getPosition() {
		return 1;
	}

	@Override
	public void initView(View baseView) {
		// Request code 200 ties this check to localPermissionSuccess and localPermissionFail,
		// which tell the recorder button whether it may record.
		Utils.checkLocalPermission(this, 200, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		// Runs before any view is looked up, so it only reads arguments; receiveType must be known
		// before the state switch at the end of this method.
		initData();

		baseView.findViewById(R.id.car_detection_to_detection_tv).setOnClickListener(this);
		/**
		 * 各种控件的初始化
		 */
		holder = new Holder();
		holder.noDetectionShowLL = (LinearLayout) baseView.findViewById(R.id.car_details_no_detection_show_ll);
		holder.startDetectionShowSV = (ScrollView) baseView.findViewById(R.id.car_details_start_detection_show_sv);
		holder.dialView = (DialView)baseView.findViewById(R.id.car_details_dial_dv);
		holder.seekBar = (SeekBar) baseView.findViewById(R.id.car_details_oid_mass_sb);
		holder.dialLL = (LinearLayout)baseView.findViewById(R.id.car_details_oid_mass_ll);
		holder.selectPicIv = (ImageView)baseView.findViewById(R.id.car_details_select_pic_iv);         // 选择图片
		holder.startAudioIv = (AudioRecorderImageView)baseView.findViewById(R.id.car_details_start_audio_iv); // 开始语音
		holder.gridView = (YhoGridView)baseView.findViewById(R.id.car_details_pic_gv);// 显示图片
		holder.recordTimeTv = (TextView) baseView.findViewById(R.id.car_details_audio_time_tv); // 时间
		holder.recordShowLL = (LinearLayout)baseView.findViewById(R.id.car_details_voice_show_layout); // 语音显示布局
		holder.playVoiceIv = (ImageView) baseView.findViewById(R.id.id_car_details_play_voice_iv);
		holder.showAudioAndPicLL = (LinearLayout)baseView.findViewById(R.id.bottom_audio_pic_btn_show_ll); // 语音、图片、确定布局
		holder.topShowRL = (RelativeLayout)baseView.findViewById(R.id.car_detection_top_view_rl);
		holder.leftShowRL = (RelativeLayout)baseView.findViewById(R.id.car_detection_left_view_rl);
		holder.rightShowRL = (RelativeLayout)baseView.findViewById(R.id.car_detection_right_view_rl);
		holder.frontAndBackShowRL = (RelativeLayout)baseView.findViewById(R.id.car_detection_front_and_back_view_rl);
		holder.topViewLeftMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_top_view_left_wrong_iv);
		holder.topViewRightMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_top_view_right_wrong_iv);
		holder.rightViewOneMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_right_view_one_wrong_iv);
		holder.rightViewTwoMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_right_view_two_wrong_iv);
		holder.rightViewThreeMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_right_view_three_wrong_iv);
		holder.rightViewFourMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_right_view_four_wrong_iv);
		holder.leftViewOneMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_left_view_one_wrong_iv);
		holder.leftViewTwoMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_left_view_two_wrong_iv);
		holder.leftViewThreeMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_left_view_three_wrong_iv);
		holder.leftViewFourMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_left_view_four_wrong_iv);
		holder.frontViewLeftMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_front_and_queen_view_one_wrong_iv);
		holder.frontViewRightMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_front_and_queen_view_two_wrong_iv);
		holder.backViewLeftMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_front_and_queen_view_three_wrong_iv);
		holder.backViewRightMarkIv = (MarkImageButton)baseView.findViewById(R.id.car_front_and_queen_view_four_wrong_iv);
		holder.remarkLL = (LinearLayout) baseView.findViewById(R.id.car_detection_remark_show_ll);
		holder.noNetShowView = baseView.findViewById(R.id.car_detection_no_net_show_layout);
		holder.refreshTv = (TextView) holder.noNetShowView.findViewById(R.id.car_base_info_refresh_tv);
		// Scrolls only while isScrollBottom is set, so newly added pictures come into view after
		// the grid grows, but later relayouts leave the scroll position alone.
		holder.gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if(isScrollBottom){
					isScrollBottom = false;
					holder.startDetectionShowSV.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		});
		// The bitmap is decoded only to read its width, which sets the side margins of the four
		// car-view layouts. For a 1080 px screen and a 720 px image, each margin is (1080 - 720) /
		// 2 = 180 px, which centres the image.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.car_left_view_iv);
		int mBitmapWidth = bitmap.getWidth();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		int windowWidth = getResources().getDisplayMetrics().widthPixels;
		int width = (windowWidth - mBitmapWidth) /2;
		lp.leftMargin = width;
		lp.rightMargin = width;
		// One LayoutParams instance is shared by all four layouts, so they always get the same
		// margins.
		holder.topShowRL.setLayoutParams(lp);
		holder.leftShowRL.setLayoutParams(lp);
		holder.rightShowRL.setLayoutParams(lp);
		holder.frontAndBackShowRL.setLayoutParams(lp);

		initListener();
		// The oil level is read-only until an editing mode enables the bar below, or
		// setReceiveType enables it later.
		holder.seekBar.setEnabled(false);
		/**
		 * 根据订单操作来源类型设置显示界面
		 */
		if(receiveType == 0){
			updateState(SHOW_EMPTY_STATE);
		}else if(receiveType == 1){  // 从计费界面进入
			updateState(SHOW_EMPTY_STATE);
		}else if(receiveType == 2 || receiveType == 3){
			updateState(SHOW_CHECKING_STATE);
			holder.seekBar.setEnabled(true);
		}
		initViewFinish(baseView);
	}

	/**
	 * picList is created even when there are no arguments, because later code such as onClick
	 * reads its size without a null check.
	 */
	private void initData(){
		picList = new ArrayList<>();

		Bundle bundle = this.getArguments();
		if(bundle == null) return;
		receiveType = bundle.getInt("receive.type", -1);
		if(receiveType == 0 || receiveType == 2){
			carBaseInfoVO = bundle.getParcelable("car.base.info.bean");
			// ordId stays null when the bean is missing, and it then goes into the request map as
			// null.
			if(carBaseInfoVO != null) ordId = carBaseInfoVO.getOrdId();
		}else if(receiveType == 1 || receiveType == 3){  //计费界面返回
			billingRecordVO = bundle.getParcelable("billing.record.bean");
			if(billingRecordVO != null) ordId = billingRecordVO.getOrderID();
		}
	}

	/**
	 * Lets the host switch into an editing mode after creation. It needs initView to have run,
	 * since it touches the holder; types 0 and 1 only update the field and leave the view state
	 * unchanged.
	 */
	public void setReceiveType(int receiveType){
		this.receiveType = receiveType;
		if(receiveType == 2 || receiveType == 3){
			updateState(SHOW_CHECKING_STATE);
			holder.seekBar.setEnabled(true);
		}
	}

	public String getOrdId() {
		return ordId;
	}

	/**
	 * 处理显示
	 * @param hidden
	 */
	@Override
	public void hideShowListener(boolean hidden) {
		super.hideShowListener(hidden);
		// The automatic request fires on the first call with hidden true while receiveType is 1.
		if(hidden){
			if(isFirstLoad && receiveType == 1){
				isFirstLoad = false;
				requestNetForData();
			}
		}
	}

	/**
	 * 请求车检详情数据
	 */
	private void requestNetForData(){
		// Posts request code 1006 with the login phone and order id. The reply decides between the
		// result view, the not-checked view, a toast and the no-network layout.
		Map<String, String> map = new HashMap<>();
		map.put("rec_code", "1006");
		map.put("rec_userPhone", StaticData.getLoginPhone(getActivity().getApplicationContext()));
		map.put("orderID", ordId);
		OkHttpUtil.getDefault(this)
				.doPostAsync(
						HttpInfo.Builder().showDialog(getActivity(), "正在加载...")
								.setUrl("user/recept/testing").addParams(map).build(),
						new CallbackOk() {
							@Override
							public void onResponse(HttpInfo info) throws IOException {
								// The fragment may have been detached while the request ran, in
								// which case the getActivity() calls below would return null.
								if(getActivity() == null) return;
								String result = info.getRetDetail();
								if(info.isSuccessful()){
									holder.noNetShowView.setVisibility(View.GONE);
									CarDetectDetailsVO vo = JsonMapper.buildNonDefaultMapper().fromJson(result, CarDetectDetailsVO.class);
									if(vo != null){
										// res_num 0 is the success case. isChecked 1 means a
										// record exists, which is drawn as network data without
										// delete icons; otherwise the not-checked view is shown.
										if(vo.getRes_num() == 0){
											if (vo.getIsChecked() == 1){
												updateUI(vo, true, false);
											}
											// When isChecked is 1, this repeats the result state
											// that updateUI has already set.
											updateState((vo.getIsChecked() == 1)?SHOW_CHECK_RESULT_STATE:NO_CHECK_STATE);
										}else{
											Toast.makeText(getActivity(), vo.getRes_desc(), Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(getActivity(), R.string.data_exception_warn_str, Toast.LENGTH_SHORT).show();
									}
								}else{
									// Return codes 6 and 7 show the no-network layout, whose
									// refresh view calls this method again; other failures toast
									// the message and hide that layout.
									if (info.getRetCode() == 6 || info.getRetCode() == 7){
										holder.noNetShowView.setVisibility(View.VISIBLE);
									}else{
										holder.noNetShowView.setVisibility(View.GONE);
										CommonUtils.showFailWarnToast(getActivity().getApplicationContext(), result);
									}
								}
							}
						});
	}

	/**
	 * 开启录音的权限回调
	 */
	@PermissionSuccess(requestCode = 200)
	public void localPermissionSuccess(){
		holder.startAudioIv.setPermission(true);
	}

	@PermissionFail(requestCode = 200)
	public void localPermissionFail(){
		holder.startAudioIv.setPermission(false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards to PermissionGen so that the annotated methods for request 200 receive the
		// outcome.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	/**
	 * 监听事件
	 */
	private void initListener(){
		// 油量监听器
		holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Keeps the dial in step with the bar; the setProgress call in updateUI also lands
				// here.
				holder.dialView.setPercentage(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				holder.dialView.setPercentage(seekBar.getProgress());
			}
		});

		// This fragment handles every click, and onClick switches on the view id.
		holder.selectPicIv.setOnClickListener(this);
		holder.gridView.setOnItemClickListener(this);
		holder.startAudioIv.setAudioFinishRecorderListener(this);
		holder.recordShowLL.setOnClickListener(this);

		holder.topViewLeftMarkIv.setOnClickListener(this);
		holder.topViewRightMarkIv.setOnClickListener(this);
		holder.rightViewOneMarkIv.setOnClickListener(this);
		holder.rightViewTwoMarkIv.setOnClickListener(this);
		holder.rightViewThreeMarkIv.setOnClickListener(this);
		holder.rightViewFourMarkIv.setOnClickListener(this);
		holder.leftViewOneMarkIv.setOnClickListener(this);
		holder.leftViewTwoMarkIv.setOnClickListener(this);
		holder.leftViewThreeMarkIv.setOnClickListener(this);
		holder.leftViewFourMarkIv.setOnClickListener(this);
		holder.frontViewLeftMarkIv.setOnClickListener(this);
		holder.frontViewRightMarkIv.setOnClickListener(this);
		holder.backViewLeftMarkIv.setOnClickListener(this);
		holder.backViewRightMarkIv.setOnClickListener(this);
		holder.refreshTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.car_detection_to_detection_tv: //开始车检
				// Opens the editing activity with the bundle from getBundle; its result comes back
				// to onActivityResult under REQUEST_CODE.
				ActivityUtils.startActivityForResult(this, CarDetectionActivity.class, getBundle(), REQUEST_CODE);
				break;
			/**
			 *  选择图片  可选择9张照片上传
			 */
			case R.id.car_details_select_pic_iv:
				// Asks only for the room left under the nine-picture cap: with 3 pictures held, up
				// to 6 more can be picked.
				int requestMaxNum = 9 - picList.size();
				ImageSelectorUtils.show(this, 2, true, requestMaxNum);
				break;
			/**
			 * 播放语音
			 */
			case R.id.car_details_voice_show_layout:
				// The animated background runs until playback completes, when either completion
				// listener stops it and restores the static sound icon.
				holder.playVoiceIv.setBackgroundResource(R.drawable.playvoice_anim);
				animationDrawable = (AnimationDrawable)holder.playVoiceIv.getBackground();
				animationDrawable.start();

				//播放音频
				if(isLocalLoad){
					MediaManager.playSound(recorder, new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							animationDrawable.stop();
							holder.playVoiceIv.setBackgroundResource(R.mipmap.sound);
						}
					});
				}else{
					MediaManager.playSoundByUrl(getActivity().getApplicationContext(), recorder.getFileName(),
							new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									animationDrawable.stop();
									holder.playVoiceIv.setBackgroundResource(R.mipmap.sound);
								}
							});
				}

				break;
				/**
				 * 损坏图片选择
				 */
			case R.id.car_top_view_left_wrong_iv:
			case R.id.car_top_view_right_wrong_iv:
			case R.id.car_right_view_one_wrong_iv:
			case R.id.car_right_view_two_wrong_iv:
			case R.id.car_right_view_three_wrong_iv:
			case R.id.car_right_view_four_wrong_iv:
			case R.id.car_left_view_one_wrong_iv:
			case R.id.car_left_view_two_wrong_iv:
			case R.id.car_left_view_three_wrong_iv:
			case R.id.car_left_view_four_wrong_iv:
			case R.id.car_front_and_queen_view_one_wrong_iv:
			case R.id.car_front_and_queen_view_two_wrong_iv:
			case R.id.car_front_and_queen_view_three_wrong_iv:
			case R.id.car_front_and_queen_view_four_wrong_iv:
				// Marks toggle only in editing modes; elsewhere they just show the state that
				// updateUI set.
				if(receiveType == 2 || receiveType == 3){
					v.setSelected(!v.isSelected());
				}
				break;
			case R.id.car_base_info_refresh_tv:  // 网络数据
				requestNetForData();
				break;
			default:
				break;
		}
	}

	/**
	 * 返回车检的详情数据
	 * @return
     */
	public CarDetectDetailsVO getCarDetectDetailsVO() {
		// The bean is created once and then reused, so any value not set below keeps what an
		// earlier call left there.
		if(carDetectDetailsVO == null){
			carDetectDetailsVO = new CarDetectDetailsVO();
		}
		// The seek bar progress doubles as the oil reading shown on the dial.
		carDetectDetailsVO.setOilMeterNumber(holder.seekBar.getProgress());   // 设置油量
		// The plate number comes from whichever bean the editing mode carries; types 0 and 1 leave
		// it unset.
		if(receiveType == 2 && carBaseInfoVO != null){
			carDetectDetailsVO.setCarNumber(carBaseInfoVO.getCarNumber());
		}else if(receiveType == 3 && billingRecordVO != null){
			carDetectDetailsVO.setCarNumber(billingRecordVO.getCarNumber());
		}
		if(recorder != null){
			carDetectDetailsVO.setRec_voiceUrl(recorder.getFileName());
			carDetectDetailsVO.setVoiceTime(recorder.getTime());
		}
		// An empty list leaves any earlier picture string in place.
		if(picList.size() > 0){
			carDetectDetailsVO.setRec_picsUrl(getPicsUrl());
		}

		// 车辆完好信息
		carDetectDetailsVO.setOverlookOne(holder.topViewLeftMarkIv.isSelected() ? 1 : 0);
		carDetectDetailsVO.setOverLookTwo(holder.topViewRightMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setLeftLookOne(holder.leftViewOneMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setLeftLookTwo(holder.leftViewTwoMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setLeftLookThree(holder.leftViewThreeMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setLeftLookFour(holder.leftViewFourMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setRightLookOne(holder.rightViewOneMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setRightLookTwo(holder.rightViewTwoMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setRightLookThree(holder.rightViewThreeMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setRightLookFour(holder.rightViewFourMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setFrontLookOne(holder.frontViewLeftMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setFrontLookTwo(holder.frontViewRightMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setBackLookOne(holder.backViewLeftMarkIv.isSelected()? 1 : 0);
		carDetectDetailsVO.setBackLookTwo(holder.backViewRightMarkIv.isSelected()? 1 : 0);

		return carDetectDetailsVO;
	}

	/**
	 * 拼接图片数据
	 * @return
     */
	private String getPicsUrl(){
		// Joins the entries with ';' and then drops the trailing one: [a, b] gives 'a;b;' and then
		// 'a;b'. An empty list yields an empty string.
		StringBuffer sb = new StringBuffer();
		for(int i = 0 ; i < picList.size() ; i++){
			sb.append(picList.get(i) + ";");
		}
		if(sb.length() > 1) sb.deleteCharAt(sb.lastIndexOf(";"));

		return sb.toString();
	}

	/**
	 * 打开车检详情
	 */
	private Bundle getBundle(){
		Bundle bundle = new Bundle();
		// Type 1 passes on the billing record as type 3, and every other type passes on the base
		// info as type 2, so the activity always opens in an editing mode.
		if(receiveType == 1){   // 查看从派单打开车检详情、修改车检信息--原始数据
			bundle.putParcelable("billing.record.bean", billingRecordVO);
			bundle.putInt("receive.type", 3);
		}else{ // 开始车检返回--数据被替换
			bundle.putParcelable("car.base.info.bean", carBaseInfoVO);
			bundle.putInt("receive.type", 2);
		}
		return bundle;
	}

	/**
	 * Switches to the editing layout without changing receiveType, so the marks and the seek bar
	 * keep their current enabled state.
	 */
	public void startDetection(){
		updateState(SHOW_CHECKING_STATE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  // 图片显示
		// Passes the local/network flag left by the last updateUI, or its default of local.
		ImageBrowseUtils.showImageLists(getActivity(), picList, position, isLocalLoad);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored in both branches.
		if(data != null){
			if(REQUEST_CODE == requestCode && resultCode == CarDetectionActivity.RESULT_TAG){
				CarDetectDetailsVO carDetectDetailsVO = data.getParcelableExtra("return.bean");
				// A finished inspection is shown as local data: the oil row is visible and no
				// delete icons are drawn.
				updateUI(carDetectDetailsVO, false, false);
			}else{
				// 1. 选择完照片返回--图片
				System.out.println(resultCode + "返回图片:" + requestCode);
				List<String> list = ImageSelectorUtils.getImageSelectorList(requestCode, resultCode, data);
				if(list != null && list.size() > 0){
					// Arms the one-time scroll that the grid's layout listener performs once the
					// new pictures are laid out.
					isScrollBottom = true;
					picList.addAll(list);
					// Trims from the end back to nine. For example, 7 held plus 4 picked gives 11;
					// index 9 is removed twice, which keeps the first nine.
					while(picList.size() > 9){
						picList.remove(9);
					}
					showOrHidePhotoUpload();
					setPicAdapter(LOCAL_LOAD_PIC_TYPE);
				}
			}
		}
	}

	/**
	 * 更新车检详情界面信息
	 * @param carDetectDetails
     */
	public void updateUI(final CarDetectDetailsVO carDetectDetails, boolean isNet){
		// Shows delete icons by default.
		updateUI(carDetectDetails, isNet, true);
	}
	/**
	 * 参数说明 是否网络获取、是否显示删除图标
	 * @param carDetectDetails
	 * @param isNet
	 * @param isShowDelete
	 */
	public void updateUI(final CarDetectDetailsVO carDetectDetails, boolean isNet, boolean isShowDelete){
		try{
			// Set before the null check, so even a null bean switches later playback and browsing
			// between local and network.
			isLocalLoad = !isNet;
			if(carDetectDetails == null) return;
			//1、已检测界面
			updateState(SHOW_CHECK_RESULT_STATE);
			// 2、油量显示
			if(isNet){
				// Network data hides the oil row but still drives the dial below. Local data also
				// sets the bar, whose listener updates the dial too.
				holder.dialLL.setVisibility(View.GONE);
			}else{
				holder.seekBar.setProgress(carDetectDetails.getOilMeterNumber());
				holder.dialLL.setVisibility(View.VISIBLE);
			}
			holder.dialView.setPercentage(carDetectDetails.getOilMeterNumber());
			// 3、显示语音时间
			if(carDetectDetails.getRec_voiceUrl() != null && carDetectDetails.getRec_voiceUrl().length() > 0){
				// The length is known only once the player prepares, so the voice row, its time
				// and the recorder are filled in the callback. A 3500 ms clip gives 3500 / 1000 +
				// 1 = 4 and shows as 4''.
				MediaManager.getSoundTimeByUrl(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						holder.recordShowLL.setVisibility(View.VISIBLE);
						// Step 5 may have hidden the remark section before the voice row showed.
						holder.remarkLL.setVisibility(View.VISIBLE);
						int duration = mp.getDuration();
						String timelong = duration / 1000 + 1 + "''";
						holder.recordTimeTv.setText(timelong);
						recorder = new Recorder(carDetectDetails.getRec_voiceUrl(), duration / 1000 + 1);
					}
				}, carDetectDetails.getRec_voiceUrl());
			}else{
				holder.recordShowLL.setVisibility(View.GONE);
			}
			//4 、设置图片显示
			if(carDetectDetails.getRec_picsUrl() != null && carDetectDetails.getRec_picsUrl().length() > 0
							&& (!isNet || carDetectDetails.getRec_picsUrl().contains("http"))){
				setPicList(carDetectDetails.getRec_picsUrl());
				setPicAdapter(isNet ? NET_LOAD_PIC_TYPE : LOCAL_LOAD_PIC_TYPE, isShowDelete);
				holder.gridView.setVisibility(View.VISIBLE);
			}else{
				holder.gridView.setVisibility(View.GONE);
			}
			//5、如果两种都不存在设置隐藏
			if(holder.recordShowLL.getVisibility() == View.GONE && holder.gridView.getVisibility() == View.GONE){
				holder.remarkLL.setVisibility(View.GONE);
			}
			//6、车辆完成信息
			holder.topViewLeftMarkIv.setSelected(carDetectDetails.getOverlookOne() == 0? false : true);
			holder.topViewRightMarkIv.setSelected(carDetectDetails.getOverLookTwo() == 0? false : true);
			holder.leftViewOneMarkIv.setSelected(carDetectDetails.getLeftLookOne() == 0? false : true);
			holder.leftViewTwoMarkIv.setSelected(carDetectDetails.getLeftLookTwo() == 0? false : true);
			holder.leftViewThreeMarkIv.setSelected(carDetectDetails.getLeftLookThree() == 0? false : true);
			holder.leftViewFourMarkIv.setSelected(carDetectDetails.getLeftLookFour() == 0? false : true);
			holder.rightViewOneMarkIv.setSelected(carDetectDetails.getRightLookOne() == 0? false : true);
			holder.rightViewTwoMarkIv.setSelected(carDetectDetails.getRightLookTwo() == 0? false : true);
			holder.rightViewThreeMarkIv.setSelected(carDetectDetails.getRightLookThree() == 0? false : true);
			holder.rightViewFourMarkIv.setSelected(carDetectDetails.getRightLookFour() == 0? false : true);
			holder.frontViewLeftMarkIv.setSelected(carDetectDetails.getFrontLookOne() == 0? false : true);
			holder.frontViewRightMarkIv.setSelected(carDetectDetails.getFrontLookTwo() == 0? false : true);
			holder.backViewLeftMarkIv.setSelected(carDetectDetails.getBackLookOne() == 0? false : true);
			holder.backViewRightMarkIv.setSelected(carDetectDetails.getBackLookTwo() == 0? false : true);
		}catch(Exception e){
			// Any failure is passed to LogUtils.uploadErrorLogInfo, and whatever parts of the view
			// were already updated stay as they are.
			LogUtils.uploadErrorLogInfo(LOG, "updateUI", e);
		}
	}

	/** 显示本地数据 */
	public void updateUI(CarDetectDetailsVO detailsVO){
		updateUI(detailsVO, false);
	}

	private void setPicList(String picData){
		// String.split drops trailing empty entries, so 'a;b;' gives two pictures; the list is
		// replaced, not appended to.
		String[] picArray = picData.split(";");
		picList.clear();
		if(picArray != null){
			for(int i = 0 ; i < picArray.length ; i++){
				picList.add(picArray[i]);
			}
		}
	}

	private void setPicAdapter(int loadType){
		setPicAdapter(loadType, true);
	}
	// 加载本地、网络图片
	private void setPicAdapter(int loadType, boolean isShowDelete){
		// A new load type needs a new adapter, since the adapter keeps the type it was built with.
		if(mPicAdapter == null || picLoadType != loadType){
			picLoadType = loadType;
			holder.gridView.setAdapter(mPicAdapter = new PicGridViewAdapter(picList, R.layout.pic_gridview_item,
							getActivity(), loadType, isShowDelete));
			// Hides the grid once the adapter reports that no pictures remain.
			mPicAdapter.setOnDeletePhotoListener(new PicGridViewAdapter.DeletePhotoListener() {
				@Override
				public void deletePhoto(int picSize) {
					if(picSize ==0) showOrHidePhotoUpload();
				}
			});
		}else{
			// Also rebinds every cell.
			isShowDelete(isShowDelete);
		}
	}

	private void isShowDelete(boolean isShow){
		if(mPicAdapter != null)  mPicAdapter.isShowDelete(isShow);
	}
	// 是否显示图片 控件
	private void showOrHidePhotoUpload(){
		holder.gridView.setVisibility((picList.size() > 0) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 语音显示
	 * @param second
	 * @param path
     */
	@Override
	public void onFinish(float second, String path) {
		// A fresh recording replaces any earlier one. The time is rounded for display, so 3.6 s
		// shows as 4".
		recorder = new Recorder(path, second);
		holder.recordTimeTv.setText(Math.round(second) + "\"");
		holder.recordShowLL.setVisibility(View.VISIBLE);
	}

	/**
	 *  更新车检当前的状态
	 * @param state
     */
	public void updateState(int state){
		// Unknown values hide both areas, and NO_CHECK_STATE leaves the audio and picture bar as
		// it was.
		if(state == NO_CHECK_STATE){
			holder.noDetectionShowLL.setVisibility(View.VISIBLE);
			holder.startDetectionShowSV.setVisibility(View.INVISIBLE);
		}else if(state == SHOW_CHECKING_STATE){  // 显示-开始检测
			holder.noDetectionShowLL.setVisibility(View.INVISIBLE);
			holder.startDetectionShowSV.setVisibility(View.VISIBLE);
			holder.showAudioAndPicLL.setVisibility(View.VISIBLE);
		}else if(state == SHOW_CHECK_RESULT_STATE){
			holder.noDetectionShowLL.setVisibility(View.INVISIBLE);
			holder.startDetectionShowSV.setVisibility(View.VISIBLE);
			holder.showAudioAndPicLL.setVisibility(View.GONE);
		}else{
			holder.noDetectionShowLL.setVisibility(View.INVISIBLE);
			holder.startDetectionShowSV.setVisibility(View.INVISIBLE);
		}
	}

	public void isShowNoDataView(boolean isShow) {
		holder.noNetShowView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public TextView getRefreshTv(){
		return holder.refreshTv;
	}

	/**
	 * Hook called at the end of initView, after the holder is filled and the first state is set.
	 */
	public abstract void initViewFinish(View baseView);

	@Override
	public void onDestroy() {
		MediaManager.release();
		super.onDestroy();
	}


	/**
	 * Holds every view reference and is filled once in initView; any method that reaches it before
	 * then would fail on a null holder.
	 */
	public class Holder{
		LinearLayout noDetectionShowLL;  // 未检测内容
		ScrollView startDetectionShowSV; // 开始检测显示内容
		DialView dialView;               //  车厅油量仪表
		SeekBar seekBar;                // 油量显示
		LinearLayout dialLL;
		ImageView selectPicIv;          // 选择图片
		AudioRecorderImageView startAudioIv;   // 开始语音
		YhoGridView gridView;           // 显示图片
		TextView recordTimeTv;    //  语音时间
		LinearLayout recordShowLL;    // 语音显示布局
		ImageView playVoiceIv;
		View noNetShowView;
		TextView refreshTv;
		LinearLayout showAudioAndPicLL;  //语音录制和图片开始显示

		RelativeLayout topShowRL;
		RelativeLayout leftShowRL;
		RelativeLayout rightShowRL;
		RelativeLayout frontAndBackShowRL;

		MarkImageButton topViewLeftMarkIv;
		MarkImageButton topViewRightMarkIv;
		MarkImageButton rightViewOneMarkIv;
		MarkImageButton rightViewTwoMarkIv;
		MarkImageButton rightViewThreeMarkIv;
		MarkImageButton rightViewFourMarkIv;
		MarkImageButton leftViewOneMarkIv;
		MarkImageButton leftViewTwoMarkIv;
		MarkImageButton leftViewThreeMarkIv;
		MarkImageButton leftViewFourMarkIv;
		MarkImageButton frontViewLeftMarkIv;
		MarkImageButton frontViewRightMarkIv;
		MarkImageButton backViewLeftMarkIv;
		MarkImageButton backViewRightMarkIv;
		LinearLayout remarkLL;
	}


	/**
	 * View-state codes for updateState; the code here only compares them for equality.
	 */
	public final int NO_CHECK_STATE = 111; //未检测
	public final int SHOW_CHECKING_STATE = 222;  //正在车检
	public final int SHOW_CHECK_RESULT_STATE = 333;  // 已检测
	public final int SHOW_EMPTY_STATE = 444;  // 均不显示
	public String TAG = "CarDetectionShowParentFragment";
}
