package com.selvalor.android.adframework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Browser activity for selvalor ads.
 */
public class LigAdBrowser extends Activity {
	/**
	 * Used as the log tag and repeated in toString.
	 */
	private final static String TAG = LigAdBrowser.class.getSimpleName();
	
	/**
	 * Set by onPageFinished and read by both menu actions, so it stays empty until the first page
	 * finishes loading.
	 */
	String landingPageUrl = "";

	/**
	 * Stays empty until the first page finishes; the email action then uses its fallback subject.
	 */
	String landingPageTitle = "";

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate called");
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Read before the WebView exists, but loaded only at the end of onCreate, after the client
		// is attached.
		String url = intent.getStringExtra("com.selvalor.sdk.URL_MESSAGE");

		WebView webView = new WebView(this);
		webView.setClickable(true);
		
		webView.setPadding(0, 0, 0, 0);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// add back button
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// getActionBar returns null when the activity's theme has no action bar, so each use
			// is guarded.
			if(getActionBar()!=null){
				getActionBar().setDisplayHomeAsUpEnabled(true);
				getActionBar().setIcon(android.R.drawable.ic_menu_close_clear_cancel);
				// Left blank until a page finishes loading; onPageFinished then sets the page
				// title on API 14+.
				getActionBar().setTitle("");
			}			
		}
		
		// set webview client
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String text) {
				Log.d(TAG, "shouldOverrideUrlLoading: "+text);
				// hand market:// urls over to an external activity
				if (text.contains("market://")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(text));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						Log.d(TAG, "No activity to handle: " + text);
					}
					// finish runs whether or not an app was found, so the browser closes in both
					// cases.
					finish();
					// Returning true stops the WebView from loading the market URL itself; false
					// lets every other URL load in place.
					return true;
				} else {
					return false;
				}
			}
			
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	Log.d(TAG, "onPageFinished: "+url);
		    	// Runs after every finished load, including redirects and followed links, so the
		    	// menu actions always use the latest page.
		    	landingPageUrl = url;
		    	landingPageTitle = webView.getTitle();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// set landingPage title as Action Bar title for API 14+
					if(getActionBar()!=null){
						getActionBar().setTitle(landingPageTitle);
					}					
				}
		    }
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        // Errors are only logged; the WebView keeps showing whatever it rendered.
		        Log.d(TAG, "onReceivedError: "+ failingUrl + " errorCode:"+ errorCode+" description:"+description);
		    }
		});

		// load url
		webView.loadUrl(url);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem email;
		// Both items are in group 1, and orders 0 and 1 place Email before Browser.
		email = menu.add(1, EMAIL_MENU_ID, 0, "Email");		
		MenuItem browser = menu.add(1, BROWSER_MENU_ID, 1, "Browser");		
		// Returning true from this listener consumes the click, so onOptionsItemSelected does not
		// get these items.
		email.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				final LigAdBrowser self = LigAdBrowser.this;

				// subject
				String subject = "";
				// body
				String body = "";

				// Single empty recipient entries leave the To and CC fields for the user to fill
				// in.
				String[] aEmailList = { "" };
				String[] aEmailCCList = { "" };
				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				/* Fill it with Data */
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/plain");

				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						aEmailList);
				emailIntent.putExtra(android.content.Intent.EXTRA_CC,
						aEmailCCList);
				// The subject is empty when no page has finished or the page has no title; both
				// cases use the fallback text.
				subject = landingPageTitle;
				if(subject.isEmpty()){
					subject = "Link recommendation";
				}
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						subject);
				// The body is just the current landing page URL.
				body = landingPageUrl;
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

				/* Send it off to the Activity-Chooser */
				try {
					// Wrapping the intent in a chooser lets the user pick which app sends the
					// mail.
					self.startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
					Log.i("Finished sending email...", "");
				} catch (ActivityNotFoundException ex) {
					// Shown when no installed app accepts the send intent.
					Toast toast = Toast.makeText(self, "Email client was not been installed.", Toast.LENGTH_SHORT);
					toast.show();
					 Log.d("LigAdBrowser", ex.getMessage());
				}
				return true;
			}
		});
		browser.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				final LigAdBrowser self = LigAdBrowser.this;
				Intent emailIntent = new Intent(Intent.ACTION_VIEW);
				// Opens the last finished page in an external app such as a browser.
				emailIntent.setData(Uri.parse(landingPageUrl));
				try {
					self.startActivity(emailIntent);
				} catch (ActivityNotFoundException ex) {
					Log.d(TAG, "No activity to handle: " + landingPageUrl);
				}
				
				return true;
			}
		});
		
		// Returning true makes the menu visible.
		return true;
	}
	
	 //go back to app when button is pressed
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home: // API 11+
	            // Home is the close icon enabled in onCreate; it simply leaves the browser.
	            finish();
	            return true;
	        default:
	        	return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Get a string representation of this object.
	 */
	@Override
	public String toString() {
		// 10 is only the starting capacity; the builder grows as text is appended.
		StringBuilder result = new StringBuilder(10);
		result.append(TAG); 
		result.append("{ TAG=" );
		result.append(TAG); 
		result.append("{ mLandingPageUrl=").append(this.landingPageUrl);
		result.append("{ mLandingPageTitle=").append(this.landingPageTitle);
		result.append("{ EMAIL_ID=").append(EMAIL_MENU_ID);
		result.append("{ BROWSER_ID=").append(BROWSER_MENU_ID);
		result.append('}');
		return result.toString();
	}

	/**
	 * The menu item IDs used in onCreateOptionsMenu and shown by toString.
	 */
	private static final int EMAIL_MENU_ID = 11;
	private static final int BROWSER_MENU_ID = 12;

}
