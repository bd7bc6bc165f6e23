/*
 * Builds a File for a name inside the app's cache directory.
 */
package tv.zenbetix.library.manager;

import android.content.Context;

import java.io.File;

public class CacheFiles {
  public static File getCacheFile(Context context, String fileName) {
    // The name is joined after a slash, so a name such as a/b points into a subfolder.
    return new File(context.getCacheDir().getAbsoluteFile().toString().concat("/").concat(fileName));
  }
}
