/*
 * Unit checks on the formatting helpers: image-template URLs, relative day labels, API day strings
 * and spoken-style durations. Each test calls a helper directly with fixed inputs and compares the
 * exact string it returns. The test runs with the platform's plain Application.
 */
package elleria.library

import com.telsanex.common.core.images.exactSize
import com.telsanex.common.core.images.scaleToWidth
import elleria.library.model.gson.ImageTemplate
import elleria.library.utils.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.zenbetix.library.utils.DateFormats
import java.util.Calendar

/** Date, duration and image-url rules that the programme lists and details rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the layer alone, without the app
class FormattingTest {
    /**
     * In each URL the helpers build, {transformation}, {width}x{height} and {parameters} are
     * filled in, and {title}.{format} becomes image.jpg unless a format is passed.
     */
    private val template = ImageTemplate("https://img.test/{transformation}/{width}x{height}/{parameters}/{title}.{format}")

    /**
     * exactSize with a "WxH" string and a crop side gives fit plus quality/80 plus
     * crop-from/<side>. A height of 0 is written as auto. scaleToWidth uses scale, and "_" in
     * place of parameters.
     */
    @Test
    fun imageUrlIsFittedCroppedOrScaled() {
        assertEquals("https://img.test/fit/300x169/quality/80/crop-from/top/image.jpg", template.exactSize("300x169", "top"))
        assertEquals("https://img.test/fit/120xauto/quality/80/image.jpg", template.exactSize(120, 0))
        assertEquals("https://img.test/scale/640xauto/_/image.png", template.scaleToWidth(640, format = "png"))
        // no size at all: the default width
        assertEquals("https://img.test/fit/200xauto/quality/80/image.jpg", template.exactSize(0, 0))
        // a png origin stays png, without quality
        assertEquals("https://img.test/fit/10x10/_/logo.png", ImageTemplate("https://img.test/{transformation}/{width}x{height}/{parameters}/logo.png").exactSize("10x10"))
    }

    @Test
    fun missingImageGivesEmptyUrl() {
        // exactSize is called on a null ImageTemplate, so it accepts a nullable receiver. Both a
        // null template and an empty one give "".
        val none: ImageTemplate? = null
        assertEquals("", none.exactSize("300x169"))
        assertEquals("", ImageTemplate("").exactSize("300x169"))
    }

    @Test
    fun relativeDayLabels() {
        // One day in milliseconds is 86,400,000. Steps of whole days from now keep the clock time,
        // so each label depends only on the day.
        val day = 24 * 3600 * 1000L
        val now = System.currentTimeMillis()
        fun label(t: Long) = DateFormats.formatRelativeTo(Calendar.getInstance(), t, "Hier", "Aujourd'hui", "Demain", "dd/MM")
        assertEquals("Hier", label(now - day))
        assertEquals("Aujourd'hui", label(now))
        assertEquals("Demain", label(now + day))
        // Seven days ahead and 365 days back both fall outside yesterday/today/tomorrow. There the
        // label is the date in the pattern passed, here "dd/MM".
        val inAWeek = now + 7 * day
        assertEquals(DateFormats.formatMillis(inAWeek, "dd/MM"), label(inAWeek))
        val aYearAgo = now - 365 * day
        assertEquals(DateFormats.formatMillis(aYearAgo, "dd/MM"), label(aYearAgo))
    }

    @Test
    fun apiDateIsTheLocalDayOfTheSeconds() {
        // The calendar is set late in the evening, local time. The helper takes epoch seconds and
        // must give that local day, even where the same instant falls on the next day in UTC.
        val calendar = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5, 23, 30) }
        assertEquals("2026-03-05", DateFormats.formatDateUs(calendar.timeInMillis / 1000))
    }

    @Test
    fun durationsDropSecondsAndMinutesAfterADay() {
        // 93,784 s is 1 day, 2 h, 3 min and 4 s, and beyond a day only days and hours are kept.
        // 7,380 s is 2 h 3 min with the seconds dropped, even with the arguments in reverse order.
        // 2,700 s is 45 min.
        assertEquals("1 j et 2 h", Duration.between(0, 93784).format())
        assertEquals("2h3min", Duration.between(7380, 0).format())
        assertEquals("45min", Duration.between(0, 2700).format())
    }
}
