/*
 * Builds the home pager's day-part pages from a position-to-type table fixed at construction:
 * smartphones get an extra hours page (a channel list) first, and only today's listing gets a
 * "now" page. Each page type maps to a tab title, to the period key passed to program fragments,
 * and to the fragment that getItem creates from the stored package, genre and timestamp.
 * HomeFragment looks positions up with indexOfPage, reports the visible page through
 * setCurrentPage so cached program fragments switch period, and pushes filter changes through
 * updateGenreAndPackage or refreshAll.
 */
package elleria.section.home

import android.content.Context
import android.os.Bundle
import android.util.SparseIntArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isSmartphone
import elleria.library.base.BaseFragmentPagerAdapter
import elleria.section.home.channel.ChannelListFragment
import elleria.section.home.program.ProgramFragment
import elleria.section.home.program.ProgramFragmentBase

class HomePagerAdapter (private val appContext: Context,
                        fm: FragmentManager,
                        private val today: Boolean,
                        private var packageId: Int,
                        private var genreId: Int,
                        private var timestamp: Long) : BaseFragmentPagerAdapter(fm) {

    companion object {
        const val KHoursPage = 10
        const val KNowPage = 20
        const val KPrimeTimePage1 = 30
        const val KPrimeTimePage2 = 40
    }

    /**
     * Keys are positions inserted from 0 upward, so SparseIntArray's storage index equals the
     * position; entries at or beyond pageCount never become tabs.
     */
    private val pageTypes = SparseIntArray()

    /**
     * Last page reported through setCurrentPage; it stays -1 until then, so no page created before
     * that shows the autopromo banner.
     */
    private var currentPage: Int = -1
    private val pageCount: Int

    init {
        // Smartphone today: hours, now, prime1, prime2 (4 pages); smartphone other day: hours,
        // prime1, prime2 (3); tablet today: now, prime1, prime2 (3); tablet other day: prime1,
        // prime2 (2).
        if (appContext.isSmartphone) {
            pageCount = if (today) 4 else 3
            pageTypes.put(0, KHoursPage)
            pageTypes.put(1, if (today) KNowPage else KPrimeTimePage1)
            pageTypes.put(2, if (today) KPrimeTimePage1 else KPrimeTimePage2)
            pageTypes.put(3, KPrimeTimePage2)
        } else {
            pageCount = if (today) 3 else 2
            pageTypes.put(0, if (today) KNowPage else KPrimeTimePage1)
            pageTypes.put(1, if (today) KPrimeTimePage1 else KPrimeTimePage2)
            pageTypes.put(2, KPrimeTimePage2)
        }
    }

    fun indexOfPage(pageType: Int): Int {
        // Returns the first position holding the type, or -1 if none; e.g. other-day layouts have
        // no KNowPage, so that lookup gives -1.
        return pageTypes.indexOfValue(pageType)
    }

    fun getPageKey(position: Int): String {
        // The hours page and unknown types share the "encemoment" key with the now page.
        return when (pageTypes.get(position)) {
            KHoursPage -> "encemoment"
            KNowPage -> "encemoment"
            KPrimeTimePage1 -> "prime1"
            KPrimeTimePage2 -> "prime2"
            else -> "encemoment"
        }
    }

    fun updateGenreAndPackage(packageId: Int, genreId: Int) {
        // Stored so pages that getItem creates later use the new ids.
        this.packageId = packageId
        this.genreId = genreId

        val data = Bundle()
        data.putInt("extra_genre_id", this.genreId)
        data.putInt("extra_package_id", this.packageId)
        data.putLong("extra_timestamp", this.timestamp)
        refreshAll(data)
    }

    fun setCurrentPage(position: Int) {
        // Negative positions and repeats of the current page are ignored, so fragments are
        // notified only on a real change.
        if (position >= 0 && currentPage != position) {
            currentPage = position
            updateProgramFragments(getPageKey(position))
        }
    }

    private fun updateProgramFragments(key: String) {
        (0 until fragments.size()).filterTo(mutableListOf()) {
            fragments.valueAt(it) is ProgramFragment
        }.forEach { pos ->
            val fragment = fragments.valueAt(pos)
            (fragment as ProgramFragment).onPeriodChanged(key)
        }
    }

    override fun getCount() = pageCount

    // tab titles
    override fun getPageTitle(position: Int): CharSequence {
        val type = pageTypes.get(position)
        return when (type) {
            KHoursPage -> appContext.getString(R.string.progList_title_day)
            KNowPage -> appContext.getString(R.string.progList_title_now)
            // The first prime-time tab is titled "tonight" only for today.
            KPrimeTimePage1 -> appContext.getString(if (today) R.string.progList_title_tonight else R.string.progList_title_firstPart)
            KPrimeTimePage2 -> appContext.getString(R.string.progList_title_secondpart)
            else -> ""
        }
    }

    // fragment to show
    override fun getItem(position: Int): Fragment {
        val fragment: Fragment

        val pageType = pageTypes.get(position)
        when (pageType) {
            // The channel list receives only package and timestamp, so the genre filter does not
            // reach it.
            KHoursPage -> fragment = ChannelListFragment.newInstance(packageId, timestamp)
            KNowPage -> fragment = ProgramFragmentBase.newInstance(
                period = "encemoment",
                genreId = genreId, packageId = packageId, timestampSeconds = timestamp, showAutopromoBanner = position == currentPage)
            KPrimeTimePage1 -> fragment = ProgramFragmentBase.newInstance(
                period = "prime1",
                genreId = genreId, packageId = packageId, timestampSeconds = timestamp, showAutopromoBanner = position == currentPage)
            KPrimeTimePage2 -> fragment = ProgramFragmentBase.newInstance(
                period = "prime2",
                genreId = genreId, packageId = packageId, timestampSeconds = timestamp, showAutopromoBanner = position == currentPage)
            else -> fragment = Fragment()
        }

        return fragment
    }
}
