package tv.zenbetix.witness.gan;

final public class GanThemeIds {
  /**
   * Compile-time constant, so callers inline this value when they are built.
   */
  public static final int themeId = 2131886163;
}
