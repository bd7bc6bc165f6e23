/*
 * Hosts a VISX ad inside a RelativeLayout whose lifetime follows the window. Each attach builds a
 * fresh VisxAdManager from the public fields (placement, ad code, size string, interstitial and
 * fullscreen flags, anchor view) and stores it in adManager, and each detach stops it and any
 * secondary manager. The fields and the action tracker are read at attach time, so they must be
 * set before the view is attached to reach that manager. When no tracker is set, a default one
 * places the loaded ad container into this view or shows the interstitial.
 */
package com.zendelia.visx.sdk.adview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.RelativeLayout;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.util.AdSize;
import com.zendelia.visx.sdk.util.AnchorViewUtil;
import com.zendelia.visx.sdk.util.PlacementType;
import com.zendelia.visx.sdk.view.category.ActionTracker;

import unnamed.AdManagerCreatedListener;

public class VisxAd extends RelativeLayout {
  public static final int NO_VALUE = 0;
  public String adCode;
  public String adPlacementId;
  public String adSizeString;
  public View anchorView;
  public boolean isInterstitial;
  public boolean isFullscreen;
  public VisxAdManager adManager;
  public VisxAdManager secondaryAdManager;
  public ActionTracker actionTracker;

  /**
   * Returns the caller's tracker when one is set; otherwise a new default tracker is created on
   * each call, and only its loading-finished callback acts.
   */
  private ActionTracker getActionTracker() {

    if (this.actionTracker != null) {
      return this.actionTracker;
    } else {
      return new ActionTracker() {
        @Override
        public void onAdSizeChanged(int width, int height) {}

        @Override
        public void onAdClicked() {}

        @Override
        public void onAdResponseReceived(VisxAdManager visxAdManager, String message) {
          new StringBuilder().append("VISX_AD_VIEW: onAdResponseReceived: ").append(message);
        }

        @Override
        public void onAdLoadingFinished(VisxAdManager visxAdManager, String message) {
          new StringBuilder().append("VISX_AD_VIEW: onAdLoadingFinished: ").append(message);
          // For inline ads the view is made visible and emptied first so the manager's container
          // becomes its only child; addView would throw if that container still had another
          // parent.
          if (visxAdManager != null) {
            if (VisxAd.this.isInterstitial) {
              visxAdManager.showInterstitial();
            } else {
              VisxAd.this.setVisibility(VISIBLE);
              VisxAd.this.removeAllViews();
              VisxAd.this.addView(visxAdManager.getAdContainer());
            }
          }
        }

        @Override
        public void onAdLeftApplication() {}

        @Override
        public void onAdRequestStarted(VisxAdManager visxAdManager) {}

        @Override
        public void onAdClosed(VisxAdManager visxAdManager) {}

        @Override
        public void onAdLoadingFailed(VisxAdManager visxAdManager, String message, boolean showDefaultAd) {
          new StringBuilder().append("VISX_AD_VIEW: onAdLoadingFailed: ").append(message).append(" is final: ")
              .append(showDefaultAd);
        }
      };
    }
  }

  /**
   * Lazily finds and caches the nearest scroll container for inline ads; interstitials never look
   * one up, and null is returned when none is found, so a later call tries again.
   */
  public View getAnchorView() {
    if (this.anchorView == null && !isInterstitial) {
      if (AnchorViewUtil.findScrollContainer(this) != null) {
        this.anchorView = AnchorViewUtil.findScrollContainer(this);
      }
    }

    return anchorView;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    final VisxAdManager.Builder visxAdManagerBuilder =
        new VisxAdManager.Builder()
            .context(this.getContext())
            .actionTracker(this.getActionTracker())
            .placementId(this.adPlacementId);

    final AdSize adSize;
    if (isInterstitial) {
      adSize = AdSize.INTERSTITIAL;
    } else {
      int width = 0;
      int height = 0;
      // Parses "WIDTHxHEIGHT": "300x250" gives 300 by 250, while "300" sets width 300 and then
      // throws on split[1], leaving height 0; null, empty text or a non-numeric width leaves a 0
      // by 0 size.
      if (!TextUtils.isEmpty(adSizeString)) {
        final String[] split = adSizeString.split("x", -1);
        try {
          width = Integer.parseInt(split[0]);
          height = Integer.parseInt(split[1]);
        } catch (Exception e) {
          new StringBuilder().append("VISX_AD_VIEW: exception: ").append(e.getCause());
        }
      }

      adSize = new AdSize(new Size(width, height), PlacementType.INLINE);
    }

    final VisxAdManager visxAdManager =
        visxAdManagerBuilder
            .adSize(adSize)
            .adCode(adCode)
            .fullscreen(isFullscreen)
            .anchorView(getAnchorView())
            .build();

    this.adManager = visxAdManager;

    visxAdManager.setAdManagerCreatedListener(new AdManagerCreatedListener(this));
  }

  @Override
  public void onDetachedFromWindow() {
    if (this.adManager != null) {
      this.adManager.stop();
    }
    if (this.secondaryAdManager != null) {
      this.secondaryAdManager.stop();
    }
    super.onDetachedFromWindow();
  }

  /**
   * Sets an action tracker for this ad.
   *
   * @param actionTracker This actionTracker is used to handle traffic from and to the ad.
   */
  public void setActionTracker(ActionTracker actionTracker) {
    this.actionTracker = actionTracker;
  }

  protected VisxAd() {
    super(null);
  }

  public VisxAd(Context context) {
    super(context);
  }

  public VisxAd(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
