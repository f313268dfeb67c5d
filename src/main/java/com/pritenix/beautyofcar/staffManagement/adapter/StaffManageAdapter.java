/*
 * Binds each StaffManagementVO into a row that shows its login name, phone, a password line built
 * from the login name, and its role. Taps on delete and edit are passed to the host through
 * StaffManageAdapterInterface with the row position. The delete control is hidden on the row whose
 * phone matches the logged-in phone.
 */
package com.pritenix.beautyofcar.staffManagement.adapter;

import android.content.Context;
import android.view.View;

import com.pritenix.beautyofcar.R;
import com.pritenix.beautyofcar.StaticData;
import com.pritenix.beautyofcar.staffManagement.vo.StaffManagementVO;
import com.pritenix.standard.component.base.ParentBaseAdapter;
import com.pritenix.standard.component.base.ParentViewHolder;

import java.util.List;

public class StaffManageAdapter extends ParentBaseAdapter<StaffManagementVO> {


    private StaffManageAdapterInterface interfaceAdapter = null;
    public StaffManageAdapter(List<StaffManagementVO> list, int layoutId, Context context,StaffManageAdapterInterface interfaceAdapter) {
        super(list, layoutId, context);
        this.interfaceAdapter = interfaceAdapter;
    }

    @Override
    public void initialize(ParentViewHolder holder, final StaffManagementVO item, final int position) {
        // A null login name is replaced in the item itself, so the placeholder stays in the list
        // and is later used by the password line.
        if (item.getLoginName()==null){
            item.setLoginName("服务器名字还没造");
        }
        holder.setText(R.id.staff_user_name_id,item.getLoginName());
        holder.setText(R.id.staff_user_phone_id,item.getPhone());
        String pwdFormat = getContext().getString(R.string.staff_pwd);

        // The staff_pwd format string is filled with the login name.
        holder.setText(R.id.login_pwd_id,String.format(pwdFormat,item.getLoginName()));
        holder.getView(R.id.staff_item_delete_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are set again on every bind, so a reused row view reports the position
                // it now shows.
                interfaceAdapter.delete(position);
            }
        });
        holder.getView(R.id.staff_edit_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interfaceAdapter.edit(position);
            }
        });
        if (item.getRole_name()==null){
            item.setRole_name("服务器没造权限");
        }
        holder.setText(R.id.content_role_id,item.getRole_name());

        // 当前登录用户不能删除自己
        if (item.getPhone() != null && item.getPhone().equals(StaticData.getLoginPhone(getContext()))){
            holder.getView(R.id.staff_item_delete_id).setVisibility(View.GONE);
            holder.getView(R.id.staff_v_id).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.staff_item_delete_id).setVisibility(View.VISIBLE);
            holder.getView(R.id.staff_v_id).setVisibility(View.VISIBLE);
        }


    }

    /**
     * Implemented by StaffManagementActivity, which handles the confirmation and the edit screen.
     */
    public interface StaffManageAdapterInterface{
        void delete(int position);
        void edit(int position);
    }
}
