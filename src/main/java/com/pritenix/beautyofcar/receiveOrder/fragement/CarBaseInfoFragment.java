/*
 * Shows one customer's vehicle record and lets staff call the owner. initView binds every label
 * and both click targets, then initData reads the arguments. Receive type 0 renders the parcelled
 * CarBaseInfoVO directly. Type 1 takes the car number from the parcelled billing record, fetches
 * the record from user/info/plateNumber and renders the reply through the same updateUI. A field
 * the record lacks shows the shared placeholder string, and onClick relies on that text to decide
 * whether a phone number exists; the refresh label re-runs the fetch after a network failure.
 */
package com.pritenix.beautyofcar.receiveOrder.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.billingRecord.bean.ItemBillingRecordVO;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBaseInfoVO;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DateUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.component.utils.bean.DateStyle;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.smarttablayout.imp.CommonFragment;
import com.pritenix.sweetalertdialog.SweetAlertDialog;
import com.pritenix.sweetalertdialog.SweetAlertDialogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述:客户车辆基本信息Fragment(公共)
 */
public class CarBaseInfoFragment extends CommonFragment implements View.OnClickListener{

    /**
     * Filled from the arguments only for types other than 1; a fetched record goes straight to
     * updateUI and is not stored here.
     */
    private CarBaseInfoVO carBaseInfoVO;
    private TextView ownerNameTv;           //车主姓名
    private TextView ownerPhoneTv;          //车主手机号码
    private TextView brandTv;               //品牌名称
    private TextView carModelTv;            //汽车型号
    private TextView deviceNumberTv;         //车牌号
    private TextView mileageTv;              //当前里程
    private TextView nextDriveMileageTv;    //下次保养里程
    private TextView frameNumberTv;         //车架号
    private TextView engineNumberTv;        //发动机型号
    private TextView carColorTv;             //车身颜色
    private TextView registTimeTv;           //上牌日期
    private TextView insuranceDueTimeTv;     //保险到期时间
    private ImageView callPhoneIv;           //拨打电话图标
    private TextView serviceUserTv;          //客户顾问
    private View noNetShowView;              //无网络数据
    private TextView refreshTv;             //刷新当前无网络数据
    private LinearLayout detailsShowLL;             //详情布局
    /**
     * Stays 0 when there are no arguments or no "receive.type" key, which selects the local
     * rendering path.
     */
    private int receiveType;                            //接车类型
    /**
     * Set only when receiveType is 1; its car number keys both the first fetch and every refresh.
     */
    private ItemBillingRecordVO billingRecordVO;        //历史订单记录


    @Override
    public int getLayout() {
        return R.layout.fragment_car_base_info;
    }

    @Override
    public void initView(View view) {
        ownerNameTv=(TextView)view.findViewById(R.id.car_details_owner_name_tv);
        ownerPhoneTv=(TextView)view.findViewById(R.id.car_details_owner_phone_tv);
        brandTv=(TextView)view.findViewById(R.id.car_details_brand_name_tv);
        carModelTv=(TextView)view.findViewById(R.id.car_details_car_model_tv);
        deviceNumberTv=(TextView)view.findViewById(R.id.car_details_drive_number_tv);
        mileageTv=(TextView)view.findViewById(R.id.car_details_drive_mileage_tv);
        nextDriveMileageTv=(TextView)view.findViewById(R.id.member_info_details_next_mileage_tv);
        frameNumberTv =(TextView)view.findViewById(R.id.car_details_frame_number_tv);
        engineNumberTv=(TextView)view.findViewById(R.id.car_details_engine_number_tv);
        carColorTv=(TextView)view.findViewById(R.id.car_details_car_color_tv);
        registTimeTv=(TextView)view.findViewById(R.id.car_details_registration_time_tv);
        insuranceDueTimeTv=(TextView)view.findViewById(R.id.car_details_insurance_due_tv);
        callPhoneIv=(ImageView)view.findViewById(R.id.car_details_call_phone_iv);
        serviceUserTv=(TextView)view.findViewById(R.id.car_details_service_user_tv);
        noNetShowView=view.findViewById(R.id.car_base_info_refresh_view);
        refreshTv=(TextView)noNetShowView.findViewById(R.id.car_base_info_refresh_tv);
        detailsShowLL=(LinearLayout)view.findViewById(R.id.car_base_details_ll);

        refreshTv.setOnClickListener(this);
        callPhoneIv.setOnClickListener(this);
        // Runs only after every view is bound, because updateUI and the network callback write
        // into those views.
        initData();
    }

    private void initData() {
        Bundle bundle=getArguments();
        //获取数据
        if(bundle!=null){
            receiveType=bundle.getInt("receive.type",0);
            if(receiveType==1){//历史订单
                billingRecordVO=bundle.getParcelable("billing.record.bean");
            }else {
                carBaseInfoVO=bundle.getParcelable("car.base.info.bean");
            }
        }
        // Each branch also needs its bean to be present; with the bean missing, nothing is drawn
        // and no request is sent.
        if(receiveType==0&&carBaseInfoVO!=null){//从数据库加载数据更新UI
            updateUI(carBaseInfoVO);
        }else if(receiveType==1&&billingRecordVO!=null){//通过接口请求
            requestNetForData(billingRecordVO.getCarNumber());
        }
    }

    /**
     * 更新界面
     * @param carBaseInfoVO
     */
    private void updateUI(CarBaseInfoVO carBaseInfoVO) {
        // Each label gets the record value passed through judgeStrState with the shared
        // placeholder string, the same string onClick compares against.
        ownerNameTv.setText(StringUtils.judgeStrState(carBaseInfoVO.getCustomerName(),getString(R.string.car_details_empty_show_content)));
        ownerPhoneTv.setText(StringUtils.judgeStrState(carBaseInfoVO.getCollectPhone(),getString(R.string.car_details_empty_show_content)));
        brandTv.setText(StringUtils.judgeStrState(carBaseInfoVO.getBank(),getString(R.string.car_details_empty_show_content)));
        carModelTv.setText(StringUtils.judgeStrState(carBaseInfoVO.getCarType(),getString(R.string.car_details_empty_show_content)));
        deviceNumberTv.setText(StringUtils.judgeStrState(carBaseInfoVO.getDeviceNum(),getString(R.string.car_details_empty_show_content)));
        // Mileage goes through the placeholder check first; only when the result differs from the
        // placeholder is the raw value reformatted with the ",###KM" pattern, so an absent mileage
        // never reaches the number formatter.
        String mileageStr=StringUtils.judgeStrState(carBaseInfoVO.getMilepost(),getString(R.string.car_details_empty_show_content));
        mileageTv.setText(getString(R.string.car_details_empty_show_content).equals(mileageStr)?mileageStr:CommonUtils.getCommaFormat(",###KM",carBaseInfoVO.getMilepost()));
        // The next service mileage follows the same two-step rule.
        String nextDriveMileage=StringUtils.judgeStrState(carBaseInfoVO.getNextMaintainMiles(),getString(R.string.car_details_empty_show_content));
        nextDriveMileageTv.setText(getString(R.string.car_details_empty_show_content).equals(nextDriveMileage)?nextDriveMileage: CommonUtils.getCommaFormat(",###KM",carBaseInfoVO.getNextMaintainMiles()));
        frameNumberTv.setText(StringUtils.judgeStrState(carBaseInfoVO.getCarFrame(),getString(R.string.car_details_empty_show_content)));
        engineNumberTv.setText(StringUtils.judgeStrState(carBaseInfoVO.getEngineNumber(),getString(R.string.car_details_empty_show_content)));
        carColorTv.setText(StringUtils.judgeStrState(carBaseInfoVO.getColorCar(),getString(R.string.car_details_empty_show_content)));//颜色
        // Dates are converted to the YYYY_MM_DD style first, and the placeholder check applies to
        // the converted text, not the raw value.
        insuranceDueTimeTv.setText(StringUtils.judgeStrState(DateUtil.StringToString(carBaseInfoVO.getInsuranceOutData(), DateStyle.YYYY_MM_DD),getString(R.string.car_details_empty_show_content)));//保险
        registTimeTv.setText(StringUtils.judgeStrState(DateUtil.StringToString(carBaseInfoVO.getOnLicenceData(),DateStyle.YYYY_MM_DD),getString(R.string.car_details_empty_show_content)));//上牌时间
        serviceUserTv.setText(StringUtils.judgeStrState(carBaseInfoVO.getLogin_name(),getString(R.string.car_details_empty_show_content)));//客户顾问

    }

    /**
     * 请求网络数据
     * @param carNum
     */
    private void requestNetForData(String carNum) {
        // Request code 1003 plus the logged-in phone and department number from StaticData
        // identify the caller; the car number selects the record.
        Map<String,String> params=new HashMap<>();
        params.put("rec_code","1003");
        params.put("rec_userPhone", StaticData.getLoginPhone(getActivity()));
        params.put("depNumber",StaticData.getDepNumber(getActivity()));
        params.put("carNumber",carNum);
        // showDialog ties a progress dialog to the hosting activity while the post runs.
        HttpInfo info= HttpInfo.Builder().showDialog(getActivity()).setUrl("user/info/plateNumber").addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                // The callback can arrive after the fragment has left its activity; skipping it
                // then avoids getString and Toast calls without a context.
                if(getActivity()!=null) {
                    String result = info.getRetDetail();
                    if(info.isSuccessful()) {
                        // Any HTTP success hides the no-network view, even when the body then
                        // reports a business error.
                        noNetShowView.setVisibility(View.GONE);
                        CarBaseInfoVO carBaseInfoVO = JsonMapper.buildNonDefaultMapper().fromJson(result, CarBaseInfoVO.class);
                        // res_num 0 marks success in the reply body; any other value, or a body
                        // that fails to parse, ends in a toast.
                        if (carBaseInfoVO != null && carBaseInfoVO.getRes_num() == 0 && info.isSuccessful()) {//返回结构必须存在且成功
                            updateUI(carBaseInfoVO);
                        } else {
                            // The server's res_desc is shown when a body was parsed, otherwise the
                            // generic data-exception string.
                            String errorStr = carBaseInfoVO != null ? carBaseInfoVO.getRes_desc() : getString(R.string.data_exception_warn_str);
                            Toast.makeText(getActivity(), errorStr, Toast.LENGTH_SHORT).show();
                        }
                    }else if(info.getRetCode()==7||info.getRetCode()==6){//网络错误
                        noNetShowView.setVisibility(View.VISIBLE);
                    }else {
                        noNetShowView.setVisibility(View.GONE);
                        // Other failures hide the refresh view and pass the raw detail text to the
                        // failure toast.
                        CommonUtils.showFailWarnToast(getActivity().getApplicationContext(),result);
                    }
                }
            }
        });
    }
    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_details_call_phone_iv:
                // This checks the displayed text, so once updateUI has run the field holds either
                // the number or the placeholder text; both empty and placeholder mean no number.
                if(StringUtils.isEmpty(ownerPhoneTv.getText().toString())||getString(R.string.car_details_empty_show_content).equals(ownerPhoneTv.getText().toString())){
                    CommonUtils.showToast(getActivity().getApplicationContext(),"电话号码不存在!");
                    return;
                }
                // The phone dialog hands an Intent back through CallBackPhone, and the fragment
                // starts it itself.
                SweetAlertDialogUtils.showPhoneDialog(getContext(),ownerPhoneTv.getText().toString(), new SweetAlertDialog.CallBackPhone() {
                    @Override
                    public void call(Intent intent) {
                        startActivity(intent);
                    }
                });
            break;
            case R.id.car_base_info_refresh_tv:
                // The refresh label sits inside the no-network view, which this class makes
                // visible only after a type-1 fetch failed with code 6 or 7.
                requestNetForData(billingRecordVO.getCarNumber());
            break;
            default:
            break;
        }
    }
}
