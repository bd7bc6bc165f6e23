/*
 * Stand-in for Google Analytics' entry point (com.google.android.gms.analytics.GoogleAnalytics,
 * play-services-analytics, not served here): the members the app calls. It hands out trackers that
 * send nothing over the network (see Tracker).
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
  private static GoogleAnalytics instance;

  public static synchronized GoogleAnalytics getInstance(Context context) {
    if (instance == null) instance = new GoogleAnalytics();
    return instance;
  }

  /** A new tracker for the given property id ("UA-…"). */
  public Tracker newTracker(String trackingId) {
    return new Tracker(trackingId);
  }
}
