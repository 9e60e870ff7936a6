// Stands in for the ijkplayer library's PlayerView (plain stand-in): plays the video of the layout's
// IjkVideoView (id video_view) with android.media.MediaPlayer; it draws no controls of its own, so
// the hide.../forbidTouch/setScaleType calls change nothing. Positions and durations are in ms.
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.dou361.ijkplayer.utils.ResourceUtils;

public class PlayerView {
    private final Activity activity;
    private final IjkVideoView videoView;

    public PlayerView(Activity activity, View rootView) {
        this.activity = activity;
        videoView = (IjkVideoView) rootView.findViewById(ResourceUtils.getResourceIdByName(activity, "id", "video_view"));
    }

    public PlayerView hideBack(boolean hide) {
        return this;
    }

    public PlayerView hideMenu(boolean hide) {
        return this;
    }

    public PlayerView hideSteam(boolean hide) {
        return this;
    }

    public PlayerView hideRotation(boolean hide) {
        return this;
    }

    public PlayerView hideBottonBar(boolean hide) {
        return this;
    }

    public PlayerView forbidTouch(boolean forbid) {
        return this;
    }

    public PlayerView setScaleType(int scaleType) {
        return this;
    }

    public PlayerView setPlaySource(String url) {
        videoView.prepared = false;
        try {
            videoView.player.reset();
            videoView.player.setDataSource(url);
            videoView.player.prepare();
            videoView.prepared = true;
        } catch (Exception e) {
            Log.e("PlayerView", "cannot play " + url, e);
        }
        return this;
    }

    public PlayerView startPlay() {
        if (videoView.prepared) {
            videoView.player.start();
        }
        return this;
    }

    public PlayerView pausePlay() {
        if (videoView.isPlaying()) {
            videoView.player.pause();
        }
        return this;
    }

    public PlayerView seekTo(int ms) {
        if (videoView.prepared) {
            videoView.player.seekTo(ms);
        }
        return this;
    }

    public int getCurrentPosition() {
        return videoView.prepared ? videoView.player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return videoView.prepared ? videoView.player.getDuration() : 0;
    }

    /** Where the library puts its time bar; this stand-in shows none, so it only answers. */
    public PlayerView setProcessDurationOrientation(int orientation) {
        return this;
    }

    /** Called on each configuration change; an override picks the orientation. */
    public PlayerView toggleProcessDurationOrientation() {
        return this;
    }

    public int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        toggleProcessDurationOrientation();
    }

    /** True when back is the player's: the screen is in landscape (full screen). */
    public boolean onBackPressed() {
        return getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void onDestroy() {
        videoView.prepared = false;
        videoView.player.release();
    }
}
