/*
 * Exposes native ad controls to the ad page's JavaScript through @JavascriptInterface methods,
 * which run off the UI thread, so view changes are handed over with runOnUiThread or View.post.
 * Expanding is a pair: expandExpandableVideo saves the container and WebView layout params and
 * stretches both to the display size, and resetExpandableVideo puts the saved params back only
 * while expanded is true. setLandingPageURLs fills the manager list that AdWebViewClient checks on
 * each loaded resource.
 */
package com.quanorel.sdk;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.mraid.EnhancedJavaScriptInterface;
import com.zendelia.visx.sdk.mraid.EnhancedMraidProperties;

import java.util.Arrays;
import java.util.Objects;

@SuppressWarnings({"FieldCanBeLocal", "unused", "StringConcatenationArgumentToLogCall"})
public class MraidJavaScriptInterface implements EnhancedJavaScriptInterface {

    public final VisxAdManager adManager;

    // Set before the expand is even posted to the UI thread and cleared at the end of
    // restoreLayout; resetExpandableVideo does nothing while it is false.
    public boolean expanded = false;
    // Filled only by expandToScreen and read by restoreLayout, which therefore needs an expand to
    // have run first.
    public RelativeLayout.LayoutParams savedContainerParams;
    public RelativeLayout.LayoutParams savedWebViewParams;

    public MraidJavaScriptInterface(VisxAdManager adManager) {
        this.adManager = adManager;
    }

    @JavascriptInterface
    public void startVideoPlayback() {
        adManager.adView.post(this::playVideo);
    }

    @JavascriptInterface
    public void reloadWebview() {
    }

    @JavascriptInterface
    public void startVideoWithoutPlayback() {
    }

    private void expandToScreen() {
        DisplayMetrics displaymetrics = adManager.getContext().getResources().getDisplayMetrics();

        // getLayoutParams() has the static type ViewGroup.LayoutParams, so this picks the copy
        // constructor that keeps width and height but no rules or margins; that is why
        // restoreLayout adds the top or bottom alignment back.
        savedContainerParams = new RelativeLayout.LayoutParams(adManager.adViewContainer.getLayoutParams());
        savedWebViewParams = new RelativeLayout.LayoutParams(adManager.adView.getLayoutParams());

        // One params object sized to the full display in pixels, such as 1080 by 2340, is shared
        // by the container and the WebView.
        RelativeLayout.LayoutParams expandedParams = new RelativeLayout.LayoutParams(displaymetrics.widthPixels, displaymetrics.heightPixels);

        adManager.adViewContainer.setLayoutParams(expandedParams);
        adManager.adView.setLayoutParams(expandedParams);
    }

    private void showFullscreen() {
        if (adManager.adViewContainer == null || adManager.adView == null) {
            return;
        }

        DisplayMetrics displayMetrics = adManager.getContext().getResources().getDisplayMetrics();

        // Unlike expandToScreen, this edits the container's own params in place and saves nothing,
        // so restoreLayout cannot undo it.
        ViewGroup.LayoutParams containerParams = adManager.adViewContainer.getLayoutParams();
        containerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        adManager.adViewContainer.setLayoutParams(containerParams);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
        adManager.adView.setLayoutParams(viewParams);
    }

    private void restoreLayout() {
        // Any position other than TOP, null included, anchors the restored container to the
        // bottom.
        if (adManager.adPosition == EnhancedMraidProperties.AdPosition.TOP) {
            savedContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            savedContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        adManager.adViewContainer.setLayoutParams(savedContainerParams);

        if (adManager.adView != null) {
            adManager.adView.setLayoutParams(savedWebViewParams);
        }

        if (adManager.adView != null) {
            adManager.adView.runScript("if(close){ close(); }");
        }

        expanded = false;
    }

    private void playVideo() {
        // Starts the first video element in the page, if there is one, through a javascript: URL.
        adManager.adView.loadUrl("javascript:var vid = document.querySelector('video'); if(vid) { vid.play(); }");
    }

    @JavascriptInterface
    public void expandVideo() {
        VideoController videoHandler = adManager.legacyVideoHandler;
        // Without a legacy video handler this throws NullPointerException on the bridge thread and
        // nothing is posted.
        Objects.requireNonNull(videoHandler);
        videoHandler.adManager.getActivity().runOnUiThread(new CenterVideoTask(videoHandler));
    }

    @JavascriptInterface
    @Deprecated
    public void expandToFullscreen() {

        // Acts only when either expand flag is exactly 1.
        if (adManager.primaryExpandFlag == 1 || adManager.secondaryExpandFlag == 1) {
            adManager.getActivity().runOnUiThread(this::showFullscreen);
        }
    }

    @JavascriptInterface
    public void expandExpandableVideo() {
        // Only RelativeLayout params are handled, since the saved copies and the rules added on
        // restore are RelativeLayout params.
        if (!(adManager.adViewContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        expanded = true;
        expandVideo();
        adManager.getActivity().runOnUiThread(this::expandToScreen);
    }

    @JavascriptInterface
    public void resetVideo() {
        Objects.requireNonNull(adManager.legacyVideoHandler);
    }

    @JavascriptInterface
    public void resetExpandableVideo() {
        if (!expanded) {
            return;
        }

        resetVideo();
        adManager.getActivity().runOnUiThread(this::restoreLayout);
    }

    @JavascriptInterface
    public void setVideoVolume(String volume) {
        Objects.requireNonNull(adManager.legacyVideoHandler);
    }

    @JavascriptInterface
    public void setVideoPosition(String pos) {
        adManager.legacyVideoHandler.setPosition(pos);
    }

    @JavascriptInterface
    public void removeHTMLPlayer() {
    }

    @JavascriptInterface
    public void disableNativeControls(String flag) {
        Objects.requireNonNull(adManager.legacyVideoHandler);
    }

    @JavascriptInterface
    public void alignVideo(String pos) {
    }

    @JavascriptInterface
    public void setVideoSize(String width, String height) {
        // Both strings are parsed before either field is written, so one bad value leaves both
        // sizes unchanged; "320" and "180" at density 3 store 960 by 540 pixels, the cast dropping
        // any fraction.
        int parsedWidth;
        int parsedHeight;
        try {
            parsedWidth = Integer.parseInt(width);
            parsedHeight = Integer.parseInt(height);
        } catch (NumberFormatException e) {
            return;
        }
        adManager.videoWidth = (int) (parsedWidth * adManager.getDensity());
        adManager.videoHeight = (int) (parsedHeight * adManager.getDensity());
    }

    @JavascriptInterface
    public void setVolumeButtonColor(String color) {
    }

    @JavascriptInterface
    public String getSdkVersion() {
        return "1.2.1";
    }

    @JavascriptInterface
    public int getAndroidAPILevel() {
        return Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public boolean isAppInstalled(String packageName) {
        // True only when the package manager finds the package; null, empty or unknown names give
        // false.
        if (packageName != null && packageName.length() > 0) {
            try {
                adManager.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public void setLandingPageURLs(String landingPageURLs) {
        if (landingPageURLs != null && landingPageURLs.length() > 0) {
            // Split on the pipe character, so "a.com|b.com/x" becomes two entries; a null or empty
            // string keeps the earlier list.
            adManager.landingPageUrls = Arrays.asList(landingPageURLs.split("\\|"));
        }
    }

    @JavascriptInterface
    public void setFocusedElementType(String type) {
        adManager.adView.setFocusedElementType(type);
    }
}
