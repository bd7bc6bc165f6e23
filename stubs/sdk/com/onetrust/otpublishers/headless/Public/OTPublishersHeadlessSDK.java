/*
 * Stand-in for the OneTrust headless consent SDK (vendor repository, not served here): the members
 * the app calls. No network: the consent banner is a plain dialog (accept / refuse), the choice is
 * kept in the app's preferences, and the banner shows again until a choice is stored.
 */
package com.onetrust.otpublishers.headless.Public;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public class OTPublishersHeadlessSDK {
  private static final String TAG = "OneTrust";
  private static final String PREFS = "onetrust_standin";
  private static final String KEY_CONSENT = "consent";

  private final SharedPreferences prefs;

  public OTPublishersHeadlessSDK(Context context) {
    prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static void enableOTSDKLog(int level) {
    Log.i(TAG, "log level " + level);
  }

  /** Loads the consent data of a domain: here nothing to fetch, so it succeeds at once. */
  public void initOTSDKData(String domain, String appId, String language, Object params, OTCallback callback) {
    if (callback != null) callback.onSuccess(new OTResponse("OneTrust", 200, "ok"));
  }

  /** 0 while the user has made no choice (the banner is due), -1 once a choice is stored. */
  public int isBannerShown(Context context) {
    return prefs.contains(KEY_CONSENT) ? -1 : 0;
  }

  /** Shows the consent banner. */
  public void setupUI(Activity activity, int uiType) {
    showDialog(activity);
  }

  /** Shows the preference centre: the same choice, to change it. */
  public void showPreferenceCenterUI(Activity activity) {
    showDialog(activity);
  }

  private void showDialog(Activity activity) {
    new AlertDialog.Builder(activity)
        .setTitle("Vos choix de confidentialité")
        .setMessage("Nous utilisons des cookies pour la mesure d'audience et la publicité.")
        .setPositiveButton("Accepter", (d, w) -> prefs.edit().putBoolean(KEY_CONSENT, true).apply())
        .setNegativeButton("Refuser", (d, w) -> prefs.edit().putBoolean(KEY_CONSENT, false).apply())
        .setCancelable(false)
        .show();
  }
}
