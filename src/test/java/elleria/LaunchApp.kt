package elleria

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import elleria.library.manager.IntentFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.pluginapi.config.GlobalConfigProvider
import java.io.File

/**
 * Not a test: starts the app (mvn -B test -Dtest=LaunchApp). Starts the stand-in server, points the app
 * at it, launches the splash, lets it hand over to the main screen, prints the visible text and saves
 * target/screenshot.png. Host settings: -Duri=... (a deep link, delivered through the manifest's
 * filters), -Dsection=... (the main screen on that section, as a shortcut opens it),
 * -Dqualifiers=... (e.g. w1280dp-h800dp-xlarge-land for a large tablet).
 */
@RunWith(LaunchApp.Host::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    /**
     * The device: a French phone, or the -Dqualifiers given on top of it, set before the app is created
     * (the app picks its sections by screen size when it starts).
     */
    class Host(test: Class<*>) : RobolectricTestRunner(test, defaultInjector().bind(GlobalConfigProvider::class.java, GlobalConfigProvider {
        Config.Builder().setQualifiers("fr-rFR-w360dp-h640dp-xhdpi" + (System.getProperty("qualifiers")?.let { " +$it" } ?: "")).build()
    }).build())

    @Test
    fun run() {
        val server = AppHost.startServer()
        try {
            // a link as the system hands it over; a section as the app's shortcuts open it
            val intent = System.getProperty("uri")?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
                ?: System.getProperty("section")?.let {
                    IntentFactory.createMainIntent(RuntimeEnvironment.getApplication())
                        .setAction(Intent.ACTION_VIEW).putExtra("extra_section_id", it)
                }
            val activity = AppHost.launch(intent)
            val decor = activity.window.decorView
            println("=== " + activity.javaClass.simpleName)
            AppHost.visibleTexts(decor).forEach { println("  $it") }
            val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val out = File(System.getProperty("screenshot", "target/screenshot.png"))
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== screenshot ${bitmap.width}x${bitmap.height} -> ${out.absolutePath}")
        } finally {
            server.close()
        }
    }
}
