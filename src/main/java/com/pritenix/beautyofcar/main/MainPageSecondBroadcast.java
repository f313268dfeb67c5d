/*
 * BroadcastReceiver that turns three action strings into the message codes MainPageHandle
 * understands. It forwards each broadcast's bundle to the Handler given at construction.
 * sendMainBroadcast is the sending side: it wraps a count in a Bundle and sends it as a local
 * broadcast.
 */
package com.pritenix.beautyofcar.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pritenix.standard.component.utils.LocalBroadcastUtils;

public class MainPageSecondBroadcast extends BroadcastReceiver {
    /**
     * Each action string pairs with the what code below it, and MainPageHandle branches on those
     * codes.
     */
    public static String RECEIVENUMACTIONTAG = "main.REVICENUM";
    public static int RECEIVENUM = 703233;
    public static String SUBSCRIBECARACTIONTAG = "main.SUBSCRIBECAR";
    public static int SUBSCRIBECARNUM = 703234;
    public static String STAFFACTIONTAG = "main.STAFFACTION";
    public static int STAFFNUM = 703235;
    private Handler handler = null;
    public MainPageSecondBroadcast(Handler handler){
        this.handler = handler;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(handler!=null) {
            if (action.equals(RECEIVENUMACTIONTAG)) {
                sendHandlerMessage(handler, RECEIVENUM, LocalBroadcastUtils.getLocalBroadcastBundle(intent));
            } else if (action.equals(SUBSCRIBECARACTIONTAG)) {
                sendHandlerMessage(handler, SUBSCRIBECARNUM, LocalBroadcastUtils.getLocalBroadcastBundle(intent));
            } else if (action.equals(STAFFACTIONTAG)) {
                sendHandlerMessage(handler, STAFFNUM, LocalBroadcastUtils.getLocalBroadcastBundle(intent));
            }
        }
    }

    /**
     * obtainMessage binds the message to this handler, so sendToTarget queues it there.
     */
    public void sendHandlerMessage(Handler handler,int what,Object codeMessage){
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = codeMessage;
        message.sendToTarget();
    }

    /**
     * Wraps num under "num", the key MainPageHandle reads. Example:
     * sendMainBroadcast(RECEIVENUMACTIONTAG, 1) raises the receive counter by 1.
     */
    public static void sendMainBroadcast(String action,int num){
        Bundle b = new Bundle();
        b.putInt("num",num);
        LocalBroadcastUtils.sendLocalBroadcast(action,b);
    }
}
