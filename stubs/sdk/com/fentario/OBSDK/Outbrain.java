// Stand-in for the Outbrain SDK's entry point (com.fentario.OBSDK.Outbrain, renamed Outbrain
// Android SDK; not served by any registry), with the members the ads manager's Outbrain provider
// calls: register the partner key, fetch a widget's recommendations, the URL of a recommendation,
// the disclaimer's text view and "about" link, the test switches. Recommendations come from the
// server at serverUrl (a setting, pointed at the stand-in server by the tests and the runner).
package com.fentario.OBSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fentario.OBSDK.Entities.Recommendation;
import com.fentario.OBSDK.Entities.RecommendationsResponse;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsLoadListener;
import com.fentario.OBSDK.FetchRecommendations.RecommendationsParser;
import com.fentario.OBSDK.FetchRecommendations.WidgetInfo;
import com.fentario.OBSDK.Viewability.OBTextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class Outbrain {

    /** The recommendation server, ending with a slash. */
    public static String serverUrl = "https://odb.outbrain.example/";

    private static String partnerKey;
    private static boolean testMode;
    private static boolean testRecommendations;

    private Outbrain() {
    }

    /** True once a partner key is registered. */
    public static boolean isRegistered() {
        return partnerKey != null;
    }

    /** Registers the app's partner key; an empty key is refused. */
    public static void register(Context context, String key) throws OutbrainException {
        if (context == null || key == null || key.trim().isEmpty()) {
            throw new OutbrainException("A partner key is required");
        }
        partnerKey = key;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void setTestRecommendations(boolean enabled) {
        testRecommendations = enabled;
    }

    /**
     * Fetches the recommendations of the widget for the article URL on a worker thread and answers
     * the listener on the main thread.
     */
    public static void fetchRecommendations(WidgetInfo request, RecommendationsLoadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String body = get(serverUrl + "outbrain/recommendations?widgetId=" + encode(request.getWidgetId())
                        + "&url=" + encode(request.getUrl()) + "&key=" + encode(partnerKey)
                        + (testMode ? "&test=true" : "") + (testRecommendations ? "&testRec=true" : ""));
                RecommendationsResponse response = RecommendationsParser.parseResponse(body, request);
                main.post(() -> listener.onLoaded(response));
            } catch (Exception e) {
                main.post(() -> listener.onFailure(e));
            }
        }, "outbrain-fetch").start();
    }

    /** The page to open for a click on the recommendation. */
    public static String getUrl(Recommendation recommendation) {
        return recommendation == null ? null : recommendation.getUrl();
    }

    /** Binds the disclaimer text view to the widget it sits in. */
    public static void registerOBTextView(OBTextView textView, WidgetInfo widget) {
        if (textView != null) {
            textView.setWidget(widget);
        }
    }

    /** The page that explains Outbrain's recommendations. */
    public static String getOutbrainAboutURL() {
        return serverUrl + "outbrain/about";
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Recommendations request failed: HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
