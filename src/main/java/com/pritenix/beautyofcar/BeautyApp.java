/*
 * Application class that enables MultiDex as the base context is attached and, in test-account
 * mode, stores a fixed phone and password in preferences, the password under the key the login
 * screen prefills from.
 */
package com.pritenix.beautyofcar;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.pritenix.standard.component.base.YhoApp;
import com.pritenix.standard.component.base.YhoConstant;
import com.pritenix.standard.component.utils.PreferencesUtils;

public class BeautyApp extends YhoApp {

    @Override
    public void onCreate() {
        super.onCreate();
        if(YhoConstant.isTestAccount()){
            PreferencesUtils.putString(getApplicationContext(), "car.shop.login.phone","10000000000");
            PreferencesUtils.putString(getApplicationContext(), "car.shop.login.pwd","TEST_PASSWORD");
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before classes from secondary dex
        // files are needed.
        MultiDex.install(this);
    }


}
