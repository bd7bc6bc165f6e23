/*
 * Holds the library's enabled setting as a constant read from LibraryConfig.
 */
package tv.zenbetix.library.utils;

import tv.zenbetix.library.LibraryConfig;

public class FeatureFlags {
  /**
   * Read once when the class loads; later changes are not seen.
   */
  public static final boolean isLibraryEnabled = LibraryConfig.isEnabled();
}
