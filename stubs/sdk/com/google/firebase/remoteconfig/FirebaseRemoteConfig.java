/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here): the members
 * the app calls. There is no config server here, so nothing is fetched: the values are the in-app defaults
 * (an XML defaults map, as Remote Config reads it), made active by activate().
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
  private static FirebaseRemoteConfig instance;

  private final Context context;
  private final Map<String, String> defaults = new HashMap<>();
  private final Map<String, String> active = new HashMap<>();
  private FirebaseRemoteConfigSettings settings;

  private FirebaseRemoteConfig(Context context) {
    this.context = context;
  }

  /** The instance of the default Firebase app, which must be initialised. */
  public static synchronized FirebaseRemoteConfig getInstance() {
    if (instance == null) {
      instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
    }
    return instance;
  }

  public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    this.settings = settings;
    return Tasks.forResult(null);
  }

  /** Reads the defaults from an XML resource: {@code <defaultsMap><entry><key/><value/></entry>...}. */
  public Task<Void> setDefaultsAsync(int resourceId) {
    try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
      String tag = null, key = null, value = null;
      for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          tag = parser.getName();
        } else if (event == XmlPullParser.TEXT) {
          if ("key".equals(tag)) key = parser.getText();
          else if ("value".equals(tag)) value = parser.getText();
        } else if (event == XmlPullParser.END_TAG) {
          if ("entry".equals(parser.getName()) && key != null) {
            synchronized (this) {
              defaults.put(key.trim(), value == null ? "" : value.trim());
            }
            key = null;
            value = null;
          }
          tag = null;
        }
      }
      return Tasks.forResult(null);
    } catch (Exception e) {
      return Tasks.forException(e);
    }
  }

  /** Makes the last values active; true when that changed them. */
  public synchronized Task<Boolean> activate() {
    boolean changed = !active.equals(defaults);
    active.clear();
    active.putAll(defaults);
    return Tasks.forResult(changed);
  }

  /** There is no config server here: nothing is fetched, and the last values are made active. */
  public Task<Boolean> fetchAndActivate() {
    return activate();
  }

  private synchronized String value(String key) {
    String value = active.get(key);
    return value != null ? value : defaults.get(key);
  }

  public boolean getBoolean(String key) {
    String value = value(key);
    return value != null && (value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes"));
  }

  public long getLong(String key) {
    String value = value(key);
    return value == null ? 0L : Long.parseLong(value);
  }

  public String getString(String key) {
    String value = value(key);
    return value == null ? "" : value;
  }
}
