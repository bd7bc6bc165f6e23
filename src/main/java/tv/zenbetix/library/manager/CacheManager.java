package tv.zenbetix.library.manager;

import android.content.Context;

import java.io.File;

/** Named folders under the app's cache directory. */
public final class CacheManager {
  /** Where OkHttp keeps its HTTP cache. */
  public static final String OKHTTP_CACHE_FOLDER = "okhttp";

  private CacheManager() {}

  /** The folder {@code name} under the cache directory, created if missing. */
  public static File getCacheDirectory(Context context, String name) {
    File dir = CacheFiles.getCacheFile(context, name);
    if (!dir.isDirectory()) {
      dir.mkdirs();
    }
    return dir;
  }
}
