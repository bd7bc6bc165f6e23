/*
 * Stand-in for Google Analytics' install-campaign receiver
 * (com.google.android.gms.analytics.CampaignTrackingReceiver, play-services-analytics, not served
 * here). It only logs the referrer it was handed; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i("GoogleAnalytics", "campaign referrer " + (intent == null ? null : intent.getStringExtra("referrer")));
  }
}
