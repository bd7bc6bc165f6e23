/*
 * Shows a program grid as an HTML page in a WebView, beside a native column of channel logos and a
 * native row of hour labels that are built from data the page sends back. reload() clears the
 * native rows, loads a blank page, registers JsBridge as "Android", and then loads the grid URL
 * for the current timestamp and package. The page calls JsBridge off the UI thread, so each bridge
 * call hops to the UI thread before it touches views. onScrollChanged keeps the WebView and the
 * two observable scroll views in step. Views are bound in onCreateView and the WebView is set up
 * in onActivityCreated, which performs the first reload; updateScope reloads only when a value
 * changes.
 */
package elleria.section.programgridhtml.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import at.tvmedia.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsanex.kotlin.extensions.ui.ViewUtils;
import elleria.images.ImageLoader;
import elleria.images.ImageLoader.ImageOptions;
import elleria.kotlin_extensions.ImageViewKt;
import elleria.library.api.ApiErrorLogger;
import elleria.library.base.BaseFragment;
import elleria.library.manager.IntentFactory;
import elleria.library.manager.SettingsManager;
import elleria.library.model.gson.channel.ChannelLite;
import elleria.library.model.gson.program.ProgramLite;
import elleria.section.programgridhtml.library.interfaces.ScrollViewListener;
import elleria.section.programgridhtml.ui.view.ObservableHorizontalScrollView;
import elleria.section.programgridhtml.ui.view.ObservableScrollView;
import elleria.section.programgridhtml.ui.view.ObservableWebView;
import elleria.section.programgridhtml.ui.view.ViewHourTvGuide;

import tv.zenbetix.library.customview.Reload;
import tv.zenbetix.library.utils.DisplayUtils;

public class ProgramGuideFragment extends BaseFragment implements ScrollViewListener, View.OnClickListener {

	private LinearLayout channelsLayout;
	private LinearLayout hoursLayout;
	private ObservableScrollView verticalScroll;
	private ObservableHorizontalScrollView horizontalScroll;
	private ObservableWebView webView;
	private ImageButton nowButton;
	private ImageButton primeButton;
	private ProgressBar progressBar;
	private Reload reloadView;

	private ImageOptions channelImageConfig;

	private JsBridge jsBridge;
	private String imageFormat;
	/**
	 * A negative value makes reload() use the custom guide URI from settings.
	 */
	private int selectedPackage = -1;
	/**
	 * Epoch seconds, taken from the arguments and changed by updateScope.
	 */
	private long timestamp;

	/**
	 * Koin injects Gson lazily, and it is resolved on the first getValue.
	 */
	private final Lazy<Gson> gson = KoinJavaComponent.inject(Gson.class);

	/** Interface between the WebView and the application. */
	public class JsBridge {

		@JavascriptInterface
		public void setChannels(String serializedObject) {
			// The TypeToken keeps the ChannelLite element type, which Gson would lose with a raw
			// ArrayList. A null result is ignored.
			Type type = new TypeToken<ArrayList<ChannelLite>>(){}.getType();
			ArrayList<ChannelLite> list = gson.getValue().fromJson(serializedObject, type);
			if (list != null) { showChannels(list); }
		}

		@JavascriptInterface
		public void setScope(long start, long end) {
			showScope(start, end);
		}

		@JavascriptInterface
		public void showProgram(String serializedObject) {
			Type type = new TypeToken<ProgramLite>(){}.getType();
			ProgramLite programLite = gson.getValue().fromJson(serializedObject, type);
			if (programLite != null) { onProgramClick(programLite); }
		}
	}

	/** Callback once channels were loaded.
	 * @param channels List of channels to display. */
	private void showChannels(final ArrayList<ChannelLite> channels) {
		// requireActivity throws when the fragment is detached, so that case is checked first.
		if (! isAdded()) { return; }
		final Activity activity = requireActivity();
		activity.runOnUiThread(() -> addChannelViews(channels, activity));
	}

	/** Callback once program dates scope is loaded.
	 * @param start Start date (epoch seconds).
	 * @param end End date (epoch seconds). */
	private void showScope(final long start, final long end) {
		if (! isAdded()) { return; }
		final Activity activity = requireActivity();
		activity.runOnUiThread(() -> addHourViews(start, activity));
	}

	/** Execute an asynchronous JavaScript statement through the web view.
	 * @param cmd Command to be executed. */
	private void runJavascript(String cmd) {
		// A null callback discards the script's result.
		webView.evaluateJavascript(cmd, null);
	}

	/** Add the visual components for the channels to the view.
	 * @param channels Channels to be displayed. */
	private void addChannelViews(final ArrayList channels, final Activity activity) {
		if (! isAdded()) { return; }
        // Child 0 is kept across reloads: it is hidden here, shown again in reload(), and never
        // removed.
        channelsLayout.getChildAt(0).setVisibility(View.GONE);
        channelsLayout.setGravity(Gravity.TOP);
		// Calculate pixel sizes
		Resources r = getResources();
		// Sizes are given in dp and converted to pixels for this screen's density.
		final int channelSize = DisplayUtils.dpToPx(r, 86);
		final int channelSizeHeight = DisplayUtils.dpToPx(r, 93);
		final int channelPadding = DisplayUtils.dpToPx(r, 20);
		// One LayoutParams instance is shared by every logo view.
		LayoutParams params = new LayoutParams(channelSize, channelSizeHeight);

		for (final Object o : channels) {
			final ChannelLite channelLite = (ChannelLite) o;
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(channelPadding, channelPadding, channelPadding, channelPadding);
			// imageFormat from onCreate selects the image size requested for each logo.
			ImageViewKt.loadImageWithPlaceholder(imageView, channelLite.Image.exactSizeForJava(imageFormat), channelImageConfig);

			channelsLayout.addView(imageView);
		}
	}

	/** Add the visual components for hours to the view.
	 * @param startTimestamp Timestamp representing the first hour to display. */
	private void addHourViews(final long startTimestamp, final Activity activity) {
		if (! isAdded()) { return; }
        hoursLayout.getChildAt(0).setVisibility(View.GONE);
        hoursLayout.setGravity(Gravity.TOP);

		// Calculate and apply the minutes padding
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(startTimestamp * 1000);

		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);

		long pixels = (now.getTimeInMillis() / 1000 - startTimestamp);
		pixels = pixels / 60 * 5;

		int paddingPixel = DisplayUtils.dpToPx(getResources(), (int) pixels);
		horizontalScroll.setPadding(paddingPixel, 0, 0, 0);

		// Adds 26 hour views, indexed 0 to 25.
		for (int i = 0; i < 26; i++) {
			ViewHourTvGuide hourView = new ViewHourTvGuide(activity);
			hourView.setHour(i);
			// The first label is hidden once the row is shifted left by more than 27 dp, about half a label.
			if (i == 0 && pixels < -27) { hourView.hideHour(); }
			hoursLayout.addView(hourView);
		}
	}

	/** Open the schedule page for a specific program.
	 * @param activity Current activity.
	 * @param program Program the user clicked on. */
	private void openProgram(final Activity activity, ProgramLite program) {
		if (! isAdded()) { return; }
		// Plays the click sound on the WebView, because the tap was handled by the page rather
		// than by a native view.
		webView.playSoundEffect(SoundEffectConstants.CLICK);
		startActivity(IntentFactory.INSTANCE.createProgramLiteIntent(activity, program));
	}

	/** Clear the guide and load it again. */
	@SuppressLint("AddJavascriptInterface")
    private void reload() {
		// Remove old views
        channelsLayout.removeViews(1, channelsLayout.getChildCount() - 1);
        hoursLayout.removeViews(1, hoursLayout.getChildCount() - 1);
        channelsLayout.getChildAt(0).setVisibility(View.VISIBLE);
        hoursLayout.getChildAt(0).setVisibility(View.VISIBLE);
		// Reload
        reloadView.hideReload();
        channelsLayout.setGravity(Gravity.CENTER);
        hoursLayout.setGravity(Gravity.CENTER);
        progressBar.setVisibility(View.VISIBLE);
        // Clears the old page first. onPageFinished ignores about:blank, so the progress bar stays
        // visible for the real load.
        webView.loadUrl("about:blank");
        // The bridge is registered before the grid URL loads, because an injected object becomes
        // visible to JavaScript only on the next page load.
        webView.addJavascriptInterface(jsBridge, "Android");
		String tvGuideURI = "";
		// A non-negative package passes an empty URI.
		if (selectedPackage < 0) { tvGuideURI = SettingsManager.getShared().getSetting(appContext, "tvguideElleria"); }
        webView.loadUrl(ApiErrorLogger.getProgramGridUrl(appContext, selectedPackage, tvGuideURI, timestamp));
	}

	/** Create a new instance of the Program guide with the given timestamp and package.
	 * @param timestamp The date of the guide to display.
	 * @param packageId The package to display (negative: the custom guide, if any).
	 * @return A new instance of the ProgramGuideFragment. */
	public static Fragment newInstance(long timestamp, int packageId) {
		Fragment fragment = new ProgramGuideFragment();
		Bundle extras = new Bundle();
		// Read back in onCreate under the same keys.
		extras.putLong("extra_timestamp", timestamp);
		extras.putInt("extra_package_id", packageId);
		fragment.setArguments(extras);
		return fragment;
	}

    /** Show the reload view when the displayed page failed to load. */
    private void onLoadError(String urlRoot, int statusCode) {
        // Only a failure of the page currently loaded, with an HTTP status of 400 or above or a
        // negative WebView error code, replaces the grid with the reload view.
        if (webView.getUrl().equals(urlRoot) && (statusCode >= 400 || statusCode < 0)) {
            channelsLayout.getChildAt(0).setVisibility(View.GONE);
            hoursLayout.getChildAt(0).setVisibility(View.GONE);
            // The WebView hidden here becomes visible again through onProgressChanged once a new
            // load passes 20 percent.
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            reloadView.showReload();
            // A tap on the reload view runs reload(), which hides the reload view and loads the
            // grid again.
            reloadView.setOnReloadClick(this::reload);
        }
    }

	/** Callback for click events on a program.
	 * @param program Program the user clicked on. */
	public void onProgramClick(final ProgramLite program) {
		if (! isAdded()) { return; }
		final Activity activity = requireActivity();
		// Called from JsBridge off the UI thread, so the activity is opened on the UI thread.
		activity.runOnUiThread(() -> openProgram(activity, program));
	}

	/** Update the timestamp and package selected
	 * and reload the view 
	 * @param date Date the guide is displayed
	 * @param channelId Package to be displayed*/
	public void updateScope(long date, int channelId) {
		// A call with the same date and package does nothing, which avoids reloading the page.
		boolean needReload = false;
		if (timestamp != date) {
			timestamp = date;
			needReload = true;
		}
		if (selectedPackage != channelId) {
			selectedPackage = channelId;
			needReload = true;
		}
		if (needReload) { reload(); }
	}

	@Override
	public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
		// The channel column drives the WebView's vertical offset, the WebView drives both
		// headers, and the hour row drives its horizontal offset. View.scrollTo reports a change
		// only when the offset differs, so the echo stops after one round.
		if (scrollView == verticalScroll) {
			webView.setScrollY(y);
		} else if (scrollView == webView) {
			verticalScroll.setScrollY(y);
			horizontalScroll.setScrollX(x);
		} else if (scrollView == horizontalScroll) {
			webView.setScrollX(x);
		}
    }

	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		verticalScroll.setScrollViewListener(this);
		webView.setScrollViewListener(this);
		horizontalScroll.setScrollViewListener(this);
		nowButton.setOnClickListener(this);
		primeButton.setOnClickListener(this);

		jsBridge = new JsBridge();

		// Setup web view
		WebSettings webSettings = webView.getSettings();
        // JavaScript is needed both for the page and for the JsBridge calls.
        webSettings.setJavaScriptEnabled(true);
        Context context = appContext;
        webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Compatibility mode allows some insecure sub-resources on a secure page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Blank loads from reload() and onLoadError are skipped, so they neither hide the
                // progress bar nor call moveToNow on an empty page.
                if (! url.equals("about:blank")) {
                    progressBar.setVisibility(View.GONE);
                    // After each grid load the page scrolls to the current time and the Now button
                    // is marked active.
                    runJavascript("javascript:moveToNow(true);");
                    nowButton.setActivated(true);
                    primeButton.setActivated(false);
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback passes the failing URL and a negative WebView error code,
                // which onLoadError accepts.
                onLoadError(failingUrl, errorCode);
            }
            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Passes the HTTP status, so codes of 400 and above show the reload view when the
                // failure is for the main page.
                onLoadError(request.getUrl().toString(), errorResponse.getStatusCode());
            }
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                onLoadError(request.getUrl().toString(), error.getErrorCode());
            }
		});
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 20 percent the WebView is kept hidden, and from 20 percent it is shown.
                if (newProgress < 20) {
                    ViewUtils.hide(view);
                } else {
                    ViewUtils.show(view);
                    }
                progressBar.setProgress(newProgress);
            }
		});
		// The first load runs only after jsBridge exists, because reload() registers it with the
		// WebView.
		reload();
	}

    @Override
    public void onClick(View view) {
        // The Now and Prime buttons are exclusive: activating one deactivates the other.
        if (view.getId() == R.id.ProgramGuide_ibNow) {
            runJavascript("javascript:moveToNow(true);");
            nowButton.setActivated(true);
            primeButton.setActivated(false);
        } else if (view.getId() == R.id.ProgramGuide_ibPrime) {
            runJavascript("javascript:moveToPrime(true);");
            primeButton.setActivated(true);
            nowButton.setActivated(false);
        }
   }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources res = getResources();
		imageFormat = ImageLoader.getThumbSize(res);
        channelImageConfig = ImageLoader.optionsWithDimen(res, R.dimen.home_programlist_imageChannelSize);

		// The arguments must be set, as newInstance does. A missing timestamp defaults to the
		// current time in seconds.
		timestamp = getArguments().getLong("extra_timestamp", System.currentTimeMillis() / 1000);
		// A missing package id keeps the default of -1.
		selectedPackage = getArguments().getInt("extra_package_id", selectedPackage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_programguidehtml, container, false);
		this.channelsLayout = view.findViewById(R.id.ProgramGuide_llChannels);
        this.hoursLayout = view.findViewById(R.id.ProgramGuide_llHours);
        // The layout must nest each LinearLayout directly inside its observable scroll view, or
        // these casts fail.
        this.verticalScroll = (ObservableScrollView) this.channelsLayout.getParent();
        this.horizontalScroll = (ObservableHorizontalScrollView) this.hoursLayout.getParent();
        this.webView = view.findViewById(R.id.ProgramGuide_wv);
        this.nowButton = view.findViewById(R.id.ProgramGuide_ibNow);
        this.primeButton = view.findViewById(R.id.ProgramGuide_ibPrime);
		this.progressBar = view.findViewById(R.id.progress);
		this.reloadView = view.findViewById(R.id.reload);

        return view;
    }

    @Override
    public void onDestroyView() {
		WebView wv = this.webView;
		if (wv != null) {
		    // The WebView is destroyed and the field is cleared together with the view hierarchy.
		    wv.destroy();
			}
		this.webView = null;
		super.onDestroyView();
    }

	@Override
	public void onResume() {
		super.onResume();
        // Calls the page's clearSelect each time the fragment resumes, including when it returns
        // from the program screen opened by openProgram.
        runJavascript("javascript:clearSelect();");
	}
}
