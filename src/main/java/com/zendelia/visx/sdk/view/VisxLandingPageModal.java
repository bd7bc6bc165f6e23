/*
 * An in-app browser that opens the intent's URL in a WebView with JavaScript and DOM storage
 * enabled. It adds a progress bar and a bottom toolbar for back, forward, reload and close.
 * onCreate builds the view tree, then calls addToolbar, which needs rootLayout and webView to
 * exist already. Each toolbar button's canNavigate result decides whether a touch gets a pressed
 * tint. setButtonIcon loads each icon as a density-suffixed PNG from the classpath, falling back
 * to an app drawable of the same base name.
 */
package com.zendelia.visx.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanorel.sdk.LandingPageChromeClient;
import com.quanorel.sdk.LandingPageWebViewClient;
import com.zendelia.visx.sdk.adview.BrowserControlBackground;
import com.zendelia.visx.sdk.util.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class VisxLandingPageModal extends Activity {

	/**
	 * Any failure to start the activity is caught and dropped, so the caller gets no signal.
	 */
	public static void launch(Context context, String landingPageUrl) {
		try {
			Intent intent = createIntent(context, landingPageUrl);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	private void onBackClicked(View view){
		webView.goBack();
	}
	private void onForwardClicked(View view){
		webView.goForward();
	}
	private void onRefreshClicked(View view){
		webView.reload();
	}

	/**
	 * NEW_TASK allows starting from a non-activity context, which launch() may receive.
	 */
	public static Intent createIntent(Context context,String landingPageUrl){
		Intent intent = new Intent(context, VisxLandingPageModal.class);
		intent.putExtra("url_key", landingPageUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	private void onCloseClicked(View view){
		finish();
	}

	public WebView webView;
	public ProgressBarView progressBar;
	public RelativeLayout rootLayout;
	/**
	 * Must run after setContentView so the id search below checks the views already on screen.
	 */
	public void addToolbar() {
		rootLayout.setBackgroundColor(Color.WHITE);
		LinearLayout toolbarContainer = new LinearLayout(this);

		// resource idと衝突しないようなidを取得
		int availableId = new Random().nextInt();
		while(true){
			if(findViewById(availableId) == null){
				// 存在しないID
				break;
			}
			availableId++;
		}
		String message = "LandingPageActivity Modal getAvailableId(): " + availableId;
		toolbarContainer.setId(availableId);

		BrowserControlBackground background = new BrowserControlBackground();

		// A 1dp border, for example 3 px at density 3.0.
		background.borderWidth = (int)(1 * getResources().getDisplayMetrics().density);
		toolbarContainer.setBackground(background);

		toolbarContainer.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams toolbarLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		toolbarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		toolbarContainer.setLayoutParams(toolbarLayoutParams);

		// Back and forward ask the WebView's history on each touch. Refresh and close can always
		// navigate, so they always tint.
		ImageButton backButton  = new ToolbarButton(this) {
			@Override
			public boolean canNavigate() {
				return webView.canGoBack();
			}
		};
		ImageButton forwardButton = new ToolbarButton(this) {
			@Override
			public boolean canNavigate() {
				return webView.canGoForward();
			}
		};
		ImageButton refreshButton = new ToolbarButton(this) {
			@Override
			public boolean canNavigate() {
				return true;
			}
		};
		ImageButton closeButton = new ToolbarButton(this) {
			@Override
			public boolean canNavigate() {
				return true;
			}
		};

		//クリック時の処理
		backButton.setOnClickListener(view -> onBackClicked(view));
		forwardButton.setOnClickListener(view -> onForwardClicked(view));
		refreshButton.setOnClickListener(view -> onRefreshClicked(view));
		closeButton.setOnClickListener(view -> onCloseClicked(view));

		// Each name is the base of both the classpath PNG and the fallback drawable resource.
		setButtonIcon(backButton, "ic_menu_back", this);
		setButtonIcon(forwardButton, "ic_menu_forward", this);
		setButtonIcon(refreshButton, "ic_menu_refresh", this);
		setButtonIcon(closeButton, "ic_menu_close_clear_cancel", this);

		toolbarContainer.addView(backButton);
		toolbarContainer.addView(forwardButton);
		toolbarContainer.addView(refreshButton);
		toolbarContainer.addView(closeButton);

		rootLayout.addView(toolbarContainer);
	}

	@SuppressLint("ClickableViewAccessibility")
	public final void setButtonIcon(ImageButton button, String resourcePath, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int iconSize = (int)(32 * density);

		button.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int)(40 * density));
		layoutParams.weight = 1;
		button.setLayoutParams(layoutParams);

		// Returning false lets the click listener still fire. ACTION_DOWN tints only when
		// canNavigate is true; UP or OUTSIDE clears the tint. Views that are not ToolbarButtons
		// are skipped via the caught cast.
		button.setOnTouchListener((view, event) -> {
			try {
				ToolbarButton button1 = (ToolbarButton) view;
				int color = Color.TRANSPARENT;
				if (event.getAction() == MotionEvent.ACTION_DOWN && button1.canNavigate()) {
					color = Color.argb(0x22, 0, 0, 0);
					view.setBackgroundColor(color);
				} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP) {
					view.setBackgroundColor(color);
				}
			} catch (ClassCastException e) {
			}
			return false;
		});

		// iconSize is 32 times the density. At density 1.0 it is 32, giving _mdpi; at 1.5 it is
		// 48, giving _hdpi; at 2.0 it is 64, giving _xhdpi.
		String resourceSuffix = iconSize <= 32 ? "_mdpi.png" : iconSize <= 48 ? "_hdpi.png" : "_xhdpi.png";

		Resources resources = context.getResources();
		String packageName = context.getPackageName();
		if (resourcePath.length() <= 0) {
			throw new IllegalArgumentException("No filename specified");
		}
		// Looks for a root-level name such as "ic_menu_back_xhdpi.png" through the class loader.
		// If none is found, it looks up the base name as a drawable in the app's package.
		InputStream inputStream = ResourceLoader.class.getClassLoader().getResourceAsStream(resourcePath + resourceSuffix);
		if (inputStream == null) {
			int identifier = resources.getIdentifier(resourcePath, "drawable", packageName);
			button.setImageBitmap(BitmapFactory.decodeResource(resources, identifier));
		} else {
			try {
				button.setImageBitmap(BitmapFactory.decodeStream(inputStream));
			} finally {
				try {
					// Closing in finally releases the stream even if decoding throws. Close errors
					// are ignored.
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Buttons implement canNavigate so the shared touch listener can decide on the pressed tint
	 * without knowing each button's action.
	 */
	public abstract static class ToolbarButton extends ImageButton{
		public ToolbarButton(Context context) {
			super(context);
		}
		public abstract boolean canNavigate();
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		rootLayout.removeAllViews();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The style attribute selects the horizontal bar. The params set below replace the
		// bottom-aligned ones from ProgressBarView's constructor.
		progressBar = new ProgressBarView(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP);
		progressBar.setLayoutParams(layoutParams);
		progressBar.setVisibility(View.VISIBLE);
		rootLayout = new RelativeLayout(this);
		webView = new WebView(this);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.requestFocusFromTouch();
		webView.setWebChromeClient(new LandingPageChromeClient(this));
		String landingPage = "";
		// When the URL extra is missing, finish() is requested and the empty default is kept.
		if(getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().getString("url_key") == null){
			finish();
		}
		else {
			landingPage = getIntent().getExtras().getString("url_key");
		}
		webView.loadUrl(landingPage);
		webView.setWebViewClient(new LandingPageWebViewClient(this));

		// The progress bar is added after the WebView so it draws above the page. addToolbar adds
		// the toolbar last.
		rootLayout.addView(webView);
		rootLayout.addView(progressBar);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(rootLayout);

		addToolbar();
	}

}
