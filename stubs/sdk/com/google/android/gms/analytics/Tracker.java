/*
 * Stand-in for the Google Analytics tracker (com.google.android.gms.analytics.Tracker,
 * play-services-analytics, not served here): the members the app calls. No network: each hit is
 * merged with the screen fields set on the tracker, logged under the tag "GoogleAnalytics" and kept
 * in a list that getHits() reads back.
 */
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
  private static final String TAG = "GoogleAnalytics";

  private final Map<String, String> fields = new HashMap<>();
  private final List<Map<String, String>> hits = new ArrayList<>();

  Tracker(String trackingId) {
    fields.put("&tid", trackingId);
  }

  public void enableAutoActivityTracking(boolean enabled) {
    Log.i(TAG, "auto activity tracking " + enabled);
  }

  public void enableExceptionReporting(boolean enabled) {
    Log.i(TAG, "exception reporting " + enabled);
  }

  public void setScreenName(String screenName) {
    set("&cd", screenName);
  }

  public void setTitle(String title) {
    set("&dt", title);
  }

  public void setPage(String page) {
    set("&dp", page);
  }

  /** Keeps the hit (tracker fields plus the hit's own parameters) instead of sending it. */
  public void send(Map<String, String> params) {
    Map<String, String> hit = new HashMap<>(fields);
    hit.putAll(params);
    synchronized (hits) {
      hits.add(hit);
    }
    Log.i(TAG, "hit " + hit);
  }

  /** The hits sent so far, oldest first. */
  public List<Map<String, String>> getHits() {
    synchronized (hits) {
      return Collections.unmodifiableList(new ArrayList<>(hits));
    }
  }

  private void set(String key, String value) {
    if (value == null) fields.remove(key);
    else fields.put(key, value);
  }
}
