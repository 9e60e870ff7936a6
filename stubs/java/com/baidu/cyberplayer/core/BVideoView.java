// Stands in for the cyberplayer SDK's BVideoView (plain stand-in): a SurfaceView that plays with
// android.media.MediaPlayer; positions, durations and seekTo are in whole seconds. setAKSK,
// setDecodeMode and showCacheInfo change nothing.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BVideoView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    private final MediaPlayer player = new MediaPlayer();
    private String path;
    private boolean prepared;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public BVideoView(Context context) {
        this(context, null);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        Relay relay = new Relay();
        player.setOnPreparedListener(relay);
        player.setOnCompletionListener(relay);
        player.setOnErrorListener(relay);
        player.setOnInfoListener(relay);
    }

    public static void setAKSK(String ak, String sk) {
    }

    public void setDecodeMode(int mode) {
    }

    public void showCacheInfo(boolean show) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    /** Loads the video; the path already loaded (or null) is left as it is. */
    public void setVideoPath(String videoPath) {
        if (videoPath == null || videoPath.equals(path)) {
            return;
        }
        path = videoPath;
        prepared = false;
        try {
            player.reset();
            player.setDataSource(videoPath);
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            Log.e("BVideoView", "cannot play " + videoPath, e);
        }
    }

    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stopPlayback() {
        prepared = false;
        path = null;
        player.reset();
    }

    public void seekTo(int seconds) {
        if (prepared) {
            player.seekTo(seconds * 1000);
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() / 1000 : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() / 1000 : 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private class Relay implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return onErrorListener != null && onErrorListener.onError(what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return onInfoListener != null && onInfoListener.onInfo(what, extra);
        }
    }
}
