/*
 * Maps section ids to components that build intents, load content, supply labels and recognise
 * URIs; a URI is resolved to an id by asking each registered component in turn.
 */
package elleria

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.collection.ArrayMap
import tv.zenbetix.library.base.ActivityBaseAppCompat

class SectionRegistry {
    /**
     * Registering an id a second time replaces the earlier component.
     */
    private val sections = ArrayMap<String, SectionComponent>()

    fun register(sectionId: String, sectionComponent: SectionComponent) {
        sections[sectionId] = sectionComponent
    }

    fun findSectionId(uri: Uri): String? {
        // Returns the first component that accepts the uri; ArrayMap iterates in its own internal
        // order rather than registration order, so matchers that overlap have no set priority.
        for ((sectionId, handler) in sections) {
            if (handler.matches(uri)) return sectionId
        }
        return null
    }

    fun getSection(sectionId: String): SectionComponent? = sections[sectionId]
    operator fun contains(sectionId: String): Boolean = sectionId in sections

    interface SectionComponent {
        fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent?

        fun load(activity: ActivityBaseAppCompat, sectionId: String?): Any?

        fun getLabelRes(sectionId: String): Int

        fun matches(uri: Uri): Boolean
    }
}
