/*
 * Checks the extension functions with Robolectric: the string helpers (hashing, accent removal,
 * capitalising, HTML to styled text), the screen-size checks, and whether an intent finds an
 * activity. The smallest-width qualifier given in @Config on each device test sets the
 * configuration that the application context reports, so it alone decides the phone and tablet
 * answers.
 */
package com.telsanex

import android.content.Intent
import android.net.Uri
import com.telsanex.kotlin.extensions.capitalizeFirstLetter
import com.telsanex.kotlin.extensions.htmlToSpanned
import com.telsanex.kotlin.extensions.isLargeTablet
import com.telsanex.kotlin.extensions.isResolvable
import com.telsanex.kotlin.extensions.isSmartphone
import com.telsanex.kotlin.extensions.isTablet
import com.telsanex.kotlin.extensions.md5
import com.telsanex.kotlin.extensions.stripDiacritics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.content.pm.ResolveInfo
import android.content.pm.ActivityInfo

/** The string, device and intent extensions whose answers decide what screens do. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the layer alone, without the app
class ExtensionsTest {
    /**
     * A getter rather than a stored field, so each use reads the application of the test that is
     * running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun strings() {
        // The digest is expected as 32 lowercase hex digits with no separators.
        assertEquals("5d41402abc4b2a76b9719d911017c592", "hello".md5())
        // Each accented letter becomes its base letter and spaces stay, so "Été" becomes "Ete".
        assertEquals("Ete a la plage", "Été à la plage".stripDiacritics())
        assertEquals("Lundi 5", "lundi 5".capitalizeFirstLetter().toString())
        // Empty input must come back empty rather than fail on a missing first letter.
        assertEquals("", "".capitalizeFirstLetter().toString())
        // Tags are dropped and only their text is kept, so the link's href never shows in the
        // plain text.
        assertEquals("Gras et lien", "<b>Gras</b> et <a href='x'>lien</a>".htmlToSpanned().toString())
    }

    @Test
    @Config(qualifiers = "sw360dp")
    fun phoneIsNoTablet() {
        assertTrue(context.isSmartphone())
        assertFalse(context.isTablet)
        assertFalse(context.isLargeTablet())
    }

    @Test
    @Config(qualifiers = "sw800dp")
    fun largeTablet() {
        assertFalse(context.isSmartphone)
        assertTrue(context.isTablet())
        assertTrue(context.isLargeTablet)
    }

    @Test
    fun intentIsResolvableOnlyWithAHandler() {
        // Robolectric's package manager starts with no activity for this intent, so it cannot be
        // resolved until a handler is registered.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:x@y.z"))
        assertFalse(intent.isResolvable(context))
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } }
        // A ResolveInfo registered for this exact intent is enough to make the same intent
        // resolvable.
        shadowOf(context.packageManager).addResolveInfoForIntent(intent, info)
        assertTrue(intent.isResolvable(context))
    }
}
