/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here): the
 * members the app calls. There is no server: the values are the in-app defaults (an XML resource of
 * <entry><key/><value/></entry> items, as the real SDK reads), made active by activate().
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
  private static FirebaseRemoteConfig instance;

  private final Context context;
  private final Map<String, String> defaults = new HashMap<>();
  private final Map<String, String> active = new HashMap<>();

  private FirebaseRemoteConfig(Context context) {
    this.context = context;
  }

  public static synchronized FirebaseRemoteConfig getInstance() {
    if (instance == null) instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
    return instance;
  }

  public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    return Tasks.forResult(null);
  }

  /** Reads the defaults from an XML resource. */
  public Task<Void> setDefaultsAsync(int resourceId) {
    try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
      String tag = null;
      String key = null;
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          tag = parser.getName();
        } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
          key = parser.getText();
        } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
          defaults.put(key, parser.getText());
        } else if (event == XmlPullParser.END_TAG) {
          tag = null;
        }
      }
      return Tasks.forResult(null);
    } catch (Exception e) {
      return Tasks.forException(e);
    }
  }

  /** Makes the defaults the active values; true when that changed them. */
  public Task<Boolean> activate() {
    boolean changed = !active.equals(defaults);
    active.clear();
    active.putAll(defaults);
    return Tasks.forResult(changed);
  }

  public boolean getBoolean(String key) {
    String value = active.get(key);
    return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
  }

  public long getLong(String key) {
    String value = active.get(key);
    return value == null ? 0L : Long.parseLong(value.trim());
  }

  public String getString(String key) {
    String value = active.get(key);
    return value == null ? "" : value;
  }
}
