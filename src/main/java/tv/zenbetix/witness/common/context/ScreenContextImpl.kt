/*
 * Holds a fixed snapshot of one screen's name, title, path, category, referrer and ready flag, and
 * returns each value unchanged through the ScreenInfo getters.
 */
package tv.zenbetix.witness.common.context

import android.content.Context
import java.lang.ref.SoftReference

class ScreenContextImpl(
        private val screenName: String?,
        private val title: String?,
        private val path: String?,
        private val category: String?,
        private val referrer: String?,
        private val ready: Boolean,
        private val contextRef: SoftReference<Context>?) : ScreenInfo() {

    /**
     * For callers with only a name, title and path: category and referrer stay null, ready is
     * true, and the Context is held softly, so getContext()?.get() can later return null once the
     * GC clears it.
     */
    constructor(screenName: String?, title: String?, path: String?, context: Context) : this(screenName, title, path, null, null, true, SoftReference(context))

    override fun getPath() = path

    override fun getContext() = contextRef

    override fun getScreenName() = screenName

    override fun getCategory() = category

    override fun isReady() = ready

    override fun getReferrer() = referrer

    override fun getTitle() = title

}
