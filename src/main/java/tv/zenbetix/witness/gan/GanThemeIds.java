/*
 * Holds the resource ID of a string resource, not the string.
 */
package tv.zenbetix.witness.gan;

import at.tvmedia.R;

final public class GanThemeIds {
  public static final int themeId = R.string.google_analytics_ua;
}
