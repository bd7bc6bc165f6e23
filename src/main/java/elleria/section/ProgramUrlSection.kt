/*
 * Resolves program links into program intents. Web URLs are handled by matching their path against
 * three regexes, tried in a fixed order. Other URIs are handled only for the "program" section id,
 * using the last path segment and a broadcastId query parameter. Each pattern is compiled lazily
 * on first use. Construction registers program deserializers on the Koin-provided GsonBuilder.
 * This component opens no fragment and has no icon.
 */
package elleria.section

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri

import com.google.gson.GsonBuilder

import java.util.regex.Pattern

import org.koin.android.ext.android.get

import elleria.SectionRegistry
import elleria.library.api.Deserializers
import elleria.library.api.DeserializersCommon
import elleria.library.manager.IntentFactory
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite

import tv.zenbetix.library.base.ActivityBaseAppCompat
import tv.zenbetix.library.utils.IntParser

class ProgramUrlSection(private val application: Application) : SectionRegistry.SectionComponent {
    /**
     * Each factory object is itself the initializer lambda passed to lazy.
     */
    private val cinemaPattern: Pattern by lazy ( CinemaPatternFactory )


    private val programRatedPattern : Pattern by lazy ( ProgramRatedPatternFactory )


    private val programPattern : Pattern by lazy ( ProgramPatternFactory )

    init {
        application.get<GsonBuilder>().apply {
            registerTypeAdapter(ProgramLite::class.java, DeserializersCommon.ProgramLiteDeserializer())
            registerTypeAdapter(ProgramDetail::class.java, Deserializers.ProgramDetailDeserializer())
        }
    }

    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent? {
        var intent: Intent? = null
        // The prefix test accepts both http and https schemes.
        if (uri.scheme?.startsWith("http") == true) {
            val url = uri.path
            var programId = -1
            if (url != null) {
                var matcher = cinemaPattern.matcher(url)
                if (matcher.matches() && matcher.groupCount() == 2) {
                    programId = IntParser.parse(matcher.group(1), -1)
                }

                // Fallbacks run only while no id has been found. For example,
                // "/programme/film/12345-title" fails the cinema pattern, then matches here and
                // yields 12345.
                if (programId < 0) {
                    matcher = programPattern.matcher(url)
                    if (matcher.matches() && matcher.groupCount() == 3) {
                        programId = IntParser.parse(matcher.group(2), -1)
                    }
                }

                // A rated path such as "/programme/film/r7-x/12345-y" fails the previous pattern
                // because "r7" is not all digits, so it is matched here and yields 12345.
                if (programId < 0) {
                    matcher = programRatedPattern.matcher(url)
                    if (matcher.matches() && matcher.groupCount() == 4) {
                        programId = IntParser.parse(matcher.group(3), -1)
                    }
                }
            }

            // An id of 0 is rejected as well as the -1 fallback.
            if (programId > 0) {
                intent = IntentFactory.createPublicProgramIntent(activity, programId)
            }
        } else if ("program" == sectionId) {
            // The program id comes from the last path segment and broadcastId from the query, each
            // with -1 as the fallback.
            val programId = IntParser.parse(uri.lastPathSegment, -1)
            val broadcastId = IntParser.parse(uri.getQueryParameter("broadcastId"), -1)
            if (programId > 0) {
                intent = IntentFactory.createProgramIntent(activity, programId, broadcastId)
            }
        }

        return intent
    }

    /**
     * Only the path is checked, so any scheme whose path fits a pattern is claimed; a null path
     * gives false.
     */
    override fun matches(uri: Uri): Boolean =
        uri.path?.let { path -> cinemaPattern.matcher(path).matches()
            || programPattern.matcher(path).matches()
            || programRatedPattern.matcher(path).matches() } ?: false

    override fun load(activityBaseAppCompat: ActivityBaseAppCompat, sectionId: String?): Any? = null

    override fun getLabelRes(sectionId: String): Int = -1
}
