/*
 * Final step of the vehicle reception flow: it gathers the inspection data from the parent,
 * uploads its files one at a time, then posts the whole record. submitData starts the chain;
 * loadPic uploads each local picture, compressed when a compressed copy can be made, collects the
 * addresses the server returns, then uploads the voice file. Only after every upload has succeeded
 * does requestNetForDataSubmit send the form with those addresses in place of local paths. vo,
 * picStr and uploadPathStr are shared across these asynchronous steps, so one chain must finish
 * before another starts.
 */
package com.pritenix.beautyofcar.receiveOrder.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.main.MainPageSecondBroadcast;
import com.pritenix.beautyofcar.receiveOrder.CarDetailsInfoActivity;
import com.pritenix.beautyofcar.receiveOrder.CarDetectionActivity;
import com.pritenix.beautyofcar.receiveOrder.bean.CarBaseInfoVO;
import com.pritenix.beautyofcar.receiveOrder.bean.CarDetectDetailsVO;
import com.pritenix.image.utils.FileUtils;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.http.ArrayUtils;
import com.pritenix.standard.component.utils.ActivityUtils;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.PreferencesUtils;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;
import com.pritenix.standard.okhttplib.callback.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述:接车流程5(提交数据)Fragment
 */
public class CarDetectionDetailsFragment extends CarDetectionShowParentFragment {

    /**
     * Re-read from the parent on each submitData; loadPic rewrites its picture and voice addresses
     * as uploads return.
     */
    private CarDetectDetailsVO vo; //接车流程(全部数据)
    private String pics=null;
    private String uploadPathStr;
    /**
     * Collects the server addresses joined by ";", in the same order as the local paths.
     */
    private StringBuilder picStr;
    private CarBaseInfoVO carBaseInfoVO;
    /**
     * Holds the compressed copy of the picture currently being uploaded.
     */
    private File compressedPic;
    @Override
    public void initViewFinish(View view) {
        // Uses the parent's checking state for this step, while CarDetectionShowFragment uses the
        // result state.
        updateState(SHOW_CHECKING_STATE);
        setReceiveType(getArguments().getInt("receive.type") == 3 ? 3 : 2);   //接车流程; 3: 从记录开始车检
        carBaseInfoVO=getArguments().getParcelable("car.base.info.bean");
    }
    /**
     * Chooses the first upload: pictures when any are listed, else the voice file, else a direct
     * submit. For example "a.jpg;b.jpg" splits into two paths and starts at index 0 of 2.
     */
    public void submitData() {
        vo = getCarDetectDetailsVO();
        if(!StringUtils.isEmpty(vo.getRec_picsUrl())){
            pics=vo.getRec_picsUrl();
            String[] tempPicStrs=vo.getRec_picsUrl().split(";");
            if(!ArrayUtils.isEmpty(tempPicStrs)){
                picStr=new StringBuilder();
                loadPic(tempPicStrs, 0, tempPicStrs.length,true);
            }
        }else if(!StringUtils.isEmpty(vo.getRec_voiceUrl())){
            // With no pictures, the voice path goes up as a one-item array with isLoadPic false,
            // so it skips compression.
            loadPic(new String[]{vo.getRec_voiceUrl()},0,1,false);
        }else {
            requestNetForDataSubmit();
        }
    }

    private void uploadCompressPic(){
    }
    /**
     * 上传数据
     */
    private void requestNetForDataSubmit() {
        // Every inspection value is sent as a string, numbers by concatenating with "", and null
        // addresses become empty strings; when files were listed, the addresses here are those
        // returned by the uploads.
        Map<String,String> params=new HashMap<>();
        params.put("rec_code","1004");
        params.put("rec_userPhone", PreferencesUtils.getString(getActivity(),"car.shop.login.phone"));
        params.put("carNumber", vo.getCarNumber());
        params.put("oilMeterNumber", vo.getOilMeterNumber()+"");
        params.put("overlookOne", vo.getOverlookOne()+"");
        params.put("overLookTwo", vo.getOverLookTwo()+"");
        params.put("rightLookOne", vo.getRightLookOne()+"");
        params.put("rightLookTwo", vo.getRightLookTwo()+"");
        params.put("rightLookThree", vo.getRightLookThree()+"");
        params.put("rightLookFour", vo.getRightLookFour()+"");
        params.put("leftLookOne", vo.getLeftLookOne()+"");
        params.put("leftLookTwo", vo.getLeftLookTwo()+"");
        params.put("leftLookThree", vo.getLeftLookThree()+"");
        params.put("leftLookFour", vo.getLeftLookFour()+"");
        params.put("frontLookOne", vo.getFrontLookOne()+"");
        params.put("frontLookTwo", vo.getFrontLookTwo()+"");
        params.put("backLookOne", vo.getBackLookOne()+"");
        params.put("backLookTwo", vo.getBackLookTwo()+"");
        params.put("rec_picsUrl", vo.getRec_picsUrl()==null?"":vo.getRec_picsUrl());//网络图片地址
        params.put("rec_voiceUrl", vo.getRec_voiceUrl()==null?"":vo.getRec_voiceUrl());//网络语音地址
        // The order id comes from the parent fragment.
        params.put("orderID",getOrdId());
        params.put("depNumber", StaticData.getDepNumber(getActivity().getApplicationContext()));
        HttpInfo info = HttpInfo.Builder().showDialog(getActivity()).setUrl("user/recept/reception").addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if(getActivity()!=null){
                    String result=info.getRetDetail();
                    if(info.isSuccessful()){
                        BaseVO baseVO= JsonMapper.buildNonDefaultMapper().fromJson(result,BaseVO.class);
                        if(baseVO==null){
                            CommonUtils.showToast(getActivity(),getString(R.string.data_exception_warn_str));
                        }else {
                            // res_num 0 means success: a broadcast updates the received-vehicle
                            // count before the screen leaves.
                            if(baseVO.getRes_num()==0){
                                CommonUtils.showToast(getActivity(),baseVO.getRes_desc());
                                MainPageSecondBroadcast.sendMainBroadcast(MainPageSecondBroadcast.RECEIVENUMACTIONTAG,1);//已接车辆数
                                // Started from an order's inspection tab (type 3), the result goes back
                                // to that tab; otherwise the details screen opens with this fragment's
                                // arguments plus the detection result. Either way this screen finishes.
                                if (getArguments().getInt("receive.type") == 3) {
                                    getActivity().setResult(CarDetectionActivity.RESULT_TAG, getIntent(getCarDetectDetailsVO()));
                                    getActivity().finish();
                                } else
                                ActivityUtils.startActivityFinish(getActivity(),CarDetailsInfoActivity.class,putBundle(getCarDetectDetailsVO()));
                            }else {
                                CommonUtils.showToast(getActivity(),baseVO.getRes_desc());
                            }
                        }
                    }else {
                        CommonUtils.showFailWarnToast(getActivity(),result);
                    }
                }
            }
        });
    }
    /**
     * Wraps the bean under "return.bean" for the calling activity's result.
     */
    private Intent getIntent(CarDetectDetailsVO carDetectDetailsVO){
        Intent intent=new Intent();
        intent.putExtra("return.bean",carDetectDetailsVO);
        return intent;
    }
    /**
     * Adds the bean to this fragment's own arguments under "CarDetectVO", the key
     * CarDetectionShowFragment reads; with no arguments it returns null.
     */
    private Bundle putBundle(CarDetectDetailsVO carDetectDetailsVO){
        Bundle bundle=getArguments();
       if(bundle!=null)bundle.putParcelable("CarDetectVO",carDetectDetailsVO);
        return bundle;
    }

    /**
     * 依次上传图片或语音文件
     */
    private  void loadPic(final String[] uploadPaths,final int index,final int size, final boolean isLoadPic){
        if(isLoadPic){
            String pic_path=uploadPaths[index];
            // The current time in the file name keeps each compressed copy distinct.
            String targetPath= FileUtils.getThumbDir()+File.separator+System.currentTimeMillis()+"compressPic.jpg";
            System.out.println("图片存储路径："+targetPath);
            String compressPic=FileUtils.compressImage(pic_path,targetPath,30);
            compressedPic=new File(compressPic);
            // If no file exists at the compressed path, the original picture is uploaded instead.
            if (compressedPic.exists())  {
                Log.d("=====type","图片压缩上传");
                this.uploadPathStr=compressPic;
            }else {
                this.uploadPathStr=pic_path;
            }
        }else {
            // The voice file is uploaded as is.
            this.uploadPathStr=uploadPaths[index];
        }
        showLoadingDialog("正在上传");
        // Each file is posted under the form field "file"; the reply's res_desc is taken as the
        // stored file's address.
        HttpInfo info = HttpInfo.Builder().setUrl("user/recept/upload").addUploadFile("file", this.uploadPathStr, new ProgressCallback() {
            @Override
            public void onResponseMain(String filePath, HttpInfo info) {
                String result = info.getRetDetail();
                System.out.println("HttpInfo :  "+result);
                if (info.isSuccessful()) {
                    BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                    if (baseVO == null){
                        CommonUtils.showToast(getActivity(),isLoadPic?"图片上传失败":"上传语音失败");
                        closeLoadingDialog();
                    }else {
                        if (baseVO.getRes_num() == 0) {
                            if(isLoadPic){
                                // For two pictures: index 0 appends "urlA;" and recurses with
                                // index 1; index 1 is last, appends "urlB" with no separator,
                                // giving "urlA;urlB", which replaces the local list in vo.
                                if(index+1<size){
                                    picStr.append(baseVO.getRes_desc()+";");
                                    loadPic(uploadPaths,index+1,size,true);
                                }else {
                                    picStr.append(baseVO.getRes_desc());
                                    System.out.println("picStr:  "+picStr.toString());
                                    vo.setRec_picsUrl(picStr.toString());
                                    // The voice upload follows the pictures, so the voice address
                                    // is still the local path here.
                                    if(!StringUtils.isEmpty(vo.getRec_voiceUrl())){
                                        loadPic(new String[]{vo.getRec_voiceUrl()},0,1,false);
                                    }else {
                                        requestNetForDataSubmit();
                                    }
                                }
                            }else {
                                // The server's voice address replaces the local path before the
                                // form is posted.
                                vo.setRec_voiceUrl(baseVO.getRes_desc());
                                requestNetForDataSubmit();
                            }
                        }else {
                            // A rejected or failed upload ends the chain: no later file is
                            // uploaded and nothing is submitted.
                            CommonUtils.showToast(getActivity(),baseVO.getRes_desc());
                            closeLoadingDialog();
                        }
                    }
                } else {
                    closeLoadingDialog();
                    CommonUtils.showToast(getActivity(),result);
                }
            }
        }).build();
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }
    @Override
    public void onDestroyView() {
        // Cancels requests started through getDefault(this), so their callbacks do not run against
        // a destroyed view.
        OkHttpUtil.getDefault().cancelRequest(this);
        super.onDestroyView();
    }
}
