/*
 * RelativeLayout with a video-view-like API for a URI, a media controller, error and prepared
 * listeners, and release. Only setVideoViewListener keeps any state. The overridden
 * setOnClickListener does not pass its listener on to the superclass.
 */
package com.zendelia.visx.sdk.adview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;

public class LegacyVideoViewContainer extends RelativeLayout
 {

     /**
      * Public, and also assigned by setVideoViewListener; VideoViewListener declares no methods.
      */
     public LegacyVideoViewContainer.VideoViewListener videoViewListener;

    protected LegacyVideoViewContainer(Context context) {
        super(context);
    }

    public void setVideoViewListener(LegacyVideoViewContainer.VideoViewListener listener) {
        videoViewListener = listener;
    }

    public void release() {
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
    }

    public void setVideoURI(Uri parse) {
        String.format("LegacyVideoViewContainer setVideoURI(): %s", parse);
    }

    public void setMediaController(MediaController mediaController) {
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
    }

    public interface VideoViewListener {
    }
}
