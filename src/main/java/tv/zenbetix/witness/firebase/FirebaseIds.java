/*
 * Holds resource IDs of boolean resources, not the values themselves.
 */
package tv.zenbetix.witness.firebase;

import at.tvmedia.R;

final public class FirebaseIds {
  public static final int primaryId = R.bool.crashlytics_enabled;
  public static final int secondaryId = R.bool.firebase_enabled;
}
