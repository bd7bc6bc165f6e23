/*
 * Stand-in for Google Analytics' entry point (com.google.android.gms.analytics.GoogleAnalytics,
 * play-services-analytics, not served here): the members the app calls. It hands out trackers that
 * send nothing over the network (see Tracker).
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
  private static GoogleAnalytics instance;

  private boolean dryRun;
  private boolean appOptOut;

  public static synchronized GoogleAnalytics getInstance(Context context) {
    if (instance == null) instance = new GoogleAnalytics();
    return instance;
  }

  /** Dry run: hits are built but, as with the real SDK, not meant to be sent (nothing is sent here). */
  public void setDryRun(boolean dryRun) {
    this.dryRun = dryRun;
  }

  /** Opts the whole app out of analytics. */
  public void setAppOptOut(boolean optOut) {
    this.appOptOut = optOut;
  }

  /** A new tracker for the given property id ("UA-…"). */
  public Tracker newTracker(String trackingId) {
    return new Tracker(trackingId);
  }
}
