/*
 * Screen for adding a staff member, or editing one, depending on whether the launching Intent
 * carries extras. In add mode, and in edit mode for anyone but the store manager editing their own
 * account, it fetches roles with request code 3009 into the shared list. It shows them as a
 * single-choice grid, and tapping a role sets roleid. Submitting runs check and then posts request
 * code 3008 with the form values. On success it returns a result code and finishes, and it clears
 * login data when the manager changed their own account.
 */
package com.pritenix.beautyofcar.staffManagement;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.staffManagement.vo.RoleListVO;
import com.pritenix.beautyofcar.staffManagement.vo.RoleVO;
import com.pritenix.beautyofcar.staffManagement.vo.StaffManagementVO;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.base.ParentViewHolder;
import com.pritenix.standard.component.base.YhoApp;
import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.component.utils.StringUtils;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.CallbackOk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaffAddMemberActivity extends ParentTitleActivity {
    /**
     * Result code for a normal add or edit; ManagerCode below is returned instead when the manager
     * edited their own account and login data was cleared.
     */
    public static final int SUCCESS = 708609;
    public static int ManagerCode = 827421;
    private EditText memberNameEt, memberPhoneEt, memberSystemNameEt, memberSystemPwdEt;
    private GridView gv;
    private StaffAddMemberActivity.StaffAddMemberAdapter memberAdapter = null;
    private RoleListVO roleListVO;
    private SelectItem selectItem = null;
    private boolean isEditEvent = false;
    private StaffManagementVO vo = null;
    /**
     * roleid is what submit sends as rec_role: taken from the edited staff vo in initData, then
     * replaced whenever a role cell is tapped.
     */
    private String userId, roleid;
    private String useName = null;
    private String userPhone = null;

    private String loginName = null;
    private String loginPwd = null;
    private String jurisdictionType = null;
    /**
     * Role entries shared by the grid adapter, the selection callback and check; created in
     * initView, so it is null until then.
     */
    List<RoleVO> list = null;
    private String compareUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_staff_add_meber_view);
        // itemSelect and initView must run before initData or requestRole, because those fill list
        // and build the adapter with selectItem.
        itemSelect();
        initView();
        // No extras means add mode; otherwise the extras are expected to hold the "vo" entry built
        // by setBundle.
        if (getIntent().getExtras() == null) {
            addTitleContent(getString(R.string.staff_add_member), null);
            setTitleRightListener("提交", new CommonClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });
            requestRole();
        } else {
            isEditEvent = true;
            addTitleContent(getString(R.string.staff_add_edit_member), null);
            initData();
            setTitleRightListener("完成", new CommonClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });
        }
    }

    private void initData() {
        vo = getIntent().getExtras().getParcelable("vo");
        userId = vo.getUserId();
        roleid = vo.getRes_roleid();
        memberNameEt.setText(vo.getUserName());
        compareUserName = vo.getUserName();
        memberPhoneEt.setText(vo.getPhone());
        memberSystemNameEt.setText(vo.getLoginName());
        memberSystemPwdEt.setText(vo.getLoginPassword());
        // Moves the cursor to the end of the prefilled name.
        Editable e = memberNameEt.getText();
        Selection.setSelection(e, e.length());
        // The manager editing their own account gets no role section and no role request. A single
        // checked RoleVO with the current roleid is put in list so check still finds a selected
        // role.
        if (isManager()) {
            findViewById(R.id.v_id_layout).setVisibility(View.GONE);
            findViewById(R.id.purchase_add_role_id).setVisibility(View.GONE);
            findViewById(R.id.add_role_v_id).setVisibility(View.GONE);
            findViewById(R.id.select_gv).setVisibility(View.GONE);
            RoleVO r = new RoleVO();
            r.setRes_roleid(roleid);
            r.setCk(true);
            list.add(r);
        } else {
            requestRole();
        }
    }

    //当前登录账号跟编辑的员工账号一致，属于店长用户
    private boolean isManager() {
        // In add mode vo is null, so this is false.
        if (vo == null || StringUtils.isEmpty(vo.getPhone())) {
            return false;
        } else {
            // Login type 1 plus the same phone as the edited staff: for example, if the logged-in
            // phone equals vo's phone, the form is the manager's own account.
            if (StaticData.getLoginType(this) == 1 && StaticData.getLoginPhone(this).equals(vo.getPhone())) {
                return true;
            } else {
                return false;

            }
        }
    }

    /**
     * Validates in form order and shows the first failure. On success it leaves userPhone,
     * loginName, loginPwd and jurisdictionType set for submit.
     */
    private boolean check() {
        // Checks follow form order, phone first: blank, then mobile format.
        userPhone = memberPhoneEt.getText().toString().trim();
        if (StringUtils.isBlank(userPhone)) {
            showToast("请填写联系电话");
            return false;
        }
        if (!CommonUtils.isMobileNO(userPhone)) {
            showToast("手机格式不正确");
            return false;
        }

        loginName = memberSystemNameEt.getText().toString().trim();
        if (StringUtils.isBlank(loginName)) {
            showToast("请填写登录名");
            return false;
        }

        // Long.valueOf throws for names that are not a number, which falls into the empty catch
        // and lets them pass. Only a parsable name of exactly 11 characters is rejected:
        // "13800000000" fails, while "admin01" and "1234" pass.
        try {
            //登录名为11位纯数字时不通过
            Long.valueOf(loginName).longValue();
            if (loginName.length() == 11) {
                showToast("登录名不能由11位数字组成");
                return false;
            }
        } catch (Exception ex) {

        }

        loginPwd = memberSystemPwdEt.getText().toString().trim();
        if (StringUtils.isBlank(loginPwd)) {
            showToast("请填写登录密码");
            return false;
        }
        // Joins the ids of checked roles with commas, then drops the trailing comma: checked ids 3
        // and 7 give "3,7," and then "3,7". No checked role leaves it blank and shows the toast.
        // Submit sends roleid, not this string.
        StringBuffer s = new StringBuffer();
        int len = list.size();
        for (int j = 0; j < len; j++) {
            if (list.get(j).isCk()) {
                s.append(list.get(j).getRes_roleid() + ",");
            }
        }
        jurisdictionType = s.toString();

        if (StringUtils.isBlank(jurisdictionType)) {
            showToast("请选择提供的权限管理");
            return false;
        } else {
            jurisdictionType = jurisdictionType.substring(0, jurisdictionType.length() - 1);
            return true;
        }

    }

    /**
     * 获取权限类型
     */
    public void requestRole() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rec_code", "3009");
        params.put("rec_userPhone", StaticData.getLoginPhone(this));
        params.put("depcode", StaticData.getDepNumber(this));
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().showDialog(this).setUrl("user/long/role").addParams(params).build(),
                new CallbackOk() {
                    @Override
                    public void onResponse(HttpInfo info) throws IOException {
                        // Ignores the reply if the request failed.
                        if (getApplicationContext() == null || !info.isSuccessful()) return;
                        String retDetail = info.getRetDetail();
                        roleListVO = JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), RoleListVO.class);
                        // Roles are appended only when the server reports a total size above zero;
                        // addAll appends to whatever list already holds.
                        if (roleListVO.getRes_pageTotalSize() > 0) {
                            list.addAll(roleListVO.getDataList());
                            setAdapter();
                        }
                        // In edit mode, marks the staff's current role so the grid shows it
                        // selected, then refreshes the grid again.
                        if (isEditEvent && vo.getRes_roleid() != null) {
                            setInitValue(vo.getRes_roleid());
                            setAdapter();
                        }
                    }
                }
        );
    }

    /**
     * 提交
     */
    public void submit() {
        // check fills userPhone, loginName and loginPwd, which are sent below.
        if (check()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("rec_code", "3008");
            params.put("rec_userPhone", StaticData.getLoginPhone(this));
            params.put("realName", memberNameEt.getText().toString().trim());
            params.put("rec_loginName", loginName);
            params.put("rec_loginPwd", loginPwd);
            params.put("rec_mobileNo", userPhone);
            params.put("rec_depNumber", StaticData.getDepNumber(this));
            params.put("rec_operatorType", "2");
            params.put("rec_role", roleid);
            params.put("version", YhoApp.versionCode + "");
            // In add mode userId is still null; in edit mode it comes from the passed vo.
            params.put("userId", userId);

            OkHttpUtil.getDefault(this).doPostAsync(
                    HttpInfo.Builder().showDialog(this).setUrl("user/long/newEmployees").addParams(params).build(),
                    new CallbackOk() {
                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            if (getApplicationContext() == null || !info.isSuccessful()) return;
                            String content = info.getRetDetail();
                            BaseVO vo = JsonMapper.buildNonDefaultMapper().fromJson(content, BaseVO.class);
                            // res_num 0 means success; any other value shows the server message
                            // and keeps the screen open for correction.
                            if (vo.getRes_num() == 0) {
                                //判断是否是店长用户修改自己
                                if (isEditEvent && isManager()) {
                                    StaticData.clearData(StaffAddMemberActivity.this);
                                    setResult(ManagerCode);
                                    showToast(vo.getRes_desc() + "请重新登录");
                                } else {
                                    CommonUtils.showToast(getBaseContext(), vo.getRes_desc());
                                    setResult(SUCCESS);
                                }
                                finish();
                            } else {
                                CommonUtils.showToast(getBaseContext(), vo.getRes_desc());
                            }
                        }
                    }
            );
        }
    }

    private void setInitValue(String id) {
        // Marks only the first entry whose id matches and leaves the others as they are.
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).getRes_roleid())) {
                list.get(i).setCk(true);
                break;
            }
        }
    }

    private void itemSelect() {
        // Single choice: the tapped position is checked and its id stored as roleid, every other
        // entry is unchecked, then the grid is redrawn.
        selectItem = new SelectItem() {
            @Override
            public void check(int position) {
                hideSoft();
                int len = list.size();
                for (int i = 0; i < len; i++) {
                    if (position == i) {
                        list.get(i).setCk(true);
                        roleid = list.get(i).getRes_roleid();
                    } else {
                        list.get(i).setCk(false);
                    }
                }
                setAdapter();
            }
        };
    }

    private void initView() {
        memberNameEt = (EditText) findViewById(R.id.member_name_id);
        memberPhoneEt = (EditText) findViewById(R.id.member_phone_id);
        memberSystemNameEt = (EditText) findViewById(R.id.member_system_name_id);
        memberSystemPwdEt = (EditText) findViewById(R.id.member_system_pwd_id);
        gv = (GridView) findViewById(R.id.select_gv);
        list = new ArrayList<RoleVO>();
        // Tapping the form background closes the soft keyboard.
        findViewById(R.id.add_member_layout_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoft();
            }
        });
    }

    private void hideSoft() {
        CommonUtils.hideSoftinput(getBaseContext(), memberNameEt);
        CommonUtils.hideSoftinput(getBaseContext(), memberPhoneEt);
        CommonUtils.hideSoftinput(getBaseContext(), memberSystemNameEt);
        CommonUtils.hideSoftinput(getBaseContext(), memberSystemPwdEt);
    }

    /**
     * Binds the grid to an adapter over the shared list object, so the ck changes made by
     * setInitValue or the selection callback are redrawn.
     */
    private void setAdapter() {
        if (memberAdapter == null) {
            gv.setAdapter(new StaffAddMemberActivity.StaffAddMemberAdapter(list, R.layout.adapter_add_role_view, this, selectItem));
        } else {
            memberAdapter.notifyDataSetChanged();
        }
    }

    private String[] splitStr(String str) {
        return str.split("#");
    }


    /**
     * Builds the extras that put this screen in edit mode; the "vo" key matches what initData
     * reads.
     */
    public static Bundle setBundle(StaffManagementVO vo) {
        Bundle b = new Bundle();
        b.putParcelable("vo", vo);
        return b;
    }


    /**
     * Each cell shows a role name, is drawn as selected when its ck flag is set, and passes its
     * position to selectItem when tapped.
     */
    class StaffAddMemberAdapter extends ParentBaseAdapter<RoleVO> {
        private SelectItem selectItem;

        public StaffAddMemberAdapter(List<RoleVO> list, int layoutId, Context context,
                                     SelectItem selectItem) {
            super(list, layoutId, context);
            this.selectItem = selectItem;
        }

        @Override
        public void initialize(ParentViewHolder holder, RoleVO item, final int position) {
            holder.setText(R.id.staff_adapter_role_id, item.getName());
            holder.getView(R.id.staff_adapter_role_id).setSelected(item.isCk());
            holder.getView(R.id.staff_adapter_role_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    systemPrintln("initialize:" + position);
                    selectItem.check(position);
                }
            });
        }
    }

    /**
     * Callback from the adapter back to the activity, implemented in itemSelect.
     */
    interface SelectItem {
        void check(int position);
    }

}
