/*
 * A no-op ActionTracker. Each callback has an empty body, so it can fill any place that needs a
 * tracker while ignoring every event.
 */
package com.zendelia.visx.sdk.view.category;

import com.zendelia.visx.sdk.VisxAdManager;

public class IdleActionTracker implements ActionTracker {
	@Override
	public void onAdShown(VisxAdManager view) {
	}

	@Override
	public void onUrlLoaded(VisxAdManager view, String url) {
	}

	@Override
	public void onNavigate(VisxAdManager view, String url, boolean doAdOverride) {
	}

	@Override
	public void onAdExpanded(VisxAdManager view, String url) {
	}

	@Override
	public void onAdClosed(VisxAdManager view) {
	}

	@Override
	public void onAdClicked() {

	}

	@Override
	public void onAdLeftApplication() {

	}
}
