/*
 * Read-only view of a screen's path, name, title and softly held Context, which ScreenInfo builds
 * on.
 */
package tv.zenbetix.witness.common.context

import android.content.Context
import java.lang.ref.SoftReference

interface ScreenContextSource {

    fun getPath(): String?

    fun getContext(): SoftReference<Context>?

    fun getScreenName(): String?

    fun getTitle(): String?

}
