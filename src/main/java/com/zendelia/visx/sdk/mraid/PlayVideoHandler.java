package com.zendelia.visx.sdk.mraid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.zendelia.visx.sdk.VisxAdManager;

/**
 * Class to hand videos to an external video player
 */
public final class PlayVideoHandler {

    /**
     * Enables hardware acceleration if needed and opens the video with a video player.
     */
    public static void playVideo(final VisxAdManager adManager, final String videoUrl) {
        Activity activity = adManager.getActivity();

        // Check whether the window or the activity already uses hardware acceleration.
        Window window = activity.getWindow();
        // Checks the window flag first, then the activity's manifest flag. A missing activity
        // entry counts as not accelerated.
        boolean result = false;

        if (window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
            result = true;
        } else {
            try {
                ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
                if ((info.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }


        // The window flag is changed on the UI thread.
        if (!result) {
            adManager.getActivity().runOnUiThread(() -> {
                adManager.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            });
        }

        // A null or empty URL opens no player, but hardware acceleration is still enabled above.
        if (!TextUtils.isEmpty(videoUrl)) {
            // let intent pick the appropriate video player
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videoUrl), "video/*");
            try {
                adManager.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

}
