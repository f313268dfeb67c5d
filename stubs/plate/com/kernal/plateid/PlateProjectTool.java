/*
 * Stand-in for the outside plate-recognition SDK's helper that screens register with. The real
 * SDK (a device's camera and OCR) is not rebuilt; this stand-in recognizes no plate and has no
 * screens of its own, so it keeps nothing.
 */
package com.kernal.plateid;

import android.app.Activity;

public class PlateProjectTool {

    /**
     * Registers a screen of the app with the SDK. The stand-in has nothing to do for it.
     */
    public static void addActivityList(Activity activity) {
    }
}
