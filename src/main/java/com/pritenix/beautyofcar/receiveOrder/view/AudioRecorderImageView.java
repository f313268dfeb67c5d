/*
 * Turns an image view into a hold-to-record button: onTouchEvent starts a MediaRecorder on press
 * and stops it on release or cancel, and a successful stop hands the elapsed seconds and the AMR
 * file path to the listener. mediaRecorder also serves as the recording flag, because it is
 * released and set to null when a start fails and after every stop. A release after a denied or
 * failed start therefore does nothing. startRecord sets filePath and startTime, and stopRecord
 * reads them.
 */
package com.pritenix.beautyofcar.receiveOrder.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pritenix.standard.component.utils.CommonUtils;
import com.pritenix.standard.component.utils.LogUtils;

import java.io.File;

/**
 * 按住录音: recording runs while the image is held down and stops when it is let go; the
 * listener then gets the length in seconds and the file's path. Nothing is recorded until
 * setPermission(true) reports the audio permission as granted.
 */
public class AudioRecorderImageView extends ImageView {
    private static final String TAG = "AudioRecorderImageView";

    private boolean permission;
    private AudioFinishRecorderListener audioFinishRecorderListener;
    private MediaRecorder mediaRecorder;
    private String filePath;
    private long startTime;

    public AudioRecorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPermission(boolean permission) {
        this.permission = permission;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener audioFinishRecorderListener) {
        this.audioFinishRecorderListener = audioFinishRecorderListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!permission) {
                    CommonUtils.showToast(getContext(), "录音权限已被关闭，请打开设置到权限管理中去开启");
                    // Returning true still claims the gesture, so the later up event arrives and
                    // finds no recorder to stop.
                    return true;
                }
                startRecord();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRecord();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        // getExternalCacheDir returns null when external storage is unavailable, and the internal
        // cache is used instead.
        File dir = getContext().getExternalCacheDir();
        if (dir == null) {
            dir = getContext().getCacheDir();
        }
        // Naming the file by the current time in milliseconds gives each press its own file.
        filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The clock starts only after start succeeds. It uses elapsedRealtime, so a change of
            // wall-clock time cannot skew the length.
            startTime = SystemClock.elapsedRealtime();
            // Selected while recording, so the image's selector can show it.
            setSelected(true);
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(TAG, "startRecord", e);
            releaseRecorder();
        }
    }

    private void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        // Measured before stop and release, so their run time is not counted; a 2500 ms hold gives
        // 2500 / 1000f = 2.5 seconds.
        float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        boolean recorded = true;
        try {
            mediaRecorder.stop();
        } catch (Exception e) {
            // stop fails when the press was too short for any audio to be written.
            LogUtils.uploadErrorLogInfo(TAG, "stopRecord", e);
            recorded = false;
        }
        releaseRecorder();
        setSelected(false);
        if (!recorded) {
            // The partial file is removed, so a failed press leaves no file in the cache and never
            // reaches the listener.
            new File(filePath).delete();
            CommonUtils.showToast(getContext(), "录音时间太短");
            return;
        }
        if (audioFinishRecorderListener != null) {
            audioFinishRecorderListener.onFinish(seconds, filePath);
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public interface AudioFinishRecorderListener {
        /**
         * @param seconds  length of the recording
         * @param filePath the recorded file
         */
        void onFinish(float seconds, String filePath);
    }
}
