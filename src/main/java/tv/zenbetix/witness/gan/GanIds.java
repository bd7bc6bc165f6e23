/*
 * Holds the resource ID of a boolean resource, not its value.
 */
package tv.zenbetix.witness.gan;

import at.tvmedia.R;

final public class GanIds {
  public static final int ganId = R.bool.google_analytics_enabled;
}
