package tv.zenbetix.witness.common

/**
 * Holder for custom properties (used as value holder)
 * @property index custom property index
 * @property key custom property key
 * @property value custom property value
 */
data class CustomProperty(val index: Int, val key: String?, val value: String) {
    /**
     * Empty companion, which lets extension functions be declared on CustomProperty.Companion.
     */
    companion object
}
