/*
 * Lists the older calls for video control, volume, device queries and webview reload that an
 * implementing class must answer. @Deprecated covers the whole interface.
 */
package com.zendelia.visx.sdk.mraid;

@Deprecated
public interface LegacyEnhancedJavaScriptInterface {
    /** The legacy "add_bridge" calls a creative makes; LegacyEnhancedJsInterface answers them. */
    void disableNativeControls(String disable);
    void expandExpandableVideo();
    void expandVideo();
    void expandToFullscreen();
    /**
     * Only getAndroidAPILevel, isAppInstalled and getSdkVersion return a value to the caller;
     * every other method here returns void.
     */
    int getAndroidAPILevel();
    boolean isAppInstalled(String appName);
    void reloadWebview();
    void resetExpandableVideo();
    void resetVideo();
    void setDeviceVolume(String deviceVolume);
    void setFocusedElementType(String focusedElementType);
    void setLandingPageURLs(String urls);
    void setVideoPosition(String videoPosition);
    void setVideoSize(String videoWidth, String videoHeight);
    void setVolumeButtonColor(String volumeBtnColor);
    void startVideoPlayback();
    String getSdkVersion();
    void startVideoWithoutPlayback();
}
