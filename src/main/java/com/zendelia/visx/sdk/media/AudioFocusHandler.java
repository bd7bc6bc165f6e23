package com.zendelia.visx.sdk.media;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Holds the audio focus a playing creative asked for and gives it back when the video stops.
 */
public class AudioFocusHandler {

    private final AudioManager audioManager;
    /** The request made on API 26+, kept to abandon the same one. */
    public AudioFocusRequest focusRequest;

    public AudioFocusHandler(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    /** Gives the audio focus back. */
    public void abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(null);
        }
    }
}
