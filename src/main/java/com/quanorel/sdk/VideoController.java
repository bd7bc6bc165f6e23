package com.quanorel.sdk;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.LegacyVideoViewContainer;

import java.util.regex.Pattern;

/** Handles video ads for the Visx sdk. */
public class VideoController
{
	public final VisxAdManager adManager;
	public LegacyVideoViewContainer videoContainer;
	public final ProgressBar progressBar;
	public boolean isLoaded = false;

	public RelativeLayout.LayoutParams containerParams;

	private static final Pattern videoInWebviewPattern =
			Pattern.compile("<video.*?>.*?<source.*?src=\"(.*?)\".*?</video>", Pattern.DOTALL);

	/** Initializes a new instance of the {@link VideoController} class. Sets up video ad components. */
	public VideoController(final VisxAdManager adManager)
	{
		this.adManager = adManager;
		
		progressBar =
				new ProgressBar(adManager.getContext(), null,
						android.R.attr.progressBarStyleInverse);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		progressBar.setLayoutParams(params);
	}

	public void setPosition(final String position)
	{
		// The value is only compared; no layout change is made.
		if (position != null && !position.equals("top")) {
			position.equals("middle");
		}
	}
}
