/*
 * Callbacks for ad events: shown, URL loaded, navigation, expanded, closed, clicked and leaving
 * the app. Most of them pass the manager concerned.
 */
package com.zendelia.visx.sdk.view.category;

import com.zendelia.visx.sdk.VisxAdManager;

public interface ActionTracker {
	void onAdShown(VisxAdManager view);
	void onUrlLoaded(VisxAdManager view, String url);
	void onNavigate(VisxAdManager view, String url, boolean isLastNavigation);
	void onAdExpanded(VisxAdManager view, String adUnitId);
	void onAdClosed(VisxAdManager view);
	void onAdClicked();
	void onAdLeftApplication();
}
