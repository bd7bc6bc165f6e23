/*
 * Stand-in for Google Analytics' hit builders (com.google.android.gms.analytics.HitBuilders,
 * play-services-analytics, not served here): the members the app calls. A builder collects
 * Measurement Protocol parameters ("&t", "&ec", "&cd5", …) into the map that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import android.net.Uri;
import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

  /** The parameters common to every hit type. */
  public static class HitBuilder<T extends HitBuilder<T>> {
    private final Map<String, String> params = new HashMap<>();

    @SuppressWarnings("unchecked")
    protected T set(String key, String value) {
      if (value != null) params.put(key, value);
      return (T) this;
    }

    /** Campaign source, medium and name from the utm_* parameters of the URL. */
    public T setCampaignParamsFromUrl(String url) {
      Uri uri = Uri.parse(url);
      set("&cs", uri.getQueryParameter("utm_source"));
      set("&cm", uri.getQueryParameter("utm_medium"));
      return set("&cn", uri.getQueryParameter("utm_campaign"));
    }

    public T setCustomDimension(int index, String dimension) {
      return set("&cd" + index, dimension);
    }

    public Map<String, String> build() {
      return new HashMap<>(params);
    }
  }

  public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
    public ScreenViewBuilder() {
      set("&t", "screenview");
    }
  }

  public static class EventBuilder extends HitBuilder<EventBuilder> {
    public EventBuilder() {
      set("&t", "event");
    }

    public EventBuilder setCategory(String category) {
      return set("&ec", category);
    }

    public EventBuilder setAction(String action) {
      return set("&ea", action);
    }

    public EventBuilder setLabel(String label) {
      return set("&el", label);
    }

    public EventBuilder setValue(long value) {
      return set("&ev", Long.toString(value));
    }
  }
}
