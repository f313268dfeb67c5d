/*
 * Text view that runs a countdown: after setSendMessage it disables itself and shows the remaining
 * seconds, then re-enables itself with its prompt text when the count ends.
 */
package com.pritenix.standard.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class YanZhengMaTextView extends TextView {

	private Timer timer;
	public YanZhengMaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public YanZhengMaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YanZhengMaTextView(Context context) {
		super(context);

	}
	public void setSendMessage() {

		// Cancels any running countdown, so a second call restarts the count instead of running
		// two timers.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Each tick posts the current count and then decrements it: the first tick, one second in,
		// shows 100, and the 101st tick posts 0, which ends the count.
		TimerTask timeTask = new TimerTask() {
			int i = 100;

			@Override
			public void run() {

				Message msg = new Message();
				msg.what = i--;
				handler.sendMessage(msg);
			}
		};

		timer.schedule(timeTask, 1000, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Bound to the looper of the thread that creates the view, so text and enabled changes run
	 * there rather than on the timer thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what > 0) {
				setEnabled(false);
				setText(msg.what + "秒");
			} else {
				setEnabled(true);
				setTextSize(17);
				setText("获取验证码");
				timer.cancel();
			}
		}
	};
}
