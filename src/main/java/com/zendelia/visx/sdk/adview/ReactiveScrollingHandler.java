package com.zendelia.visx.sdk.adview;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Handler class for reactive scrolling functionality. This class manages scroll events and updates
 * for the VisxAdView based on the scroll behavior of the parent ScrollView.
 */
public class ReactiveScrollingHandler {

  /**
   * These are static, so every listener in the process shares them. The delta is taken against the
   * last value recorded for the same anchor view.
   */
  public static int lastScrollYDp = 0;
  public static int scrollYDp = 0;
  public static int scrollDeltaDp = 0;
  private static final Map<View, Integer> lastScrollYDpByView = new WeakHashMap<>();

  /**
   * Sends a scroll event update to the MRAID bridge via JavaScript evaluation.
   *
   * @param anchorView The ScrollView that is being observed.
   * @param context The application context.
   * @param adView The AdView instance to update.
   * @param viewTop The first scroll boundary value in dp.
   * @param viewBottom The second scroll boundary value in dp.
   */
  public static void sendScrollEvent(
      View anchorView, Context context, VisxAdView adView, int viewTop, int viewBottom) {
    // Pixels are converted to dp. For example, scrollY 300 at density 2.0 gives 150. Dividing by
    // the float density keeps the fraction until rounding.
    int currentScrollYDp = Math.round(anchorView.getScrollY() / context.getResources().getDisplayMetrics().density);
    // The delta is relative to the previous event of the same view. The first event measures
    // from 0.
    Integer previousScrollYDp = lastScrollYDpByView.get(anchorView);
    scrollDeltaDp = currentScrollYDp - (null != previousScrollYDp ? previousScrollYDp : 0);
    lastScrollYDp = currentScrollYDp;
    lastScrollYDpByView.put(anchorView, currentScrollYDp);

    if (null != adView) {
      final String jsCode =
          "mraid.visxOnScroll("
              + viewTop
              + ", "
              + viewBottom
              + ", "
              + Math.round(anchorView.getScrollY() / context.getResources().getDisplayMetrics().density)
              + ", "
              + scrollDeltaDp
              + ");";

      adView.injectJavascript(jsCode);
    }
  }

  /**
   * Registers the current state of the view and attaches an OnScrollChangedListener to the
   * anchorView to dynamically update the scroll metrics (scrollY and scrollDeltaY).
   *
   * @param anchorView The ScrollView containing the ad.
   * @param adView The VisxAdView instance.
   * @param context The application context.
   * @param viewHeight The height subtracted from the scroll content height.
   */
  public static void registerScrollListener(
      View anchorView, VisxAdView adView, Context context, int viewHeight) {
    // This throws ClassCastException if anchorView is not a ScrollView.
    final ScrollView scrollView = (ScrollView) anchorView;

    // With no child there is nothing to measure. No initial state is sent and no listener is
    // attached.
    if (null != scrollView.getChildAt(0)) {

      // The boundary is content height minus viewHeight. For example, 2000 - 400 = 1600 px, which
      // is 800 dp at density 2.0.
      float scrollBoundary = scrollView.getChildAt(0).getHeight() - viewHeight;
      float density = context.getResources().getDisplayMetrics().density;

      int viewTop = Math.round((scrollBoundary / density));
      int viewBottom = Math.round((scrollBoundary / density));

      // Initialize JS state
      adView.injectJavascript(
          "mraid.visxOnScroll("
              + viewTop
              + ", "
              + viewBottom
              + ", "
              + Math.round(anchorView.getScrollY() / context.getResources().getDisplayMetrics().density)
              + ", "
              + scrollDeltaDp
              + ");");

      // This adds one more listener on every call. Nothing here removes it.
      anchorView
          .getViewTreeObserver()
          .addOnScrollChangedListener(
              () -> sendScrollEvent(anchorView, context, adView, viewTop, viewBottom));
    }
  }
}
