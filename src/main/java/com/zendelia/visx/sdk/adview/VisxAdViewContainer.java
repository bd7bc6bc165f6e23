/*
 * Hosts an ad view and forwards lifecycle, orientation, size and modal-close events to the
 * callbacks its owner sets. The first change from 0x0 to a size with both sides non-zero is
 * reported once through onSizeAvailable. If no Callback is set yet, that size is held in
 * pendingSize and delivered when setCallback runs. A drop back to 0x0 is reported as onSizeReset.
 * notifyResume and notifyDestroy call the Callback directly, so they expect setCallback to have
 * run first.
 */
package com.zendelia.visx.sdk.adview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Container eines AdViews. Implementiert Orientierungsaenderungs-Erkennung.
 */
public class VisxAdViewContainer extends RelativeLayout {

    public Callback callback;
    public ModalViewCallback modalViewCallback;
    /**
     * Holds the first measured size while no Callback is set; setCallback delivers it and clears
     * it.
     */
    public Point pendingSize;
    public UnderstitialHandler understitialHandler;
    /**
     * Set on the first non-zero size and never cleared in this class, so onSizeAvailable fires at
     * most once per container, even after a reset to zero.
     */
    public boolean sizeReported = false;

    public VisxAdViewContainer(Context context) {
        super(context);
        applyDefaultBackground();
    }

    /**
     * A transparent background is set only when none exists, so a background chosen earlier is
     * kept.
     */
    public final void applyDefaultBackground() {
        if(getBackground() == null) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Adding a VisxAdView first removes every child, other views included, so the container holds
     * just that ad. Any other view is appended beside the current children, and null is ignored.
     */
    public void addChildView(final View view) {
        if(view != null) {
            if(view instanceof VisxAdView) {
                removeAllViews(); //only one adView allowed
                addView(view);
            } else
                addView(view);
        }

    }

    public void notifyResume() {
        callback.onResume();
    }

    /** The expanded-ad modal closed: the modal callback is told, when one is set. */
    public void notifyModalClosed() {
        if (modalViewCallback != null) {
            modalViewCallback.onModalViewClosed();
        }
    }

    public void notifyDestroy() {
        callback.onDestroy();
    }

    public void setContainerSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Without layout params, LinearLayout params are created. Otherwise the existing params
        // are resized in place, keeping their type and other fields.
        if(layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(width, height);
        else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        setLayoutParams(layoutParams);
    }

    public ModalViewCallback getModalViewCallback() {
        return modalViewCallback;
    }

    public UnderstitialHandler getUnderstitialHandler() {
        return understitialHandler;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are forwarded; an undefined orientation is ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (callback != null) {
                callback.onOrientationChanged();
            }
        }

    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        String info = "VisxAdViewContainer onSizeChanged(): w: " +  w + " h: " + h + " old h: " + oldh + " old w: " + oldw;

        super.onSizeChanged(w, h, oldw, oldh);
        // Only a shrink to exactly 0x0 counts as a reset. For example, 320x50 to 0x0 calls
        // onSizeReset, while 320x50 to 0x50 does not.
        if(w == 0 && h == 0 && oldw != 0 && oldh != 0 && callback != null)
            callback.onSizeReset();
        if (oldw == 0 && oldh == 0 && w != 0 && h != 0 && !sizeReported) {
            sizeReported = true;
            // without a callback the size is kept until setCallback is called
            if(callback == null)
                pendingSize = new Point(w, h);
            else {
                // Any Error or Exception thrown by the callback is caught and dropped, so it does
                // not propagate out of onSizeChanged.
                try {
                    callback.onSizeAvailable(w, h);
                } catch (final Error error) {
                } catch (final Exception exception) {
                }
            }
        }
    }


    public interface Callback {
        void onResume();

        void onDestroy();

        void onSizeReset();

        void onSizeAvailable(int width, int height);

        void onOrientationChanged();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // A size measured before any callback existed is delivered to the new callback at once and
        // then cleared, so it is reported exactly once.
        if(pendingSize != null) {
            callback.onSizeAvailable(pendingSize.x, pendingSize.y);
            pendingSize = null;
        }
    }

    public void setModalViewCallback(ModalViewCallback modalViewCallback) {
        this.modalViewCallback = modalViewCallback;
    }

    public void setUnderstitialHandler(UnderstitialHandler understitialHandler) {
        this.understitialHandler = understitialHandler;
    }

    public interface ModalViewCallback {
        void onModalViewClosed();
    }
}
