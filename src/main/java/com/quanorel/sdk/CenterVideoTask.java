/*
 * Runs on the UI thread to stretch the legacy video container to the full display size, centred
 * vertically. It first saves the old layout params in the controller so they can be restored
 * later.
 */
package com.quanorel.sdk;

import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class CenterVideoTask implements Runnable
{
    public final VideoController videoController;

    public CenterVideoTask(VideoController videoAdHandler)
    {
        videoController = videoAdHandler;
    }

    @Override
    public void run()
    {
        if(videoController.videoContainer == null) {
            // No video container to expand
            return;
        }

        // Only containers already using RelativeLayout params are changed; any other kind is left
        // untouched.
        if (videoController.videoContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // Width and height come from the display metrics in pixels, so the container covers
            // the whole screen.
            DisplayMetrics display = videoController.adManager.getContext().getResources().getDisplayMetrics();

            // Save the current videoContainer params in order to restore them
            videoController.containerParams =
                    new RelativeLayout.LayoutParams(videoController.videoContainer.getLayoutParams());

            // Create new videoContainer params, centered vertically.
            RelativeLayout.LayoutParams videoParams =
                    new RelativeLayout.LayoutParams(display.widthPixels, display.heightPixels);
            videoParams.addRule(RelativeLayout.CENTER_VERTICAL);

            videoController.videoContainer.setLayoutParams(videoParams);
        }
    }
}
