package com.pritenix.beautyofcar.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

/**
 * Adds the num from a counter broadcast to one of three displayed counters, chosen by msg.what.
 */
public class MainPageHandle extends Handler {
    private TextView reviceTv;
    private TextView subscribeCarTv;
    private TextView staffTv;
    public MainPageHandle(Looper looper,TextView reviceTv,TextView subscribeCarTv,TextView staffTv) {
        super(looper);
        this.reviceTv = reviceTv;
        this.subscribeCarTv = subscribeCarTv;
        this.staffTv = staffTv;

    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int mainWhat = msg.what;
        Bundle b = (Bundle)msg.obj;
        // msg.obj must be a Bundle; a missing "num" adds 0. The target text must parse as an
        // integer. Example: text "3" and num 2 show "5".
        int num = b.getInt("num");
        int reviceNum = 0;
        if(mainWhat == MainPageSecondBroadcast.REVICENUM){
            reviceNum = Integer.valueOf(reviceTv.getText().toString());
            reviceTv.setText((reviceNum + num)+"");
        }else if(mainWhat == MainPageSecondBroadcast.SUBSCRIBECARNUM){
            reviceNum = Integer.valueOf(subscribeCarTv.getText().toString());
            subscribeCarTv.setText((reviceNum + num)+"");
        }else if(mainWhat == MainPageSecondBroadcast.STAFFNUM){
            reviceNum = Integer.valueOf(staffTv.getText().toString());
            staffTv.setText((reviceNum + num)+"");
        }
    }
}
