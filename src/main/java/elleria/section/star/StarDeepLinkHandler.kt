/*
 * Hooks the star section into the section registry. On construction it adds a PersonDetail
 * deserializer to the shared GsonBuilder and loads the section's Koin module. The registry then
 * asks matches whether a URI belongs here (paths under /biographie/) and createIntent to turn it
 * into a person page intent, falling back to the main screen. The API service is looked up in Koin
 * only on the first read of apiService.
 */
package elleria.section.star

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.google.gson.GsonBuilder

import java.util.regex.Pattern

import org.koin.android.ext.android.get
import org.koin.core.context.loadKoinModules

import elleria.SectionRegistry
import elleria.library.manager.IntentFactory
import elleria.section.star.library.api.APIStarService
import elleria.section.star.library.api.Deserializers
import elleria.section.star.library.di.module.StarModuleHolder
import elleria.section.star.library.model.PersonDetail

import tv.zenbetix.library.base.ActivityBaseAppCompat
import tv.zenbetix.library.utils.IntParser

class StarDeepLinkHandler(
    private val application: Application
) : SectionRegistry.SectionComponent {

    private val apiServiceLazy = lazy { application.get<APIStarService>() }

    init {
        val gson = application.get<GsonBuilder>()
        // The adapter goes onto the builder from Koin; only Gson instances built from it
        // afterwards include it.
        gson.registerTypeAdapter(PersonDetail::class.java, Deserializers.PersonDetailDeserializer())
        loadKoinModules(StarModuleHolder.starModule)
    }

    /**
     * Returns null: this section provides nothing to load.
     */
    override fun load(
        activity: ActivityBaseAppCompat,
        sectionId: String?
    ): Any? = null

    override fun matches(uri: Uri): Boolean {
        val path = uri.path
        // Only paths beginning with "/biographie/" match; for example "/biographie/12-x/" does,
        // "/biographie" does not.
        return !TextUtils.isEmpty(path) && path?.startsWith("/biographie/") == true
    }

    override fun createIntent(
        activity: Activity,
        sectionId: String?,
        uri: Uri
    ): Intent? {
        var personId = -1

        if (uri.scheme?.startsWith("http") == true) {
            val path = uri.path

            if (path != null) {
                // The id must be digits followed by a hyphen and a trailing slash:
                // "/biographie/123-some-name/" gives "123", while "/biographie/123/" fails.
                val pattern = Pattern.compile("^\\/biographie\\/([0-9]+)-.*\\/$")
                val matcher = pattern.matcher(path)

                if (matcher.matches() && matcher.groupCount() == 1) {
                    val id = matcher.group(1)
                    personId = IntParser.parse(id, -1)
                }
            }
        } else {
            // For non-http URIs the id comes from the last path segment, and only when the section
            // id is "person".
            if ("person" == sectionId) {
                personId = IntParser.parse(uri.lastPathSegment, -1)
            }
        }

        var intent: Intent? = null

        // Zero, negative ids and the -1 default all count as no person found.
        if (personId > 0) {
            intent = IntentFactory.createPersonIntent(activity, personId, "")
        }

        // Without a valid id the main screen opens instead, carrying the section id as an extra.
        return intent ?: IntentFactory.createMainIntent(activity).apply {
            putExtra("extra_section_id", sectionId)
        }
    }

    val apiService: APIStarService get() = apiServiceLazy.value

    override fun getLabelRes(sectionId: String): Int = -1
}
