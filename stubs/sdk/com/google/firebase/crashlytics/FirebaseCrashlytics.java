/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here): the
 * members the app calls. It sends nothing: while collection is on, logs, keys and exceptions go to
 * logcat under the tag "Crashlytics".
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
  private static final String TAG = "Crashlytics";
  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  private boolean collectionEnabled = true;

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  public void setCrashlyticsCollectionEnabled(boolean enabled) {
    collectionEnabled = enabled;
  }

  public boolean isCrashlyticsCollectionEnabled() {
    return collectionEnabled;
  }

  public void log(String message) {
    if (collectionEnabled) Log.i(TAG, message);
  }

  public void recordException(Throwable throwable) {
    if (collectionEnabled) Log.w(TAG, "non-fatal", throwable);
  }

  public void setCustomKey(String key, String value) {
    if (collectionEnabled) Log.i(TAG, key + " = " + value);
  }
}
