package tv.zenbetix.witness.firebase;

final public class FirebaseIds {
  /**
   * Compile-time constants, so callers inline these values when they are built.
   */
  public static final int primaryId = 2131034112;
  public static final int secondaryId = 2131034113;
}
