package com.pritenix.beautyofcar.receiveOrder.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.pritenix.beautyofcar.receiveOrder.bean.Recorder;
import com.pritenix.standard.component.utils.LogUtils;

/**
 * One shared MediaPlayer for the voice notes: plays a recorded file or an uploaded URL, reads the
 * length of a URL, and is released when the inspection screen goes away.
 */
public class MediaManager {
    private static final String TAG = "MediaManager";

    private static MediaPlayer mMediaPlayer;

    /**
     * The shared player, reset for a new source. Every caller sets both listeners, because reset
     * keeps the ones an earlier call set.
     */
    private static MediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        return mMediaPlayer;
    }

    /**
     * Plays the recorder's local file; the listener is told when it ends.
     */
    public static void playSound(Recorder recorder, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            MediaPlayer player = getMediaPlayer();
            player.setOnPreparedListener(null);
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(recorder.getFileName());
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(TAG, "playSound", e);
        }
    }

    /**
     * Streams the voice note at the URL and starts it once it is prepared.
     */
    public static void playSoundByUrl(Context context, String url, MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            MediaPlayer player = getMediaPlayer();
            player.setOnCompletionListener(onCompletionListener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setDataSource(context, Uri.parse(url));
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(TAG, "playSoundByUrl", e);
        }
    }

    /**
     * Prepares the URL without playing it; the listener reads the length from the prepared player
     * (getDuration, in milliseconds).
     */
    public static void getSoundTimeByUrl(MediaPlayer.OnPreparedListener onPreparedListener, String url) {
        try {
            MediaPlayer player = getMediaPlayer();
            player.setOnCompletionListener(null);
            player.setOnPreparedListener(onPreparedListener);
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.uploadErrorLogInfo(TAG, "getSoundTimeByUrl", e);
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
