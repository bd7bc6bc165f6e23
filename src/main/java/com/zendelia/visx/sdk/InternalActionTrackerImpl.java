/*
 * Sits between the ad pipeline and the manager's outward actionTracker. onAdShown, onNavigate,
 * onAdExpanded and onAdClosed update VisxAdManager state and then forward to that tracker.
 * handleResponse routes an ad server reply by content type to backfilling mediation, to HTML
 * rendering, or to onNavigate. onNavigate drives the retry loop through mainHandler and
 * refreshRunnable.
 */
package com.zendelia.visx.sdk;

import com.quanorel.sdk.RetryRequestTask;
import com.zendelia.visx.sdk.backfilling.BackfillingMediationHandler;
import com.zendelia.visx.sdk.view.category.ActionTracker;

public class InternalActionTrackerImpl implements ActionTracker {
	public final VisxAdManager adManager;
	public InternalActionTrackerImpl(VisxAdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onUrlLoaded(VisxAdManager visxAdManager, String url) {
	}

	@Override
	public void onAdShown(VisxAdManager visxAdManager) {
		adManager.actionTracker.onAdShown(visxAdManager);
	}

	@Override
	public void onNavigate(VisxAdManager visxAdManager, final String s, final boolean b) {
		// Every navigation report clears the expanded flag, so AutoRefreshTask stops calling
		// refreshAd until onAdExpanded sets the flag again.
		adManager.adExpanded = false;
		//add error message to error string
		String errorString = "";
		if (s != null) {
			errorString = " Error message: " + s;
		}
		//cancel retry loop
		adManager.mainHandler.removeCallbacks(adManager.refreshRunnable);
		//decrement retries left
		adManager.retriesLeft--;
		//check if we have any more retries
		if (adManager.retriesLeft > 0) {
			// retriesLeft is decremented before the check, so with 3 left this branch runs with 2.
			// With 1 left the count drops to 0, and the else branch forwards the report without
			// retrying. When b is false, a new RetryRequestTask is scheduled after 1000 ms. When b
			// is true, the failure is reported and auto refresh is stopped instead.
			if (!b) {
				String failMessage = "Failed to load ad, waiting to start next try in 1 seconds."+errorString;
				//start loop
				adManager.refreshRunnable = new RetryRequestTask(adManager);
				adManager.mainHandler.postDelayed(adManager.refreshRunnable, 1000L);
				adManager.actionTracker.onNavigate(adManager, errorString, false);
				return;
			} else {
				adManager.actionTracker.onNavigate(adManager, errorString, true);
				if (adManager.refreshHandler != null && adManager.autoRefreshTask != null) {
					adManager.refreshHandler.removeCallbacks(adManager.autoRefreshTask);
				}
				adManager.autoRefreshEnabled = false;
			}
		} else {
			adManager.actionTracker.onNavigate(adManager, errorString, b);
		}
	}

	@Override
	public void onAdClicked() {

	}

	@Override
	public void onAdLeftApplication() {

	}

	@Override
	public void onAdExpanded(VisxAdManager VisxAdManager, String expandEventContent) {
		adManager.actionTracker.onAdExpanded(VisxAdManager, expandEventContent);
		adManager.adExpanded = true;
		// Auto refresh starts only after expansion, because AutoRefreshTask refreshes only while
		// adExpanded is true.
		if (adManager.autoRefreshEnabled) {
			adManager.startAutoRefresh(adManager.refreshInterval);
		}

		//call initPlacementDimensions after placement is shown to set screen width & height of webview
		if (adManager.adViewContainer != null && adManager.adView != null) {
			String adWidth = String.valueOf(adManager.placementWidth);
			String adHeight = String.valueOf(adManager.placementHeight);
			String containerWidth = String.valueOf(adManager.adViewContainer.getWidth());
			String containerHeight = String.valueOf(adManager.adViewContainer.getHeight());
			// When both sides exceed 1, the placement size fills both pairs of arguments.
			// Otherwise the container size fills the second pair. For example, a 0x0 placement in
			// a 1080x600 container gives initPlacementDimensions(0, 0, 1080, 600).
			if (Integer.parseInt(adHeight) > 1 && Integer.parseInt(adWidth) > 1) {
				adManager.adView.runScript("mraid.initPlacementDimensions(" + adWidth + ", " + adHeight + ", " + adWidth + ", " + adHeight + ");");
			} else {
				adManager.adView.runScript("mraid.initPlacementDimensions(" + adWidth + ", " + adHeight + ", " +
						containerWidth + ", " + containerHeight + ");");
			}
		}
		adManager.onAdReady();
	}

	@Override
	public void onAdClosed(VisxAdManager VisxAdManager) {
		adManager.actionTracker.onAdClosed(adManager);
	}

	public void handleResponse(String content, String contentType) {
		// Null and empty bodies pass false, so they use up a retry and schedule another request
		// while retries remain.
		if (content == null) {
			onNavigate(null, "received null response from ad server", false);
		} else if (content.length() <= 0) {
			onNavigate(null, "received empty response from ad server", false);
		} else {
			if (contentType.equals("application/json")) {
				// Old views, legacy video playback and the JavaScript bridge are torn down before
				// BackfillingMediationHandler takes over the container.
				adManager.adViewContainer.removeAllViews();
				if (adManager.legacyVideoHandler != null && adManager.legacyVideoHandler.videoContainer != null) {
					adManager.legacyVideoHandler.videoContainer.release();
					adManager.legacyVideoHandler = null;
				}
				if (adManager.javaScriptBridge != null) {
					adManager.javaScriptBridge.disable();
				}
				adManager.mediationHandler = new BackfillingMediationHandler(content, adManager.context, adManager.adViewContainer,
						adManager, adManager.actionTrackerImpl, adManager.adActionTracker);
			} else if (contentType.equals("text/html")) {
				adManager.actionTracker.onUrlLoaded(adManager, "Received an ad to render.");
				adManager.hasHtmlAd = true;
				adManager.htmlContent = content;
				// Without an adView, the content is only stored here and not rendered.
				if (adManager.adView != null) {
					try {
						adManager.showAd();
					} catch (Exception e) {
						// Rendering failures are reported and use up a retry.
						onNavigate(null, "failed to render received ad: " + e.getMessage(), false);
					} catch (Error e) {
						// Rendering failures are reported and use up a retry.
						onNavigate(null, "failed to render received ad: " + e.getMessage(), false);
					}
				}
			} else {
				// An unrecognised content type passes true, so while retries remain it stops auto
				// refresh instead of scheduling a retry.
				onNavigate(null, "Content type of the response not recognized", true);
			}
		}
	}


}
