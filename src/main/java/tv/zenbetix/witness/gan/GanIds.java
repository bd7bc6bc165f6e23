package tv.zenbetix.witness.gan;

final public class GanIds {
  /**
   * Compile-time constant, so callers inline this value when they are built.
   */
  public static final int ganId = 2131034114;
}
