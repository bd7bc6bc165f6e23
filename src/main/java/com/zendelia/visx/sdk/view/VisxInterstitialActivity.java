/*
 * Shows an interstitial ad full screen. It takes the ad's container out of a static map keyed by
 * ad unit id and places it in a full-size RelativeLayout. Both the container's modal callback and
 * the back key notify the container of its destruction, clear the layout and finish. Unlike the
 * expanded modal, the container is not handed back to any other view.
 */
package com.zendelia.visx.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.VisxAdViewContainer;

public class VisxInterstitialActivity extends Activity {
	public VisxAdViewContainer adContainer;
	public RelativeLayout layout = null;
	public VisxAdViewContainer.ModalViewCallback modalCallback;

	/**
	 * Null checks cover the case where no container was found for the id.
	 */
	private void dismiss(){
		if(adContainer != null)
			adContainer.notifyDestroy();
		if (layout != null)
			layout.removeAllViews();
		finish();
	}

	public static Intent createIntent(Context context,String adUnitId){
		Intent intent = new Intent(context, VisxInterstitialActivity.class);
		intent.putExtra("ad_unit_id_key", adUnitId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String adUnitId = getIntent().getExtras().getString("ad_unit_id_key");
		if(adUnitId == null) {
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		modalCallback = () -> dismiss();

		// remove() means each stored container is shown at most once. A missing entry leaves the
		// activity with no content.
		adContainer = VisxAdManager.interstitialContainers.remove(adUnitId);
		if(adContainer != null) {
			adContainer.setModalViewCallback(modalCallback);
			layout = new RelativeLayout(this);
			layout.addView(adContainer);
			layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));

			setContentView(layout);
		}
	}

	/**
	 * Repeats dismiss()'s steps after the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(adContainer != null)
			adContainer.notifyDestroy();
		if (layout != null)
			layout.removeAllViews();
		finish();
	}
}
