/*
 * A no-op AdActionTracker whose three callbacks ignore every expand, collapse and visibility
 * event.
 */
package com.zendelia.visx.sdk.view.category;

public class IdleAdActionTracker implements AdActionTracker {
	@Override
	public void onAdExpanded() {
	}

	@Override
	public void onAdCollapsed() {
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
	}
}
