/*
 * Keeps links followed in the landing page inside the same WebView.
 */
package com.quanorel.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendelia.visx.sdk.view.VisxLandingPageModal;

public class LandingPageWebViewClient extends WebViewClient
{
    /** Initializes a new instance of the {@link LandingPageWebViewClient} class. */
    public LandingPageWebViewClient(final VisxLandingPageModal modal)
    {
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
        // Loads the requested URL in this view rather than handing it to another app.
        view.loadUrl(url);
        return false;
    }
}
