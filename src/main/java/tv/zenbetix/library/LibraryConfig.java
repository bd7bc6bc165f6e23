package tv.zenbetix.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The library's switches, read by the app's HTTP client, caches and logs. A release build: no debug
 * logs, caches on, the library enabled.
 */
public final class LibraryConfig {
  private static final LibraryConfig INSTANCE = new LibraryConfig();

  private LibraryConfig() {}

  public static LibraryConfig getInstance() {
    return INSTANCE;
  }

  public static boolean isEnabled() {
    return true;
  }

  public static boolean isDebug() {
    return false;
  }

  public static boolean isLogEnabled() {
    return isDebug();
  }

  /** True when OkHttp gets neither the offline interceptor nor a disk cache. */
  public static boolean isCacheDisabled() {
    return false;
  }

  public static boolean isHttpCacheDisabled() {
    return isCacheDisabled();
  }

  public static String getVersionName(Context context) {
    PackageInfo info = packageInfo(context);
    return info == null ? "" : info.versionName;
  }

  public static long getVersionCode(Context context) {
    PackageInfo info = packageInfo(context);
    return info == null ? 0 : info.versionCode;
  }

  private static PackageInfo packageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
