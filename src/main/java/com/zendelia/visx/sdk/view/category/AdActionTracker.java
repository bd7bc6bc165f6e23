/*
 * Callbacks for an ad's expand, collapse and visibility changes.
 */
package com.zendelia.visx.sdk.view.category;

public interface AdActionTracker {
	void onAdExpanded();

	void onAdCollapsed();

	void onVisibilityChanged(boolean isVisible);
}
