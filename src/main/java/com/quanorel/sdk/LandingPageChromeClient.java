/*
 * Drives the landing page modal's progress bar from the WebView's load progress.
 */
package com.quanorel.sdk;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zendelia.visx.sdk.view.VisxLandingPageModal;

public class LandingPageChromeClient extends WebChromeClient
{
    public final VisxLandingPageModal modal;

    /** Initializes a new instance of the {@link LandingPageChromeClient} class. */
    public LandingPageChromeClient(final VisxLandingPageModal modal)
    {
        this.modal = modal;
    }

    @Override
    public void onProgressChanged(final WebView webView, final int progress)
    {
        super.onProgressChanged(webView, progress);
        // The bar reappears when a new load starts at 0 and is hidden from 90 on, so a report of
        // 95 sets the value and then hides the bar.
        if(progress == 0) {
            modal.progressBar.setVisibility(View.VISIBLE);
        }
        modal.progressBar.setProgress(progress);
        if(progress >= 90) {
            modal.progressBar.setVisibility(View.GONE);
        }
    }
}
