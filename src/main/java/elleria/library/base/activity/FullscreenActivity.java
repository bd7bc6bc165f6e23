/*
 * Hosts a WebView's fullscreen video view in a black container laid over the activity's content,
 * and customViewContainer doubles as the flag that this view is showing. onShowCustomView creates
 * the container and stores the WebView callback, and onCustomViewHidden tears both down again.
 * Back presses and onPause both run through onCustomViewHidden, so leaving fullscreen by either
 * route uses the same teardown.
 */
package elleria.library.base.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import elleria.library.base.BaseActivity;
import elleria.library.interfaces.CustomViewListener;

/**
 * Class to support Fullscreen video in WebView
 *
 */
public class FullscreenActivity extends BaseActivity implements CustomViewListener {



	private static final FrameLayout.LayoutParams FULLSCREEN_LAYOUT_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Fullscreen view container
	 */
	private ViewGroup customViewContainer;

	/**
	 * Fullscreen video view callback
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;

	public boolean isCustomViewShowing() {
		return customViewContainer != null;
	}

	/**
	 * Low-profile mode dims the system bars while video plays, and false restores the normal flag;
	 * the call does nothing when no container exists.
	 */
	public void setSystemUiFullscreen(boolean visible) {
		if (customViewContainer != null) {
			customViewContainer.setSystemUiVisibility(visible?View.SYSTEM_UI_FLAG_LOW_PROFILE:View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	@Override
	public void onCustomViewHidden() {
		if (customViewContainer == null) {
			return;
		}

		((ViewGroup) customViewContainer.getParent()).removeView(customViewContainer);
		// Must run before the container is nulled, because setSystemUiFullscreen ignores calls
		// while the container is null.
		setSystemUiFullscreen(false);
		customViewContainer = null;
		customViewCallback.onCustomViewHidden();
		customViewCallback = null;
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		if (customViewContainer != null) {
			// A second fullscreen request that arrives while one is showing is declined at once by
			// notifying its own callback.
			callback.onCustomViewHidden();
			return;
		}
		customViewContainer = new FullscreenContainer(this);
		customViewContainer.addView(view, FULLSCREEN_LAYOUT_PARAMS);
		setSystemUiFullscreen(true);
		this.customViewCallback = callback;
		addContentView(customViewContainer, FULLSCREEN_LAYOUT_PARAMS);
	}

	@Override
	public void onBackPressed() {
		if (isCustomViewShowing() && customViewCallback != null) {
			onCustomViewHidden();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		if (this.isCustomViewShowing()) {
			this.onCustomViewHidden();
		}
		super.onPause();
	}

	static class FullscreenContainer extends FrameLayout {
		public FullscreenContainer(Context context) {
			super(context);
			setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}
}
