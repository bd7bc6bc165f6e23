/*
 * Drives an ad WebView for a VisxAdManager: it routes tapped links to other apps, finishes MRAID
 * setup once the first page is done, and serves mraid.js from the app's assets. onPageFinished
 * does its setup once per client, guarded by pageLoaded: it injects the MRAID script, moves to the
 * DEFAULT state, fires ready, shows the view, registers one volume observer, reports the default
 * position and starts an OM SDK session. The manager holds the shared state (adView,
 * contentObserver, omidSession, landingPageUrls), and landingPageUrls is filled by
 * MraidJavaScriptInterface.setLandingPageURLs and read here in onLoadResource.
 */
package com.quanorel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iab.omid.library.yoc.Omid;
import com.iab.omid.library.yoc.adsession.AdSession;
import com.iab.omid.library.yoc.adsession.AdSessionConfiguration;
import com.iab.omid.library.yoc.adsession.AdSessionContext;
import com.iab.omid.library.yoc.adsession.CreativeType;
import com.iab.omid.library.yoc.adsession.ImpressionType;
import com.iab.omid.library.yoc.adsession.Owner;
import com.iab.omid.library.yoc.adsession.Partner;
import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.DimensionManager;
import com.zendelia.visx.sdk.adview.VisxAdView;
import com.zendelia.visx.sdk.media.MediaVolumeHelper;
import com.zendelia.visx.sdk.mraid.BrowserHandler;
import com.zendelia.visx.sdk.mraid.MraidProperties;
import com.zendelia.visx.sdk.mraid.NativeFeature;
import com.zendelia.visx.sdk.util.Util;
import com.zendelia.visx.sdk.util.VISXLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Objects;

@SuppressWarnings({"FieldCanBeLocal", "unused", "StringConcatenationArgumentToLogCall"})
public class AdWebViewClient extends WebViewClient {

    public final VisxAdManager adManager;

    // Set by the first onPageFinished that finds an adView and never cleared here, so later
    // finished pages skip all MRAID setup.
    public boolean pageLoaded = false;

    public AdWebViewClient(final VisxAdManager adManager) {
        VISXLog.logWithTag("--->", "CustomWebViewClient CONSTRUCTOR");
        this.adManager = adManager;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        String logMsg = "CustomWebViewClient shouldOverrideUrlLoading: " + url;

        // Returning true keeps the WebView from navigating and hands the link to another app; a
        // null or empty url, or any unmatched scheme, falls through to false. tel: opens the
        // dialer with the number filled in rather than placing a call.
        if (url != null && url.length() > 0) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                adManager.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                adManager.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("sms:")) {
                // When SMS is not enabled in the manager's feature map, the link is still consumed
                // with true, so nothing opens at all.
                if (!adManager.featureSupport.get(NativeFeature.SMS.featureName)) {
                    return true;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // For sms:12345?body=Hi the intent data becomes sms:12345 and the sms_body extra
                // is tokenized[1] run through Util.decode; without ?body= the whole URL is the
                // data.
                String[] tokenized = url.split("\\?body=");
                if (tokenized.length > 1) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tokenized[0]));
                    String body = Util.decode(tokenized[1]);
                    intent.putExtra("sms_body", body);
                }
                adManager.getContext().startActivity(intent);
                return true;
            }
        }

        // Other schemes are left to the WebView
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        String logMsg = "CustomWebViewClient onPageFinished: " + url;

        // A missing adView returns before pageLoaded is set, so a later onPageFinished can still
        // do the setup.
        if (pageLoaded || adManager.adView == null) {
            return;
        }

        pageLoaded = true;

        super.onPageFinished(view, url);

        // The MRAID script goes in first; the ready event right after it calls mraid.fireEvent in
        // the page.
        adManager.adView.runScript(adManager.mraidScript);

        adManager.adView.setState(MraidProperties.State.DEFAULT);
        adManager.adView.runScript("mraid.fireEvent('" + "ready" + "');");

        adManager.adView.getAbsoluteScreenSize();

        adManager.mraidState = MraidProperties.State.DEFAULT;

        adManager.actionTrackerImpl.onAdExpanded(adManager, "HTML Ad loaded in the VisxAdViewContainer.");

        adManager.onAdRendered();

        //
        // If we're displaying an HTML Ad, on publisher's side we show the VisxAdViewContainer
        //

        adManager.adView.setVisibility(View.VISIBLE);

        // Register a single observer for the media volume
        synchronized (adManager) {
            // The null check and the assignment of contentObserver sit inside the manager lock, so
            // one manager gets one observer even when several clients finish pages. The context
            // must be an Activity or the cast throws ClassCastException, and onChange(true) pushes
            // the current volume once without waiting for a settings change.
            if (!adManager.volumeTrackingDisabled && adManager.contentObserver == null) {
                Context managerContext = adManager.context;
                MediaVolumeHelper.MediaChangeCallback callback = adManager.mediaChangeCallback;
                ((Activity) managerContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
                ContentObserver observer = new MediaVolumeHelper.SettingsContentObserver(new Handler(), callback);
                managerContext.getApplicationContext().getContentResolver()
                        .registerContentObserver(Settings.System.CONTENT_URI, true, observer);
                adManager.contentObserver = observer;
                observer.onChange(true);
            }
        }

        // Makes the tap highlight fully transparent for every element on the page.
        adManager.adView.runScript("var s = document.createElement('style');" +
                "s.innerHTML = '* { -webkit-tap-highlight-color: rgba(0,0,0,0); }';" +
                " document.querySelector('head').appendChild(s);");

        Context context = adManager.getContext();
        final Rect rect = DimensionManager.getVisibleRect(adManager.getContext(), adManager.getAnchorView());
        int[] loc = new int[2];


        adManager.adView.getLocationOnScreen(loc);
        int heightPx = adManager.adView.getLayoutParams().height;
        int widthPx = adManager.adView.getLayoutParams().width;
        // Layout sizes are pixels divided by density and rounded: 750 px at density 2.5 gives 300
        // dp. This holds for explicit pixel sizes, not the negative MATCH_PARENT or WRAP_CONTENT
        // values.
        final int heightDp = Math.round(heightPx / context.getResources().getDisplayMetrics().density);
        final int widthDp = Math.round(widthPx / context.getResources().getDisplayMetrics().density);

        // Position and size of the ad view in dp, relative to the visible rect
        String tuple = "{ \"x\" : " +
                Math.round((loc[0] - rect.left) / context.getResources().getDisplayMetrics().density) +
                " , \"y\" : " +
                Math.round((loc[1] - rect.top) / context.getResources().getDisplayMetrics().density) +
                " , \"width\" : " +
                widthDp +
                " , \"height\" : " +
                heightDp +
                " }";
        // The JSON is wrapped in single quotes so the page receives a string; with the view at
        // screen (300, 900), a visible rect at left 0, top 200, and density 2, it reports x 150
        // and y 350.
        adManager.adView.runScript("non_mraid.setDefaultPosition('" + tuple + "');");

        // Activate OM SDK if needed and start an ad session for the web view
        if (adManager.omidSession == null) {
            VisxAdView webView = adManager.adView;
            Omid.activate(adManager.context.getApplicationContext());
            // Created once per manager: an HTML display creative counted from render start,
            // impressions owned by JavaScript, no media-event owner and no isolated verification
            // scripts.
            AdSessionConfiguration adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                    CreativeType.HTML_DISPLAY, ImpressionType.BEGIN_TO_RENDER, Owner.JAVASCRIPT, Owner.NONE, false);
            Partner partner = Partner.createPartner("ExamplePartner", "1.2.1");
            // The session context takes no content URL and an empty custom reference string.
            AdSessionContext adSessionContext = AdSessionContext.createHtmlAdSessionContext(partner, webView, null, "");
            AdSession omidSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
            omidSession.registerAdView(webView);
            adManager.omidSession = omidSession;
            omidSession.start();
        }
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        String logMsg = "CustomWebViewClient onLoadResource: " + url;
        super.onLoadResource(view, url);

        // landingPageUrls stays null until the page sets it, and matching is exact string equality
        // with the loaded resource URL.
        if (adManager.landingPageUrls == null) return;

        if (adManager.landingPageUrls.contains(url)) {
            String prefixedUrl = url;
            if (!prefixedUrl.startsWith("http://") && !prefixedUrl.startsWith("https://")) {
                prefixedUrl = "http://" + prefixedUrl;
            }
            adManager.adView.stopLoading();
            BrowserHandler.openInBrowser2(adManager, adManager.actionTracker, adManager.alertData, adManager.adActionTracker, prefixedUrl);
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();
            // Requests to the ad server host whose URL contains mraid.js are answered from the
            // bundled mraid.js asset; if opening it throws IOException, the request falls through
            // to the default handling at the end.
            if (url.startsWith("https://mobile-sdk-android.adserver.example") && url.contains("mraid.js")) {
                try {
                    return new WebResourceResponse("application/javascript", "utf-8", adManager.getContext().getResources().getAssets().open("mraid.js"));
                } catch (IOException ioException) {
                    String description = "Resource loading for request" + request.getUrl().toString() + " failed with message: " + ioException.getMessage();
                }
            } else if (url.equals("https://mobile-sdk-android.adserver.example/favicon.ico")) {
                // The favicon is answered locally with an empty 204 response, so no network
                // request goes out for it.
                return new WebResourceResponse(null, null, HttpURLConnection.HTTP_NO_CONTENT, "No Content", null, null);
            }
        }

        return super.shouldInterceptRequest(view, request);
    }
}
