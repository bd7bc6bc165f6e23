/*
 * Shows an expanded ad full screen. It takes the ad's container out of a static map keyed by ad
 * unit id, lifts it out of its inline wrapper view into a translucent layout, and adds a close
 * button. The container's modal callback, the close button and the back key all lead to
 * dismissModal. That method hands the container back to the remembered wrapper and finishes. The
 * map entry must be stored before launch: onCreate removes it, and if it is absent nothing is
 * shown.
 */
package com.zendelia.visx.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import at.tvmedia.R;
import com.zendelia.visx.sdk.VisxAdManager;
import com.zendelia.visx.sdk.adview.VisxAdViewContainer;
import com.zendelia.visx.sdk.adview.VisxContainerWrapperView;

public class VisxExpandAdModalActivity extends Activity {
	public VisxAdViewContainer adContainer;
	public RelativeLayout modalLayout;
	public VisxContainerWrapperView containerWrapper;
	public VisxAdViewContainer.ModalViewCallback modalCallback;
	public Button closeButton;

	private void onCloseClicked(View view){
		dismissModal();
	}

	/**
	 * The extra key must match the one onCreate reads. NEW_TASK lets callers start this activity
	 * from a non-activity context.
	 */
	public static Intent createIntent(Context context,String adUnitId){
		Intent intent = new Intent(context, VisxExpandAdModalActivity.class);
		intent.putExtra("ad_unit_id_key", adUnitId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assumes the intent came from createIntent, so the extras bundle is present.
		String adUnitId = getIntent().getExtras().getString("ad_unit_id_key");
		if(adUnitId == null) {
			finish();
			return;
		}
		// These window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		modalCallback = () -> dismissModal();

		// 広告のViewContainerを取得する
		adContainer = VisxAdManager.expandContainers.remove(adUnitId);
		if(adContainer != null) {
			adContainer.setModalViewCallback(modalCallback);
			modalLayout = new RelativeLayout(this);
			if(adContainer.getParent() != null) {
				// The parent is remembered so dismissModal can give the container back to it. It
				// is assumed to be a VisxContainerWrapperView.
				containerWrapper = (VisxContainerWrapperView) adContainer.getParent();
				((ViewGroup)adContainer.getParent()).removeView(adContainer);
			}

			modalLayout.addView(adContainer);
			modalLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			// Black at alpha 0x33 of 0xFF, about a 20% dim over the app behind.
			modalLayout.setBackgroundColor(Color.parseColor("#33000000"));

			setContentView(modalLayout);
		}

		if (adContainer != null)
			addCloseButton();
	}

	/**
	 * Clearing modalLayout detaches the container before it is re-parented. With no remembered
	 * wrapper, only finish() runs.
	 */
	public final void dismissModal(){
		// ViewContainerをWrapperに追加する
		if(modalLayout != null){
			modalLayout.removeAllViews();
		}
		if(containerWrapper != null && adContainer != null) {
			adContainer.notifyModalClosed();
			if(closeButton != null){
				adContainer.removeView(closeButton);
			}
			if(adContainer.getParent() != null){
				((ViewGroup)adContainer.getParent()).removeView(adContainer);
			}
			containerWrapper.addContainer(adContainer);
		}
		// ExpandAdActivityを閉じる
		finish();
	}

	/**
	 * The size is 30dp, so at density 2.0 the button is 60 px square. It is pinned by id to the
	 * top-right of the container's first child. With no child, the button keeps default layout
	 * params.
	 */
	public final void addCloseButton() {
		closeButton = new Button(this);
		closeButton.setText("");
		closeButton.setBackground(getDrawable(R.drawable.close_button));
		closeButton.setOnClickListener(view -> onCloseClicked(view));
		adContainer.addView(closeButton);

		int sizeInDp = 30;
		RelativeLayout.LayoutParams params = null;
		float scale=getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (sizeInDp*scale);
		params = new RelativeLayout.LayoutParams(dpAsPixels, dpAsPixels);

		if(adContainer.getChildAt(0) != null) {
			int id = adContainer.getChildAt(0).getId();
			params.addRule(RelativeLayout.ALIGN_TOP, id);
			params.addRule(RelativeLayout.ALIGN_RIGHT, id);
			closeButton.setLayoutParams(params);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passing zero for both animations removes the transition when the activity is paused.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismissModal();
	}
}
