/*
 * Stand-in for the outside plate-recognition SDK's permission screen. The real SDK (a device's
 * camera and OCR) is not rebuilt and this stand-in recognizes no plate: it asks for the
 * permissions it is given and then opens the app's plate screen, where the plate is typed.
 */
package com.kernal.plateid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.pritenix.beautyofcar.receiveOrder.CarLicenseRecognitionActivity;

import utills.CheckPermission;

public class PermissionActivity extends Activity {

    private static final String FLAG_TAG = "flag";
    private static final String PERMISSIONS_TAG = "permissions";
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Opens this screen for a result. flag is "true" when the plate screen should use the camera.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String flag, String[] permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(FLAG_TAG, flag);
        intent.putExtra(PERMISSIONS_TAG, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(PERMISSIONS_TAG);
        if (permissions != null && new CheckPermission(this).permissionSet(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        } else {
            openRecognition();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // The stand-in uses neither the camera nor storage, so the plate screen opens whatever
            // the answers were; there the plate is typed.
            openRecognition();
        }
    }

    /**
     * Opens the plate screen in this screen's place; its result goes to the screen that opened
     * this one.
     */
    private void openRecognition() {
        Intent intent = new Intent(this, CarLicenseRecognitionActivity.class);
        intent.putExtra("camera", Boolean.parseBoolean(getIntent().getStringExtra(FLAG_TAG)));
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
