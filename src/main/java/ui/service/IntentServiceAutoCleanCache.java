package ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.File;

import unnamed.CacheDirectory;
import unnamed.CacheOptions;
import unnamed.DebugFlags;
import unnamed.ImageLoader;

/**
 * Service that trims the data cache and the image cache
 */
public class IntentServiceAutoCleanCache extends IntentService {

    private static final String TAG = CacheOptions.class.getSimpleName();

    public IntentServiceAutoCleanCache() {
        super("IntentServiceAutoCleanCache");
    }

    /**
     * getCacheSize is multiplied by 1024 before comparing with 8 MiB (8,388,608), so trimming
     * starts at 8192 of its units.
     */
    @Override
    protected void onHandleIntent(Intent i) {
        // Trim once it reaches 8MB
        if (CacheOptions.getCacheSize(this) * 1024L >= 1024L * 1024L * 8L) {
            CacheOptions.trim(this);
        }

        // Add data cache size
        File imageCacheDir = CacheDirectory.getDirectory(this, true);
        // Only regular files directly inside the directory count; a missing or unlistable
        // directory leaves the size at zero.
        long cacheSize = 0;
        if (imageCacheDir != null && imageCacheDir.exists()) {
            File[] files = imageCacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        cacheSize += f.length();
                    }
                }
            }
        }

        // Clear image cache once it reaches 30MB, rounded down to 1KB
        if (cacheSize / 1024 * 1024 >= 30 * 1024 * 1024) {
            // Threshold is 31,457,280 bytes; 31,457,279 rounds down to 31,456,256 and stays below
            // it.
            clearImageCache();
        }
    }

    /**
     * Synchronized on the class so concurrent calls never clear the caches at the same time.
     */
    private static synchronized void clearImageCache() {
        // Clear disk and memory caches
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.clearCache();
        imageLoader.cache.memoryCache.clear();
        if (DebugFlags.isEnabled()) {
            Log.d(TAG, "Image cache cleaned.");
        }
    }
}
