/*
 * Process-wide object store backed by a SizeLimitedCache constructed with 50, with every access
 * synchronized on the object.
 */
package elleria.library.manager

import com.telsanex.kotlin.extensions.md5
import elleria.library.misc.SizeLimitedCache

// Entries are stored under the MD5 hash of their key.
object ObjectCache {
    private val cache = SizeLimitedCache<String, Any>(50)

    @Synchronized
    fun clear() {
        cache.clear()
    }

    @Synchronized
    operator fun <T> get(key: String): T? {
        val hashedKey = key.md5()
        // A missing key gives null; the cast to T is unchecked, so a value of the wrong type fails
        // only where the caller uses it.
        return if (cache.containsKey(hashedKey)) {
            cache[key.md5()] as T?
        } else null
    }

    @Synchronized
    fun remove(key: String) {
        cache.remove(key.md5())
    }

    @Synchronized
    fun <T> put(key: String, o: T) {
        val hashedKey = key.md5()
        // Passing null as o makes the cast to Any throw.
        cache.put(hashedKey, o as Any)
    }

}
