/*
 * Keeps an ad view pinned inside its container while the host list or scroll view scrolls. The
 * constructor records the host's global top and bottom. attachHandler then registers the handler
 * on the container and hooks a scroll listener that fits the host type. Each scroll event calls
 * updatePosition with the stored type, which moves the container's first child by setting its Y.
 * removeScrollListener undoes the hook, using the listener fields saved during attach.
 */
package com.zendelia.visx.sdk.adview;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanorel.sdk.UnderstitialScrollListener;

public final class UnderstitialHandler {

    /**
     * STANDARD pins the child to the host top. UNIVERSAL does the same and also resizes the
     * container once. MINI places the child by how much of it is visible.
     */
    public enum UnderstitialType {
        STANDARD,
        MINI,
        UNIVERSAL
    }

    public VisxAdViewContainer adViewContainer;

    /**
     * Global visible top and bottom of the host view; within this class they are set only in the
     * constructor, so later host moves are not reflected.
     */
    public int topOffset;
    public int bottomOffset;

    /**
     * When true on API 23+, attachScrollListener does not install the View scroll-change listener
     * for a ScrollView.
     */
    public boolean scrollListening;
    /**
     * Makes applyOffset resize the container at most once per handler.
     */
    public boolean offsetApplied = false;

    public UnderstitialType type;

    /**
     * Listener references kept so that removeScrollListener knows which hook to remove.
     */
    public RecyclerView.OnScrollListener recyclerScrollListener;

    public View.OnScrollChangeListener scrollChangeListener;

    public VisxAppCompatScrollView.OnScrollChangeListener appCompatScrollListener;

    public ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    public UnderstitialHandler(VisxAdViewContainer visxAdViewContainer, View viewElement, UnderstitialType type, boolean scrollListening) {
        Rect coordinates = DimensionManager.getGlobalRect(viewElement);
        topOffset = coordinates.top;
        bottomOffset = coordinates.bottom;
        this.adViewContainer = visxAdViewContainer;
        this.type = type;
        this.scrollListening = scrollListening;
    }

    private void onScrollChanged() {
        this.updatePosition(type);
    }

    private void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.updatePosition(type);
    }

    private void onAppCompatScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.updatePosition(type);
    }

    private void onRecyclerScrollChange(View view, int dX, int dY, int scrollX, int scrollY) {
        this.updatePosition(type);
    }

    /**
     * On API 23+ this uses View.setOnScrollChangeListener, which replaces any listener the
     * ScrollView already had. Below that, a VisxAppCompatScrollView gets its own callback, and any
     * other ScrollView gets a ViewTreeObserver listener that fires for scrolls anywhere in the
     * tree.
     */
    public final void attachScrollListener(ScrollView viewElement) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!scrollListening)
                viewElement.setOnScrollChangeListener(scrollChangeListener =
                        (view, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY));
        } else {
            if (viewElement instanceof VisxAppCompatScrollView) {
                appCompatScrollListener =
                        (view, scrollX, scrollY, oldScrollX, oldScrollY) -> onAppCompatScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
                ((VisxAppCompatScrollView) viewElement).setAppCompatOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    this.onRecyclerScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
                });
            } else
                viewElement.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener = this::onScrollChanged);
        }
    }

    public final void updatePosition(UnderstitialType type) {
        switch (type) {
            case UNIVERSAL:
                applyOffset(true);
                break;
            case MINI:
                // Needs a container with at least one child; otherwise nothing moves.
                boolean isAdVisible = adViewContainer != null && adViewContainer.getChildAt(0) != null;
                if (isAdVisible) {
                    View visxAdView = adViewContainer.getChildAt(0);
                    int[] location = new int[2];
                    adViewContainer.getLocationInWindow(location);
                    int y = location[1];
                    Rect rect = new Rect();//create the rect
                    // Percent of the child's area visible through the container: for example, a
                    // 300x125 visible rect over a 300x250 child gives 50. When the container is
                    // not visible at all, the result is 0.
                    double visiblePercentage = (adViewContainer.getGlobalVisibleRect(rect)) ? (rect.height() * rect.width() * 100.0) / (visxAdView.getHeight() * visxAdView.getWidth()) : 0;
                    if (visiblePercentage >= 100) {
                        visxAdView.setY(0);
                    } else {
                        // When the container top is above the host top, the child moves down by
                        // the gap: y=-200 with topOffset 100 gives setY(300).
                        if ((y - topOffset) < 0) {
                            visxAdView.setY(-y + topOffset);
                        } else if (y <= bottomOffset) {
                            visxAdView.setY(-y + bottomOffset - visxAdView.getHeight());
                        }
                    }
                }
                break;
            case STANDARD:
                applyOffset(false);
                break;
        }
    }

    /**
     * Sets the child's Y so its top meets the host top: a container at window y 500 with topOffset
     * 100 gives setY(-400). When applyOffset is true, the container is first resized once to
     * MATCH_PARENT width and the host height (bottomOffset - topOffset).
     */
    public final void applyOffset(boolean applyOffset) {
        boolean isAdVisible = adViewContainer != null && adViewContainer.getChildAt(0) != null;
        if (!isAdVisible)
            return;
        int[] location = new int[2];
        adViewContainer.getLocationInWindow(location);
        if (applyOffset && !offsetApplied) {
            offsetApplied = true;
            int containerHeight = bottomOffset - topOffset;
            adViewContainer.setContainerSize(RelativeLayout.LayoutParams.MATCH_PARENT, containerHeight);
        }
        int y = location[1];
        adViewContainer.getChildAt(0).setY(-y + topOffset);
    }

    /**
     * Throws RuntimeException for a null argument, for a RecyclerView whose layout manager is not
     * a LinearLayoutManager (including none), or for any other view type. The handler is already
     * set on the container when these type checks throw.
     */
    public static void attachHandler(VisxAdViewContainer visxAdViewContainer, View viewElement, UnderstitialType type, boolean scrollListening) {
        if (visxAdViewContainer == null || viewElement == null)
            throw new RuntimeException("Some required properties (context, visxAdViewContainer, viewElement or adCellLayout) have null value");
        UnderstitialHandler handler = new UnderstitialHandler(visxAdViewContainer, viewElement, type, scrollListening);
        visxAdViewContainer.setUnderstitialHandler(handler);
        if (viewElement instanceof RecyclerView) {
            if (!(((RecyclerView) viewElement).getLayoutManager() instanceof LinearLayoutManager)) {
                throw new RuntimeException("Unhandled LayoutManager. Layout manager need to be of type LinearLayoutManager");
            }
            handler.recyclerScrollListener = new UnderstitialScrollListener(handler);
            ((RecyclerView) viewElement).addOnScrollListener(handler.recyclerScrollListener);
        } else if (viewElement instanceof ScrollView) {
            handler.attachScrollListener((ScrollView) viewElement);
        } else {
            throw new RuntimeException("Unsupported view type element. The supported type are RecyclerView and ScrollView. Please select one of these");

        }
    }

    /**
     * Expects the same host view that was passed to attachHandler and throws for other view types.
     * On API 23+ it clears the ScrollView's scroll-change listener outright.
     */
    public void removeScrollListener(View viewElement) {
        if (viewElement instanceof RecyclerView) {
            if (recyclerScrollListener != null)
                ((RecyclerView) viewElement).removeOnScrollListener(recyclerScrollListener);
        } else if (viewElement instanceof ScrollView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (scrollChangeListener != null) viewElement.setOnScrollChangeListener(null);
            } else {
                if (viewElement instanceof VisxAppCompatScrollView) {
                    if (appCompatScrollListener != null)
                        ((VisxAppCompatScrollView) viewElement).setAppCompatOnScrollChangeListener(null);
                } else {
                    if (scrollChangedListener != null)
                        viewElement.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
                }
            }
        } else {
            throw new RuntimeException("Unsupported view type element. The supported type are RecyclerView and ScrollView. Please select one of these");

        }
    }
}
