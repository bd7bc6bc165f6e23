/*
 * Runs repeatedly on the manager's refreshHandler. It calls refreshAd only while adExpanded is
 * true.
 */
package com.zendelia.visx.sdk;

public class AutoRefreshTask implements Runnable {
	public final VisxAdManager adManager;
	public int intervalSeconds;

	public AutoRefreshTask(VisxAdManager adManager, int intervalSeconds) {
		this.adManager = adManager;
		this.intervalSeconds = intervalSeconds;
	}

	@Override
	public void run() {
		if (adManager.adExpanded) {
			adManager.refreshAd();
		}
		// It reposts itself unconditionally, so the loop continues until the handler's callbacks
		// are removed.
		adManager.refreshHandler.postDelayed(this, intervalSeconds * 1000);
	}
}
