/*
 * Stand-in for the outside plate-recognition SDK's permission check. The real SDK (a device's
 * camera and OCR) is not rebuilt; this stand-in recognizes no plate and only checks permissions.
 */
package utills;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckPermission {

    private Context context;

    public CheckPermission(Context context) {
        this.context = context;
    }

    /**
     * True while any of the permissions is still not granted.
     */
    public boolean permissionSet(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
