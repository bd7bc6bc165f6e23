/*
 * Holds a WebView and a URL so a single loadUrl call can be handed to a Handler or thread and run
 * later.
 */
package com.quanorel.sdk;

import android.webkit.WebView;

import com.iab.omid.library.yoc.b.e;

public class UrlLoader implements Runnable {
    public final WebView webView;
    public final String url;

    public UrlLoader(e iabWebView, WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void run() {
        this.webView.loadUrl(this.url);
    }
}
