package elleria.library.misc

import androidx.collection.SimpleArrayMap

/**
 * This class describes a size-limited cache without timeout: once full, adding a new key evicts an entry chosen by insertion order.
 */

class SizeLimitedCache<K, V>(private val maxSize: Int) : SimpleArrayMap<K, V>() {
    private val insertionOrder = ArrayList<K>()

    /**
     * putAll is not implemented, so only single put calls go through the size limit.
     */
    override fun putAll(array: SimpleArrayMap<out K, out V>) {
        TODO()
    }

    override fun put(key: K, value: V): V? {
        // Only new keys are tracked and can evict, so replacing the value of an existing key never
        // shrinks the cache.
        if (!containsKey(key)) {
            if (size() + 1 > maxSize) {
                remove(insertionOrder.first())
            }
            insertionOrder.add(key)
        }
        return super.put(key, value)
    }

    override fun clear() {
        super.clear()
        // Stale keys would otherwise be picked first by the eviction in put.
        insertionOrder.clear()
    }

    override fun remove(key: Any?): V? {
        val removed = super.remove(key)
        // Keeps insertionOrder in step with the map so that later evictions only pick keys still
        // present.
        insertionOrder.remove(key)
        return removed
    }
}
