package com.garvevo.GarveVo.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * Some utility methods relating to media playback.
 */
public class MediaUtils {

    /**
     * Private constructor prevents instantiation
     *
     * @throws UnsupportedOperationException because this class cannot be
     * instantiated.
     */
    private MediaUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Requests or abandons transient audio focus on the music stream.
     *
     * @param context Context needed for getting the system service
     * @param bMute When true, the audio will be muted.  When false, the audio will be unmuted.
     * @return True if the mute/unmute was successful, false otherwise
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static boolean muteAudioFocus(Context context, boolean bMute) {
        boolean bool = false;

        int nResult = 0;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Muting
        if(bMute) {
            nResult = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == nResult) {
                bool = true;
            } else {
                bool = false;
            }
        }
        // Unmuting
        else {
            nResult = audioManager.abandonAudioFocus(null);

            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == nResult) {
                bool = true;
            } else {
                bool = false;
            }
        }
        return bool;
    }
}
