/*
 * Moves an ad's view container out of its wrapper into a full-width overlay added to the
 * activity's decor view, places it at the bottom of that overlay with a close button, and later
 * moves it back. The attach and restore steps change the view hierarchy, so callers use the
 * OnUiThread wrappers, which require manager.context to be an Activity. isSticky is false while
 * the ad sits in the overlay and true after restore, and updateAdPosition picks the offset from
 * it; a global layout listener reapplies that offset on each overlay layout pass.
 */
package com.zendelia.visx.sdk.adview.effect;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zendelia.visx.sdk.R;
import com.zendelia.visx.sdk.VisxAdSDKManager;
import com.zendelia.visx.sdk.adview.VisxAdView;
import com.zendelia.visx.sdk.adview.VisxAdViewContainer;
import com.zendelia.visx.sdk.adview.VisxContainerWrapperView;

public class StickyHandler {
  public final VisxAdViewContainer adViewContainer;
  public final VisxContainerWrapperView containerWrapper;
  public final VisxAdSDKManager manager;
  public ViewGroup rootView;
  public RelativeLayout stickyContainer;
  public final VisxAdView adView;
  public boolean isSticky = false;
  public int stickyHeight;
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
  private Button closeButton;

  public StickyHandler(VisxAdSDKManager manager, VisxAdView adView, int stickyHeight) {
    this.manager = manager;
    this.adView = adView;
    this.adViewContainer = manager.getAdViewContainer();
    this.containerWrapper = (VisxContainerWrapperView) manager.getWrapperView();
    this.stickyHeight = stickyHeight;
  }

  /**
   * Closing only asks the manager to release the ad view; this method does not itself move the
   * container back.
   */
  private void onCloseClicked(View view) {
    this.manager.releaseAdViewAsync();
  }

  /**
   * The layout listener is removed before the overlay leaves the decor view so no further overlay
   * layout pass repositions the container; updateAdPosition then resets its Y to 0 inside the
   * wrapper.
   */
  private void restoreAdView() {
    this.isSticky = true;
    this.adViewContainer.removeView(this.closeButton);
    this.stickyContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
    this.stickyContainer.removeView(this.adViewContainer);
    this.stickyContainer.setVisibility(RelativeLayout.GONE);
    this.stickyContainer.invalidate();
    this.rootView.removeView(this.stickyContainer);
    this.containerWrapper.addView(this.adViewContainer);
    this.updateAdPosition();
    this.containerWrapper.invalidate();
  }

  private void updateAdPosition() {
    if (!isSticky) {
      // The container's top is placed stickyHeight dp above the overlay bottom: an overlay 2280 px
      // tall with stickyHeight 50 and density 2 gives Y 2280 - 100 = 2180.
      final int stickyContainerHeight = this.stickyContainer.getMeasuredHeight();
      this.adViewContainer.setY(stickyContainerHeight - stickyHeight * manager.getDensity());
    } else {
      this.adViewContainer.setY(0);
    }
  }

  private void attachStickyView() {
    isSticky = false;
    rootView = (ViewGroup) ((Activity) manager.context).getWindow().getDecorView();
    int xy[] = new int[2];
    stickyContainer = new RelativeLayout(manager.context);
    int containerHeight;
    // With an anchor view the overlay copies its height and window Y; otherwise it spans the decor
    // view minus the strip below the visible frame, e.g. real height 2400, frame top 80 and frame
    // height 2200 give 120 px padding and, with a 2400 px window, an overlay 2280 px tall.
    if (manager.anchorView != null) {
      containerHeight = manager.anchorView.getHeight();
      manager.anchorView.getLocationInWindow(xy);
    } else {
      int windowHeight = rootView.getHeight();
      Activity a = (Activity) manager.context;
      Rect r = new Rect();
      DisplayMetrics dm = new DisplayMetrics();
      a.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
      a.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
      int bottomPadding = dm.heightPixels - (r.top + r.height());
      containerHeight = windowHeight - bottomPadding;
      rootView.getLocationInWindow(xy);
    }
    stickyContainer.setLayoutParams(
        new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            containerHeight));

    rootView.addView(stickyContainer);
    this.containerWrapper.removeView(this.adViewContainer);
    stickyContainer.setY(xy[1]);
    layoutListener = () -> StickyHandler.this.updateAdPosition();
    stickyContainer
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(layoutListener);

    // The container may still have a parent other than the wrapper; addView throws while a child
    // has a parent, so it is detached first.
    if (this.adViewContainer.getParent() != null) {
      ((ViewGroup) this.adViewContainer.getParent()).removeView(this.adViewContainer);
    }
    this.stickyContainer.addView(this.adViewContainer);
    this.closeButton = createCloseButton();
    this.adViewContainer.addView(this.closeButton);
  }

  public void restoreAdViewOnUiThread() {
    ((Activity) this.manager.context).runOnUiThread(() -> StickyHandler.this.restoreAdView());
  }

  /**
   * Builds a 30dp square close button (density 3 gives 90 px, fractions truncated) whose click
   * releases the ad; its layout rules refer to the ad view's id.
   */
  public final Button createCloseButton() {
    Button button = new Button(this.manager.context);
    button.setText("");
    button.setBackground(this.manager.context.getDrawable(R.drawable.close_button));
    button.setOnClickListener(view -> StickyHandler.this.onCloseClicked(view));

    // Calculate the desired size based on density (30dp)
    int sizeInPixels = (int) (30.0f * this.manager.getDensity());

    // Set the desired width and height for the button
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sizeInPixels, sizeInPixels);
    // Align the button with the top right corner of the ad view
    int targetAnchorId = this.adView.getId();

    params.addRule(RelativeLayout.ALIGN_TOP, targetAnchorId);
    params.addRule(RelativeLayout.ALIGN_RIGHT, targetAnchorId);

    button.setLayoutParams(params);
    return button;
  }

  public final void attachStickyViewOnUiThread() {
    ((Activity) this.manager.context).runOnUiThread(() -> StickyHandler.this.attachStickyView());
  }
}
