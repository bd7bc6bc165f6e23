package com.zendelia.visx.sdk.adview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendelia.visx.sdk.util.HTMLValidator;

/**
 * Container for Brand-Markup and Rendering-Container
 */
@SuppressLint("ViewConstructor")
public class VisxContainerWrapperView extends LinearLayout {

    public WebView advertisingLabelWebView;
    public WebView brandMarkupWebView;

    /**
     * Children stack vertically: advertising label on top, then the ad container, then the brand
     * markup.
     */
    public VisxContainerWrapperView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Created lazily and always inserted at index 0 so the label stays above every other child.
     */
    private WebView getAdvertisingLabelWebView() {
        if (advertisingLabelWebView == null) {
            advertisingLabelWebView = getWebView();
            addView(advertisingLabelWebView, 0);
        }
        return advertisingLabelWebView;
    }

    /**
     * Appended after whatever children exist when it is first created.
     */
    private WebView getBrandMarkupWebView() {
        if (brandMarkupWebView == null) {
            brandMarkupWebView = getWebView();
            addView(brandMarkupWebView, getChildCount());
        }
        return brandMarkupWebView;
    }

    private WebView getWebView() {
        WebView webView = new WebView(getContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return webView;
    }

    private void setBackgroundTransparent(WebView webView) {
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * With two children (label and markup) the container goes between them at index 1. With one
     * child it goes after the label (id 10001), or before anything else. Empty just adds it.
     */
    public void addContainer(VisxAdViewContainer container) {
        if (getChildCount() > 0) {
            if (getChildCount() == 2) {
                addView(container, 1);
            }
            else if (getChildCount() == 1) {
                // 10001 is the id of the advertising label webview
                if (getChildAt(0).getId() == 10001) {
                    addView(container);
                }
                else {
                    addView(container, 0);
                }
            }
        }
        else {
            addView(container);
        }
    }

    /**
     * @param advertisingLabel Set advertising-label. Label will be added as WebView (insert html directly).
     */
    public void setAdvertisingLabel(String advertisingLabel) {
        // advertisingLabel must not be null. An empty label leaves any existing label view
        // untouched.
        if (!advertisingLabel.isEmpty()) {
            // get or create new webview from advertisingLabelWebView
            final WebView webView = getAdvertisingLabelWebView();
            // addContainer checks this id to place the container below the label.
            webView.setId(10001);
            // Input recognised as HTML is loaded as is; plain text is wrapped in a 12px span.
            boolean isBase64 = HTMLValidator.isHtml(advertisingLabel);
            String unencodedHtml = (isBase64) ? advertisingLabel : "<span style=\"font-size:12px\">" + advertisingLabel + "</span>";
            webView.loadData(Base64.encodeToString(unencodedHtml.getBytes(), Base64.NO_PADDING), "text/html", "base64");
            setBackgroundTransparent(webView);
        }
    }

    /**
     * Adds an branded markup webview to the ad.
     *
     * @param brandMarkupString The brend markup string.
     */
    public void setBrandMarkup(String brandMarkupString) {
        // The markup view is created even for an empty string and then removed below.
        WebView brandMarkUpWebView = getBrandMarkupWebView();
        if (!TextUtils.isEmpty(brandMarkupString) && !brandMarkupString.equals("undefined")) {
            brandMarkUpWebView.setVisibility(View.VISIBLE);
            brandMarkUpWebView.setId(10002);
            // The markup is loaded base64-encoded. Posting defers the load until the view's
            // message queue runs.
            String encodedHtml = Base64.encodeToString(brandMarkupString.getBytes(), Base64.NO_PADDING);
            brandMarkUpWebView.post(() -> brandMarkUpWebView.loadData(encodedHtml, "text/html", "base64"));
            setBackgroundTransparent(brandMarkUpWebView);
        } else {
            brandMarkUpWebView.setVisibility(View.GONE);
            // The hidden view is taken out and the field cleared, so the next call creates and
            // appends a fresh view and addContainer still counts only label and markup.
            removeView(brandMarkUpWebView);
            brandMarkupWebView = null;
        }
    }

    /**
     * Behaves the same as setAdvertisingLabel.
     */
    public void setAdvertisingLabelHtml(String advertisingLabelHtml) {
        if (!advertisingLabelHtml.isEmpty()) {
            // get or create new webview from advertisingLabelWebView
            final WebView webView = getAdvertisingLabelWebView();
            webView.setId(10001);
            boolean isBase64 = HTMLValidator.isHtml(advertisingLabelHtml);
            String unencodedHtml = (isBase64) ? advertisingLabelHtml : "<span style=\"font-size:12px\">" + advertisingLabelHtml + "</span>";
            webView.loadData(Base64.encodeToString(unencodedHtml.getBytes(), Base64.NO_PADDING), "text/html", "base64");
            setBackgroundTransparent(webView);
        }
    }
}
