package com.zendelia.visx.sdk.mraid;

import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge to VISX SDK managed MRAID specific functions
 * <p>
 * These methods are called by third party JavaScript running inside the ad.
 */
public interface JavaScriptBridgeInterface {

    /**
     * Closes the ad.
     */
    @JavascriptInterface
    void close();

    /**
     * Expands the ad.
     */
    @JavascriptInterface
    void expand();

    /**
     * Opens the ad's URL inside the application hosting the ad.
     */
    @JavascriptInterface
    void openInAppView(String url);

    /**
     * Opens the ad's URL inside mobile browser.
     * <p>
     * If there exists an exit application alert it will be shown first.
     */
    @JavascriptInterface
    void openInBrowser(String url);

    /**
     * Plays the video specified.
     */
    @JavascriptInterface
    void playVideo(String url);

    /**
     * Resizes the ad.
     */
    @JavascriptInterface
    void resize();

    /**
     * The WebView calls bridge methods on a background thread, not the UI thread, so view changes
     * must be posted to it. These getters return their result to the script as a string.
     */
    @JavascriptInterface
    String getCurrentPosition();

    @JavascriptInterface
    String getMaxSize();

    @JavascriptInterface
    String getScreenSize();

    /**
     * All bridge arguments arrive as strings, so numbers and flags must be parsed by the
     * implementation.
     */
    @JavascriptInterface
    String getAbsoluteScreenSize(String json);

    /**
     * Stores the picture at the given URL on the device.
     */
    @JavascriptInterface
    void storePicture(String url);

    /**
     * This method creates a calendar event.
     */
    @JavascriptInterface
    void createCalendarEvent(String vCal, String description, String location, String title, String startTime,
                             String endTime, String eventStatus, String transparency, String recurrenceExpiration, String timeStamp);

    /**
     * Allows an ad to set the behavior of its close event indicator.
     */
    @JavascriptInterface
    void useCustomClose(String useCustomClose);

    /**
     * Sets the expand properties, width height and the use of the custom close indicator.
     */
    @JavascriptInterface
    void setExpandProperties(String width, String height, String useCustomClose);

    /**
     * Sets the resize properties requested by the creative.
     */
    @JavascriptInterface
    void setResizeProperties(String width, String height, String offsetX, String offsetY, String customClosePosition, String allowOffscreen);

    /**
     * Lets the creative set the orientation properties.
     */
    @JavascriptInterface
    void setOrientationProperties(String allowOrientationChange, String forceOrientation);

    /**
     * Stores the picture at the given URL on the device with the given size and delete flag.
     */
    @JavascriptInterface
    void storePicture(String url, String imgWidth, String imgHeight, String isDelete);

    /**
     * Sets the close button position to one of the available options.
     */
    @JavascriptInterface
    void setCloseButtonPosition(String closePositionString);

    /**
     * Sets the exit alert string parameters. These will be used when opening an external link.
     */
    @JavascriptInterface
    void setExitApplicationAlertData(String title, String message, String positiveLabel, String negativeLabel, String isDisabled);
}
