/*
 * Form for adding a supplier. Company, contact and phone are required, the phone must pass a
 * mobile-number check, and the remark is optional. Once the input passes validation, it is posted
 * to the server, and a success code closes the host activity.
 */
package com.pritenix.beautyofcar.purchase.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.ParentTitleFragment;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.Map;

public class AddSupplierFragment extends ParentTitleFragment {
    public static final String LOG_TAG = "AddSupplierFragment";
    private EditText supplierCompanyEv = null;
    private EditText supplierNameEv = null;
    private EditText supplierPhoneEv = null;
    private EditText supplierRemarkEv = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_supplier_vew, container, false);
        System.out.println("****AddSupplierFragment*****");
        initView(view);
        return view;
    }

    private void initView(View v){
        supplierCompanyEv = (EditText)v.findViewById(R.id.purchase_storage_input_com_id);
        supplierNameEv = (EditText)v.findViewById(R.id.purchase_storage_input_name_id);
        supplierPhoneEv = (EditText)v.findViewById(R.id.purchase_storage_input_phone_id);
        supplierRemarkEv = (EditText)v.findViewById(R.id.purchase_storage_input_remark_id);
        // Tapping the form's background hides the soft keyboard.
        v.findViewById(R.id.add_new_supplier_layout_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoft();
            }
        });
    }

    /**
     * Asks to hide the keyboard for each of the four fields, since any one of them may hold focus.
     */
    private void hideSoft(){
        CommonUtils.hideSoftinput(getContext(),supplierCompanyEv);
        CommonUtils.hideSoftinput(getContext(),supplierNameEv);
        CommonUtils.hideSoftinput(getContext(),supplierRemarkEv);
        CommonUtils.hideSoftinput(getContext(),supplierPhoneEv);
    }

    /**
     * Filled by isRightData and read by submitData, so validation must run first.
     */
    private String remark,company,name,phone;
    public void submitData() {
        // Validation runs first and fills the fields read below. On failure, its toast is the only
        // effect.
        if(isRightData()){
            Map<String,String> params = DataTypeUtil.getMap();
            params.put("rec_code","3003");
            params.put("rec_userPhone", StaticData.getLoginPhone(getContext()));
            params.put("rec_supplierName",company);
            params.put("rec_contacts",name);
            params.put("rec_phone",phone);
            params.put("rec_remark",remark);
            OkHttpUtil.getDefault(this)
                    .doPostAsync(HttpInfo.Builder()
                            .showDialog(getContext())
                            .setUrl("user/recept/newSupplier")
                            .addParams(params).build(), new CallbackOk(){
                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            // Skipped once the fragment has detached. After an HTTP success,
                            // res_desc is always shown as a toast, but only res_num 0 closes the
                            // activity.
                            if (getActivity() != null) {
                                closeLoadingDialog();
                                if (info.isSuccessful()) {
                                    String result = info.getRetDetail();
                                    BaseVO baseVO = JsonMapper.buildNonDefaultMapper().fromJson(result, BaseVO.class);
                                    CommonUtils.showToast(getContext(),baseVO.getRes_desc());
                                    if (baseVO.getRes_num() == 0){
                                        getActivity().finish();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Checks company, then contact, then phone (blank first, then format), and stops at the first
     * failure with one toast. Fields after a failing one are not read. For example, with a company
     * filled and a blank contact, phone and remark keep whatever the last attempt left in them.
     */
    private boolean isRightData(){
        boolean isRight = false;
        company = supplierCompanyEv.getText().toString();
        if (StringUtils.isBlank(company)){
            CommonUtils.showToast(getContext(),"请输入公司名称");
        }else {
            name = supplierNameEv.getText().toString();
            if (StringUtils.isBlank(name)){
                CommonUtils.showToast(getContext(),"请输入联系人");
            }else {
                phone = supplierPhoneEv.getText().toString();
                if (StringUtils.isBlank(phone)){
                    CommonUtils.showToast(getContext(),"请输入联系电话");
                }else if (!CommonUtils.isMobileNO(phone)){
                    CommonUtils.showToast(getContext(),"手机格式不正确");
                }else {
                    remark = supplierRemarkEv.getText().toString();
                    isRight = true;
                }
            }
        }
        return isRight;
    }
}
