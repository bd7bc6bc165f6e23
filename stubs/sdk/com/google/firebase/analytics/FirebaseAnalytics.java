/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics,
 * firebase-analytics, not served here): the members the app calls. No network: events and user
 * properties are logged under the tag "FirebaseAnalytics" and kept, so getEvents() and
 * getUserProperties() read them back.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
  private static final String TAG = "FirebaseAnalytics";
  private static FirebaseAnalytics instance;

  private final List<String> events = new ArrayList<>();
  private final Map<String, String> userProperties = new HashMap<>();

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) instance = new FirebaseAnalytics();
    return instance;
  }

  public synchronized void logEvent(String name, Bundle params) {
    events.add(name);
    Log.i(TAG, name + " " + params);
  }

  public synchronized void setUserProperty(String name, String value) {
    userProperties.put(name, value);
    Log.i(TAG, "user property " + name + " = " + value);
  }

  /** Names of the events logged so far, oldest first. */
  public synchronized List<String> getEvents() {
    return Collections.unmodifiableList(new ArrayList<>(events));
  }

  public synchronized Map<String, String> getUserProperties() {
    return Collections.unmodifiableMap(new HashMap<>(userProperties));
  }

  public static class Param {
    public static final String SCREEN_NAME = "screen_name";
    public static final String SCREEN_CLASS = "screen_class";
  }

  public static class Event {
    public static final String SCREEN_VIEW = "screen_view";
  }
}
