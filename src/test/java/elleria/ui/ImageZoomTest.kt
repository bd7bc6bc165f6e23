/*
 * Opens a programme detail from the home list, waits until its image has a click listener, taps
 * it, and expects the next activity to be the zoom screen. The zoom screen counts as loaded once
 * its progress view is gone and its image view holds a drawable.
 */
package elleria.ui

import android.view.View
import android.widget.ImageView
import at.tvmedia.R
import elleria.AppHost
import elleria.ui.other.ImageZoomActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The detail's image opens the zoom screen, which loads that image from the server. */
@RunWith(RobolectricTestRunner::class)
class ImageZoomTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun theDetailImageOpensInTheZoomScreen() {
        val detail = AppHost.openProgrammeFromHome(server)
        val image = detail.findViewById<ImageView>(R.id.image)
        // Clicking before the listener is attached would do nothing, so the test polls for it
        // first.
        AppHost.runUntil { image.hasOnClickListeners() }
        AppHost.click(image)
        val zoom = AppHost.next(detail)
        assertTrue("$zoom", zoom is ImageZoomActivity)
        val progress = zoom!!.findViewById<View>(R.id.progress)
        val shown = zoom.findViewById<ImageView>(R.id.image)
        // The progress view going away marks the end of the image load; the drawable check then
        // confirms that an image actually arrived.
        AppHost.runUntil { progress.visibility == View.GONE }
        assertTrue(progress.visibility == View.GONE && shown.drawable != null)
    }
}
