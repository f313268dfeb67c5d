/*
 * Sends and receives in-process broadcasts through the support LocalBroadcastManager bound to the
 * application context. Payloads are stored under two fixed extra keys, so the receiver must use
 * the matching reader: Bundle sends pair with getLocalBroadcastBundle, and int or boolean sends
 * pair with getLocalBroadcastObject. A receiver registered through this class is removed with
 * localUnregisterReceiver on the same manager.
 */
package com.pritenix.standard.component.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pritenix.standard.component.base.YhoApp;

import java.util.List;

/**
 * 应用内广播：sendLocalBroadcast 与 getLocalBroadcastBundle 成对，
 * sendLocalBroadcastObject 与 getLocalBroadcastObject 成对
 */
public class LocalBroadcastUtils {
    private static final String BUNDLE_KEY = "local.broadcast.bundle";
    private static final String OBJECT_KEY = "local.broadcast.object";

    private static LocalBroadcastManager getManager() {
        return LocalBroadcastManager.getInstance(YhoApp.getContext());
    }

    public static void sendLocalBroadcast(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        // With a null bundle the intent carries no extra, and getLocalBroadcastBundle then returns
        // null.
        if (bundle != null) intent.putExtra(BUNDLE_KEY, bundle);
        getManager().sendBroadcast(intent);
    }

    public static Bundle getLocalBroadcastBundle(Intent intent) {
        return intent.getBundleExtra(BUNDLE_KEY);
    }

    public static void sendLocalBroadcastObject(String action, int value) {
        getManager().sendBroadcast(new Intent(action).putExtra(OBJECT_KEY, value));
    }

    public static void sendLocalBroadcastObject(String action, boolean value) {
        getManager().sendBroadcast(new Intent(action).putExtra(OBJECT_KEY, value));
    }

    /**
     * sendLocalBroadcastObject 发送的值（Integer 或 Boolean），没有时为 null
     */
    public static Object getLocalBroadcastObject(Intent intent) {
        Bundle extras = intent.getExtras();
        // The value comes back boxed as Integer or Boolean for the caller to cast. An intent sent
        // with sendLocalBroadcast has no OBJECT_KEY, so this gives null.
        return extras == null ? null : extras.get(OBJECT_KEY);
    }

    public static void localRegisterReceiver(String action, BroadcastReceiver receiver) {
        getManager().registerReceiver(receiver, new IntentFilter(action));
    }

    public static void localRegisterReceiver(List<String> actions, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        // An empty list gives a filter with no actions, so the receiver matches no broadcast.
        for (String action : actions) {
            filter.addAction(action);
        }
        getManager().registerReceiver(receiver, filter);
    }

    public static void localUnregisterReceiver(BroadcastReceiver receiver) {
        getManager().unregisterReceiver(receiver);
    }
}
