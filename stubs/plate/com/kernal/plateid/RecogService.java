/*
 * Stand-in for the outside plate-recognition SDK's recognition service. The real SDK drives a
 * device's camera and OCR; neither is rebuilt here, so this stand-in recognizes no plate. It only
 * carries the flag the app sets before it opens CarLicenseRecognitionActivity.
 */
package com.kernal.plateid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RecogService extends Service {

    /**
     * Recognition mode; the app sets it to true before opening the plate screen.
     */
    public static boolean recogModel;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
