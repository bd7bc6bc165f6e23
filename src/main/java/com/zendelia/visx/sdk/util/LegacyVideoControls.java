/*
 * Declares a click listener that also implements LegacyVideoViewContainer.VideoViewListener,
 * together with a set of control icon constants, an image-button subclass and an empty listener
 * interface for video controls.
 */
package com.zendelia.visx.sdk.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.zendelia.visx.sdk.adview.LegacyVideoViewContainer;

import java.util.HashMap;

/**
 * Controls for the {@link LegacyVideoViewContainer}.
 */
public class LegacyVideoControls implements View.OnClickListener, LegacyVideoViewContainer.VideoViewListener {

    static {
        new HashMap<>();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            LegacyVideoControls.ControlButton.getIcon();
            throw null;
        }
    }

    public enum ControlIcon {

        PLAY("http://cdn.adsdk.example/DE/assets/play-icon.png"),
        PAUSE("http://cdn.adsdk.example/DE/assets/pause-icon.png"),
        MUTE_WHITE("http://cdn.adsdk.example/DE/assets/unmute_white.png"),
        MUTE_BLACK("http://cdn.adsdk.example/DE/assets/unmute_black.png"),
        UNMUTE_WHITE("http://cdn.adsdk.example/DE/assets/mute_white.png"),
        UNMUTE_BLACK("http://cdn.adsdk.example/DE/assets/mute_black.png");

        ControlIcon(String s) {}
    }

    /**
     * An inner class, so creating one needs an enclosing LegacyVideoControls instance; its
     * constructor is protected.
     */
    public class ControlButton extends ImageButton {

        protected ControlButton(Context context) {
            super(context);
        }

        static public LegacyVideoControls.ControlIcon getIcon() {
            throw null;
        }
    }

    /**
     * Declares no methods, so any class can implement it.
     */
    public interface VideoControlsListener {

    }
}
