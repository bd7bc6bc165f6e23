/*
 * Drives one ad placement from request to teardown. The nested Builder checks the Activity
 * context, ad unit id and size, creates the container views, starts an advertising-id lookup, and
 * then marks the manager built. sendAdRequest builds the request from device, consent, location
 * and publisher targeting data and queues it on the shared ConnectionManager; refreshAd posts a
 * RetryRequestTask. showAd merges the returned markup with the bundled OMID script and loads it
 * into a VisxAdView, which talks to the creative through two JavaScript interfaces and runScript
 * calls. Auto refresh, pausing, resizing and closing share the manager's public fields, and view
 * changes go through runOnUiThread2, which needs the context to be an Activity.
 */
package com.zendelia.visx.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.iab.omid.library.yoc.adsession.AdSession;
import com.quanorel.sdk.ScriptUtils;
import com.quanorel.sdk.VisxWebChromeClient;
import com.quanorel.sdk.AdWebViewClient;
import com.quanorel.sdk.MraidJavaScriptInterface;
import com.quanorel.sdk.LegacyEnhancedJsInterface;
import com.quanorel.sdk.VideoController;
import com.quanorel.sdk.RetryRequestTask;
import com.quanorel.sdk.AdViewCallback;
import com.zendelia.visx.sdk.adview.DimensionManager;
import com.zendelia.visx.sdk.adview.LegacyVideoViewContainer;
import com.zendelia.visx.sdk.adview.UnderstitialHandler;
import com.zendelia.visx.sdk.adview.VisxAdView;
import com.zendelia.visx.sdk.adview.VisxAdViewContainer;
import com.zendelia.visx.sdk.adview.VisxContainerWrapperView;
import com.zendelia.visx.sdk.backfilling.BackfillingMediationHandler;
import com.zendelia.visx.sdk.connection.BaseNetworkManager;
import com.zendelia.visx.sdk.connection.ConnectionManager;
import com.zendelia.visx.sdk.connection.HttpConnection;
import com.zendelia.visx.sdk.media.AudioFocusHandler;
import com.zendelia.visx.sdk.media.MediaVolumeHelper;
import com.zendelia.visx.sdk.mraid.EnhancedMraidProperties;
import com.zendelia.visx.sdk.mraid.MraidProperties;
import com.zendelia.visx.sdk.mraid.NativeFeature;
import com.zendelia.visx.sdk.targeting.VISXAdTargeting;
import com.zendelia.visx.sdk.util.AdSize;
import com.zendelia.visx.sdk.util.DisplayUtil;
import com.zendelia.visx.sdk.util.LocationHelper;
import com.zendelia.visx.sdk.util.PlacementType;
import com.zendelia.visx.sdk.util.VISXLog;
import com.zendelia.visx.sdk.view.VisxExpandAdModalActivity;
import com.zendelia.visx.sdk.view.VisxInterstitialActivity;
import com.zendelia.visx.sdk.view.category.ActionTracker;
import com.zendelia.visx.sdk.view.category.AdActionTracker;
import com.zendelia.visx.sdk.view.category.IdleActionTracker;
import com.zendelia.visx.sdk.view.category.IdleAdActionTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * VisxAdManager is responsible to handle all VIS.X ads related functionality, ad loading,
 * processing the interactions, managing the built-in WebViews and
 * the VisxAdView and VisxContainerWrapperView views.
 */
@SuppressLint("SetJavaScriptEnabled")
public class VisxAdManager implements VisxAdManagerInterface {

    public boolean doNotTrack = false;
    /**
     * Sent as lmt: "1" when true, "0" otherwise.
     */
    public boolean limitAdTracking = false;
    /**
     * Placement effect name. "understitial" and "understitial-mini" select the understitial
     * handlers in showUnderstitial, and getPlacementId reports "banner" while this is null or
     * empty.
     */
    public String placementTypeName = "";
    /**
     * When set, and the ad is neither suspended nor an interstitial, pauseAd hides the views and
     * records pauseTime.
     */
    public boolean autoRefreshEnabled = false;
    public Context context;
    public VisxAdViewContainer adViewContainer;
    public VisxAdView adView;
    /**
     * When true, sendAdRequest uses adUnitId as the complete request URL and appends no query
     * parameters. The Builder turns it on when its locker class cannot be found.
     */
    public boolean isCustomUrl = false;
    /**
     * Read by onResumeAd: when set, and the resume did not follow a hiding pause, the ad is shown
     * again. pauseAd clears it.
     */
    public boolean pendingRefresh = false;
    /**
     * Sent as app_domain. It stays empty unless the Builder's setBaseUrl got a non-empty value.
     */
    public String appDomain = "";
    public ActionTracker actionTracker = null;
    /**
     * Starts as an idle tracker, so calls such as onAdExpanded and onVisibilityChanged need no
     * null check.
     */
    public AdActionTracker adActionTracker = new IdleAdActionTracker();
    /**
     * Available area in px that updateAdLayout fits a non-interstitial ad into; it must be set
     * before that call.
     */
    public Size viewSize = null;
    /**
     * Ad size in dp, null until setAdSize; build refuses a null width. refreshAd and initWebView
     * replace the width with the visible width of the anchor.
     */
    public Integer adWidth = null;
    public Integer adHeight = null;
    /**
     * Container size in dp. updateSize applies it (except for mediation ads), and
     * setContainerWidth uses the height.
     */
    public int maxWidth = 0;
    public int maxHeight = 0;
    /**
     * Size as given by the AdSize, kept apart from adWidth/adHeight so that refreshAd can restore
     * the height and getMaxWidth/getMaxHeight can report it.
     */
    public int sizeWidth = 0;
    public int sizeHeight = 0;
    /**
     * Lets the first refreshAd skip the resize step and only clear this flag.
     */
    public boolean firstLoad = true;
    public boolean isInterstitial = false;
    public boolean isMediationAd = false;
    public boolean resizeMode = false;
    public String advertisingId;
    public boolean hasAdvertisingLabel = false;
    public String advertisingLabel = "";
    public CloseEventRegion closeRegion = null;
    public boolean closeRegionVisible = false;
    public EnhancedMraidProperties.CloseButtonPosition closeButtonPosition = EnhancedMraidProperties.CloseButtonPosition.TOP_RIGHT;
    public MraidProperties.ExpandProperties expandProperties;
    public MraidProperties.State mraidState = MraidProperties.State.LOADING;
    public EnhancedMraidProperties.AdPosition adPosition = EnhancedMraidProperties.AdPosition.TOP;
    public EnhancedMraidProperties.AlertData alertData = null;
    /**
     * A Handler made without a Looper argument binds to the Looper of the thread that runs the
     * constructor, so the manager must be created on such a thread. This one runs the
     * RetryRequestTask.
     */
    public Handler mainHandler = new Handler();
    /**
     * Latest request task; refreshAd and destroy remove it from mainHandler. Volatile, so a new
     * value is seen by other threads at once.
     */
    public volatile Runnable refreshRunnable;
    public int loadCount;
    public int errorCount;
    public int errorLevel;
    public int retryCount;
    public OrientationPropertyHandler orientationHandler;
    public AudioFocusHandler audioFocusHandler;
    public VideoController legacyVideoHandler;
    /**
     * Set back to 1 each time refreshAd posts a new request.
     */
    public volatile int refreshCounter = 1;
    /**
     * Runs the AutoRefreshTask, posted refreshInterval seconds ahead.
     */
    public Handler refreshHandler = new Handler();
    /**
     * Seconds between auto refreshes; startAutoRefresh never sets it below 8.
     */
    public int refreshInterval = 8;
    public boolean adDisplayed = false;
    /**
     * True from startAutoRefresh until a cancel (ad touch or pauseAd); resumeAutoRefresh reposts
     * the task only while it is set.
     */
    public boolean refreshScheduled = false;
    /**
     * Publisher key/value pairs. Each pair with a non-empty key and value goes into the request as
     * targeting.<url-encoded key>.
     */
    public HashMap<String, String> targetingParams = new HashMap<>();
    public GoogleAdvertisingIDTask googleAdIdTask;
    public OpenAdvertisingIDTask openAdIdTask;
    public AutoRefreshTask autoRefreshTask;
    public BackfillingMediationHandler mediationHandler;
    /**
     * Handed to the container in initWebView.
     */
    public final VisxAdViewContainer.Callback viewCallback = new AdViewCallback(this);
    public JavaScriptBridge javaScriptBridge;
    /**
     * Registered on the web view as add_bridge2, while bridge is registered as add_bridge. showAd
     * and initWebView both register them, because showAd may build a fresh VisxAdView.
     */
    public MraidJavaScriptInterface bridge2 = new MraidJavaScriptInterface(this);
    public LegacyEnhancedJsInterface bridge = new LegacyEnhancedJsInterface(this);
    public VisxContainerWrapperView containerWrapper;
    public String adUnitId;
    public PlacementType placementType;
    public boolean suspended = false;
    /**
     * Set first thing in destroy.
     */
    public boolean destroyed = false;
    /**
     * Set by a pause that hid the ad, so the following onResumeAd only clears it instead of
     * showing the ad.
     */
    public boolean resumedFromPause = false;
    public boolean isResizable = true;
    /**
     * Time of the last pause that hid the ad.
     */
    public Calendar pauseTime;
    public List<String> trackingList;
    public InternalActionTrackerImpl actionTrackerImpl = new InternalActionTrackerImpl(this);
    /**
     * Ad markup; showAd replaces it with the result of merging the OMID asset script into it.
     */
    public String htmlContent;
    /**
     * Publisher view from setAdContainer. Its visible rect gives the ad width, and its type
     * (ScrollView or RecyclerView) drives updateLayoutUi and the understitial handlers.
     */
    public View anchorView;
    public AdSession omidSession;
    public String mraidScript;
    public String omidScript;
    public boolean isBuilt = false;
    /**
     * Set by showHtmlContent; once true, showAd no longer puts advertisingLabel onto the wrapper.
     */
    public boolean htmlShown = false;
    /**
     * Native features the creative may use. build fills the map, and showAd sends it as JSON to
     * internal.setFeatureSupport.
     */
    public volatile HashMap<String, Boolean> featureSupport;
    public MediaVolumeHelper.MediaChangeCallback mediaChangeCallback;
    public ContentObserver contentObserver = null;
    /**
     * Static, so every manager in the process shares it, keyed by ad unit id. The container is
     * left here for the activity opened with that id, and a second manager with the same id
     * replaces the entry.
     */
    public static HashMap<String, VisxAdViewContainer> interstitialContainers = new HashMap<>();
    public static HashMap<String, VisxAdViewContainer> expandContainers = new HashMap<>();
    /**
     * The ad server's URL for ad requests (the "adj" endpoint); a setting, so a build or a test can
     * point the SDK at another server.
     */
    public static String adServerUrl = "https://t.adserver.example/adj";
    /** True once the current ad has loaded; auto refresh only replaces a loaded ad. */
    public boolean adExpanded = false;
    /** Failed requests still retried before the failure is final. */
    public int retriesLeft = 3;
    /** True while the creative draws its own close control. */
    public boolean customClose = false;
    /** Placement set by the creative (visxSetPlacementDimension/Effect), in dp. */
    public int placementX;
    public int placementY;
    public int placementWidth;
    public int placementHeight;
    public int defaultPlacementX;
    public int defaultPlacementY;
    /** True once the ad server answered with HTML markup. */
    public boolean hasHtmlAd = false;
    /** URLs the creative marks as landing pages: loading one opens the browser. */
    public List<String> landingPageUrls;
    /** Size of the creative's video in px. */
    public int videoWidth;
    public int videoHeight;
    /** Legacy fullscreen switches; a value of 1 allows expandToFullscreen. */
    public int primaryExpandFlag;
    public int secondaryExpandFlag;
    /** When true, the media volume is not observed for the creative. */
    public boolean volumeTrackingDisabled = false;
    /** True while the creative is expanded (MRAID expand). */
    public boolean expanded = false;


    /**
     * Instantiates a new Visx ad manager.
     */
    public VisxAdManager() {
        // The callback reads context and adView when it fires, not at construction, so both must
        // be set by then. The music stream level becomes a percentage: level 7 of 15 gives 7 /
        // 15.0 * 100, about 46.67, written into the script as a double.
        mediaChangeCallback = new MediaVolumeHelper.MediaChangeCallback(){

            @Override
            public void onMediaChanged() {
                VisxAdView ad = adView;
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                double currentVol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                double maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                double volume = currentVol / (float) maxVol * 100;
                ad.runScript("mraid.audioVolumeChange(" + volume + ");");
            }
        };
    }

    /**
     * Used by hideAd when adWidth or adHeight is 1 or the ad is expanded. The container wraps its
     * content again, and the ad view takes the full root rect of the window.
     */
    private void resetViewSize() {
        if (adViewContainer == null) return;
        adViewContainer.setContainerSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Rect visibleRect = DimensionManager.getRootRect(context);
        adView.setSize(visibleRect.width(), visibleRect.height());
    }

    /**
     * The creative gets the closeAd event before onModalClosed tells the publisher. In
     * interstitial mode legacyVideoHandler must be non-null, because its videoContainer is read
     * without a check.
     */
    public void closeAd(View v) {
        if (isInterstitialMode()) {
            LegacyVideoViewContainer videoContainer = legacyVideoHandler.videoContainer;
            if (videoContainer != null) {
                videoContainer.release();
            }
        }
        adView.setFocusedElementType("");
        javaScriptBridge.close();
        VisxAdView ad = adView;
        if (ad != null) {
            ad.runScript("mraid.fireEvent('" + "closeAd" + "');");
        }
        onModalClosed();
    }

    /**
     * updateAdLayout runs this on the UI thread. The container is set back to wrap content so it
     * follows the new ad view size.
     */
    private void applyLayoutParams(ViewGroup.LayoutParams params) {
        adView.setLayoutParams(params);
        adViewContainer.setContainerSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Hands the markup to the wrapper as its advertising label; showHtmlContent runs this on the
     * UI thread.
     */
    private void runContainerScript(final String brandMarkup) {
        containerWrapper.setAdvertisingLabel(brandMarkup);
    }

    /**
     * adWidth/adHeight and maxWidth/maxHeight are in dp and are converted to px here; for example,
     * 320 dp at density 2.0 gives 640 px. Mediation ads keep their container size.
     */
    private void updateSize(final boolean checkSafeZone, final boolean adjustForProductMode) {
        adView.setSize(DisplayUtil.dpToPx(adWidth, context), DisplayUtil.dpToPx(adHeight, context));
        if (!isMediationAd) {
            adViewContainer.setContainerSize(DisplayUtil.dpToPx(maxWidth, context), DisplayUtil.dpToPx(maxHeight, context));
        }
        // Invalidation redraws both views at the new size.
        if (checkSafeZone) {
            adView.invalidate();
            adViewContainer.invalidate();
        }
        // updateLayout posts to the UI thread again, so the anchor-dependent layout runs after
        // this call returns.
        if (adjustForProductMode) {
            updateLayout();
        }
    }

    /**
     * Runs on the first touch only, since it removes itself as the listener. The touch cancels the
     * pending auto refresh and stops the creative's duration timer. Returning false leaves the
     * event to the web view, so the tap still reaches the creative.
     */
    private boolean onAdTouch(View view, MotionEvent event) {
        adView.setOnTouchListener(null);
        if(refreshHandler != null && autoRefreshTask != null) {
            refreshHandler.removeCallbacks(autoRefreshTask);
        }
        refreshScheduled = false;
        adView.runScript("if (non_mraid.stopDurationTimer) { non_mraid.stopDurationTimer(); }");
        return false;
    }

    /**
     * Static setter that returns the value it stores.
     */
    public static boolean setCustomUrl(VisxAdManager mVisxAdManager, boolean b) {
        mVisxAdManager.isCustomUrl = b;
        return b;
    }

    /**
     * Sets brand markup on the wrapper; runContainerScriptAsync calls this on the UI thread.
     */
    private void runContainerScriptDelayed(String content) {
        containerWrapper.setBrandMarkup(content);
    }

    public static boolean setInterstitialFlag(VisxAdManager mVisxAdManager, boolean interstitial) {
        mVisxAdManager.isInterstitial = interstitial;
        return interstitial;
    }

    /**
     * Collapses the ad to 0 x 0 inside a wrap-content container and tells the publisher the modal
     * closed. Nothing happens while either view is null.
     */
    private void resetAdView() {
        if (adView != null && adViewContainer != null) {
            adViewContainer.setContainerSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.setSize(0, 0);
            onModalClosed();
        }
    }

    /**
     * Only a ScrollView or RecyclerView anchor changes anything. The container takes the full
     * width and its own height, and the understitial handler's scroll listener is removed from the
     * anchor.
     */
    private void updateLayoutUi() {
        if (anchorView instanceof ScrollView || anchorView instanceof RecyclerView) {
            adViewContainer.setContainerSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(adViewContainer.getUnderstitialHandler() != null)
                adViewContainer.getUnderstitialHandler().removeScrollListener(anchorView);
        }
    }

    public static boolean setBuilt(VisxAdManager mVisxAdManager, boolean built) {
        mVisxAdManager.isBuilt = built;
        return built;
    }

    /**
     * Full width, with the height converted from maxHeight in dp to px. Used for the
     * understitial-mini placement.
     */
    private void setContainerWidth() {
        adViewContainer.setContainerSize(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(maxHeight, context));
    }

    /**
     * Returns early unless the ad view, container and wrapper all exist, so a second call after
     * adView is nulled does nothing.
     */
    private void destroyAdView() {
        if (adView == null || adViewContainer == null || containerWrapper == null) {
            return;
        }
        if (containerWrapper.getChildCount() > 0) {
            containerWrapper.removeAllViews();
        }
        containerWrapper.setVisibility(View.GONE);
        if (adViewContainer.getChildCount() > 0) {
            adViewContainer.removeAllViews();
        }
        adViewContainer.setVisibility(View.GONE);
        // about:blank replaces the creative's page before the web view is destroyed.
        adView.loadUrl("about:blank");
        adView.setVisibility(View.GONE);
        adView.destroy();
        if (isInterstitialMode()) {
            adActionTracker.onAdCollapsed();
        }
        onModalClosed();
        // Methods that check adView for null skip their work after this, and showAd creates a new
        // view.
        adView = null;
    }

    /**
     * Context context.
     *
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Retrieve the placement type name, "banner" if none is set.
     *
     * @return the string
     */
    public String getPlacementId() {
        return placementTypeName != null && !placementTypeName.isEmpty() ? placementTypeName : "banner";
    }

    /**
     * Returns the density of the container
     *
     * @return the density in float format
     */
    public float getDensity() {
        // Pixels per dp, used to size the close button from the ad height.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Gets the width given with the ad size.
     *
     * @return the width
     */
    public int getMaxWidth() {
        // Returns the AdSize width, not the adjusted adWidth or maxWidth.
        return sizeWidth;
    }

    /**
     * Gets the height given with the ad size.
     *
     * @return the height
     */
    public int getMaxHeight() {
        return sizeHeight;
    }

    /**
     * Returns the ad container UI element
     *
     * @return the yoc ad view container
     */
    public VisxAdViewContainer getAdContainer() {
        return adViewContainer;
    }

    /**
     * Resets the placement size and posts a new request task.
     */
    public void refreshAd() {
        // From the second call on, a resizable ad goes back to the banner placement, takes the
        // anchor's visible width in dp and the original AdSize height, and moves back to y = 0.
        // For example, a 1080 px wide anchor at density 3.0 gives adWidth 360.
        if (isResizable && !firstLoad) {
            setPlacementType("banner");
            Rect visibleRect = DimensionManager.getVisibleRect(context, anchorView);
            adWidth = DisplayUtil.pxToDp(visibleRect.width(), context);
            adHeight = sizeHeight;
            updateLayout();
            if (adView != null) {
                adView.setY(0);
            }
        } else {
            firstLoad = false;
        }
        // Any request still waiting is dropped, so only one RetryRequestTask is queued.
        // removeMessages(0) also clears plain messages with what 0.
        mainHandler.removeMessages(0);
        mainHandler.removeCallbacks(refreshRunnable);
        refreshRunnable = new RetryRequestTask(this);
        mainHandler.post(refreshRunnable);
        refreshCounter = 1;
        // Lifts any forced orientation set by the previous creative. On a first initWebView this
        // handler does not exist yet, so the reset is skipped.
        if (orientationHandler != null) {
            orientationHandler.forceOrientation = "none";
            orientationHandler.allowOrientationChange = true;
            orientationHandler.savedOrientation = -999;
            orientationHandler.pendingApply = false;
        }
    }

    /**
     * Notify the Mediation handler.
     */
    public void notifyMediation() {
        // Does nothing unless a mediation handler was set.
        if (mediationHandler != null) {
            mediationHandler.tryNextMediation(context);
        }
    }

    /**
     * Whether this is an interstitial ad or not.
     *
     * @return the boolean
     */
    public boolean isInterstitialMode() {
        return isInterstitial;
    }

    /**
     * Whether this is a resizable ad or not.
     *
     * @return the boolean
     */
    public boolean isResizableMode() {
        return isResizable;
    }

    /**
     * Display Understitials.
     */
    public void showUnderstitial() {
        // Throws instead of returning, so callers must attach the anchor and build the manager
        // first.
        if (anchorView == null || adViewContainer == null) {
            throw new RuntimeException("Some required properties (anchorView or yocAdViewContainer) have null value");
        }
        if (placementTypeName.equals("understitial")) {
            UnderstitialHandler.attachHandler(adViewContainer, anchorView, UnderstitialHandler.UnderstitialType.UNIVERSAL, resizeMode);
        } else if (placementTypeName.equals("understitial-mini")) {
            // The size change is posted to the UI thread, while the handler is attached on the
            // current thread.
            runOnUiThread2(() -> setContainerWidth());
            // clearOnScrollListeners removes every scroll listener added to the RecyclerView,
            // whoever added it.
            if(anchorView instanceof RecyclerView)
                ((RecyclerView) anchorView).clearOnScrollListeners();
            UnderstitialHandler.attachHandler(adViewContainer, anchorView, UnderstitialHandler.UnderstitialType.MINI, resizeMode);
        } else {
            // Any other placement name only gets the ScrollView/RecyclerView layout.
            updateLayout();
        }
    }

    /**
     * Sends an Ad request to the VIS.X mobile adserver.
     *
     * @throws PackageManager.NameNotFoundException the package manager
     */
    public void sendAdRequest() throws PackageManager.NameNotFoundException {
        // Runs under the manager's lock, which destroy also takes. The PackageManager exception
        // comes from getPackageInfo for the app's own package.
        synchronized (this) {

            // The permission result is also stored in LocationHelper.locationPermissionGranted.
            int permissionCheck = getContext().checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.locationPermissionGranted = true;
                LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                Location locationGPS = null;
                Location locationNetwork = null;
                if (locationManager != null) {
                    locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                // use the most recent location
                if (locationGPS != null && locationNetwork != null) {
                    // Equal fix times fall to the network fix: a GPS fix and a network fix both at
                    // 1000 ms store the network one.
                    if (locationGPS.getTime() > locationNetwork.getTime()) {
                        LocationHelper.setLocation(locationGPS);
                    } else {
                        LocationHelper.setLocation(locationNetwork);
                    }
                } else if (locationGPS != null) {
                    LocationHelper.setLocation(locationGPS);
                } else if (locationNetwork != null) {
                    LocationHelper.setLocation(locationNetwork);
                }
            } else {
                LocationHelper.locationPermissionGranted = false;
            }

            // Creates the shared targeting singleton when it is missing; every request writes into
            // its extras map.
            if (VISXAdTargeting.instance == null) {
                VISXAdTargeting.instance = new VISXAdTargeting();
            }
            VISXAdTargeting targeting = VISXAdTargeting.instance;

            // An empty or null advertising id is sent as ifa=0.
            if (TextUtils.isEmpty(advertisingId)) {
                targeting.advertisingId = "0";
            } else {
                targeting.advertisingId = advertisingId;
            }
            if (doNotTrack) {
                targeting.doNotTrack = "0";
            }
            if (limitAdTracking) {
                targeting.limitAdTracking = "1";
            } else {
                targeting.limitAdTracking = "0";
            }
            targeting.latitude = String.valueOf(LocationHelper.latitude);
            targeting.longitude = String.valueOf(LocationHelper.longitude);

            String ifa = targeting.advertisingId;
            // A temporary WebView reports the default user agent string. WebView construction
            // needs a Looper thread, so this method must run on one.
            String userAgent = new WebView(context).getSettings().getUserAgentString();
            String bundleId = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            String storeUrl = "";
            try {
                storeUrl = "https://play.google.com/store/apps/details?id="
                        + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int labelRes = applicationInfo.labelRes;
            // A label given as a resource id is resolved through the context; with labelRes 0, the
            // plain nonLocalizedLabel is used.
            String appName = labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(labelRes);
            String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Reads an IAB consent key from the app's default SharedPreferences; gdpr_applies
            // defaults to "0" when the key is absent.
            String gdprApplies = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("IABConsent_SubjectToGDPR", "0");
            String gdprAppliesLog = "SDK LAYER - GDPR APPLY: " + gdprApplies;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The TCF consent string is preferred; the older consent string below fills in when it
            // is missing or empty, and both absent gives "".
            String gdprConsent = preferences.getString("IABTCF_TCString", "");
            String legacyConsent = preferences.getString("IABConsent_ConsentString", "");
            String gdprConsentLog = "SDK LAYER - GDPR CONSENT STRING: " + gdprConsent;
            // fall back to the legacy consent string
            if (gdprConsent == null || gdprConsent.isEmpty()) {
                gdprConsent = legacyConsent;
            }

            // The cast assumes an Activity context, which build checks. getRealMetrics gives the
            // full display size including system bars, for example 1080 x 2400 px with a ratio of
            // 2.625.
            Activity activity = (Activity) context;
            Display widthDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics widthMetrics = new DisplayMetrics();
            widthDisplay.getRealMetrics(widthMetrics);
            String screenWidth = String.valueOf(widthMetrics.widthPixels);
            Display heightDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics heightMetrics = new DisplayMetrics();
            heightDisplay.getRealMetrics(heightMetrics);
            String screenHeight = String.valueOf(heightMetrics.heightPixels);
            Display densityDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics densityMetrics = new DisplayMetrics();
            densityDisplay.getRealMetrics(densityMetrics);
            String pixelRatio = String.valueOf(densityMetrics.density);

            String lmt = targeting.limitAdTracking;
            String dnt = targeting.doNotTrack;
            String latitude = targeting.latitude;
            String longitude = String.valueOf(targeting.longitude);
            // ltype is "1" when both coordinate strings are non-empty, otherwise "2".
            String locationType = !TextUtils.isEmpty(targeting.latitude) && !TextUtils.isEmpty(targeting.longitude) ? "1" : "2";
            // edo is "l" only for landscape; every other orientation reports "p".
            String orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
            String product = Build.PRODUCT;
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (batteryIntent != null)
                String.valueOf((float) batteryIntent.getIntExtra("level", -1) / batteryIntent.getIntExtra("scale", -1) * 100.0F);
            String.valueOf(Build.VERSION.RELEASE);
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            TimeZone zone = TimeZone.getDefault();
            String timeZone;
            if (zone.getRawOffset() > 0) {
                timeZone = "GMT+" + zone.getRawOffset() / 3600000;
            } else {
                timeZone = "GMT" + zone.getRawOffset() / 3600000;
            }
            String.valueOf(Calendar.getInstance().getTimeInMillis());
            String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            if (networkOperator != null && networkOperator.length() > 3) {
                networkOperator.substring(0, 3);
            }
            String networkOperator2 = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            if (networkOperator2 != null && networkOperator2.length() > 3) {
                networkOperator2.substring(3);
            }
            context.getResources().getConfiguration().locale.getCountry();
            Locale.getDefault().getLanguage();
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                activeNetworkInfo.getType();
            }

            // These values are written into the singleton's shared extras map, so they stay there
            // for later requests and managers and are overwritten on each request.
            Map<String, String> parameters = targeting.extras;
            if (parameters != null) {
                parameters.put("ifa", ifa);
                parameters.put("ua", userAgent);
                parameters.put("bi", bundleId);
                parameters.put("asu", storeUrl);
                parameters.put("an", appName);
                parameters.put("app_ver", appVersion);
                parameters.put("gdpr_applies", gdprApplies);
                parameters.put("gdpr_consent", gdprConsent);
                parameters.put("wrapperType", "visx_sdk_android");
                parameters.put("wrapperVersion", "1.2.1");
                parameters.put("wrapper_variant", "AAR");
                parameters.put("ip", "");
                parameters.put("evw", screenWidth);
                parameters.put("evh", screenHeight);
                parameters.put("pxratio", pixelRatio);
                parameters.put("exp", "300");
                parameters.put("lmt", lmt);
                parameters.put("dnt", dnt);
                parameters.put("omidpn", "Yoc");
                parameters.put("omidpv", "1.3.7-Yoc");
                parameters.put("lat", latitude);
                parameters.put("lon", longitude);
                parameters.put("ltype", locationType);
                parameters.put("edo", orientation);
                parameters.put("schain", "");
            }

            Map<String, String> extraParameters = targeting.extras;
            HashMap<String, String> targetingKeywords = new HashMap<>();
            // Pairs with an empty key or value are dropped. The key is URL-encoded and prefixed,
            // so "page type" with value "news" becomes targeting.page+type=news and cannot collide
            // with the fixed keys. If UTF-8 encoding fails, the raw key is used.
            for (Map.Entry<String, String> entry : targetingParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    StringBuilder keyBuilder = new StringBuilder().append("targeting.");
                    try {
                        key = URLEncoder.encode(key, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        // keep the raw key
                    }
                    targetingKeywords.put(keyBuilder.append(key).toString(), value);
                }
            }

            HashMap<String, String> keywords;
            // Normal mode merges the extras, then the targeting pairs, then auid and app_domain,
            // so a later put wins on a shared key. Custom-URL mode sends no parameters.
            if (!isCustomUrl) {
                keywords = new HashMap<>();
                keywords.putAll(extraParameters);
                keywords.putAll(targetingKeywords);
                keywords.put("auid", adUnitId);
                keywords.put("app_domain", appDomain);
            } else {
                keywords = null;
            }

            // in debug URL mode the ad unit id holds the full request URL
            String baseUrl = !isCustomUrl ? adServerUrl : adUnitId;

            // Portrait and landscape configurations issue a request.
            int currentOrientation = this.context.getResources().getConfiguration().orientation;
            // Any other orientation value, such as undefined, sends no request.
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT || currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                InternalActionTrackerImpl listener = this.actionTrackerImpl;
                HttpConnection connection = new HttpConnection(new BaseNetworkManager.ResponseHandler(listener));
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(baseUrl);
                // Keys are appended as they stand and values are URL-encoded; a null value leaves
                // "key=". A separator follows every pair but the last, so {auid=12, app_domain=}
                // gives ?auid=12&app_domain=, in HashMap iteration order, which is not fixed.
                if (keywords != null && !keywords.isEmpty()) {
                    urlBuilder.append("?");
                    int idx = 0;
                    for (String key : keywords.keySet()) {
                        String value = keywords.get(key);
                        urlBuilder.append(key);
                        urlBuilder.append("=");
                        if (value != null) {
                            try {
                                value = URLEncoder.encode(value, "UTF-8");
                            } catch (UnsupportedEncodingException ex) {
                                // keep the raw value
                            }
                            urlBuilder.append(value);
                        }
                        if (idx != keywords.size() - 1) {
                            urlBuilder.append("&");
                        }
                        idx++;
                    }
                }
                String url = urlBuilder.toString();
                connection.url = url;
                // The connection joins the shared ConnectionManager queue. The queue is processed
                // now only while fewer than 10 connections are active; otherwise the connection is
                // left in pendingConnections.
                if (ConnectionManager.instance == null) {
                    ConnectionManager.instance = new ConnectionManager();
                }
                ConnectionManager connectionManager = ConnectionManager.instance;
                connectionManager.pendingConnections.add(connection);
                if (connectionManager.activeConnections.size() < 10) {
                    connectionManager.processQueue();
                }
                String createLog = "HttpConnection create with method: 0 url: " + url + " data: " + (String) null;
                String getLog = "HttpConnection get with url: " + url;
                listener.onAdClosed(null);
            }
        }
    }

    /**
     * Init the SDK placement.
     */
    public void initPlacement() {
        // Skipped while the container or web view is missing. The script tells the creative the
        // placement effect name.
        if (adViewContainer != null && adView != null) {
            adView.runScript("mraid.initPlacementEffect('" + getPlacementId() + "');");
        }
    }

    /**
     * Pause the Autorefresh.
     */
    public void pauseAd() {
        // A manager that build did not mark as built ignores the pause.
        if (!isBuilt) {
            return;
        }
        pendingRefresh = false;
        if (refreshHandler != null && autoRefreshTask != null) {
            refreshHandler.removeCallbacks(autoRefreshTask);
        }
        refreshScheduled = false;
        // Only a non-suspended, auto-refreshing inline ad is hidden and timestamped.
        // resumedFromPause makes the next onResumeAd clear the flag instead of showing the ad.
        if (autoRefreshEnabled && !suspended && !isInterstitial) {
            pauseTime = Calendar.getInstance();
            adViewContainer.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            resumedFromPause = true;
        } else {
            resumedFromPause = false;
        }
        // Pausing ends with refreshAd, so a new RetryRequestTask is posted.
        refreshAd();
    }

    /**
     * Close the placement.
     */
    public void closeAdPlacement() {
        // The reset is posted to the UI thread, but the creative's success callback fires right
        // away on the calling thread, so the creative may hear it before the view shrinks.
        runOnUiThread2(() -> resetAdView());
        if (isResizable && adView != null) {
            adView.fireSuccess("visxClosePlacement");
        }
    }

    /**
     * showAd makes the whole SDK UI elements of the ad visible,
     * injects the JavaScript interface, sets the content of the ad html adView and sizes it.
     *
     * @exception UnsupportedOperationException thrown when the OMID script cannot be read.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showAd() {
        // Interstitials mark the orientation handler to apply its settings; orientationHandler
        // must exist, which initWebView ensures.
        if (isInterstitialMode()) {
            orientationHandler.pendingApply = true;
        }
        actionTrackerImpl.onAdShown(this);
        // An existing web view is detached and later reloaded instead of recreated. Any legacy
        // video is released and its controller replaced.
        if (adView != null) {
            adViewContainer.removeView(adView);
        }
        if (legacyVideoHandler != null) {
            LegacyVideoViewContainer videoContainer = legacyVideoHandler.videoContainer;
            if (videoContainer != null) {
                videoContainer.release();
            }
            legacyVideoHandler = new VideoController(this);
        }
        // When no bridge container was set, the window's decor view serves as the container, and
        // the bridge's layout is removed from it.
        if(javaScriptBridge.container == null){
            javaScriptBridge.container = (ViewGroup) getActivity().getWindow().getDecorView();
        }
        javaScriptBridge.container.removeView(javaScriptBridge.adLayout);
        if(adView != null) {
            adView.reload();
        } else {
            adView = new VisxAdView(context, javaScriptBridge);
        }
        // The listener and both JavaScript interfaces are set again here because the view may be
        // new.
        adView.setId(50);
        adView.setOnTouchListener((view, event) -> onAdTouch(view, event));
        adView.addJavascriptInterface(bridge, "add_bridge");
        adView.addJavascriptInterface(bridge2, "add_bridge2");
        adViewContainer.addChildView(adView);
        alertData = null;
        adView.setClickable(true);
        StringBuilder builder = new StringBuilder();
        DisplayMetrics defaultDisplayMetrics = DisplayUtil.getDisplayMetrics((Activity) context);
        Size devicesize = new Size(defaultDisplayMetrics.widthPixels, defaultDisplayMetrics.heightPixels);
        // State, absolute size, density, dimensions, placement, expand properties, features and
        // the mediation flag are gathered into mraidScript. When both sides exceed 1 the ad size
        // is used twice, so 320 x 50 gives initPlacementDimensions(320, 50, 320, 50); a 1 x 1 size
        // takes the container's current px size as the second pair. adWidth and adHeight must be
        // non-null, since parseInt of "null" throws.
        builder.append("mraid.setState('" + MraidProperties.State.LOADING + "');");
        builder.append("non_mraid.setAbsSize('" + devicesize.getWidth() + "','" + devicesize.getHeight() + "');");
        builder.append("mraid.setDensity('" + DisplayUtil.getDisplayMetrics(getActivity()).density + "');");
        String size = String.valueOf(adWidth);
        String size2 = String.valueOf(adHeight);
        String size3 = String.valueOf(adViewContainer.getWidth());
        String size4 = String.valueOf(adViewContainer.getHeight());
        builder.append((Integer.parseInt(size2) > 1 && Integer.parseInt(size) > 1)
                ? "mraid.initPlacementDimensions(" + size + ", " + size2 + ", " + size + ", " + size2 + ");"
                : "mraid.initPlacementDimensions(" + size + ", " + size2 + ", " + size3 + ", " + size4 + ");");
        builder.append("mraid.initPlacementEffect('" + getPlacementId() + "');");
        // Expand properties are the full display size in dp; for example, 1080 x 2400 px at
        // density 3.0 gives 360 x 800.
        this.expandProperties = new MraidProperties.ExpandProperties(DisplayUtil.pxToDp(devicesize.getWidth(), context), DisplayUtil.pxToDp(devicesize.getHeight(), context), false);
        builder.append("internal.setPlacementType('" + (isInterstitialMode() ? "interstitial" : "inline") + "');");
        builder.append("internal.setExpandProperties(" + expandProperties.width + "," + expandProperties.height + ", false);");
        builder.append("internal.setFeatureSupport(" + new JSONObject(featureSupport).toString() + ");");
        builder.append("mraid.setIsMediationAdView(" + Boolean.valueOf(isMediationAd).toString() + ");");
        mraidScript = builder.toString();
        final AssetManager assets = context.getAssets();
        String s3;
        // The bundled OMID script is read from the assets; a missing asset ends showAd with
        // UnsupportedOperationException.
        try (InputStream inputStream = assets.open("omsdk-v1.js")) {
            final byte[] array = new byte[inputStream.available()];
            final int read = inputStream.read(array);
            s3 = new String(array, 0, read, "UTF-8");
        } catch (IOException e) {
            throw new UnsupportedOperationException("Yikes, omid resource not found", e);
        }
        // The asset script is merged into the ad markup, and the result becomes the whole HTML
        // document.
        omidScript = ScriptUtils.merge(s3, htmlContent);
        htmlContent = "" + omidScript;
        // Environment values for the creative, including the advertising id and the tracking
        // limit, are injected before the markup is loaded.
        adView.runScript("window.MRAID_ENV = {version: '3.0', sdk: 'VISX SDK', sdkVersion: '1.2.1', appId: 'com.zendelia.visx.sdk', ifa: '"
                + advertisingId + "', limitAdTracking: " + limitAdTracking + "}");
        // The markup loads with a fixed https base URL, so relative links in it resolve against
        // that origin.
        adView.loadDataWithBaseURL("https://mobile-sdk-android.adserver.example", htmlContent, "text/html", "utf-8", null);
        adView.setWebViewClient(new AdWebViewClient(this));
        adView.setWebChromeClient(new VisxWebChromeClient(this));
        this.closeButtonPosition = EnhancedMraidProperties.CloseButtonPosition.TOP_RIGHT;
        // The close region is created once and added only while it has no parent, because adding a
        // view that already has a parent throws.
        if (closeRegion == null) {
            closeRegion = new CloseEventRegion(this.context);
            closeRegion.setOnClickListener((v) -> closeAd(v));
        }
        if (closeRegion.getParent() == null) {
            adViewContainer.addChildView(closeRegion);
        }
        // The close region is active only for interstitials, and its position is reset to top
        // right on every show.
        setCloseRegionActive(isInterstitialMode());
        updateCloseRegion(closeButtonPosition);
        adViewContainer.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);
        // The wrapper is set to wrap content in both directions; -2 is WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams2 = containerWrapper.getLayoutParams();
        if (layoutParams2 == null) {
            layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
        } else {
            layoutParams2.width = -2;
            layoutParams2.height = -2;
        }
        containerWrapper.setLayoutParams(layoutParams2);
        // The server's advertising label is shown only when showHtmlContent has not already filled
        // the wrapper.
        if(this.hasAdvertisingLabel && !this.htmlShown) {
            containerWrapper.setAdvertisingLabelHtml(advertisingLabel);
        }
    }

    /**
     * Acts only for an ad that is 1 dp wide or tall, or an expanded one. With a web view, the view
     * is resized to the root rect on the UI thread; without one, the container is hidden.
     */
    public void hideAd() {
        if ((adWidth == 1 || adHeight == 1) || mraidState == MraidProperties.State.EXPANDED) {
            if(adView != null) {
                runOnUiThread2(() -> resetViewSize());
            }else {
                adViewContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Interstitials fill the root rect. Inline ads are scaled to fit viewSize while keeping their
     * aspect ratio: a 320 x 50 dp ad at density 2.0 is 640 x 100 px, and in a 480 x 800 px view
     * the width ratio is 0.75, giving 480 x 75 px. The params are applied on the UI thread.
     */
    public void updateAdLayout() {
        final ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        if (isInterstitialMode()) {
            Rect visibleRect = DimensionManager.getRootRect(context);
            layoutParams.height = visibleRect.height();
            layoutParams.width = visibleRect.width();
        } else {
            int adWidthPx = DisplayUtil.dpToPx(adWidth, context);
            int adHeightPx = DisplayUtil.dpToPx(adHeight, context);
            double width_ratio = 1.0;
            int width = viewSize.getWidth();
            int height = viewSize.getHeight();
            int scaledHeight;
            // scale down to the available width first
            if (adWidthPx > width) {
                width_ratio = (double) width / adWidthPx;
                scaledHeight = (int) (adHeightPx * width_ratio);
            } else {
                width = adWidthPx;
                scaledHeight = adHeightPx;
            }
            // then to the available height if that needs a smaller ratio
            double height_ratio;
            // The height ratio replaces the width ratio only when it is smaller. A 100 x 400 px ad
            // in a 480 x 200 px view keeps a width ratio of 1.0, gets a height ratio of 0.5, and
            // ends at 50 x 200 px.
            if (adHeightPx > height && (height_ratio = (double) height / adHeightPx) < width_ratio) {
                width = (int) (adWidthPx * height_ratio);
            } else {
                height = scaledHeight;
            }
            layoutParams.width = width;
            layoutParams.height = height;
        }
        runOnUiThread2(() -> applyLayoutParams(layoutParams));
    }

    /**
     * Anchors the region to the ad view's id, copies position and density, and turns custom close
     * off. The button size follows the ad view's current height, which is 0 until the view has
     * been laid out.
     */
    public void updateCloseRegion(EnhancedMraidProperties.CloseButtonPosition position) {
        CloseEventRegion region = closeRegion;
        int anchorId = adView.getId();
        EnhancedMraidProperties.AdPosition currentPosition = adPosition;
        float density = getDensity();
        region.closeButtonPosition = position;
        region.anchorId = anchorId;
        region.adPosition = currentPosition;
        region.useCustomClose = false;
        region.density = density;
        region.updateLayout();
        closeRegion.setCloseButtonSize(adView.getHeight(), getDensity());
    }

    /**
     * Pause Video.
     */
    public void pauseVideo() {
        // Cancels the pending auto refresh and leaves the first video element paused, playing it
        // first if it was already paused.
        if (refreshHandler != null && autoRefreshTask != null) {
            refreshHandler.removeCallbacks(autoRefreshTask);
        }
        if (adView != null) {
            adView.runScript("var vid = document.querySelector('video');if(vid) {if(vid.paused) {vid.play();} vid.pause();}");
        }
    }

    /**
     * Run a Runnable on the ui thread.
     *
     * @param action runnable to be executed
     */
    public final void runOnUiThread2(Runnable action) {
        // A null context or action is skipped without notice. Activity.runOnUiThread runs the
        // action at once when already on the UI thread and otherwise posts it, so callers cannot
        // assume it has run on return.
        if (context == null || action == null) {
            return;
        }
        getActivity().runOnUiThread(action);
    }

    /**
     * Resumes the ad: shows it again if a refresh is pending.
     */
    public void onResumeAd() {
        // A resume that follows a hiding pause only clears the flag; otherwise a pending refresh
        // shows the ad.
        if (resumedFromPause) {
            resumedFromPause = false;
        } else if (pendingRefresh) {
            showAd();
        }
    }

    /**
     * Start the auto refresh.
     *
     * @param timeout the number of seconds before the next auto ad call, at least 8
     */
    public void startAutoRefresh(int timeout) {
        // For example, a timeout of 5 gives an 8-second interval and a post 8000 ms ahead, while
        // 30 gives 30000 ms. Any earlier task is removed and replaced.
        if (!isBuilt) {
            return;
        }

        refreshScheduled = true;
        refreshInterval = Math.max(timeout, 8);
        if (refreshHandler != null && autoRefreshTask != null) {
            refreshHandler.removeCallbacks(autoRefreshTask);
        }
        autoRefreshTask = new AutoRefreshTask(this, refreshInterval);
        if (refreshHandler != null) {
            refreshHandler.postDelayed(autoRefreshTask, refreshInterval * 1000);
        }
    }

    /**
     * Set Close event region Visibility.
     *
     * @param visible the visibility
     */
    public void setCloseRegionVisible(boolean visible) {
        // closeRegion and adView must exist; GONE also takes the region out of the layout.
        closeRegion.setVisibility(visible ? View.VISIBLE : View.GONE);
        closeRegion.setCloseButtonVisible(visible);
        closeRegion.updateLayout();
        closeRegion.setCloseButtonSize(adView.getHeight(), getDensity());
    }

    /**
     * Resume Auto refresh.
     */
    public void resumeAutoRefresh() {
        // Reposts the existing task with the full interval, not the time that was left.
        // refreshScheduled is set only by startAutoRefresh, which also creates the task.
        if (!isBuilt) {
            return;
        }

        if (refreshScheduled) {
            refreshHandler.postDelayed(autoRefreshTask, refreshInterval * 1000);
        }
    }

    /**
     * Sets the close region active.
     *
     * @param active the close region
     */
    public void setCloseRegionActive(boolean active) {
        // closeRegion and adView must exist; the button is resized to the current ad height.
        closeRegion.setCloseRegionActive(active);
        closeRegion.setCloseButtonSize(adView.getHeight(), getDensity());
    }

    /**
     * Open expand activity.
     */
    public void openExpandActivity() {
        // The container is left in the static map under the ad unit id before the activity starts,
        // and overridePendingTransition(0, 0) turns off the transition animation. A failure to
        // start the activity is ignored.
        expandContainers.put(adUnitId, this.adViewContainer);

        final Context context2 = context;
        Intent expandIntent = VisxExpandAdModalActivity.createIntent(context2, adUnitId);
        try {
            context2.startActivity(expandIntent);
            ((Activity) context2).overridePendingTransition(0, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Open interstitial activity.
     */
    public void openInterstitialActivity() {
        // A mediation handler shows its own adapter instead. Otherwise, a start failure removes
        // the stored container and reports an error through the action tracker.
        if(mediationHandler != null) {
            mediationHandler.showAdapter();
        } else {
            interstitialContainers.put(adUnitId, this.adViewContainer);

            final Context context2 = context;
            Intent interstitialIntent = VisxInterstitialActivity.createIntent(context2, adUnitId);
            try {
                context2.startActivity(interstitialIntent);
            } catch (Exception e) {
                interstitialContainers.remove(adUnitId);
                if (actionTracker != null) {
                    actionTracker.onNavigate(this, "Interstitial could not be shown.", true);
                }
            }
        }
    }

    /**
     * Update layout separated in ui thread call.
     */
    public final void updateLayout() {
        // The work itself is done by updateLayoutUi on the UI thread.
        runOnUiThread2(() -> updateLayoutUi());
    }

    /**
     * Destroy.
     */
    public void destroy() {
        // destroyed is set before anything else, and the observer is unregistered under the same
        // lock that sendAdRequest holds. The advertising-id tasks are cancelled with interruption,
        // pending refresh and request tasks are removed, and the OMID session is finished once and
        // dropped. Views are not removed here; destroyAdViewAsync does that.
        destroyed = true;
        synchronized (this) {
            if (contentObserver != null) {
                context.getApplicationContext().getContentResolver().unregisterContentObserver(contentObserver);
            }
        }
        if (googleAdIdTask != null) {
            googleAdIdTask.cancel(true);
        }

        if (openAdIdTask != null) {
            openAdIdTask.cancel(true);
        }
        if (refreshHandler != null && autoRefreshTask != null) {
            refreshHandler.removeCallbacks(autoRefreshTask);
        }
        mainHandler.removeMessages(0);
        mainHandler.removeCallbacks(refreshRunnable);
        if (omidSession != null) {
            // finish the OMID session
            omidSession.finish();
            omidSession = null;
        }
        if (audioFocusHandler != null) {
            audioFocusHandler.abandonFocus();
            audioFocusHandler = null;
        }
        if (mediationHandler != null) {
            mediationHandler.destroyAdapter();
        }
    }

    /**
     * Destroys the ad view on the ui thread.
     */
    public void destroyAdViewAsync() {
        runOnUiThread2(() -> destroyAdView());
    }

    /**
     * Update size async.
     *
     * @param useSafeZone             whether the ad views are invalidated afterwards.
     * @param updateMaxDefinedOnHtml whether the layout is updated afterwards.
     */
    public void updateSizeAsync(final boolean useSafeZone, final boolean updateMaxDefinedOnHtml) {
        runOnUiThread2(() -> updateSize(useSafeZone, updateMaxDefinedOnHtml));
    }

    /**
     * Initialize adView.
     */
    public void initWebView() {
        // A previous bridge is disabled before a new one replaces it. Web content debugging
        // follows the app's debuggable flag, and media may autoplay without a user gesture.
        legacyVideoHandler = new VideoController(this);
        if (javaScriptBridge != null) {
            javaScriptBridge.disable();
        }
        javaScriptBridge = new JavaScriptBridge(this);
        adView = new VisxAdView(context, javaScriptBridge);
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        adView.addJavascriptInterface(bridge, "add_bridge");
        adView.addJavascriptInterface(bridge2, "add_bridge2");
        adView.setWebViewClient(new AdWebViewClient(this));
        adView.setWebChromeClient(new VisxWebChromeClient(this));
        adView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        adViewContainer.setCallback(viewCallback);
        adViewContainer.setContainerSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width comes from the anchor's visible rect unless the ad is a non-resizable
        // interstitial; adHeight must already be set.
        if (isResizable || !isInterstitialMode()) {
            Rect visibleRect = DimensionManager.getVisibleRect(context, anchorView);
            adWidth = DisplayUtil.pxToDp(visibleRect.width(), context);
        }
        adView.setSize(DisplayUtil.dpToPx(adWidth, context), DisplayUtil.dpToPx(adHeight, context));
        adViewContainer.addChildView(adView);
        // pauseAd returns at once until build has marked the manager built; after that it ends in
        // refreshAd, which posts a RetryRequestTask. The orientation and audio handlers are
        // created after this call, so on a first call refreshAd finds no orientation handler.
        pauseAd();
        orientationHandler = new OrientationPropertyHandler(this);
        audioFocusHandler = new AudioFocusHandler(context);
    }

    /**
     * Sets the placement type.
     *
     * @param placementType the placement type
     */
    public void setPlacementType(String placementType) {
        // A null or empty name becomes "banner", and the creative is told at once through
        // initPlacement.
        if (!TextUtils.isEmpty(placementType)) {
            placementTypeName = placementType;
        } else {
            placementTypeName = "banner";
        }
        initPlacement();
    }

    /**
     * Should be called onModalClose in order to propagate
     * the onModalClose/onModalClosed event for publisher.
     */
    public void onModalClosed() {
        // adViewContainer must be non-null; without a modal callback nothing happens.
        if (adViewContainer.getModalViewCallback() != null) {
            adViewContainer.getModalViewCallback().onModalViewClosed();
        }
    }

    /**
     * Ignored for empty markup or when there is no wrapper. Otherwise htmlShown is set at once,
     * before the label is applied on the UI thread, which stops showAd from applying
     * advertisingLabel.
     */
    public void showHtmlContent(final String htmlContent) {
        if (TextUtils.isEmpty(htmlContent) || containerWrapper == null) {
            return;
        }
        htmlShown = true;
        runOnUiThread2(() -> runContainerScript(htmlContent));
    }

    public void runContainerScriptAsync(String content) {
        // Without a wrapper the content is dropped.
        if (containerWrapper != null) {
            runOnUiThread2(() -> runContainerScriptDelayed(content));
        }
    }

    /**
     * Whether the ad is placed in an anchor view of the page (a placement), rather than standing
     * alone.
     */
    public boolean isPlacement() {
        return anchorView != null;
    }

    /**
     * The view the ad is placed in: the anchor view when there is one, else the wrapper.
     */
    public View getRootView() {
        return anchorView != null ? anchorView : containerWrapper;
    }

    /**
     * Moves the ad to the placement the creative set. An understitial placement is handed to the
     * understitial handler; otherwise the ad view is positioned at placementX/placementY (dp).
     *
     * @param understitial whether the placement is an understitial effect
     * @param fixed        whether the position is kept fixed as the page scrolls
     */
    public void updatePlacement(boolean understitial, boolean fixed) {
        // On the UI thread, placementX and placementY are converted from dp to px when the action
        // runs.
        if (understitial) {
            runOnUiThread2(() -> showUnderstitial());
        } else {
            runOnUiThread2(() -> {
                if (adView != null) {
                    adView.setX(DisplayUtil.dpToPx(placementX, context));
                    adView.setY(DisplayUtil.dpToPx(placementY, context));
                }
            });
        }
    }

    /**
     * Tells the creative its placement changed, with the new dimensions.
     */
    public void notifyPlacementChanged() {
        // The same width and height pair is sent twice.
        if (adView != null) {
            adView.runScript("mraid.initPlacementDimensions(" + placementWidth + ", " + placementHeight + ", "
                    + placementWidth + ", " + placementHeight + ");");
        }
    }

    /**
     * Keeps the advertising label the ad server sent, shown above the ad by showAd.
     */
    public void setAdLabel(String label) {
        hasAdvertisingLabel = true;
        advertisingLabel = label;
    }

    /**
     * Moves the close button to the given position.
     */
    public void setCloseButtonPosition(EnhancedMraidProperties.CloseButtonPosition position) {
        closeButtonPosition = position;
        updateCloseRegion(position);
    }

    /**
     * Marks the ad expanded or not; an expanded ad is not auto-refreshed until it collapses.
     */
    public void setExpandedFlag(boolean expanded) {
        // Collapsing reposts the auto refresh only if one was scheduled.
        this.expanded = expanded;
        if (expanded) {
            if (refreshHandler != null && autoRefreshTask != null) {
                refreshHandler.removeCallbacks(autoRefreshTask);
            }
        } else {
            resumeAutoRefresh();
        }
    }

    /**
     * The ad expanded: the publisher's tracker is told.
     */
    public void notifyExpanded() {
        adActionTracker.onAdExpanded();
    }

    /**
     * The ad finished loading: its placement effect is set up in the creative.
     */
    public void onAdReady() {
        initPlacement();
    }

    /**
     * The ad's page finished rendering in the web view: the ad now shows.
     */
    public void onAdRendered() {
        // Marks the ad displayed and reports it visible to the publisher's tracker.
        adDisplayed = true;
        adActionTracker.onVisibilityChanged(true);
    }

    /**
     * Gets the activity context object.
     *
     * @return the activity context object
     */
    public Activity getActivity() {
        // A non-Activity context throws ClassCastException here; build refuses such a context.
        return (Activity) context;
    }

    /**
     * Gets the anchor view.
     *
     * @return the anchor view
     */
    public View getAnchorView() {
        return anchorView;
    }

    /**
     * Fills a fresh manager through chained setters; build validates it and returns the same
     * manager whether it succeeds or not.
     */
    public static class Builder implements VisxAdManagerBuilderInterface {

        public VisxAdManager adManager;

        /**
         * Instantiates a new Visx ad manager builder.
         */
        public Builder() {
            VISXAdTargeting.getInstance().setKeywords("builder");
            // The manager is created on the current thread, so its Handlers bind to this thread's
            // Looper.
            adManager = new VisxAdManager();

            try {
                // When the DebugUrlModeLocker class is absent from the package, custom URL mode is
                // switched on, and adUnitId is later used as the full request URL.
                Class.forName(getClass().getPackage().getName() + ".DebugUrlModeLocker");
            } catch (ClassNotFoundException e) {
                VISXLog.logMessage("Debug URL mode is enabled.");
                VisxAdManager.setCustomUrl(adManager, true);
            }
        }

        @Override
        public VisxAdManagerBuilderInterface setParameters(HashMap<String, String> params) {
            // The caller's map is stored as given and read on each request.
            adManager.targetingParams = params;
            return this;
        }

        @Override
        public VisxAdManagerBuilderInterface setAdSize(AdSize size) {
            // A null size is ignored. The placement type from the size also sets the interstitial
            // flag.
            if (size != null) {
                adManager.adWidth = size.getWidth();
                adManager.adHeight = size.getHeight();
                adManager.sizeWidth = size.getWidth();
                adManager.sizeHeight = size.getHeight();
                VisxAdManager.setInterstitialFlag(adManager, size.getPlacementType() == PlacementType.INTERSTITIAL);
                adManager.placementType = size.getPlacementType();
            }
            return this;
        }

        @Override
        public VisxAdManager build() {
            // Checks run in order: Activity context, non-empty ad unit id, then ad size. A failure
            // is reported to the tracker with its error flag, and the manager comes back unbuilt,
            // so pauseAd and the auto refresh methods do nothing.
            if (adManager.actionTracker == null) {
                adManager.actionTracker = new IdleActionTracker();
            }
            if (!(adManager.context instanceof Activity)) {
                // finish with error
                adManager.actionTracker.onNavigate(adManager, "Parameter context has to be a valid Activity context.", true);
                return adManager;
            }

            if (adManager.adUnitId == null || adManager.adUnitId.length() <= 0) {
                // finish with error
                adManager.actionTracker.onNavigate(adManager, adManager.isCustomUrl ? "Please provide a valid URL." : "Please provide a valid VIS.X Ad Unit ID.", true);
                return adManager;
            }

            if (adManager.adWidth == null) {
                // finish with error
                adManager.actionTracker.onNavigate(adManager, "Please provide a valid AdSize.", true);
                return adManager;
            }

            HashMap<String, Boolean> featureSupport = new HashMap<>();
            // SMS depends on the telephony hardware feature and picture storage on the storage
            // permission; the other features are reported as supported unconditionally.
            featureSupport.put(NativeFeature.SMS.featureName, adManager.context.getPackageManager().hasSystemFeature("android.hardware.telephony"));
            featureSupport.put(NativeFeature.TEL.featureName, Boolean.TRUE);
            featureSupport.put(NativeFeature.CALENDAR.featureName, Boolean.TRUE);
            featureSupport.put(NativeFeature.STORE_PICTURE.featureName, (adManager.context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED));
            featureSupport.put(NativeFeature.INLINE_VIDEO.featureName, Boolean.TRUE);
            featureSupport.put(NativeFeature.LOCATION.featureName, Boolean.TRUE);
            adManager.featureSupport = featureSupport;
            adManager.adViewContainer = new VisxAdViewContainer(adManager.context);
            adManager.containerWrapper = new VisxContainerWrapperView(adManager.context);
            // An interstitial container is not put into the wrapper; openInterstitialActivity
            // hands it over through the static map.
            if (!adManager.isInterstitial) {
                adManager.containerWrapper.addView(adManager.adViewContainer);
            }

            // use the Google advertising id when Google Play services are available
            if (com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(adManager.context) == com.google.android.gms.common.ConnectionResult.SUCCESS) {
                // Any Throwable from starting the task, Error included, is reported through the
                // tracker instead of propagating, and the manager is still marked built
                // afterwards.
                try {
                    adManager.googleAdIdTask = new GoogleAdvertisingIDTask(adManager);
                    adManager.googleAdIdTask.execute(new Context[] {adManager.context});
                } catch (RuntimeException e) {
                    adManager.actionTracker.onNavigate(adManager, "VIS.X SDK failed : RuntimeException.", true);
                } catch (Exception e) {
                    adManager.actionTracker.onNavigate(adManager, "VIS.X SDK failed : Caught Exception.", true);
                } catch (Error e) {
                    adManager.actionTracker.onNavigate(adManager, "VIS.X SDK failed : Uncaught Error.", true);
                }
            } else {
                // Without Play services, the other advertising-id task runs.
                adManager.openAdIdTask = new OpenAdvertisingIDTask(adManager);
                adManager.openAdIdTask.execute(new Context[] {adManager.context});
            }

            VisxAdManager.setBuilt(this.adManager, true);

            return adManager;
        }

        @Override
        public VisxAdManagerBuilderInterface setAdUnitId(String adUnitId) {
            adManager.adUnitId = adUnitId;
            return this;
        }

        @Override
        public VisxAdManagerBuilderInterface setAdContainer(View view) {
            // The view becomes the anchor that sizes and places the ad.
            adManager.anchorView = view;
            return this;
        }

        @Override
        public VisxAdManagerBuilderInterface setBaseUrl(String baseUrl) {
            // An empty base URL keeps the current appDomain.
            if (!TextUtils.isEmpty(baseUrl)) {
                adManager.appDomain = baseUrl;
            }
            return this;
        }

        @Override
        public VisxAdManagerBuilderInterface setActionTracker(ActionTracker actionTracker) {
            adManager.actionTracker = actionTracker;
            return this;
        }

        public VisxAdManagerBuilderInterface setContext(Context context) {
            // Must be an Activity for build to succeed.
            adManager.context = context;
            return this;
        }
    }
}
