/*
 * Reacts to interstitial ad-manager callbacks by showing the interstitial as soon as loading
 * finishes; the response and failure callbacks only compose a text, and the request, close, size,
 * click and leave-application callbacks do nothing.
 */
package com.zendelia.visx.sdk.adview;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.view.category.ActionTracker;

public class InterstitialActionTracker implements ActionTracker {

  @Override
  public void onAdResponseReceived(VisxAdManager visxAdManager, String message) {
    new StringBuilder().append("VISX_AD_VIEW:Interstitial onAdRequestStarted: ").append(message);
  }

  @Override
  public void onAdRequestStarted(VisxAdManager visxAdManager) {}

  @Override
  public void onAdLoadingFinished(VisxAdManager visxAdManager, String message) {
    // No other check runs here, so the interstitial is shown on every successful load reported to
    // this tracker.
    visxAdManager.showInterstitial();
  }

  @Override
  public void onAdLoadingFailed(VisxAdManager visxAdManager, String message, boolean isFinal) {
    new StringBuilder().append("VISX_AD_VIEW:Interstitial onAdLoadingFailed:  message: ").append(message).append(" is final: ").append(isFinal);
  }

  @Override
  public void onAdClosed(VisxAdManager visxAdManager) {}

  @Override
  public void onAdSizeChanged(int width, int height) {}

  @Override
  public void onAdClicked() {}

  @Override
  public void onAdLeftApplication() {}
}
