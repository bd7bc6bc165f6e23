/*
 * Looks up the Google advertising ID off the main thread and then starts the manager's web view
 * setup. doInBackground returns the ID, or an empty string when tracking is limited or a lookup
 * exception is caught. onPostExecute stores the result in advertisingId and then calls
 * initWebView, so web view initialisation waits for this lookup to finish.
 */
package com.zendelia.visx.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public class GoogleAdvertisingIDTask extends AsyncTask<Context, Void, String> {
	public final VisxAdManager adManager;

	public GoogleAdvertisingIDTask(VisxAdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public String doInBackground(Context... context) {
		// execute must be given exactly one Context.
		if (context.length != 1) {
			throw new IllegalArgumentException("GoogleAdvertisingIDThread has to be run with exactly one Context reference.");
		}
		Context contextInst = context[0];
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(contextInst);
			if (!adInfo.isLimitAdTrackingEnabled()) {
				adManager.doNotTrack = true;
				return adInfo.getId();
			} else {
				adManager.limitAdTracking = true;
			}
		} catch (com.google.android.gms.common.GooglePlayServicesRepairableException | com.google.android.gms.common.GooglePlayServicesNotAvailableException | IOException | IllegalStateException e) {
			// Do nothing, skip retrieving advertising ID.
		} catch (Exception e) {
			String errorMessage = "Advertiser ID acquiration procedure fails - not using advertiser ID. Error:" + e.getMessage();
		}
		// Reached when ad tracking is limited or an exception was caught.
		return "";
	}

	@Override
	public void onPostExecute(String s) {
		super.onPostExecute(s);
		adManager.advertisingId = s;
		adManager.initWebView();
	}
}
