// Stands in for the ijkplayer library's IjkVideoView (plain stand-in): a SurfaceView that shows an
// android.media.MediaPlayer; PlayerView drives the player.
package com.dou361.ijkplayer.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {
    final MediaPlayer player = new MediaPlayer();
    boolean prepared;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * In this stub a destroyed surface changes nothing, while the library's view then detaches its
     * player from the display.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
