/*
 * Keeps the first child of an ad container fixed against a band, viewTop to viewBottom, taken from
 * the scrolling view's rect, so the ad appears to stay in place while the content scrolls past it.
 * attach builds the handler, hands it to the container and hooks a scroll listener chosen by view
 * type and API level; every scroll event then calls applyPosition, which branches on the
 * UnderstitialType. Two static maps keyed by container hashCode hold listeners across all
 * handlers, and detach undoes the hookup for the same view.
 */
package com.zendelia.visx.sdk.adview.effect;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendelia.visx.sdk.adview.DimensionManager;
import com.zendelia.visx.sdk.adview.VisxAdViewContainer;
import com.zendelia.visx.sdk.adview.VisxAppCompatScrollView;

import java.util.HashMap;
import java.util.Map;

import unnamed.UnderstitialScrollListener;

public final class UnderstitialHandler {
  /**
   * These static maps are keyed by container hashCode and hold one listener per container. Every
   * later ScrollView shares them. detach removes this handler's entry.
   */
  public static final Map<Integer, View.OnScrollChangeListener> scrollListeners = new HashMap<>();
  public static final Map<Integer, RecyclerView.OnScrollListener> recyclerScrollListeners = new HashMap<>();

  public int viewTop;
  public int viewBottom;
  public VisxAdViewContainer container;
  public View.OnScrollChangeListener scrollChangeListener;
  public VisxAppCompatScrollView.OnScrollChangeListener appCompatScrollListener;
  public ViewTreeObserver.OnScrollChangedListener treeScrollListener;
  public RecyclerView.OnScrollListener recyclerScrollListener;
  public UnderstitialType type;
  public boolean skipScrollListener;
  public boolean hasExpanded = false;

  public UnderstitialHandler(
      VisxAdViewContainer container,
      View viewElement,
      UnderstitialType type,
      boolean skipScrollListener) {
    // The band is read once here; nothing in this class recomputes it when the scrolling view
    // later moves or resizes.
    Rect rect = DimensionManager.getViewRect(viewElement);
    viewTop = rect.top;
    viewBottom = rect.bottom;
    this.container = container;
    this.type = type;
    this.skipScrollListener = skipScrollListener;
  }

  /**
   * All four scroll callbacks ignore their coordinates and let applyPosition re-read the
   * container's window position, using the type stored at construction.
   */
  private void onViewScrollChanged(
      View scrollView,
      int scrollX,
      int scrollY,
      int oldScrollX,
          int oldScrollY) {
    applyPosition(type);
  }

  private void onScrollChanged() {
    applyPosition(type);
  }

  private void onAppCompatScrollChanged(
      View scrollView,
      int scrollX,
      int scrollY,
      int oldScrollX,
          int oldScrollY) {
    applyPosition(type);
  }

  private void onLegacyScrollChanged(
      View scrollView,
      int scrollX,
      int scrollY,
      int oldScrollX,
          int oldScrollY) {
    applyPosition(type);
  }

  public static void attach(
      VisxAdViewContainer visxAdViewContainer,
      View viewElement,
      UnderstitialType type,
      boolean skipScrollListener) {

    // Only these two arguments are checked; a null type would instead fail later with a
    // NullPointerException in the switch of applyPosition.
    if (visxAdViewContainer == null || viewElement == null) {
      throw new RuntimeException(
          "Some required properties (context, visxAdViewContainer, viewElement or adCellLayout) have null value");
    }

    UnderstitialHandler understitialHandler =
        new UnderstitialHandler(visxAdViewContainer, viewElement, type, skipScrollListener);
    visxAdViewContainer.setUnderstitialHandler(understitialHandler);

    if (viewElement instanceof RecyclerView) {
      RecyclerView recyclerView = (RecyclerView) viewElement;
      if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
        throw new RuntimeException(
            "Unhandled LayoutManager. Layout manager need to be of type LinearLayoutManager");
      }

      understitialHandler.recyclerScrollListener = new UnderstitialScrollListener(understitialHandler);

      recyclerScrollListeners.put(
          understitialHandler.container.hashCode(),
              understitialHandler.recyclerScrollListener);

      // Only this handler's listener is added to this RecyclerView.
      recyclerView.addOnScrollListener(understitialHandler.recyclerScrollListener);

    } else if (viewElement instanceof ScrollView) {
      understitialHandler.attachToScrollView((ScrollView) viewElement);
    } else {
      throw new RuntimeException(
          "Unsupported view type element. The supported type are RecyclerView and ScrollView. Please select one of these");
    }
  }

  public final void attachToScrollView(ScrollView scrollView) {
    // From API 23 a view holds a single OnScrollChangeListener, so one dispatcher is installed
    // that calls every listener in the shared map; reinstalling it for another container keeps
    // earlier containers updating because they stay in the map.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // skipScrollListener only matters on API 23+, where it leaves the scroll view without any
      // listener from this handler.
      if (!skipScrollListener){
        scrollChangeListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onViewScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        scrollListeners.put(container.hashCode(), scrollChangeListener);
        scrollView.setOnScrollChangeListener(
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                  for (Map.Entry<Integer, View.OnScrollChangeListener> entry :
                          scrollListeners.entrySet()) {
                    View.OnScrollChangeListener scrollChangeListener = entry.getValue();
                    scrollChangeListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                  }
                });
      }
    } else {
      // Below API 23 the stored appCompatScrollListener is not the callback installed; it serves
      // as the non-null marker that detach checks, while the installed callback also ends in
      // applyPosition.
      if (scrollView instanceof VisxAppCompatScrollView) {
        appCompatScrollListener =
            (v,
                scrollX,
                scrollY,
                oldScrollX,
                    oldScrollY) -> onAppCompatScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        ((VisxAppCompatScrollView) scrollView)
            .setAppCompatOnScrollChangeListener(
                (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                    onLegacyScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
      } else {
        // The tree observer callback fires for a scroll anywhere in the view tree, not only in
        // this ScrollView.
        treeScrollListener = () -> onScrollChanged();
        scrollView.getViewTreeObserver().addOnScrollChangedListener(treeScrollListener);
      }
    }
  }

  public final void applyPosition(UnderstitialType type) {
    switch (type) {
      case STANDARD:
        applyOffset(false);
        break;

      case MINI:
        boolean visible = container != null && container.getChildAt(0) != null;

        if (visible) {
          View child = container.getChildAt(0);
          int[] location = new int[2];
          container.getLocationInWindow(location);
          int oldTop = location[1];
          Rect globalVisibleRect = new Rect();

          boolean isVisible = container.getGlobalVisibleRect(globalVisibleRect);

          // Visibility compares the container's visible area with the child's area: 300 by 125 px
          // visible of a 300 by 250 child gives 50%. A zero-area child yields Infinity or NaN,
          // which compare as fully visible and as not visible respectively.
          double visibilityPercent =
              isVisible
                  ? ((globalVisibleRect.height() * globalVisibleRect.width())
                          / (double) (child.getHeight() * child.getWidth()))
                      * 100.0f
                  : 0.0f;

          // A fully visible ad sits at its natural position; otherwise it is clamped to the band:
          // with viewTop 200 and the container at 150 the child moves down 50, and with viewBottom
          // 1800, the container at 1700 and a 250 px child it gets Y -150 so its bottom meets the
          // band bottom. Below viewBottom it keeps its last Y.
          if (visibilityPercent >= 100.0f) {
            child.setY(0);
          } else {
            int ceiling = viewTop;
            int floor = viewBottom;
            if (oldTop - ceiling < 0) {
              child.setY(-oldTop + ceiling);
            } else if (oldTop <= floor) {
              child.setY(-oldTop + floor - child.getHeight());
            }
          }
        }

        break;

      case UNIVERSAL:
        applyOffset(true);
        break;
    }
  }

  /**
   * Holds the child's top at viewTop in window coordinates: a container at window Y 500 with
   * viewTop 200 gives the child Y -300.
   */
  public final void applyOffset(boolean adjustOffset) {
    boolean visible = container != null && container.getChildAt(0) != null;

    if (visible) {
      int[] location = new int[2];
      container.getLocationInWindow(location);
      int distanceFromTop = 0;

      if (adjustOffset) {
        // The container is expanded only once
        if (!hasExpanded) {
          hasExpanded = true;
          // UNIVERSAL grows the container to the band height, e.g. 1800 - 200 = 1600 px; STANDARD
          // never resizes.
          distanceFromTop = viewBottom - viewTop;
          container.resize(
              RelativeLayout.LayoutParams.MATCH_PARENT,
              distanceFromTop);
        }
      }

      int oldTop = location[1];

      View childAt = container.getChildAt(0);
      childAt.setY(-oldTop + viewTop);

      StringBuilder b2 = new StringBuilder();
      b2.append(" ").append(-oldTop + viewTop)
              .append(" location in window: ").append(location[1]);
    }
  }

  /**
   * Removes this handler's listener. For API 23+ ScrollViews it clears the shared dispatcher, so
   * every container on that view stops updating. This handler's static map entry is removed.
   */
  public void detach(View viewElement) {
    if (viewElement instanceof RecyclerView) {
      if (recyclerScrollListener != null) {
        ((RecyclerView) viewElement).removeOnScrollListener(recyclerScrollListener);
        // The map entry is dropped only if it still belongs to this handler, so a newer handler
        // for the same container hash keeps its registration.
        if (recyclerScrollListeners.get(container.hashCode()) == recyclerScrollListener) {
          recyclerScrollListeners.remove(container.hashCode());
        }
      }
    } else if (viewElement instanceof ScrollView) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (scrollChangeListener != null) {
          viewElement.setOnScrollChangeListener(null);
          if (scrollListeners.get(container.hashCode()) == scrollChangeListener) {
            scrollListeners.remove(container.hashCode());
          }
        }
      } else {
        // Below API 23 nothing was put in the maps, so only the view's own listener is cleared.
        if (viewElement instanceof VisxAppCompatScrollView) {
          if (appCompatScrollListener != null) {
            ((VisxAppCompatScrollView) viewElement).setAppCompatOnScrollChangeListener(null);
          }
        } else if (treeScrollListener != null) {
          viewElement.getViewTreeObserver().removeOnScrollChangedListener(treeScrollListener);
        }
      }
    } else {
      throw new RuntimeException(
          "Unsupported view type element. The supported type are RecyclerView and ScrollView. Please select one of these");
    }
  }

  /**
   * STANDARD pins the child to the band top, MINI clamps it within the band unless fully visible,
   * and UNIVERSAL pins like STANDARD after a one-time resize.
   */
  public enum UnderstitialType {
    STANDARD,
    MINI,
    UNIVERSAL;

    private UnderstitialType() {}
  }
}
