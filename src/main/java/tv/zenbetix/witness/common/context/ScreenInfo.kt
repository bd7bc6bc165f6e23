/*
 * Adds category, referrer and a ready flag to ScreenContextSource and leaves every value to
 * subclasses such as ScreenContextImpl, giving them one shared text form.
 */
package tv.zenbetix.witness.common.context

abstract class ScreenInfo: ScreenContextSource {

    abstract override fun getPath(): String?

    abstract override fun getScreenName(): String?

    abstract fun getCategory(): String?

    abstract fun isReady(): Boolean

    abstract fun getReferrer(): String?

    abstract override fun getTitle(): String?

    override fun toString(): String {
        // Built from the getters, so a null value prints as "null" and the Context is left out.
        return "{screenName=${getScreenName()}, title=${getTitle()}, path=${getPath()}, category=${getCategory()}, referrer=${getReferrer()}, ready=${isReady()}}"
    }

}
