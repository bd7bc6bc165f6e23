/*
 * Stand-in for the Crashlytics SDK's device helper (not served here): the one member the app calls.
 */
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.os.Build;

public final class CommonUtils {
  private CommonUtils() {}

  /** True on an emulator or a test host, where crash reports are not wanted. */
  public static boolean isEmulator(Context context) {
    return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
        || "google_sdk".equals(Build.PRODUCT) || Build.PRODUCT.contains("sdk");
  }
}
