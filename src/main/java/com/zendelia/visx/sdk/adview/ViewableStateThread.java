/*
 * Background poller for one VisxAdView, held through a WeakReference so the thread does not keep
 * the view alive. Every 100 ms it feeds the view to an exposure tracker while the view is VISIBLE.
 * It then calls onViewableChanged only when getGlobalVisibleRect differs from the last result. The
 * loop ends on interrupt, on stopRequested, when the view is collected, or on any
 * RuntimeException.
 */
package com.zendelia.visx.sdk.adview;

import android.graphics.Rect;
import android.view.View;

import com.quanorel.sdk.ExposureTracker;

import java.lang.ref.WeakReference;

public class ViewableStateThread extends Thread {
    public final WeakReference<VisxAdView> adViewRef;
    public ExposureTracker viewableMonitor;
    public volatile boolean stopRequested;
    public boolean viewable;


    public interface ViewableChangeListener {
    }

    public ViewableStateThread(VisxAdView visxAdView, boolean viewable) {
        adViewRef = new WeakReference<>(visxAdView);
        this.viewable = viewable;
        viewableMonitor = new ExposureTracker();
    }

    @Override
    public void interrupt() {
        super.interrupt();
    }

    public void run() {
        Rect visibleRect = new Rect();
        boolean currentViewable;
        while (!this.isInterrupted() && !stopRequested && adViewRef != null && adViewRef.get() != null) {
            try {
                if (adViewRef.get().getVisibility() == View.VISIBLE) {
                    viewableMonitor.updateExposure(adViewRef.get());
                }
                currentViewable = adViewRef.get().getGlobalVisibleRect(visibleRect);
                if (currentViewable != viewable) {
                    viewable = currentViewable;
                    adViewRef.get().onViewableChanged(viewable);
                }
                sleep(100);
            } catch (InterruptedException e) {
                String.format("InterruptedException in ViewableStateThread.run(): %s", e.getMessage());
            } catch (RuntimeException re) {
                 break;
            }
        }
    }

    @Override
    public synchronized void start() {
        stopRequested = false;
        super.start();
    }

}
