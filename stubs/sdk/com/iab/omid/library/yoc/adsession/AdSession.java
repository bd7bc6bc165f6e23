// Stand-in for the IAB OM SDK's AdSession (partner build, not served): keeps the registered view
// and whether the session runs; measures nothing.
package com.iab.omid.library.yoc.adsession;

import android.view.View;

import com.iab.omid.library.yoc.Omid;

public final class AdSession {
    private View adView;
    private boolean started;
    private boolean finished;

    private AdSession() {
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        return new AdSession();
    }

    public void registerAdView(View view) {
        adView = view;
    }

    public void start() {
        started = !finished;
    }

    public void finish() {
        finished = true;
        started = false;
        adView = null;
    }
}
