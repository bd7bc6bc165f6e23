/*
 * Exposes Java methods to the ad page's JavaScript for legacy expandable video, reading and
 * changing the shared VisxAdManager. Expanding saves the container and web view params and sets
 * both to the full display size; resetting puts the saved params back and runs the page's close().
 * JavascriptInterface methods run off the UI thread, so every layout change is posted to the UI
 * thread. Posts run in order, so a restore posted after an expand finds the params that expand
 * saved.
 */
package com.quanorel.sdk;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.mraid.EnhancedMraidProperties;
import com.zendelia.visx.sdk.mraid.LegacyEnhancedJavaScriptInterface;

import java.util.Arrays;
import java.util.Objects;

@Deprecated
public class LegacyEnhancedJsInterface implements LegacyEnhancedJavaScriptInterface
{
	public final VisxAdManager adManager;
	public boolean videoExpanded = false;
	/**
	 * Copies taken by expandLayout; restoreLayout reads them, so an expand must have run before a
	 * restore.
	 */
	public RelativeLayout.LayoutParams originalVideoParams;
	public RelativeLayout.LayoutParams originalWebParams;

	/** Initializes a new instance of the {@link LegacyEnhancedJsInterface} class. */
	public LegacyEnhancedJsInterface(VisxAdManager adManager)
	{
		this.adManager = adManager;
	}

	/** Expands the webview and video to fit the entire screen. */
	private void expandLayout()
	{
		final DisplayMetrics display = adManager.getContext()
				.getResources()
				.getDisplayMetrics();

		// Grab the original layout params so we can restore them
		originalVideoParams = new RelativeLayout.LayoutParams(adManager.adViewContainer.getLayoutParams());
		originalWebParams = new RelativeLayout.LayoutParams(adManager.adView.getLayoutParams());
		
		// A single params object sized to the display in pixels is given to both the container and
		// the web view.
		final RelativeLayout.LayoutParams videoParams = 
				new RelativeLayout.LayoutParams(display.widthPixels, display.heightPixels);
		
		adManager.adViewContainer.setLayoutParams(videoParams);
		adManager.adView.setLayoutParams(videoParams);
	}

	/** Lets the container wrap its content and sizes the webview to the full display. */
	private void wrapContentLayout()
	{
		// Both the container and the webview are needed
		if(adManager.adViewContainer == null || adManager.adView == null)
		{
			return;
		}

		DisplayMetrics display = adManager.getContext()
				.getResources()
				.getDisplayMetrics();

		// Set the container to use wrap_content
		ViewGroup.LayoutParams lp = adManager.adViewContainer.getLayoutParams();
		// The container's existing params are edited in place and then set again, which makes the
		// view request a new layout.
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		adManager.adViewContainer.setLayoutParams(lp);
		
		final RelativeLayout.LayoutParams newParams =
				new RelativeLayout.LayoutParams(display.widthPixels, display.heightPixels);
		
		adManager.adView.setLayoutParams(newParams);
	}

	/** Restores the layout to its previous state after being fullscreened. */
	private void restoreLayout()
	{
		RelativeLayout.LayoutParams originVideo = originalVideoParams;

		// TOP anchors the restored container to the parent's top; any other position, including
		// null, anchors it to the bottom.
		if (adManager.adPosition == EnhancedMraidProperties.AdPosition.TOP) {
			originVideo.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			originVideo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		adManager.adViewContainer.setLayoutParams(originVideo);
		
		if(adManager.adView != null) {
			adManager.adView.setLayoutParams(originalWebParams);
		}

		// The page script runs after the params are restored, and the flag is cleared last, so
		// further resets are ignored until the next expand.
		adManager.adView.runScript("if(close){ close(); }");

		videoExpanded = false;
	}

	/** Starts the video playback */
	private void playVideo() {
		// Plays the page's first video element if one exists; loadUrl with a javascript: URL runs
		// the script in the current page.
		String playTrigger = "var vid = document.querySelector('video'); if(vid) { vid.play(); }";
		adManager.adView.loadUrl("javascript:" + playTrigger);
	}

	@Override
	@JavascriptInterface
	public void disableNativeControls(final String disable)
	{
		String message = "LegacyEnhancedJavaScriptInterfaceImpl disableNativeControls(): " + disable;
		// Throws NullPointerException when the manager has no legacy video handler.
		Objects.requireNonNull(adManager.legacyVideoHandler);
		// TODO: Not implemented
	}

	@Override
	@JavascriptInterface
	public void expandExpandableVideo()
	{
		// Expansion happens only when the container already uses RelativeLayout params; otherwise
		// the call is ignored and videoExpanded stays false.
		if(!(adManager.adViewContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
			return;
		}

		videoExpanded = true;
		// expandVideo posts CenterVideoTask before expandLayout is posted, so on the UI thread the
		// video is centred first and then both views are set to the full display size.
		expandVideo();

		adManager.getActivity().runOnUiThread(
				new Runnable() {
					public void run() {
						expandLayout();
					}
				});
	}

	/** Expands the view to fit its content. */
	@Override
	@JavascriptInterface
	@Deprecated
	public void expandToFullscreen()
	{		
		// Only expand if either flag is set
		if(adManager.primaryExpandFlag != 1 && adManager.secondaryExpandFlag != 1)
		{
			return;
		}
		
		// Adjust the container and webview sizes
		adManager.getActivity().runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						wrapContentLayout();
					}
				});
	}

	/** Expands the video container to the display size, vertically centered. */
	@Override
	@JavascriptInterface
	public void expandVideo()
	{
		VideoController videoController = adManager.legacyVideoHandler;
		// The activity comes from the controller's own manager; a null legacy handler makes this
		// throw NullPointerException.
		videoController.adManager.getActivity().runOnUiThread(new CenterVideoTask(videoController));
	}

	@Override
	@JavascriptInterface
	public int getAndroidAPILevel()
	{
		final int sdkVersion = Build.VERSION.SDK_INT;
		String message = "LegacyEnhancedJavaScriptInterfaceImpl getAndroidAPILevel(): " + sdkVersion;
		return sdkVersion;
	}

	@Override
	@JavascriptInterface
	public boolean isAppInstalled(final String appName)
	{
		String message = "LegacyEnhancedJavaScriptInterfaceImpl isAppInstalled(): " + appName;
		
		// Null or empty names return false without asking the package manager.
		if(appName == null || appName.length() <= 0)
		{
			return false;
		}
		
		try {
			adManager.getContext().getPackageManager().getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
		}
		catch(PackageManager.NameNotFoundException ignored) {
			return false;
		}
		
		return true;
	}

	@Override
	@JavascriptInterface
	public void reloadWebview() {
	}

	/** Resets the webview from its expanded state to its previous state. */
	@Override
	@JavascriptInterface
	public void resetExpandableVideo() {
		// Ignored unless an expand set the flag; resetVideo runs before the restore is posted.
		if(!videoExpanded) return;

		resetVideo();

		// Resize the webview and container
		adManager.getActivity().runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						restoreLayout();
					}
				});
	}

	@Override
	@JavascriptInterface
	public void resetVideo() {
		// Throws NullPointerException when there is no legacy video handler, which also stops
		// resetExpandableVideo before it posts the restore.
		Objects.requireNonNull(adManager.legacyVideoHandler);
	}

	@Override
	@JavascriptInterface
	public void setDeviceVolume(final String deviceVolume) {
	}

	@Override
	@JavascriptInterface
	public void setFocusedElementType(final String focusedElementType)
	{
		String message = "LegacyEnhancedJavaScriptInterfaceImpl setFocusedElementType(): " + focusedElementType;
		adManager.adView.setFocusedElementType(focusedElementType);
	}

	@Override
	@JavascriptInterface
	public void setLandingPageURLs(final String urls)
	{
		String message = "LegacyEnhancedJavaScriptInterfaceImpl setLandingPageURLs(): " + urls;
		
		if(urls == null || urls.length() <= 0)
		{
			return;
		}
		
		// Splits on a literal pipe, so 'a|b' becomes [a, b]; split drops trailing empty parts, so
		// 'a||' becomes [a]. Null or empty input keeps the previous list.
		adManager.landingPageUrls = Arrays.asList(urls.split("\\|"));
	}

	@Override
	@JavascriptInterface
	public void setVideoPosition(final String videoPosition) {
		String message = "LegacyEnhancedJavaScriptInterfaceImpl setVideoSize(): " + videoPosition;

		adManager.legacyVideoHandler.setPosition(videoPosition);
	}
	
	@Override
	@JavascriptInterface
	public void setVideoSize(final String videoWidth, final String videoHeight) {
		String message = "LegacyEnhancedJavaScriptInterfaceImpl setVideoSize(): Width: " + videoWidth + " Height: " + videoHeight;

		final int width;
		final int height;
		try {
			// If either value is not a plain integer, such as '320px', both stored sizes stay
			// unchanged.
			width = Integer.parseInt(videoWidth);
			height = Integer.parseInt(videoHeight);
		} catch (NumberFormatException e) {
			return;
		}

		// Converted to pixels with the manager's density and truncated by the cast: 300 at 2.625
		// gives 787.5, stored as 787.
		adManager.videoWidth = (int)(width * adManager.getDensity());
		adManager.videoHeight = (int)(height * adManager.getDensity());
	}

	@Override
	@JavascriptInterface
	public void setVolumeButtonColor(final String volumeBtnColor) {
		// TODO: Not implemented
		String message = "LegacyEnhancedJavaScriptInterfaceImpl setVolumeButtonColor(): " + volumeBtnColor;
	}

	@Override
	@JavascriptInterface
	public void startVideoPlayback() {
		// Posted to the web view so loadUrl runs on the UI thread rather than the JavaScript
		// bridge thread.
		adManager.adView.post(
			new Runnable() {
				public void run() {
					playVideo();
				}
			});
	}

	@Override
	@JavascriptInterface
	public String getSdkVersion() {
		return "1.2.1";
	}

	@Override
	@JavascriptInterface
	public void startVideoWithoutPlayback() {
	}
}
