/*
 * Ignores viewability, video-finish and interstitial-close events for interstitial ads; the
 * landing-page callback only composes a text holding whether the page opened in an external
 * browser.
 */
package com.zendelia.visx.sdk.adview;

import com.zendelia.visx.sdk.view.category.AdActionTracker;

public class InterstitialAdActionTracker implements AdActionTracker {
  @Override
  public void onAdViewable() {}

  @Override
  public void onVideoFinished() {}

  @Override
  public void onLandingPageOpened(boolean openedExternally) {
    new StringBuilder().append("VISX_AD_VIEW:Interstitial onLandingPageOpened in external browser: ").append(openedExternally);
  }

  @Override
  public void onInterstitialClosed() {}
}
