/*
 * Stand-in for the OneTrust headless consent SDK (com.onetrust: not on any registry): the members the
 * app calls. It keeps the user's consent in the app's preferences and asks for it with a plain dialog;
 * nothing is downloaded, so initOTSDKData sets up the local banner data. Consent is never assumed:
 * until the user answers, the banner counts as not shown.
 */
package com.onetrust.otpublishers.headless.Public;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public class OTPublishersHeadlessSDK {
  private static final String PREFS = "OTT_consent";
  private static final String KEY_ANSWERED = "banner_answered";
  private static final String KEY_CONSENT = "consent_given";
  private static int logLevel = 0;

  private final SharedPreferences preferences;
  private boolean dataReady;

  public OTPublishersHeadlessSDK(Context context) {
    preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static void enableOTSDKLog(int level) {
    logLevel = level;
  }

  /** Sets up the banner data for the domain and language; the answer goes to {@code callback}. */
  public void initOTSDKData(String domainUrl, String domainId, String languageCode, Object params, OTCallback callback) {
    dataReady = domainId != null && languageCode != null;
    if (logLevel > 0) Log.i("OneTrust", "init " + domainUrl + " " + domainId + " " + languageCode + ": " + dataReady);
    if (callback == null) return;
    if (dataReady) {
      callback.onSuccess(new OTResponse("OneTrust", 200, "banner data ready"));
    } else {
      callback.onFailure(new OTResponse("OneTrust", 400, "missing domain id or language"));
    }
  }

  /** 1 when the user has answered the banner, 0 when not yet, -1 when the banner data is not set up. */
  public int isBannerShown(Context context) {
    if (!dataReady) return -1;
    return preferences.getBoolean(KEY_ANSWERED, false) ? 1 : 0;
  }

  /** Shows the consent banner if the user has not answered it yet. */
  public void setupUI(Activity activity, int uiType) {
    if (dataReady && !preferences.getBoolean(KEY_ANSWERED, false)) {
      showConsentDialog(activity);
    }
  }

  /** Shows the consent choice again, so the user can change it. */
  public void showPreferenceCenterUI(Activity activity) {
    showConsentDialog(activity);
  }

  /** The user's answer: true when they accepted. */
  public boolean isConsentGiven() {
    return preferences.getBoolean(KEY_CONSENT, false);
  }

  private void showConsentDialog(Activity activity) {
    new AlertDialog.Builder(activity)
        .setTitle("Vos choix de confidentialité")
        .setMessage("Nous utilisons des cookies pour mesurer l'audience et personnaliser la publicité.")
        .setPositiveButton("Accepter", (dialog, which) -> answer(true))
        .setNegativeButton("Refuser", (dialog, which) -> answer(false))
        .setCancelable(false)
        .show();
  }

  private void answer(boolean consent) {
    preferences.edit().putBoolean(KEY_ANSWERED, true).putBoolean(KEY_CONSENT, consent).apply();
  }
}
