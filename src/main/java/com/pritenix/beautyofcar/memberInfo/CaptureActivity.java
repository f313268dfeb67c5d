package com.pritenix.beautyofcar.memberInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pritenix.beautyofcar.R;
import com.pritenix.standard.component.base.CommonClickListener;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.ActivityUtils;

/**
 * 扫描设备号 to turn a member into a VIP, opened by MemberInfoDetailsActivity with the member's id
 * under "userID.tag". This build has no code reader for the camera, so the device number is
 * entered by hand: 手动输入 opens ManualInputActivity, and its answer (code 300, "deviceNumber") is
 * passed back to the caller unchanged.
 */
public class CaptureActivity extends ParentTitleActivity {

    private static final int MANUAL_INPUT_REQUEST_CODE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleContent(getString(R.string.common_turn_to_vip_str), null);
        setTitleRightListener("手动输入", new CommonClickListener() {
            @Override
            public void onClick(View v) {
                // The member's id goes on with the same extras.
                ActivityUtils.startActivityForResult(CaptureActivity.this, ManualInputActivity.class,
                        getIntent().getExtras(), MANUAL_INPUT_REQUEST_CODE);
            }
        }, R.color.white);
        setRightLayoutWidth(16);
        TextView hintTv = new TextView(this);
        hintTv.setGravity(Gravity.CENTER);
        hintTv.setBackgroundColor(Color.WHITE);
        hintTv.setTextColor(Color.parseColor("#666666"));
        hintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintTv.setText("无法扫描设备二维码，请点击右上角手动输入设备号");
        setMainContentView(hintTv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished entry comes back with data; going back from it leaves this screen open.
        if (requestCode == MANUAL_INPUT_REQUEST_CODE && data != null) {
            setResult(resultCode, data);
            finish();
        }
    }
}
