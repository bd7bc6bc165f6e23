/*
 * Measures the app's internal and external cache directories and, when asked, empties them
 * together with the OkHttp client's HTTP cache. clearCacheIfNeeded is the entry point: it either
 * clears at once or first sums file sizes through getCacheSizeKb and directorySize. It then evicts
 * the HTTP cache before deleting the directory trees. clearCacheIfNeeded and both clear helpers
 * are synchronized on the object, so two callers cannot clear at the same time.
 */
package elleria.library.manager

import android.content.Context
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import org.koin.android.ext.android.get
import elleria.App
import tv.zenbetix.library.LibraryConfig

object CacheCleaner {
    @JvmStatic
    @Synchronized
    fun clearCacheIfNeeded(context: Context, checkSize: Boolean) {
        // With checkSize false the size is never measured. Otherwise the kilobyte total is scaled
        // back to bytes and compared with 20971520 (20 × 1024 × 1024), so 20480 KB is enough to
        // clear.
        if (!checkSize || getCacheSizeKb(context) * 1024 >= 20971520L) { // 20 Mo
            clearHttpCache(context)
            clearCacheDirs(context)
        }
    }

    @Synchronized
    private fun clearCacheDirs(context: Context) {
        // Exceptions are swallowed, so a throw while deleting the external directory also skips
        // the internal one.
        try {
            context.externalCacheDir?.let { deleteRecursively(it) }
            context.cacheDir?.let { deleteRecursively(it) }
        } catch (e: Exception) {
        }

        LibraryConfig.isDebug()
    }

    @Synchronized
    private fun clearHttpCache(context: Context) {
        try {
            // The client is fetched from Koin through the App application object; only an
            // IOException from eviction is caught here, and anything else reaches the caller.
            if (!LibraryConfig.isHttpCacheDisabled()) {
                (context.applicationContext as App).get<OkHttpClient>().cache()?.evictAll()
            }
        } catch (e: IOException) {
        }

        LibraryConfig.isDebug()
    }

    /**
     * Depth-first: a directory is deleted only after all its children are, and the first child
     * that fails stops the walk and yields false; a path that is neither file nor directory also
     * gives false.
     */
    private fun deleteRecursively(file: File): Boolean {
        var deleted: Boolean
        if (file.isDirectory) {
            deleted = true
            for (child in file.list() ?: arrayOf()) {
                if (!deleteRecursively(File(file, child))) {
                    deleted = false
                    break
                }
            }
            if (deleted) {
                deleted = file.delete()
            }
        } else if (file.isFile) {
            deleted = file.delete()
        } else {
            deleted = false
        }

        return deleted
    }

    /**
     * A missing or unlistable directory counts as 0, and entries that are neither file nor
     * directory are skipped by continue.
     */
    private fun directorySize(dir: File): Long {
        if (!dir.exists()) {
            return 0
        }

        var bytes = 0L
        for (file in dir.listFiles() ?: emptyArray()) {
            bytes += when {
                file.isFile -> file.length()
                file.isDirectory -> directorySize(file)
                else -> continue
            }
        }

        return bytes
    }

    @JvmStatic
    fun getCacheSizeKb(appContext: Context): Long {
        var kb = 0L

        appContext.externalCacheDir?.let {
            kb += directorySize(it)
        }

        appContext.cacheDir?.let {
            kb += directorySize(it)
        }

        // Bytes are divided once at the end, so 1500 plus 700 bytes give 2 KB rather than 1 plus
        // 0.
        return kb / 1024
    }
}
