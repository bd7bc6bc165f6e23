/*
 * Drives one ad placement from request to teardown. sendAdRequest gathers device, app, consent,
 * location and custom values into a query URL and queues it on the shared ConnectionManager, with
 * responses going to internalActionTracker. initWebView builds a fresh JavaScriptBridge and
 * VisxAdView, and must run before renderAd. renderAd then injects a measurement script into the
 * markup, builds the MRAID init script and loads the page. Size, close-region and wrapper changes
 * are mostly posted through runOnUi, and auto-refresh runs on a main-looper handler. The context
 * is cast to Activity in several places, and helpers such as ContainerCallback, LayoutRunnable and
 * the web clients receive this instance and share its public fields.
 */
package com.zendelia.visx.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.b;
import com.zendelia.visx.sdk.adview.DimensionManager;
import com.zendelia.visx.sdk.adview.VisxAdView;
import com.zendelia.visx.sdk.adview.VisxAdViewContainer;
import com.zendelia.visx.sdk.adview.VisxContainerWrapperView;
import com.zendelia.visx.sdk.adview.effect.UnderstitialHandler;
import com.zendelia.visx.sdk.backfilling.BackfillingMediationHandler;
import com.zendelia.visx.sdk.connection.BaseNetworkManager;
import com.zendelia.visx.sdk.connection.ConnectionManager;
import com.zendelia.visx.sdk.connection.HttpConnection;
import com.zendelia.visx.sdk.media.AudioFocusHandler;
import com.zendelia.visx.sdk.media.MediaVolumeHelper;
import com.zendelia.visx.sdk.mraid.EnhancedMraidProperties;
import com.zendelia.visx.sdk.mraid.MraidProperties;
import com.zendelia.visx.sdk.targeting.VISXAdTargeting;
import com.zendelia.visx.sdk.util.DisplayUtil;
import com.zendelia.visx.sdk.util.LocationHelper;
import com.zendelia.visx.sdk.view.VisxInterstitialActivity;
import com.zendelia.visx.sdk.view.category.ActionTracker;
import com.zendelia.visx.sdk.view.category.AdActionTracker;
import com.zendelia.visx.sdk.view.category.IdleAdActionTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AdWebChromeClient;
import unnamed.AdWebViewClient;
import unnamed.ContainerCallback;
import unnamed.ContentLoader;
import unnamed.LayoutRunnable;
import unnamed.ScriptTagInjector;
import unnamed.StringChecks;

public class VisxAdSDKManager extends VisxAdManager {

    /**
     * Static and shared by every manager, keyed by auid. showInterstitial stores the container
     * here before launching VisxInterstitialActivity with the same auid, and removes it only if
     * the launch throws. A second manager with the same auid overwrites the entry.
     */
    public static HashMap<String, VisxAdViewContainer> interstitialContainers = new HashMap<>();
    public static HashMap<String, VisxAdViewContainer> cachedContainers = new HashMap<>();
    public VisxAdView adView;
    public VisxAdViewContainer adViewContainer;
    public VisxContainerWrapperView wrapperView;
    public MraidProperties.ExpandProperties expandProperties;
    public List<String> commandQueue;
    public AudioFocusHandler audioFocusHandler;
    public JavaScriptBridge javaScriptBridge;
    /**
     * Replaced by restartAd on each call and removed from layoutHandler by both restartAd and
     * destroy. It is volatile because it is swapped and cancelled from these separate entry
     * points.
     */
    public volatile Runnable layoutRunnable;
    /**
     * Its entries are serialized with JSONObject and passed to internal.setFeatureSupport in
     * renderAd, so the map must be filled before rendering.
     */
    public volatile HashMap<String, Boolean> featureSupport;
    public Context context;
    /**
     * A copy of adMarkup after script injection. This exact string is handed to
     * loadDataWithBaseURL.
     */
    public String renderedHtml;
    public OrientationPropertyHandler orientationPropertyHandler;
    public View anchorView;
    public BackfillingMediationHandler backfillingMediationHandler;
    public AutoRefreshTask autoRefreshTask;
    public ContentLoader contentLoader;
    /**
     * renderAd overwrites this with the markup that contains the injected script tag.
     */
    public String adMarkup;
    /**
     * Used twice: inlined as ifa into window.MRAID_ENV in renderAd, and copied into the targeting
     * singleton by sendAdRequest.
     */
    public String advertisingId;
    public String initScript;
    public ContentObserver contentObserver = null;
    /**
     * Injects the current stream volume as a percentage of its maximum, computed in floating
     * point. For example, a volume of 7 with a maximum of 15 gives 7 / 15 * 100 ≈ 46.67. Nothing
     * happens once adView or context is null.
     */
    public final MediaVolumeHelper.MediaChangeCallback mediaChangeCallback = new MediaVolumeHelper.MediaChangeCallback() {
        @Override
        public void onMediaChange() {
            VisxAdView visxAdView = adView;
            if (visxAdView != null) {
                Context context = VisxAdSDKManager.this.context;
                if (context != null) {
                    AudioManager audioManager = (AudioManager) context.getSystemService("audio");
                    // reports the media volume as a percentage
                    visxAdView.injectJavascript("mraid.audioVolumeChange(" + (double) audioManager.getStreamVolume(3)
                            / (float) audioManager.getStreamMaxVolume(3) * 100.0 + ");");
                }
            }
        }
    };
    /**
     * Installed on adViewContainer by initWebView.
     */
    public final VisxAdViewContainer.Callback containerCallback = new ContainerCallback(this);
    /**
     * An empty value is reported as "banner" by getAdType. showUnderstitial compares this raw
     * field, so there an empty type falls through to the default layout branch.
     */
    public String adType = "";
    public String appDomain = "";
    public String defaultWrapperContent = "";
    public String auid = "";
    /**
     * Created lazily by renderAd and reused afterwards. setCloseRegionVisible and
     * setCloseRegionActive dereference it, so they need a prior render.
     */
    public CloseEventRegion closeEventRegion = null;
    public EnhancedMraidProperties.CloseButtonPosition closeButtonPosition = EnhancedMraidProperties.CloseButtonPosition.TOP_RIGHT;
    /**
     * In sendAdRequest, entries with an empty key or value are dropped and keys are URL-encoded.
     * These entries are added last, so they override targeting values, auid and app_domain that
     * have the same key.
     */
    public HashMap<String, String> customParams = new HashMap<>();
    public boolean wrapperContentSet = false;
    /**
     * Lets restartAd skip the size and type reset on its first call when useAnchorWidth is set.
     */
    public boolean firstLoad = true;
    public boolean destroyed = false;
    public boolean isUnderstitialMini = false;
    /**
     * When true, initWebView and restartAd take adWidth from the anchor view's width, and
     * closePlacement also sends visxClosePlacement to the page.
     */
    public boolean useAnchorWidth = true;
    public boolean isMediationAdView = false;
    public boolean isInterstitial = false;
    /**
     * Sizes in dp, converted with DisplayUtil.dpToPx. updateSize does nothing while either one is
     * null. renderAd and hideIfSizeUnset need both set: renderAd parses String.valueOf of each, so
     * null becomes "null" and Integer.parseInt throws. A value of 1 has special handling in
     * hideIfSizeUnset and in renderAd's dimension choice.
     */
    public Integer adWidth = null;
    public Integer adHeight = null;
    public ActionTracker actionTracker = null;
    /**
     * A pixel bound used only by fitToMaxSize. With the 0x0 default, any positive ad size is
     * scaled to 0x0 there.
     */
    public Size maxAdSize = new Size(0, 0);
    public EnhancedMraidProperties.AdPosition adPosition = EnhancedMraidProperties.AdPosition.TOP;
    public EnhancedMraidProperties.AlertData alertData = null;
    /**
     * Registered with this manager in renderAd. sendAdRequest passes it to the HTTP
     * ResponseHandler, so it receives the request results.
     */
    public InternalActionTrackerImpl internalActionTracker = new InternalActionTrackerImpl(this);
    /**
     * Both handlers post to the main looper, so refresh tasks and layout runnables run on the UI
     * thread whatever thread schedules them.
     */
    public Handler autoRefreshHandler = new Handler(Looper.getMainLooper());
    public Handler layoutHandler = new Handler(Looper.getMainLooper());
    public boolean initialized = false;
    public boolean trackingEnabled = false;
    public boolean limitAdTracking = false;
    public boolean suppressTargetingParams = false;
    public boolean showDefaultWrapperContent = false;
    public boolean adHidden = false;
    public boolean adViewable = false;
    /**
     * Set by scheduleAutoRefresh and cleared by stopAutoRefresh and by the first touch on the ad.
     * resume reposts the task only while this is true; pause leaves it unchanged.
     */
    public boolean autoRefreshRunning = false;
    public int containerWidth = 0;
    public int containerHeight = 0;
    public int originalHeight = 0;
    public int defaultHeight = 0;
    /**
     * Never below 8 once scheduleAutoRefresh has run, because it takes Math.max(i, 8).
     */
    public int refreshIntervalSeconds = 8;
    /**
     * Reset to 1 by every restartAd.
     */
    public volatile int deferredEventCount = 1;
    public AdActionTracker adActionTracker = new IdleAdActionTracker();
    /**
     * hideIfSizeUnset treats EXPANDED the same as an unset size.
     */
    public MraidProperties.State state = MraidProperties.State.LOADING;

    @Override // com.zendelia.visx.sdk.VisxAdManager
    public View getWrapperView() {
        return this.wrapperView;
    }

    @Override // com.zendelia.visx.sdk.VisxAdManager
    public VisxAdViewContainer getAdViewContainer() {
        return this.adViewContainer;
    }

    @Override // com.zendelia.visx.sdk.VisxAdManager
    public void pause() {
        // Cancels only the pending refresh. autoRefreshRunning stays as it is, so a later resume
        // can repost the same task.
        Handler handler = this.autoRefreshHandler;
        if (!(handler == null || this.autoRefreshTask == null)) {
            handler.removeCallbacks(this.autoRefreshTask);
        }
        VisxAdView visxAdView = this.adView;
        if (visxAdView != null) {
            // Acts on the first video element only. A paused video is started and then paused
            // straight away, and a playing one is simply paused.
            visxAdView.injectJavascript("var vid = document.querySelector('video');if(vid) {if(vid.paused) {vid.play();} vid.pause();}");
        }
    }

    @Override // com.zendelia.visx.sdk.VisxAdManager
    public void resume() {
        // Reposts the existing task with a full interval, not the time left before the pause. Both
        // initialized and autoRefreshRunning must be true.
        if (this.initialized) {
            if (this.autoRefreshRunning) {
                this.autoRefreshHandler.postDelayed(this.autoRefreshTask, (long) (this.refreshIntervalSeconds * 1000));
            }
        }
    }

    @Override // com.zendelia.visx.sdk.VisxAdManager
    public void setAdActionTracker(AdActionTracker adActionTracker) {
        // Calls made before initialization are ignored, and the IdleAdActionTracker default stays
        // in place.
        if (this.initialized) {
            this.adActionTracker = adActionTracker;
        }
    }

    @Override // com.zendelia.visx.sdk.VisxAdManager
    public void showInterstitial() {
        // With a backfill handler the interstitial is delegated entirely, and no container is
        // registered in interstitialContainers.
        BackfillingMediationHandler backfillingMediationHandler = this.backfillingMediationHandler;
        if (backfillingMediationHandler != null) {
            backfillingMediationHandler.showInterstitial();
            return;
        }
        // Registered before the launch so the activity can look the container up by the auid
        // carried in the intent. If the activity is finishing, nothing is started but the entry
        // stays in the map.
        interstitialContainers.put(this.auid, this.adViewContainer);
        Context context = this.context;
        Intent intent = VisxInterstitialActivity.createIntent(context, this.auid);
        // context must be an Activity. If the cast or the launch throws, the container is removed
        // from the map and the failure is reported to the action tracker.
        try {
            if (!((Activity) context).isFinishing()) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            interstitialContainers.remove(this.auid);
            if (this.actionTracker != null) {
                this.actionTracker.onAdLoadingFailed(this, "Acme SDK failed : Interstitial could not be shown.", true);
            }
        }
    }

    @Override // com.zendelia.visx.sdk.VisxAdManager
    public void destroy() {
        // The flag is set before any cleanup so that it is visible at once.
        this.destroyed = true;
        // Holds the same monitor as the synchronized sendAdRequest, so unregistering cannot run in
        // the middle of a request build.
        synchronized (this) {
            if (!(this.context == null || this.contentObserver == null)) {
                this.context.getApplicationContext().getContentResolver().unregisterContentObserver(this.contentObserver);
            }
        }
        Handler handler = this.autoRefreshHandler;
        if (!(handler == null || this.autoRefreshTask == null)) {
            handler.removeCallbacks(this.autoRefreshTask);
        }
        this.layoutHandler.removeMessages(0);
        this.layoutHandler.removeCallbacks(this.layoutRunnable);
        ContentLoader loader = this.contentLoader;
        if (loader != null) {
            loader.cancel();
            this.contentLoader = null;
        }
        AudioFocusHandler audioFocusHandler = this.audioFocusHandler;
        if (audioFocusHandler != null) {
            audioFocusHandler.release();
            this.audioFocusHandler = null;
        }
        BackfillingMediationHandler backfillingMediationHandler = this.backfillingMediationHandler;
        if (backfillingMediationHandler != null) {
            backfillingMediationHandler.destroy();
        }
        // These maps are static on UnderstitialHandler, so clearing them affects every placement
        // that uses it, not just this one.
        Map<Integer, View.OnScrollChangeListener> map = UnderstitialHandler.scrollListeners;
        if (map != null) {
            map.clear();
        }
        Map<Integer, RecyclerView.u> map2 = UnderstitialHandler.recyclerScrollListeners;
        if (map2 != null) {
            map2.clear();
        }
        // View teardown goes through runOnUi, while the bridge is released on the calling thread.
        // If destroy is called on the UI thread, runOnUiThread runs destroyAdView first; otherwise
        // the bridge may be released before the view is destroyed.
        if (this.adViewContainer != null && this.adView != null) {
            runOnUi(() -> destroyAdView());
            JavaScriptBridge javaScriptBridge = this.javaScriptBridge;
            if (javaScriptBridge != null) {
                javaScriptBridge.release();
            }
        }
    }

    @Override // com.zendelia.visx.sdk.VisxAdManager
    public void updateUnderstitial() {
        // Needs a non-null adViewContainer. The understitial is repositioned using the last scroll
        // offset its handler recorded.
        if (this.adViewContainer.getUnderstitialHandler() != null) {
            UnderstitialHandler understitialHandler = this.adViewContainer.getUnderstitialHandler();
            understitialHandler.updatePosition(understitialHandler.lastScrollY);
        }
    }

    /**
     * Replaces any previous refresh task with a new one, so only one is pending. For example, i =
     * 5 gives a delay of 8 * 1000 = 8000 ms and i = 30 gives 30000 ms. Calls made before
     * initialization are ignored.
     */
    public void scheduleAutoRefresh(int i) {
        if (this.initialized) {
            this.autoRefreshRunning = true;
            this.refreshIntervalSeconds = Math.max(i, 8);
            Handler handler = this.autoRefreshHandler;
            if (!(handler == null || this.autoRefreshTask == null)) {
                handler.removeCallbacks(this.autoRefreshTask);
            }
            AutoRefreshTask refreshTask = new AutoRefreshTask(this, this.refreshIntervalSeconds);
            this.autoRefreshTask = refreshTask;
            Handler handler2 = this.autoRefreshHandler;
            if (handler2 != null) {
                handler2.postDelayed(refreshTask, (long) (this.refreshIntervalSeconds * 1000));
            }
        }
    }

    /**
     * Besides cancelling the task this calls restartAd, so stopping a refresh also resets the
     * layout state. initWebView relies on this.
     */
    public void stopAutoRefresh() {
        if (this.initialized) {
            Handler handler = this.autoRefreshHandler;
            if (!(handler == null || this.autoRefreshTask == null)) {
                handler.removeCallbacks(this.autoRefreshTask);
            }
            this.autoRefreshRunning = false;
            restartAd();
        }
    }

    private boolean onAdTouched(View view, MotionEvent motionEvent) {
        // The listener is removed on the first touch, so the refresh is stopped once per renderAd,
        // which installs it again.
        this.adView.setOnTouchListener(null);
        Handler handler = this.autoRefreshHandler;
        if (!(handler == null || this.autoRefreshTask == null)) {
            handler.removeCallbacks(this.autoRefreshTask);
        }
        this.autoRefreshRunning = false;
        this.adView.injectJavascript("if (non_mraid.stopDurationTimer) { non_mraid.stopDurationTimer(); }");
        // Returning false leaves the touch unconsumed, so the web view still handles it.
        return false;
    }

    public String getAdType() {
        String str = this.adType;
        return str == null || str.isEmpty() ? "banner" : this.adType;
    }

    /**
     * Null or empty input becomes "banner". The page is then told the new type through
     * updatePlacementEffect.
     */
    public void setAdType(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.adType = str;
        } else {
            this.adType = "banner";
        }
        updatePlacementEffect();
    }

    public float getDensity() {
        return this.context.getResources().getDisplayMetrics().density;
    }

    public void closePlacement() {
        // The size reset is posted to the UI thread, but the close event is sent right away. The
        // page may therefore see visxClosePlacement before the resize happens.
        runOnUi(() -> resetAdSize());
        if (this.useAnchorWidth && this.adView != null) {
            this.adView.sendEvent("visxClosePlacement");
        }
    }

    private void resetAdSize() {
        if (this.adView != null && this.adViewContainer != null) {
            // The container gets -2 in both dimensions and the ad view 0x0. Listeners are then
            // told, through notifyModalClosed, that the modal closed.
            this.adViewContainer.setContainerSize(-2, -2);
            this.adView.setAdSize(0, 0);
            notifyModalClosed();
        }
    }

    private void applyUnderstitialLayout() {
        View view = this.anchorView;
        // Only ScrollView and RecyclerView anchors get the understitial layout. With any other
        // anchor this method does nothing.
        if (view instanceof ScrollView) {
            if (!(this.adViewContainer == null || this.adViewContainer.getUnderstitialHandler() == null)) {
                this.adViewContainer.setContainerSize(-1, -2);
                this.adViewContainer.getUnderstitialHandler().attach(this.anchorView);
            }
        } else if ((view instanceof RecyclerView) && this.adViewContainer != null && this.adViewContainer.getUnderstitialHandler() != null) {
            this.adViewContainer.setContainerSize(-1, -2);
            this.adViewContainer.getUnderstitialHandler().attach(this.anchorView);
        }
    }

    private void applyMiniHeight() {
        VisxAdViewContainer visxAdViewContainer = this.adViewContainer;
        if (visxAdViewContainer != null) {
            // containerHeight is in dp and converted here, while the width gets -1.
            visxAdViewContainer.setContainerSize(-1, DisplayUtil.dpToPx(this.containerHeight, this.context));
        }
    }

    /**
     * Runs on the UI thread from destroy. The view is emptied with about:blank before being
     * destroyed, and adView is nulled so later calls see no view.
     */
    private void destroyAdView() {
        this.adViewContainer.removeAllViews();
        this.adViewContainer.setVisibility(8);
        this.adView.setVisibility(8);
        this.adView.loadUrl("about:blank");
        this.adView.destroy();
        this.adView = null;
    }

    public final void updateLayout() {
        runOnUi(() -> applyUnderstitialLayout());
    }

    /**
     * z invalidates both views after resizing, and z2 also requests a relayout. Nothing changes
     * unless adView, adViewContainer, adWidth, adHeight and context are all non-null.
     */
    private void updateSize(boolean z, boolean z2) {
        if (this.adView != null && this.adViewContainer != null) {
            Integer width = this.adWidth;
            if (width != null && this.adHeight != null && this.context != null) {
                this.adView.setAdSize(DisplayUtil.dpToPx(width, this.context), DisplayUtil.dpToPx(this.adHeight, this.context));
                this.adViewContainer.setContainerSize(DisplayUtil.dpToPx(this.containerWidth, this.context), DisplayUtil.dpToPx(this.containerHeight, this.context));
                if (z) {
                    this.adView.invalidate();
                    this.adViewContainer.invalidate();
                }
                if (z2) {
                    updateLayout();
                }
            }
        }
    }

    public void updatePlacementEffect() {
        if (this.adViewContainer != null && this.adView != null) {
            this.adView.injectJavascript("mraid.initPlacementEffect('" + getAdType() + "');");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void renderAd() {
        // restartAd later clears this flag on the orientation handler again.
        if (this.isInterstitial) {
            this.orientationPropertyHandler.isInterstitial = true;
        }
        this.internalActionTracker.register(this);
        // The existing view is detached first so that addAdView below does not add it twice.
        VisxAdView visxAdView = this.adView;
        if (visxAdView != null) {
            this.adViewContainer.removeView(visxAdView);
        }
        // Taken from the activity's decor view once, so context must be an Activity.
        if (this.javaScriptBridge.rootView == null) {
            this.javaScriptBridge.rootView = (ViewGroup) ((Activity) this.context).getWindow().getDecorView();
        }
        this.javaScriptBridge.rootView.removeView(null);
        // An existing view is reloaded and reused with its bridge. A new view is created only when
        // none exists.
        VisxAdView visxAdView2 = this.adView;
        if (visxAdView2 != null) {
            visxAdView2.reload();
        } else {
            this.adView = new VisxAdView(this.context, this.javaScriptBridge);
        }
        // The fixed id is what updateCloseButtonPosition passes to the close region as its anchor
        // view id.
        this.adView.setId(50);
        this.adView.setOnTouchListener((view, event) -> onAdTouched(view, event));
        this.adViewContainer.addAdView(this.adView);
        this.alertData = null;
        this.adView.setClickable(true);
        StringBuilder sb = new StringBuilder();
        Activity activity = (Activity) this.context;
        // The screen size in pixels feeds setAbsSize here and the expand properties in dp below.
        Size size = new Size(DisplayUtil.getScreenWidth(activity), DisplayUtil.getScreenHeight(activity));
        sb.append("mraid.setState('" + MraidProperties.State.LOADING + "');");
        sb.append("non_mraid.setAbsSize('" + size.getWidth() + "','" + size.getHeight() + "');");
        sb.append("mraid.setDensity('" + DisplayUtil.getDensity(this.context) + "');");
        String widthValue = String.valueOf(this.adWidth);
        String heightValue = String.valueOf(this.adHeight);
        String containerWidthValue = String.valueOf(this.adViewContainer.getWidth());
        String containerHeightValue = String.valueOf(this.adViewContainer.getHeight());
        // heightValue is parsed first, so a height of 1 or less skips the width check. For
        // example, 320x50 gives initPlacementDimensions(320, 50, 320, 50), while 1x1 uses the
        // container's current pixel width and height as the last two arguments.
        sb.append(Integer.parseInt(heightValue) > 1 && Integer.parseInt(widthValue) > 1
                ? "mraid.initPlacementDimensions(" + widthValue + ", " + heightValue + ", " + widthValue + ", " + heightValue + ");"
                : "mraid.initPlacementDimensions(" + widthValue + ", " + heightValue + ", " + containerWidthValue + ", " + containerHeightValue + ");");
        sb.append("mraid.initPlacementEffect('" + getAdType() + "');");
        this.expandProperties = new MraidProperties.ExpandProperties(DisplayUtil.pxToDp(size.getWidth(), this.context), DisplayUtil.pxToDp(size.getHeight(), this.context), false);
        sb.append("internal.setPlacementType('" + (this.isInterstitial ? "interstitial" : "inline") + "');");
        sb.append("internal.setExpandProperties(" + this.expandProperties.width + "," + this.expandProperties.height + ", false);");
        HashMap<String, Boolean> hashMap = this.featureSupport;
        sb.append("internal.setFeatureSupport(" + new JSONObject(hashMap).toString() + ");");
        // The finished script is stored in initScript; this method does not inject it into the
        // page.
        this.initScript = sb.append("mraid.setIsMediationAdView(" + this.isMediationAdView + ");").toString();
        Context context = this.context;
        String str = this.adMarkup;
        AssetManager assets = context.getAssets();
        String omidScript;
        // The script is read from the app's assets. If it is missing, an
        // UnsupportedOperationException aborts rendering before any markup is loaded.
        try (InputStream open = assets.open("visx/omsdk-v1.js")) {
            byte[] bArr = new byte[open.available()];
            int read = open.read(bArr);
            omidScript = new String(bArr, 0, read, "UTF-8");
        } catch (IOException e) {
            throw new UnsupportedOperationException("Yikes, omid resource not found", e);
        }
        String scriptTag = "<script type=\"text/javascript\">" + omidScript + "</script>";
        StringChecks.checkNotEmpty(str, "HTML is null or empty");
        // ranges of HTML comments, where the script must not be injected
        ArrayList arrayList = new ArrayList();
        int length = str.length();
        int position = 0;
        // Each range runs from the index of "<!--" to the index of its "-->", or to the end for an
        // unclosed comment. For "a<!--x-->b<!--y" (length 15) this gives [1,6] and then [10,15].
        while (position < length) {
            int commentStart = str.indexOf("<!--", position);
            if (commentStart >= 0) {
                int commentEnd = str.indexOf("-->", commentStart);
                int[] range = new int[2];
                if (commentEnd >= 0) {
                    range[0] = commentStart;
                    range[1] = commentEnd;
                    arrayList.add(range);
                    position = commentEnd + 3;
                    continue;
                }
                range[0] = commentStart;
                range[1] = length;
                arrayList.add(range);
            }
            position = length;
        }
        // The list is turned into an int[n][2] that ScriptTagInjector checks against candidate
        // insertion points.
        int[][] commentRanges = (int[][]) arrayList.toArray((int[][]) Array.newInstance(Integer.TYPE, 0, 2));
        StringBuilder sb2 = new StringBuilder((str.length() + scriptTag.length()) + 16);
        // Seven anchor patterns are tried in the order written, with injectAfter or injectBefore.
        // The first that returns true has written the full result into sb2. If none matches, the
        // script tag is prepended to the untouched markup.
        if (ScriptTagInjector.injectAfter(str, sb2, ScriptTagInjector.HEAD_START, scriptTag, commentRanges) || ScriptTagInjector.injectBefore(str, sb2, ScriptTagInjector.HEAD_END, scriptTag, commentRanges) || ScriptTagInjector.injectAfter(str, sb2, ScriptTagInjector.BODY_START, scriptTag, commentRanges) || ScriptTagInjector.injectBefore(str, sb2, ScriptTagInjector.BODY_END, scriptTag, commentRanges) || ScriptTagInjector.injectAfter(str, sb2, ScriptTagInjector.HTML_START, scriptTag, commentRanges) || ScriptTagInjector.injectBefore(str, sb2, ScriptTagInjector.HTML_END, scriptTag, commentRanges) || ScriptTagInjector.injectBefore(str, sb2, ScriptTagInjector.LAST_TAG, scriptTag, commentRanges)) {
            this.adMarkup = sb2.toString();
        } else {
            this.adMarkup = scriptTag + str;
        }
        this.renderedHtml = "" + this.adMarkup;
        VisxAdView visxAdView4 = this.adView;
        String ifa = this.advertisingId;
        boolean limitTracking = this.limitAdTracking;
        // The advertising id and limit flag are inlined as JavaScript text before the page loads.
        visxAdView4.injectJavascript("window.MRAID_ENV = {version: '3.0', sdk: 'Acme SDK', sdkVersion: '1.5.4', appId: 'com.zendelia.visx.sdk', ifa: '" + ifa + "', limitAdTracking: " + limitTracking + "}");
        // The HTTPS base URL gives the loaded markup that origin.
        this.adView.loadDataWithBaseURL("https://mobile-sdk-android.acme.example", this.renderedHtml, "text/html", "utf-8", null);
        this.adView.setWebViewClient(new AdWebViewClient(this));
        this.adView.setWebChromeClient(new AdWebChromeClient(this));
        // The close button goes back to the top right on every render, whatever an earlier ad
        // chose.
        this.closeButtonPosition = EnhancedMraidProperties.CloseButtonPosition.TOP_RIGHT;
        if (this.closeEventRegion == null) {
            this.closeEventRegion = new CloseEventRegion(this.context);
            this.closeEventRegion.setOnClickListener(view -> onCloseClicked(view));
        }
        // The region is created once but attached on each render only when it has no parent, which
        // avoids adding it twice.
        if (this.closeEventRegion.getParent() == null) {
            this.adViewContainer.addAdView(this.closeEventRegion);
        }
        // The close region is active only for interstitials.
        setCloseRegionActive(this.isInterstitial);
        updateCloseButtonPosition(this.closeButtonPosition);
        this.adViewContainer.setVisibility(0);
        this.adView.setVisibility(0);
        this.wrapperView.setWrapperSize(-2, -2);
        // The default wrapper content is used only when enabled and when setWrapperContent has not
        // supplied content.
        if (this.showDefaultWrapperContent && !this.wrapperContentSet) {
            this.wrapperView.setDefaultContent(this.defaultWrapperContent);
        }
    }

    private void onCloseClicked(View view) {
        // adView must be non-null here, although the later injection checks for null. The bridge
        // is closed, the page gets a closeAd event and listeners are notified.
        this.adView.setFocusedElementType("");
        this.javaScriptBridge.close();
        VisxAdView visxAdView = this.adView;
        if (visxAdView != null) {
            visxAdView.injectJavascript("mraid.fireEvent('closeAd');");
        }
        notifyModalClosed();
    }

    public void updateCloseButtonPosition(EnhancedMraidProperties.CloseButtonPosition closeButtonPosition) {
        CloseEventRegion closeEventRegion = this.closeEventRegion;
        if (closeEventRegion != null) {
            VisxAdView visxAdView = this.adView;
            if (visxAdView != null && this.adPosition != null) {
                int id = visxAdView.getId();
                EnhancedMraidProperties.AdPosition position = this.adPosition;
                float density = getDensity();
                // The position, anchor id, ad position and density are copied into the region
                // before updateLayout, and expanded is always reset to false. The region is then
                // placed using the ad view's current pixel height.
                closeEventRegion.closeButtonPosition = closeButtonPosition;
                closeEventRegion.anchorViewId = id;
                closeEventRegion.adPosition = position;
                closeEventRegion.expanded = false;
                closeEventRegion.density = density;
                closeEventRegion.updateLayout();
                this.closeEventRegion.updatePosition(this.adView.getHeight(), getDensity());
            }
        }
    }

    /**
     * Requires closeEventRegion to exist, which renderAd ensures. true uses visibility 0 and shows
     * the button; false uses 8 and hides it.
     */
    public void setCloseRegionVisible(boolean z) {
        this.closeEventRegion.setVisibility(z ? 0 : 8);
        this.closeEventRegion.setCloseButtonVisible(z);
        this.closeEventRegion.updateLayout();
        VisxAdView visxAdView = this.adView;
        if (visxAdView != null) {
            this.closeEventRegion.updatePosition(visxAdView.getHeight(), getDensity());
        }
    }

    public void notifyModalClosed() {
        // Does nothing unless the container has a modal callback. Interstitials also report
        // onAdClosed to adActionTracker before the callback's onClose. resetAdSize, onCloseClicked
        // and releaseAdView call this.
        if (this.adViewContainer.getModalViewCallback() != null) {
            if (this.isInterstitial) {
                this.adActionTracker.onAdClosed();
            }
            this.adViewContainer.getModalViewCallback().onClose();
        }
    }

    public void sendWrapperEventOnUi(String str) {
        runOnUi(() -> sendWrapperEvent(str));
    }

    private void sendWrapperEvent(String str) {
        VisxContainerWrapperView visxContainerWrapperView = this.wrapperView;
        if (visxContainerWrapperView != null) {
            visxContainerWrapperView.handleEvent(str);
        }
    }

    public void setWrapperContent(String str) {
        // Null is ignored. The flag is set at once on the calling thread, while the content is
        // applied later on the UI thread.
        if (str != null) {
            this.wrapperContentSet = true;
            runOnUi(() -> applyWrapperContent(str));
        }
    }

    private void applyWrapperContent(String str) {
        VisxContainerWrapperView visxContainerWrapperView = this.wrapperView;
        if (visxContainerWrapperView != null) {
            visxContainerWrapperView.setContent(str);
        }
    }

    public void setCloseRegionActive(boolean z) {
        this.closeEventRegion.setCloseRegionActive(z);
        VisxAdView visxAdView = this.adView;
        if (visxAdView != null) {
            this.closeEventRegion.updatePosition(visxAdView.getHeight(), getDensity());
        }
    }

    public void updateSizeAsync(boolean z, boolean z2) {
        runOnUi(() -> updateSize(z, z2));
    }

    public void releaseAdViewAsync() {
        // For interstitials onAdDestroyed fires at once on the calling thread, before the view is
        // actually released.
        if (this.isInterstitial) {
            this.adActionTracker.onAdDestroyed();
        }
        runOnUi(() -> releaseAdView());
    }

    private void releaseAdView() {
        // All three views must exist, or nothing is released and no close notification is sent.
        if (this.adView != null && this.adViewContainer != null && this.wrapperView != null) {
            if (this.wrapperView.getChildCount() > 0) {
                this.wrapperView.removeAllViews();
            }
            this.wrapperView.setVisibility(8);
            if (this.adViewContainer.getChildCount() > 0) {
                this.adViewContainer.removeAllViews();
            }
            this.adViewContainer.setVisibility(8);
            this.adView.loadUrl("about:blank");
            this.adView.setVisibility(8);
            this.adView.destroy();
            notifyModalClosed();
            this.adView = null;
        }
    }

    public void hideIfSizeUnset() {
        // adWidth and adHeight are unboxed here, so both must be non-null. A size of 1 in either
        // dimension, or the EXPANDED state, triggers a full-screen resize, or only a container
        // visibility change when no view exists.
        if (this.adWidth.intValue() == 1 || this.adHeight.intValue() == 1 || this.state == MraidProperties.State.EXPANDED) {
            if (this.adView != null) {
                runOnUi(() -> resizeToScreen());
            } else {
                this.adViewContainer.setVisibility(8);
            }
        }
    }

    private void resizeToScreen() {
        VisxAdViewContainer visxAdViewContainer = this.adViewContainer;
        if (visxAdViewContainer != null) {
            // The ad view is set to the full screen rectangle from DimensionManager, while the
            // container gets -2 in both dimensions.
            visxAdViewContainer.setContainerSize(-2, -2);
            Rect rect = DimensionManager.getScreenRect(this.context);
            this.adView.setAdSize(rect.width(), rect.height());
        }
    }

    public void fitToMaxSize() {
        ViewGroup.LayoutParams layoutParams = this.adView.getLayoutParams();
        // Interstitials fill the screen rectangle. Other ads are scaled to fit maxAdSize while
        // keeping their aspect ratio.
        if (this.isInterstitial) {
            Rect rect = DimensionManager.getScreenRect(this.context);
            layoutParams.height = rect.height();
            layoutParams.width = rect.width();
        } else {
            // scale the ad down to fit maxAdSize, keeping its aspect ratio
            int widthPx = DisplayUtil.dpToPx(this.adWidth, this.context);
            int heightPx = DisplayUtil.dpToPx(this.adHeight, this.context);
            double scale = 1.0;
            int width = this.maxAdSize.getWidth();
            int height = this.maxAdSize.getHeight();
            int scaledHeight;
            // Width is checked first, then height, and the smaller scale wins. For example,
            // 400x100 px with a 300x200 max gives scale 0.75, so 300x75. For 200x400 with the same
            // max, the height scale 0.5 wins, so 100x200. For 600x400 with a 300x100 max, 0.25
            // beats 0.5, so 150x100.
            if (widthPx > width) {
                scale = (double) width / widthPx;
                scaledHeight = (int) (heightPx * scale);
            } else {
                width = widthPx;
                scaledHeight = heightPx;
            }
            double heightScale;
            if (heightPx > height && (heightScale = (double) height / heightPx) < scale) {
                width = (int) (widthPx * heightScale);
            } else {
                height = scaledHeight;
            }
            layoutParams.width = width;
            layoutParams.height = height;
        }
        // The params object is changed on the calling thread but applied to the view on the UI
        // thread.
        runOnUi(() -> applyLayoutParams(layoutParams));
    }

    private void applyLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (this.adView != null && this.adViewContainer != null) {
            this.adView.setLayoutParams(layoutParams);
            this.adViewContainer.setContainerSize(-2, -2);
        }
    }

    public void initWebView() {
        // Any previous bridge is released before a new bridge and view replace it; the old adView
        // is simply overwritten.
        JavaScriptBridge bridge = this.javaScriptBridge;
        if (bridge != null) {
            bridge.release();
        }
        this.javaScriptBridge = new JavaScriptBridge(this);
        this.adView = new VisxAdView(this.context, this.javaScriptBridge);
        VisxContainerWrapperView visxContainerWrapperView = this.wrapperView;
        if (visxContainerWrapperView != null) {
            // A child with id 10001 at index 0 and one with id 10002 at index 1 are removed from
            // the wrapper.
            if (visxContainerWrapperView.getChildAt(0) != null && this.wrapperView.getChildAt(0).getId() == 10001) {
                this.wrapperView.removeViewAt(0);
            }
            if (this.wrapperView.getChildAt(1) != null && this.wrapperView.getChildAt(1).getId() == 10002) {
                this.wrapperView.removeViewAt(1);
            }
            if (this.wrapperView.getChildAt(this.wrapperView.getChildCount()) != null && this.wrapperView.getChildAt(this.wrapperView.getChildCount()).getId() == 10002) {
                this.wrapperView.removeViewAt(this.wrapperView.getChildCount());
            }
        }
        // Web contents debugging is switched on only for apps built as debuggable.
        if ((this.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        this.adView.setWebViewClient(new AdWebViewClient(this));
        this.adView.setWebChromeClient(new AdWebChromeClient(this));
        // Media in the ad page may start without a user gesture.
        this.adView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.adViewContainer.setCallback(this.containerCallback);
        this.adViewContainer.setContainerSize(-2, -2);
        // Only an interstitial with useAnchorWidth off keeps its preset adWidth. In every other
        // case the anchor view's width in dp is used.
        if (this.useAnchorWidth || !this.isInterstitial) {
            this.adWidth = DisplayUtil.pxToDp(DimensionManager.getAnchorRect(this.context, this.anchorView).width(), this.context);
        }
        this.adView.setAdSize(DisplayUtil.dpToPx(this.adWidth, this.context), DisplayUtil.dpToPx(this.adHeight, this.context));
        this.adViewContainer.addAdView(this.adView);
        // When initialized this calls restartAd, which resets the orientation handler that existed
        // before the new one below is created.
        stopAutoRefresh();
        this.orientationPropertyHandler = new OrientationPropertyHandler(this);
        this.audioFocusHandler = new AudioFocusHandler(this.context);
    }

    public void restartAd() {
        // With useAnchorWidth off, every call only clears firstLoad, so the reset branch never
        // runs.
        if (!this.useAnchorWidth || this.firstLoad) {
            this.firstLoad = false;
        } else {
            // Later loads go back to a banner with the anchor's width and defaultHeight. The
            // view's vertical offset is also cleared.
            setAdType("banner");
            this.adWidth = DisplayUtil.pxToDp(DimensionManager.getAnchorRect(this.context, this.anchorView).width(), this.context);
            this.adHeight = Integer.valueOf(this.defaultHeight);
            updateLayout();
            VisxAdView visxAdView = this.adView;
            if (visxAdView != null) {
                visxAdView.setY(0.0f);
            }
        }
        // Pending layout work is cancelled before one new LayoutRunnable is posted, so at most one
        // is queued at a time.
        this.layoutHandler.removeMessages(0);
        this.layoutHandler.removeCallbacks(this.layoutRunnable);
        this.layoutRunnable = new LayoutRunnable(this);
        this.layoutHandler.post(this.layoutRunnable);
        this.deferredEventCount = 1;
        OrientationPropertyHandler handler = this.orientationPropertyHandler;
        if (handler != null) {
            // The orientation state goes back to its defaults, including isInterstitial = false,
            // which renderAd sets again for interstitials.
            handler.forceOrientation = "none";
            handler.allowOrientationChange = true;
            handler.originalOrientation = -999;
            handler.isInterstitial = false;
        }
    }

    public void showUnderstitial() {
        // Throws when either required view is missing, which keeps the understitial paths from
        // running without them.
        if (this.anchorView == null || this.adViewContainer == null) {
            throw new RuntimeException("Some required properties (anchorView or yocAdViewContainer) have null value");
        } else if (this.adType.equals("understitial")) {
            UnderstitialHandler.apply(this.adViewContainer, this.anchorView, UnderstitialHandler.UnderstitialType.UNIVERSAL, this.isUnderstitialMini);
        } else {
            if (this.adType.equals("understitial-mini")) {
                // The mini variant first posts the container height, then removes every scroll
                // listener on a RecyclerView anchor, including listeners added elsewhere, before
                // UnderstitialHandler attaches its own.
                runOnUi(() -> applyMiniHeight());
                View view = this.anchorView;
                if (view instanceof RecyclerView) {
                    ((RecyclerView) view).clearOnScrollListeners();
                }
                UnderstitialHandler.apply(this.adViewContainer, this.anchorView, UnderstitialHandler.UnderstitialType.MINI, this.isUnderstitialMini);
            } else {
                updateLayout();
            }
        }
    }

    /**
     * Synchronized on this, so it shares a monitor with the observer cleanup in destroy. The first
     * getPackageInfo call is not caught, so a NameNotFoundException there propagates.
     */
    public synchronized void sendAdRequest() throws PackageManager.NameNotFoundException {
        if (this.context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0) {
            LocationHelper.permissionGranted = true;
            LocationManager locationManager = (LocationManager) this.context.getSystemService("location");
            if (locationManager != null) {
                Location gpsLocation = locationManager.getLastKnownLocation("gps");
                Location networkLocation = locationManager.getLastKnownLocation("network");
                // With both fixes present, the newer one by getTime is used; otherwise whichever
                // exists. Results go into static LocationHelper state shared by every manager.
                if (gpsLocation == null || networkLocation == null) {
                    if (gpsLocation != null) {
                        LocationHelper.setLocation(gpsLocation);
                    } else if (networkLocation != null) {
                        LocationHelper.setLocation(networkLocation);
                    }
                } else if (gpsLocation.getTime() > networkLocation.getTime()) {
                    LocationHelper.setLocation(gpsLocation);
                } else {
                    LocationHelper.setLocation(networkLocation);
                }
            }
        } else {
            LocationHelper.permissionGranted = false;
        }
        // The targeting object is a lazily created singleton, so the values written below persist
        // between requests and between managers.
        if (VISXAdTargeting.instance == null) {
            VISXAdTargeting.instance = new VISXAdTargeting();
        }
        VISXAdTargeting targeting = VISXAdTargeting.instance;
        String ifa = this.advertisingId;
        if (TextUtils.isEmpty(ifa)) {
            targeting.ifa = "00000000-0000-0000-0000-000000000000";
        } else {
            targeting.ifa = ifa;
        }
        // dnt is written only when tracking is enabled, so otherwise the singleton's earlier value
        // is sent.
        if (this.trackingEnabled) {
            targeting.dnt = "0";
        }
        if (this.limitAdTracking) {
            targeting.lmt = "1";
        } else {
            targeting.lmt = "0";
        }
        targeting.lat = String.valueOf(LocationHelper.latitude);
        targeting.lon = String.valueOf(LocationHelper.longitude);
        Context context = this.context;
        String targetingIfa = targeting.ifa;
        String userAgentString = new WebView(context).getSettings().getUserAgentString();
        String packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        String storeUrl = "";
        try {
            storeUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        // A labelRes of 0 falls back to the non-localized label.
        String appName = labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(labelRes);
        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Consent is read from default shared preferences, with 0 and "" when the keys are absent.
        int gdprApplies = preferences.getInt("IABTCF_gdprApplies", 0);
        new StringBuilder().append("SDK LAYER - GDPR APPLY: ").append(gdprApplies);
        String gdprAppliesValue = String.valueOf(gdprApplies);
        String consentString = preferences.getString("IABTCF_TCString", "");
        new StringBuilder().append("SDK LAYER - GDPR CONSENT STRING: ").append(consentString);
        Activity activity = (Activity) context;
        String screenWidth = String.valueOf(DisplayUtil.getDisplayMetrics(activity).widthPixels);
        String screenHeight = String.valueOf(DisplayUtil.getDisplayMetrics(activity).heightPixels);
        String pixelRatio = String.valueOf(DisplayUtil.getDisplayMetrics(activity).density);
        String lmt = targeting.lmt;
        String dnt = targeting.dnt;
        String lat = targeting.lat;
        String lon = String.valueOf(targeting.lon);
        // ltype is "2" when lat or lon is empty, otherwise "1".
        String locationType = (TextUtils.isEmpty(targeting.lat) || TextUtils.isEmpty(targeting.lon)) ? "2" : "1";
        String orientation = context.getResources().getConfiguration().orientation == 2 ? "l" : "p";
        String.valueOf(Calendar.getInstance().getTimeInMillis());
        Map<String, String> params = targeting.params;
        // The targeting map is filled only when it exists, and the same map is copied into
        // requestParams below.
        if (params != null) {
            params.put("ifa", targetingIfa);
            targeting.params.put("ua", userAgentString);
            targeting.params.put("bi", packageName);
            targeting.params.put("asu", storeUrl);
            targeting.params.put("an", appName);
            targeting.params.put("app_ver", versionName);
            targeting.params.put("gdpr_applies", gdprAppliesValue);
            targeting.params.put("gdpr_consent", consentString);
            targeting.params.put("wrapperType", "acme_sdk_android");
            targeting.params.put("wrapperVersion", "1.5.4");
            targeting.params.put("wrapper_variant", "AAR");
            targeting.params.put("ip", "");
            targeting.params.put("evw", screenWidth);
            targeting.params.put("evh", screenHeight);
            targeting.params.put("pxratio", pixelRatio);
            targeting.params.put("exp", "300");
            targeting.params.put("lmt", lmt);
            targeting.params.put("dnt", dnt);
            targeting.params.put("omidpn", "Acme");
            targeting.params.put("omidpv", "1.3.17-Acme");
            targeting.params.put("lat", lat);
            targeting.params.put("lon", lon);
            targeting.params.put("ltype", locationType);
            targeting.params.put("edo", orientation);
            targeting.params.put("schain", "");
        }
        Map<String, String> targetingParams = targeting.params;
        HashMap<String, String> encodedCustomParams = new HashMap<>();
        for (Map.Entry<String, String> entry : this.customParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Keys are URL-encoded here and values later when the URL is built, so each is encoded
            // exactly once. An encoding failure leaves the key unencoded.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                try {
                    key = URLEncoder.encode(key, "UTF-8");
                } catch (UnsupportedEncodingException unused) {
                }
                encodedCustomParams.put(key, value);
            }
        }
        HashMap<String, String> requestParams;
        // With suppressTargetingParams set, requestParams is null and the URL is sent with no
        // query string at all.
        if (!this.suppressTargetingParams) {
            requestParams = new HashMap<>();
            requestParams.putAll(targetingParams);
            requestParams.put("auid", this.auid);
            requestParams.put("app_domain", this.appDomain);
            requestParams.putAll(encodedCustomParams);
        } else {
            requestParams = null;
        }
        // the request is sent in portrait and landscape orientation
        int currentOrientation = this.context.getResources().getConfiguration().orientation;
        if (currentOrientation == 1 || currentOrientation == 2) {
            InternalActionTrackerImpl tracker = this.internalActionTracker;
            BaseNetworkManager.ResponseHandler responseHandler = new BaseNetworkManager.ResponseHandler(tracker);
            HttpConnection connection = new HttpConnection(responseHandler);
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://t.acme.example/adj");
            if (requestParams != null && !requestParams.isEmpty()) {
                urlBuilder.append("?");
                int index = 0;
                // Pairs follow HashMap iteration order, not insertion order, and are joined with &
                // except after the last. A null value gives "key=". For example, {auid: "12",
                // app_domain: "a b"} can give "?auid=12&app_domain=a+b".
                for (String key : requestParams.keySet()) {
                    String value = requestParams.get(key);
                    urlBuilder.append(key);
                    urlBuilder.append("=");
                    if (value != null) {
                        try {
                            value = URLEncoder.encode(value, "UTF-8");
                        } catch (UnsupportedEncodingException unused) {
                        }
                        urlBuilder.append(value);
                    }
                    if (index != requestParams.size() - 1) {
                        urlBuilder.append("&");
                    }
                    index++;
                }
            }
            String url = urlBuilder.toString();
            connection.url = url;
            // The connection manager is a lazily created singleton. The connection is always
            // queued, but processQueue runs only while fewer than 10 connections are active.
            if (ConnectionManager.instance == null) {
                ConnectionManager.instance = new ConnectionManager();
            }
            ConnectionManager connectionManager = ConnectionManager.instance;
            connectionManager.queue.add(connection);
            if (connectionManager.activeConnections.size() < 10) {
                connectionManager.processQueue();
            }
            new StringBuilder().append("HttpConnection create with method: ").append(0).append(" url: ").append(url)
                    .append(" data: ").append((String) null);
            new StringBuilder().append("HttpConnection get with url: ").append(url);
            // onRequestSent is reported as soon as the connection is queued, not when it
            // completes. For other orientation values nothing is sent, although location and
            // targeting were already updated.
            tracker.onRequestSent(null);
        }
    }

    public void releaseAdViewIfNeeded() {
    }

    public final void startAdvertisingIdFetch() {
        // A result of 0 starts the fetch with code 1111 inside a handler that reports
        // RuntimeException, other Exception or Error to actionTracker with separate messages. Any
        // other result starts it with 2222 and no such handling.
        if (b.f().g(this.context) == 0) {
            try {
                AdvertisingIDTask.startAdvertisingIdFetch(this, 1111);
            } catch (RuntimeException unused) {
                this.actionTracker.onAdLoadingFailed(this, "Acme SDK failed : RuntimeException.", true);
            } catch (Exception unused2) {
                this.actionTracker.onAdLoadingFailed(this, "Acme SDK failed : Caught Exception.", true);
            } catch (Error unused3) {
                this.actionTracker.onAdLoadingFailed(this, "Acme SDK failed : Uncaught Error.", true);
            }
        } else {
            AdvertisingIDTask.startAdvertisingIdFetch(this, 2222);
        }
    }

    public final void runOnUi(Runnable runnable) {
        Context context = this.context;
        // Does nothing for a null context or runnable. Activity.runOnUiThread runs the task at
        // once when already on the UI thread and posts it otherwise, so ordering depends on the
        // caller's thread.
        if (context != null && runnable != null) {
            ((Activity) context).runOnUiThread(runnable);
        }
    }
}
