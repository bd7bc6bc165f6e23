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

import com.iab.omid.library.yoc.a.d;
import com.iab.omid.library.yoc.a_2;
import com.iab.omid.library.yoc.adsession.c;
import com.iab.omid.library.yoc.adsession.e;
import com.iab.omid.library.yoc.adsession.g;
import com.iab.omid.library.yoc.adsession.h;
import com.iab.omid.library.yoc.b.b;
import com.iab.omid.library.yoc.b.f;
import com.iab.omid.library.yoc.c_2;
import com.iab.omid.library.yoc.d.a;
import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.DimensionManager;
import com.zendelia.visx.sdk.adview.VisxAdView;
import com.zendelia.visx.sdk.media.MediaVolumeHelper;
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

    public boolean pageLoaded = false;

    public AdWebViewClient(final VisxAdManager adManager) {
        VISXLog.logWithTag("--->", "CustomWebViewClient CONSTRUCTOR");
        this.adManager = adManager;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        String logMsg = "CustomWebViewClient shouldOverrideUrlLoading: " + url;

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
                if (!adManager.nativeFeatures.get(NativeFeature.SMS.key)) {
                    return true;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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

        if (pageLoaded || adManager.adView == null) {
            return;
        }

        pageLoaded = true;

        super.onPageFinished(view, url);

        adManager.adView.runScript(adManager.initialScript);

        adManager.adView.setState(MraidProperties.State.DEFAULT);
        adManager.adView.runScript("mraid.fireEvent('" + "ready" + "');");

        adManager.adView.getAbsoluteScreenSize();

        adManager.mraidState = MraidProperties.State.DEFAULT;

        adManager.adListener.onAdLoaded(adManager, "HTML Ad loaded in the VisxAdViewContainer.");

        adManager.onAdRendered();

        //
        // If we're displaying an HTML Ad, on publisher's side we show the VisxAdViewContainer
        //

        adManager.adView.setVisibility(View.VISIBLE);

        // Register a single observer for the media volume
        synchronized (adManager) {
            if (!adManager.volumeTrackingDisabled && adManager.volumeObserver == null) {
                Context managerContext = adManager.context;
                MediaVolumeHelper.MediaChangeCallback callback = adManager.mediaChangeCallback;
                ((Activity) managerContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
                ContentObserver observer = new MediaVolumeHelper.SettingsContentObserver(new Handler(), callback);
                managerContext.getApplicationContext().getContentResolver()
                        .registerContentObserver(Settings.System.CONTENT_URI, true, observer);
                adManager.volumeObserver = observer;
                observer.onChange(true);
            }
        }

        adManager.adView.runScript("var s = document.createElement('style');" +
                "s.innerHTML = '* { -webkit-tap-highlight-color: rgba(0,0,0,0); }';" +
                " document.querySelector('head').appendChild(s);");

        Context context = adManager.getContext();
        final Rect rect = DimensionManager.getVisibleRect(adManager.getContext(), adManager.getAnchorView());
        int[] loc = new int[2];


        adManager.adView.getLocationOnScreen(loc);
        int heightPx = adManager.adView.getLayoutParams().height;
        int widthPx = adManager.adView.getLayoutParams().width;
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
        adManager.adView.runScript("non_mraid.setDefaultPosition('" + tuple + "');");

        // Activate OM SDK if needed and start an ad session for the web view
        if (adManager.omidSession != null) {

            Context ctx = adManager.context;
            VisxAdView webView = adManager.adView;
            e creativeType = e.HTML_DISPLAY;

            Context context2 = ctx.getApplicationContext();
            c_2 omidActivator = a_2.a;

            Context appContext = context2.getApplicationContext();
            a.b(appContext, "Application Context cannot be null");

            if (!omidActivator.a) {
                omidActivator.a = true;

                f omidSdk = f.b();
                Objects.requireNonNull(omidSdk.d);
                com.iab.omid.library.yoc.a.a volumeSource = new com.iab.omid.library.yoc.a.a();
                com.iab.omid.library.yoc.a.e settingsHelper = omidSdk.c;
                Handler handler = new Handler();
                Objects.requireNonNull(settingsHelper);
                omidSdk.e_3 = new d(handler, appContext, volumeSource, omidSdk);
                b.a_4.b = appContext.getApplicationContext();
                com.iab.omid.library.yoc.d.b.c(appContext);
                com.iab.omid.library.yoc.b.d.a.b = appContext.getApplicationContext();
            }
            boolean isActive = a_2.a.a;

            com.iab.omid.library.yoc.adsession.f impressionType = com.iab.omid.library.yoc.adsession.f.BEGIN_TO_RENDER;
            g impressionOwner = g.JAVASCRIPT;
            g creativeEventOwner = g.NONE;

            a.b(creativeType, "CreativeType is null");
            a.b(impressionType, "ImpressionType is null");
            a.b(impressionOwner, "Impression owner is null");
            com.iab.omid.library.yoc.adsession.b adSessionConfiguration = new com.iab.omid.library.yoc.adsession.b(creativeType, impressionType, impressionOwner, creativeEventOwner, false);

            a.d("ExamplePartner", "Name is null or empty");
            a.d("1.2.1", "Version is null or empty");
            h partner = new h("ExamplePartner", "1.2.1");
            a.b(partner, "Partner is null");
            a.b(webView, "WebView is null");

            c adSessionContext = new c(partner, webView, null, null, null, "", com.iab.omid.library.yoc.adsession.d.HTML);

            if (!a_2.a.a) {
                throw new IllegalStateException("Method called before OM SDK activation");
            }

            a.b(adSessionConfiguration, "AdSessionConfiguration is null");
            a.b(adSessionContext, "AdSessionContext is null");
            com.iab.omid.library.yoc.adsession.j omidSession = new com.iab.omid.library.yoc.adsession.j(adSessionConfiguration, adSessionContext);

            omidSession.a(webView);
            adManager.omidSession = omidSession;
            if (!omidSession.e) {

                omidSession.e = true;

                com.iab.omid.library.yoc.b.a sessionRegistry = com.iab.omid.library.yoc.b.a.a;
                boolean hadActiveSessions = sessionRegistry.c();
                sessionRegistry.c.add(omidSession);
                if (!hadActiveSessions) {
                    f omidSdkB = f.b();
                    Objects.requireNonNull(omidSdkB);
                    b screenStateMonitor = b.a_4;
                    screenStateMonitor.f = omidSdkB;

                    screenStateMonitor.c = new ScreenStateReceiver(screenStateMonitor);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.SCREEN_OFF");
                    filter.addAction("android.intent.action.SCREEN_ON");
                    filter.addAction("android.intent.action.USER_PRESENT");
                    screenStateMonitor.b.registerReceiver(screenStateMonitor.c, filter);
                    screenStateMonitor.d = true;

                    screenStateMonitor.a();
                    if (!b.a_4.e_3) {
                        com.iab.omid.library.yoc.walking.a.a_4.b();
                    }

                    d omidVolumeObserver = omidSdkB.e_3;
                    float volume = omidVolumeObserver.e = omidVolumeObserver.a();
                    omidVolumeObserver.d.a(volume);
                    omidVolumeObserver.a.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, omidVolumeObserver);

                }

                float deviceVolume = f.b().b;
                com.iab.omid.library.yoc.publisher.a statePublisher = omidSession.d_4;
                com.iab.omid.library.yoc.b.e.a.a(statePublisher.g(), "setDeviceVolume", deviceVolume);
                omidSession.d_4.d(omidSession, omidSession.a_4);

            }
        }
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        String logMsg = "CustomWebViewClient onLoadResource: " + url;
        super.onLoadResource(view, url);

        if (adManager.landingPageUrls == null) return;

        if (adManager.landingPageUrls.contains(url)) {
            String prefixedUrl = url;
            if (!prefixedUrl.startsWith("http://") && !prefixedUrl.startsWith("https://")) {
                prefixedUrl = "http://" + prefixedUrl;
            }
            adManager.adView.stopLoading();
            adManager.browserHandler.openInBrowser(prefixedUrl);
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();
            if (url.startsWith("https://mobile-sdk-android.example") && url.contains("mraid.js")) {
                try {
                    return new WebResourceResponse("application/javascript", "utf-8", adManager.getContext().getResources().getAssets().open("mraid.js"));
                } catch (IOException ioException) {
                    String description = "Resource loading for request" + request.getUrl().toString() + " failed with message: " + ioException.getMessage();
                }
            } else if (url.equals("https://mobile-sdk-android.example/favicon.ico")) {
                return new WebResourceResponse(null, null, HttpURLConnection.HTTP_NO_CONTENT, "No Content", null, null);
            }
        }

        return super.shouldInterceptRequest(view, request);
    }
}
