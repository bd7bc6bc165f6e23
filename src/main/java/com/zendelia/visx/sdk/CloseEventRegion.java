package com.zendelia.visx.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zendelia.visx.sdk.mraid.EnhancedMraidProperties.AdPosition;
import com.zendelia.visx.sdk.mraid.EnhancedMraidProperties.CloseButtonPosition;

@SuppressLint("ViewConstructor")
public class CloseEventRegion extends RelativeLayout {

	public ImageButton closeButton;
	public CloseButtonPosition closeButtonPosition;
	public AdPosition adPosition;
	public boolean useMargins;

	public float density;
	public int anchorId;
	/** Set when the creative draws its own close control (MRAID useCustomClose). */
	public boolean useCustomClose;

	public CloseEventRegion(Context context) {
		super(context);
		closeButton = new ImageButton(context);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		this.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeButton.setVisibility(View.INVISIBLE);
		this.addView(closeButton);
		// Starts as 30 by 30 raw pixels until setCloseButtonSize scales it by density.
		LayoutParams layoutParams = new LayoutParams(30, 30);
		this.setLayoutParams(layoutParams);
	}


	public void updateLayout() {
		// Until both positions are set, the layout is left unchanged.
		if (closeButtonPosition != null && adPosition != null) {
			// Fresh params drop any size set by setCloseButtonSize, so call that after this
			// method.
			LayoutParams layoutParams = new LayoutParams(30, 30);
			if (closeButtonPosition == CloseButtonPosition.TOP_RIGHT) {
				layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
				layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorId);
			} else if (closeButtonPosition == CloseButtonPosition.TOP_LEFT) {
				layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorId);
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT, anchorId);
			} else if (closeButtonPosition == CloseButtonPosition.BOTTOM_LEFT) {
				layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT, anchorId);
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
				layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
			}
			// A margin is added only when the button sits on the edge opposite the ad's position;
			// with density 2 it is 30 px.
			if (useMargins) {
				if (closeButtonPosition == CloseButtonPosition.TOP_RIGHT || closeButtonPosition == CloseButtonPosition.TOP_LEFT) {
					if (adPosition == AdPosition.BOTTOM) {
						layoutParams.topMargin = (int) (15 * density);
					}
				} else if ((closeButtonPosition == CloseButtonPosition.BOTTOM_LEFT
						|| closeButtonPosition == CloseButtonPosition.BOTTOM_RIGHT)
						&& adPosition == AdPosition.TOP) {
					layoutParams.bottomMargin = (int) (15 * density);
				}
			}
			this.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Sets the close button size.
	 *
	 * <p>The size is 30 dp, reduced to the container height minus 15 dp when that is smaller.
	 *
	 * @param containerHeight
	 *            height of the ad unit.
	 * @param density
	 *            ratio of physical pixels over device independent pixels.
	 */
	public void setCloseButtonSize(int containerHeight, float density) {
		float closeButtonSizeFloat = 30 * density;
		int closeButtonSize = (int) closeButtonSizeFloat;
		// Example: density 2 and height 50 give 60 px wanted and 20 px allowed, so the button is
		// 20 px.
		int closeButtonMarginSize = (int) (containerHeight - (15 * density));
		// Keep the close button within the container height minus a 15 dp margin.
		if (closeButtonSizeFloat > closeButtonMarginSize) {
			closeButtonSize = closeButtonMarginSize;
		}
		// Use the same size on both height and width.
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		// Both lines change the same params object that the constructor or updateLayout set.
		this.getLayoutParams().height = closeButtonSize;
		layoutParams.width = closeButtonSize;
	}

	/**
	 * Sets the close button visibility.
	 */
	public void setCloseButtonVisible(boolean visible) {
		if (visible) {
			// The region must be visible too, since a GONE parent hides the button; bringToFront
			// keeps it above the ad.
			setCloseRegionActive(true);
			closeButton.setVisibility(View.VISIBLE);
			this.bringToFront();
		} else {
			// Hiding only the button leaves the region visible and still clickable.
			closeButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets the custom close region visibility.
	 */
	public void setCloseRegionActive(boolean hasCustomCloseRegion) {
		// GONE rather than INVISIBLE, so the region takes no layout space and receives no touches.
		setVisibility(hasCustomCloseRegion ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(listener);
		// The region and the button share one listener, so a tap on either fires it.
		closeButton.setOnClickListener(listener);
	}
}
