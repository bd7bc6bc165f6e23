/*
 * Launching the main screen must raise a consent banner as an AlertDialog, and its negative button
 * records that the banner was shown without consent being given. The settings screen, built from
 * the intent the menu click recorded, then opens a second dialog, the preference centre, whose
 * positive button gives consent. Both checks read the consent SDK from Koin's global context, so
 * they query the same registered instance each time.
 */
package elleria.ui

import android.app.AlertDialog
import android.content.DialogInterface
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import at.tvmedia.R
import elleria.AppHost
import elleria.ui.settings.ActivitySettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The consent banner when the main screen starts, and the preference centre in the settings. */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun bannerAtStartThenPreferenceCentreInSettings() {
        val main = AppHost.launch()
        val banner = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(banner.isShowing)
        assertEquals("Vos choix de confidentialité", shadowOf(banner).title)
        banner.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The condition is never met, so the call only spends its time limit, letting the work
        // queued by the click run before the SDK is queried.
        AppHost.runUntil(500) { false }
        val consent = GlobalContext.get().get<OTPublishersHeadlessSDK>()
        assertEquals(1, consent.isBannerShown(RuntimeEnvironment.getApplication()))
        assertFalse(consent.isConsentGiven())

        shadowOf(main).clickMenuItem(R.id.settings)
        val settings = Robolectric.buildActivity(ActivitySettings::class.java, shadowOf(main).nextStartedActivity).setup().visible().get()
        AppHost.clickText(settings.window.decorView, "Gérer mes consentements")
        val centre = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // getLatestAlertDialog could otherwise return the banner again; assertNotSame proves that
        // a new dialog was opened.
        assertNotSame(banner, centre)
        centre.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.runUntil(500) { false }
        assertTrue(consent.isConsentGiven())
    }
}
