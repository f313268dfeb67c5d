/*
 * Handler that adds amounts to three numeric TextView counters on the given looper. Each message's
 * what picks the counter, and its obj must be a Bundle holding an int under "num".
 */
package com.pritenix.beautyofcar.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

public class MainPageHandle extends Handler {
    private TextView receiveTv;
    private TextView subscribeCarTv;
    private TextView staffTv;
    public MainPageHandle(Looper looper,TextView receiveTv,TextView subscribeCarTv,TextView staffTv) {
        super(looper);
        this.receiveTv = receiveTv;
        this.subscribeCarTv = subscribeCarTv;
        this.staffTv = staffTv;

    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int mainWhat = msg.what;
        Bundle b = (Bundle)msg.obj;
        int num = b.getInt("num");
        int currentNum = 0;
        if(mainWhat == MainPageSecondBroadcast.RECEIVENUM){
            currentNum = Integer.valueOf(receiveTv.getText().toString());
            receiveTv.setText((currentNum + num)+"");
        }else if(mainWhat == MainPageSecondBroadcast.SUBSCRIBECARNUM){
            currentNum = Integer.valueOf(subscribeCarTv.getText().toString());
            subscribeCarTv.setText((currentNum + num)+"");
        }else if(mainWhat == MainPageSecondBroadcast.STAFFNUM){
            currentNum = Integer.valueOf(staffTv.getText().toString());
            staffTv.setText((currentNum + num)+"");
        }
    }
}
