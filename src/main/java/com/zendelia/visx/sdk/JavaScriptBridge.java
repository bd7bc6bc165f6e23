package com.zendelia.visx.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Size;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.zendelia.visx.sdk.adview.DimensionManager;
import com.zendelia.visx.sdk.adview.ViewableStateThread;
import com.zendelia.visx.sdk.adview.VisxAdView;
import com.zendelia.visx.sdk.adview.VisxContainerWrapperView;
import com.zendelia.visx.sdk.media.AudioFocusHandler;
import com.zendelia.visx.sdk.mraid.BrowserHandler;
import com.zendelia.visx.sdk.mraid.CalendarHandler;
import com.zendelia.visx.sdk.mraid.CloseHandler;
import com.zendelia.visx.sdk.mraid.EnhancedMraidProperties;
import com.zendelia.visx.sdk.mraid.ExpandHandler;
import com.zendelia.visx.sdk.mraid.JavaScriptBridgeInterface;
import com.zendelia.visx.sdk.mraid.MraidProperties;
import com.zendelia.visx.sdk.mraid.PlayVideoHandler;
import com.zendelia.visx.sdk.mraid.ResizeHandler;
import com.zendelia.visx.sdk.mraid.StorePictureHandler;
import com.zendelia.visx.sdk.util.DisplayUtil;
import com.zendelia.visx.sdk.util.LocationHelper;
import com.zendelia.visx.sdk.view.VisxLandingPageModal;

/**
 * JavaScriptBridge is the interface class between JavaScript and the Advertisement that is running
 * inside a WebView.
 */
@SuppressWarnings({"unused"})
public class JavaScriptBridge implements JavaScriptBridgeInterface {
    /**
     * The parent VisxAdManager object.
     */
    public final VisxAdManager adManager;
    /**
     * Flag that indicates whether JavaScriptInterface functions should actually be executed or not.
     */
    public boolean enabled = true;
    /**
     * Reference to the current resizing handler.
     */
    public ResizeHandler resizeHandler;
    public ViewGroup container = null;
    public RelativeLayout adLayout = null;

    /**
     * Creates a new JavaScriptBridge object that communicates with the parent VisxAdManager.
     *
     * @param adManager
     */
    public JavaScriptBridge(VisxAdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * Disables all JavaScriptBridge functions.
     */
    public void disable() {
        this.enabled = false;
    }

    /**
     * Resets the y-position of the WebView.
     */
    public final void resetWebViewPosition() {
        if (enabled && adManager.adView != null) {
            adManager.adView.setY(0);
        }
    }

    /**
     * Closes the ad.
     */
    @Override
    @JavascriptInterface
    public void close() {
        if (enabled) {
            final VisxAdView adView = adManager.adView;
            final VisxContainerWrapperView containerWrapper = adManager.containerWrapper;
            final ResizeHandler resizeHandler = this.resizeHandler;
            if (!adManager.mraidState.equals(MraidProperties.State.HIDDEN)) {
                if (adManager.mraidState == MraidProperties.State.EXPANDED) {
                    // The ad is currently in an expanded state.
                    ExpandHandler.expandAd(adManager, adView);
                } else if (adManager.mraidState == MraidProperties.State.RESIZED) {
                    // The ad is currently resized.
                    if (resizeHandler != null) {
                        resizeHandler.closeOnUiThread();
                    }
                } else if (adManager.mraidState == MraidProperties.State.DEFAULT) {
                    // The ad is in default state.
                    adManager.setExpandedFlag(false);
                    adManager.adDisplayed = false;
                    CloseHandler.closeAdOnUiThread(adManager, adView, containerWrapper);
                }
            }
        }
    }

    /**
     * Creates a calendar event in the phone's calendar.
     *
     * @param description       The description of the event.
     * @param location          The location of the event.
     * @param summary           The summary of the event.
     * @param start             The start date of the event (ISO 8601)
     * @param end               The end data of the event (ISO 8601)
     * @param status            The status of the event.
     * @param transparency      The transparency of the event.
     * @param recurrenceEnds    The end data for recurring events.
     * @param recurrenceFrequay The frequencies for recurring events.
     * @param recurrenceDays    The dates for recurring events.
     */
    @Override
    @JavascriptInterface
    public void createCalendarEvent(String description, String location, String summary, String start, String end,
                                    String status, String transparency, String recurrenceEnds,
                                    String recurrenceFrequay, String recurrenceDays) {
        if (enabled) {
            new CalendarHandler(adManager, description, location, summary, start, end, status, transparency,
                    recurrenceEnds, recurrenceFrequay, recurrenceDays, adManager.adView);
        }
    }

    /**
     * Expands the given ad.
     */
    @Override
    @JavascriptInterface
    public void expand() {
        if (enabled) {
            final VisxAdView adView = adManager.adView;
            final ResizeHandler resizeHandler = this.resizeHandler;
            boolean expandable = false;
            if (!adManager.isInterstitialMode() && adManager.mraidState != MraidProperties.State.EXPANDED && adManager.mraidState != MraidProperties.State.HIDDEN) {
                expandable = true;
            }
            if (expandable) {
                ExpandHandler.expandWithResize(adManager, adView, resizeHandler);
            }
        }
    }

    /**
     * Returns absolute screen size.
     *
     * @param text The string to transform.
     * @return The absolute screen size.
     */
    @Override
    @JavascriptInterface
    public String getAbsoluteScreenSize(String text) {
        if (enabled) {
            return text;
        } else {
            return "";
        }
    }

    /**
     * Gets the app orientation.
     *
     * @return The app orientation as String.
     */
    @JavascriptInterface
    public String getCurrentAppOrientation() {
        if (enabled) {
            String orientation = "";
            int tempOrientation = adManager.getContext().getResources().getConfiguration().orientation;
            switch (tempOrientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    orientation = "landscape";
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    orientation = "portrait";
                    break;
                default:
                    final String logMsg = "JavaScriptBridge getCurrentAppOrientation(): UNDEFINED, orientation code: " + tempOrientation;
                    break;
            }
            return "{\"orientation\":\"" + orientation + "\", \"locked\": " + true + "}";
        } else {
            return "";
        }
    }

    /**
     * Gets the current position of the ad.
     *
     * @return The current position of the ad as String ({ "x" : int , "y" : int , "width" : int , "height" : int , }).
     */
    @Override
    @JavascriptInterface
    public String getCurrentPosition() {
        if (enabled) {
            final Rect rect = DimensionManager.getVisibleRect(adManager.getContext(), adManager.getAdContainer());
            final int[] location = new int[2];
            adManager.adView.getLocationOnScreen(location);
            final ViewableStateThread viewableThread = adManager.adView.viewableThread;
            if (viewableThread != null) {
                viewableThread.viewableMonitor.exposurePercent = -1.0;
            }
            final int height = DisplayUtil.toDp(adManager.getRootView().getHeight(), adManager.getContext());
            final int width = DisplayUtil.toDp(adManager.getRootView().getWidth(), adManager.getContext());
            return "{ \"x\" : " + DisplayUtil.toDp((location[0] - rect.left), adManager.getContext()) + " , \"y\" : " + DisplayUtil.toDp((location[1] - rect.top), adManager.getContext()) + " , \"width\" : " + width + " , \"height\" : " + height + " }";
        } else {
            return "";
        }
    }

    /**
     * Gets the current device location.
     *
     * @return The current device location ({"lat":" + double , "lon": + double, "type": + int, "accuracy": + int, "lastfix": + int, "ipservice": -1}).
     */
    @JavascriptInterface
    public String getLocation() {
        if (enabled) {
            boolean sendLocationData = LocationHelper.locationAvailable && LocationHelper.latitude != -999.9 && LocationHelper.longitude != -999.9;
            if (sendLocationData) {
                return "{\"lat\":" + LocationHelper.latitude + ", \"lon\": " + LocationHelper.longitude + ", \"type\": \"" + LocationHelper.type + "\", \"accuracy\": " + LocationHelper.accuracy + ", \"lastfix\": " + LocationHelper.lastFix + ", \"ipservice\": -1}";
            } else {
                return "-1";
            }
        } else {
            return "";
        }

    }

    /**
     * Returns the given max size of the ad.
     *
     * @return The max screen size as String ("{"width":" + int + ", "height": + int + "}").
     */
    @Override
    @JavascriptInterface
    public String getMaxSize() {
        if (enabled) {
            final Context context = adManager.getContext();
            final View container = adManager.getAdContainer();
            int width;
            int height;
            if (adManager.isInterstitialMode()) {
                // Special handling for interstitials.
                final Rect rect = DimensionManager.getRootRect(context);
                width = rect.width();
                height = rect.height();
            } else if (adManager.isPlacement()) {
                if (container == null) {
                    final View rootView = adManager.getRootView();
                    final Rect rect = new Rect();
                    rootView.getGlobalVisibleRect(rect);
                    height = rect.height();
                    View rootParent = (View) rootView.getParent();
                    if (rootParent != null) {
                        width = rootParent.getWidth();
                    } else {
                        width = rect.width();
                    }

                } else {
                    final Rect rect = new Rect();
                    container.getGlobalVisibleRect(rect);
                    height = rect.height();
                    View rootParent = (View) adManager.getRootView().getParent();
                    if (rootParent != null) {
                        width = rootParent.getWidth();
                    } else {
                        width = rect.width();
                    }
                }
            } else {
                height = adManager.getMaxHeight();
                width = adManager.getMaxWidth();
            }
            final Size size = new Size(width, height);
            return "{\"width\":" + DisplayUtil.toDp(size.getWidth(), adManager.getContext()) + ", \"height\": " + DisplayUtil.toDp(size.getHeight(), adManager.getContext()) + "}";
        } else {
            return "";
        }
    }

    /**
     * Returns the screen size.
     *
     * @return The screen size as String.
     */
    @Override
    @SuppressLint("NewApi")
    @JavascriptInterface
    public String getScreenSize() {
        if (enabled) {
            final Display display = adManager.getActivity().getWindowManager().getDefaultDisplay();
            final Point point = new Point();
            display.getRealSize(point);
            point.x = DisplayUtil.toDp(point.x, adManager.getContext());
            point.y = DisplayUtil.toDp(point.y, adManager.getContext());

            return "{\"width\":" + point.x + ", \"height\": " + point.y + "}";
        } else {
            return "";
        }
    }

    /**
     * Receives a log message from the ad.
     *
     * @param msg The message.
     */
    @JavascriptInterface
    public void logMessage(String msg) {
        if (enabled) {
            final String logMsg = "HAGANQ = " + msg;
        }
    }

    /**
     * Opens the given URL in the browser.
     *
     * @param url The click URL depite of the ad.
     */
    @JavascriptInterface
    public void open(String url) {
        if (enabled) {
            // Open URL in a browser.
            openInBrowser(url);
        }
    }

    /**
     * Opens the given URL within an in-app view.
     *
     * @param url the URL to open within the in-app view.
     */
    @Override
    @JavascriptInterface
    public void openInAppView(String url) {
        if (enabled) {
            // InApp-Delegate informieren
            adManager.actionTracker.onAdClicked();
            // Interstitial schließen
            if (adManager.isInterstitialMode()) {
                adManager.closeAd(null);
            }
            // InApp-View starten
            VisxLandingPageModal.launch(adManager.getContext(), url);
        }
    }

    /**
     * Opens the given URL in the default browser app.
     *
     * @param url the URL to open within the in-app view.
     */
    @Override
    @JavascriptInterface
    public void openInBrowser(String url) {
        if (enabled) {
            BrowserHandler.openInBrowser2(
                    adManager,
                    adManager.actionTracker,
                    adManager.alertData,
                    adManager.adActionTracker,
                    url
            );
        }
    }

    /**
     * Plays the given video.
     *
     * @param url The URL of the video.
     */
    @Override
    @JavascriptInterface
    public void playVideo(String url) {
        if (enabled) {
            PlayVideoHandler.playVideo(adManager, url);
        }
    }

    /**
     * Resizes the ad according to the current resize properties.
     */
    @Override
    @JavascriptInterface
    public void resize() {
        if (enabled && !adManager.isInterstitialMode()) {
            final ResizeHandler resizeHandler = this.resizeHandler;
            if (resizeHandler != null) {
                // Convert the resize properties to pixels
                final float density = resizeHandler.adManager.getDensity();
                final MraidProperties.ResizeProperties resizeProperties = resizeHandler.resizeProperties;
                resizeHandler.resizeWidth = (int) (resizeProperties.width * density);
                resizeHandler.resizeHeight = (int) (resizeProperties.height * density);
                resizeHandler.offsetX = (int) (resizeProperties.offsetX * density);
                resizeHandler.offsetY = (int) (resizeProperties.offsetY * density);
                resizeHandler.adViewContainer.getLocationOnScreen(resizeHandler.position);
                resizeHandler.resizeX = resizeHandler.offsetX + resizeHandler.position[0];
                resizeHandler.resizeY = resizeHandler.offsetY + resizeHandler.position[1];
                if (resizeHandler.isStatusBarVisible()) {
                    final Rect rect = new Rect();
                    resizeHandler.adManager.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    resizeHandler.statusBarHeight = rect.top;
                }
                resizeHandler.screenWidth = resizeHandler.adManager.getContext().getResources().getDisplayMetrics().widthPixels;
                resizeHandler.screenHeight = resizeHandler.adManager.getContext().getResources().getDisplayMetrics().heightPixels;
                resizeHandler.minX = 0;
                resizeHandler.minY = resizeHandler.statusBarHeight;
                if (resizeHandler.resizeWidth > resizeHandler.screenWidth || resizeHandler.resizeHeight > resizeHandler.screenHeight) {
                    resizeHandler.adView.fireError("The given resize dimensions are larger than the screen.", "resize");
                } else {
                    // Keep the resized ad inside the screen horizontally
                    if (resizeHandler.resizeX < 0) {
                        resizeHandler.resizeX = 0;
                    } else if (resizeHandler.resizeWidth + resizeHandler.resizeX > resizeHandler.screenWidth) {
                        resizeHandler.resizeX = resizeHandler.resizeX - (resizeHandler.resizeWidth + resizeHandler.resizeX - resizeHandler.screenWidth);
                    }
                    // Keep the resized ad below the top inset and inside the screen vertically
                    if (resizeHandler.resizeY < resizeHandler.statusBarHeight) {
                        resizeHandler.resizeY = resizeHandler.statusBarHeight;
                    } else if (resizeHandler.resizeHeight + resizeHandler.resizeY > resizeHandler.screenHeight) {
                        resizeHandler.resizeY = resizeHandler.resizeY - (resizeHandler.resizeHeight + resizeHandler.resizeY - resizeHandler.screenHeight);
                    }
                    resizeHandler.resizeOnUiThread();
                    resizeHandler.adView.setState(MraidProperties.State.RESIZED);
                    resizeHandler.adManager.mraidState = MraidProperties.State.RESIZED;
                }
            }
        }
    }

    /**
     * Sets the position of the ad.
     *
     * @param value The position ("top" or "bottom").
     */
    @JavascriptInterface
    public void setAdPosition(String value) {
        if (enabled) {
            EnhancedMraidProperties.AdPosition adPosition = null;
            if (value != null) {
                if (value.equals("top")) {
                    adPosition = EnhancedMraidProperties.AdPosition.TOP;
                } else if (value.equals("bottom")) {
                    adPosition = EnhancedMraidProperties.AdPosition.BOTTOM;
                }
            }
            adManager.adPosition = adPosition;
        }
    }

    /**
     * Unloads the ad.
     */
    @JavascriptInterface
    public void unload() {
        if (enabled) {
            adManager.destroyAdViewAsync();
        }
    }

    /**
     * Sets the app orientation.
     *
     * @param allowOrientationChange
     * @param forceOrientation
     */
    @Override
    @JavascriptInterface
    public void setOrientationProperties(String allowOrientationChange, String forceOrientation) {
        if (enabled) {
            final boolean allowOrientationChangeBool = Boolean.parseBoolean(allowOrientationChange);
            final OrientationPropertyHandler orientationHandler = adManager.orientationHandler;
            orientationHandler.allowOrientationChange = allowOrientationChangeBool;
            orientationHandler.forceOrientation = forceOrientation;
            if (orientationHandler.pendingApply) {
                orientationHandler.applyOrientation();
            }
        }
    }

    /**
     * Sets the properties of the actual ad.
     *
     * @param width               The width entry as String.
     * @param height              The height entry as String.
     * @param customClosePosition The custom close position entry as String.
     * @param offsetX             The x-offset entry as String.
     * @param offsetY             The y-offset entry as String.
     * @param allowOffscreen      The allowed off-screen entry as String.
     * @see EnhancedMraidProperties.CloseButtonPosition
     */
    @Override
    @JavascriptInterface
    public void setResizeProperties(String width, String height, String offsetX, String offsetY, String customClosePosition,
                                    String allowOffscreen) {
        if (enabled) {
            // Create a new ResizeProperties object with the given data
            final MraidProperties.ResizeProperties resizeProps =
                    new MraidProperties.ResizeProperties(
                            Integer.parseInt(width),
                            Integer.parseInt(height),
                            EnhancedMraidProperties.CloseButtonPosition.fromString(customClosePosition),
                            Integer.parseInt(offsetX),
                            Integer.parseInt(offsetY),
                            MraidProperties.parseBoolean(allowOffscreen));

            // Update the ResizeHandler
            if (resizeHandler == null) {
                resizeHandler = new ResizeHandler(adManager, adManager.adView, resizeProps, adManager.adViewContainer, adManager.containerWrapper);
            } else {
                resizeHandler.resizeProperties = resizeProps;
            }
        }
    }

    @Override
    @JavascriptInterface
    public void setExitApplicationAlertData(String enabled, String title, String message, String negativeLabel, String positiveLabel) {
        if (this.enabled) {
            if (MraidProperties.parseBoolean(enabled)) {
                adManager.alertData = new EnhancedMraidProperties.AlertData(title, message, positiveLabel, negativeLabel);
            } else {
                adManager.alertData = null;
            }
        }
    }

    /**
     * Sets the properties for expansion of the actual ad.
     *
     * @param width          The width entry as String.
     * @param height         The height entry as String.
     * @param useCustomClose The custom close position entry as String.
     */
    @Override
    @JavascriptInterface
    public void setExpandProperties(String width, String height, String useCustomClose) {
        if (enabled) {
            // Parse the integer values
            final int widthInt;
            final int heightInt;
            try {
                widthInt = Integer.parseInt(width);
            } catch (final NumberFormatException e) {
                throw new IllegalArgumentException("The given string does not depict an integer value");
            }

            try {
                heightInt = Integer.parseInt(height);
            } catch (final NumberFormatException e) {
                throw new IllegalArgumentException("The given string does not depict an integer value");
            }

            // Parse boolean
            final boolean useCustomCloseBool = MraidProperties.parseBoolean(useCustomClose);

            adManager.expandProperties = new MraidProperties.ExpandProperties(widthInt, heightInt, useCustomCloseBool);
            adManager.customClose = adManager.expandProperties.useCustomClose;
        }
    }

    /**
     * Sets the position of the close button.
     *
     * @param pos The custom close position entry as String.
     */
    @Override
    @JavascriptInterface
    public void setCloseButtonPosition(final String pos) {
        if (enabled) {
            adManager.getActivity().runOnUiThread(() -> applyCloseButtonPosition(pos));
        }
    }

    private void applyCloseButtonPosition(final String pos) {
        // Update your model and UI
        adManager.setCloseButtonPosition(EnhancedMraidProperties.CloseButtonPosition.fromString(pos));
        adManager.setCloseRegionVisible(!adManager.customClose);
    }

    /**
     * Sets the use of a custom close.
     *
     * @param value The custom close use entry as a String.
     */
    @Override
    @JavascriptInterface
    public void useCustomClose(final String value) {
        if (enabled) {
            adManager.getActivity().runOnUiThread(() -> applyCustomClose(value));
        }
    }

    private void applyCustomClose(final String value) {
        // Update your model and UI
        adManager.customClose = MraidProperties.parseBoolean(value);

        if (adManager.isInterstitialMode() || adManager.mraidState == MraidProperties.State.EXPANDED) {
            adManager.setCloseRegionVisible(!adManager.customClose);
        }
    }

    /**
     * Stores a picture.
     *
     * @param imageUrl The url of the picture as String.
     */
    @Override
    @JavascriptInterface
    public void storePicture(String imageUrl) {
        if (enabled) {
            storePicture(imageUrl, null, null, null);
        }
    }

    /**
     * Stores a picture via image URL with a dialog.
     * To use this function the user has to grant permission!
     *
     * @param imageUrl             The url of the picture as String.
     * @param message              The message of the dialog as String.
     * @param positiveButtonString The button text of confirmative button as String.
     * @param negativeButtonString The button text of negative button as String.
     */
    @Override
    @JavascriptInterface
    public void storePicture(String imageUrl, String message, String positiveButtonString, String negativeButtonString) {
        if (enabled) {
            new StorePictureHandler(
                    adManager,
                    imageUrl,
                    message,
                    positiveButtonString,
                    negativeButtonString,
                    adManager.featureSupport,
                    adManager.adView);
        }
    }
    /*****
     *
     *Visx Placement
     *
     */

    @JavascriptInterface
    public void visxGetPlacementDimension() {

    }

    /**
     * this function position the placement on the view
     *
     * @param x      in Pixel
     * @param y      in Pixel
     * @param width  in Pixel
     * @param height in Pixel
     */
    @JavascriptInterface
    public void visxSetPlacementDimension(final String x, final String y, final String width, final String height) {
        if (!enabled) {
            return;
        }

        if (x == null || y == null || width == null || height == null) {
            adManager.adView.fireError("Some parameter data is null", "visxSetPlacementDimension");
            return;
        }

        adManager.placementX = Integer.parseInt(x);
        adManager.placementY = Integer.parseInt(y);
        adManager.placementHeight = Integer.parseInt(height);
        adManager.placementWidth = Integer.parseInt(width);
        resetWebViewPosition();
        adManager.adView.fireSuccess("visxSetPlacementDimension");
        adManager.updatePlacement(false, false);
    }

    /**
     * this function position the placement on the view
     *
     * @param width  in Pixel
     * @param height in Pixel
     */
    @JavascriptInterface
    public void visxSetPlacementEffect(final String effectType, final String x, final String y, final String width, final String height) {
        if (!enabled) {
            return;
        }

        if (!adManager.isPlacement()) {
            return;
        }
        // Initialise the placement effect in the ad's script
        adManager.adView.runScript("mraid.initPlacementEffect('" + effectType + "');");
        if (effectType == null || x == null || y == null || width == null || height == null) {
            adManager.adView.fireError("Some parameter data is null", "visxSetPlacementEffect");
            return;
        }

        adManager.placementHeight = Integer.parseInt(height);
        adManager.placementWidth = Integer.parseInt(width);
        adManager.setPlacementType(effectType);

        if (effectType.equals("understitial")) {
            adManager.placementX = Integer.parseInt(x);
            adManager.placementY = Integer.parseInt(y);
            adManager.updatePlacement(true, false);
            adManager.notifyPlacementChanged();


        } else if (effectType.equals("understitial-mini")) {
            adManager.placementX = Integer.valueOf(x);
            adManager.placementY = Integer.valueOf(height);
            adManager.updatePlacement(true, false);
            adManager.notifyPlacementChanged();


        } else {
            adManager.placementX = Integer.valueOf(x);
            adManager.placementY = Integer.valueOf(y);
            adManager.placementWidth = Integer.parseInt(width);
            adManager.placementHeight = Integer.parseInt(height);
            adManager.updatePlacement(false, true);
            resetWebViewPosition();
        }
        adManager.adView.fireSuccess("visxSetPlacementEffect");
    }

    @JavascriptInterface
    public void visxClearPlacement() {
        if (enabled) {
            adManager.placementX = 0;
            adManager.placementY = 0;
            adManager.destroyAdViewAsync();
        }
    }


    @JavascriptInterface
    public void visxClosePlacement() {
        if (enabled) {
            adManager.closeAdPlacement();
        }
    }

    @JavascriptInterface
    public void visxRefreshPlacement() {
        if (enabled) {
            adManager.setPlacementType("banner");
            adManager.placementX = adManager.defaultPlacementX;
            adManager.placementY = adManager.defaultPlacementY;
            adManager.refreshAd();
        }
    }

    @JavascriptInterface
    public void visxShowAdvertisementMessageBelow(String message) {
        if (enabled) {
            adManager.runContainerScriptAsync(message);
        }
    }

    @JavascriptInterface
    public void visxVideoFinished() {
        if (enabled) {
            adManager.audioFocusHandler.abandonFocus();
        }
    }

    @JavascriptInterface
    public void visxVideoWasCanceled() {
        if (enabled) {
            adManager.audioFocusHandler.abandonFocus();
        }
    }

    @JavascriptInterface
    public void visxVideoWasMuted() {
        if (enabled) {
            adManager.audioFocusHandler.abandonFocus();
        }
    }

    @JavascriptInterface
    public void visxVideoWasUnmuted() {
        if (enabled) {
            final AudioFocusHandler audioFocusHandler = adManager.audioFocusHandler;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioFocusHandler.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).build();
                audioFocusHandler.getAudioManager().requestAudioFocus(audioFocusHandler.focusRequest);
            } else {
                audioFocusHandler.getAudioManager().requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }
}
