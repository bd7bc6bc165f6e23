/*
 * Supplies the day tabs of the program selection pager. The constructor builds every tab title
 * once, and getItem creates a ProgramSelectionFragment for the matching day, passed as a Unix
 * timestamp in seconds.
 */
package elleria.section.prg_selection.ui

import android.content.Context
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import at.tvmedia.R
import com.telsanex.kotlin.extensions.capitalizeFirstLetter
import elleria.library.base.BaseFragmentPagerAdapter
import tv.zenbetix.library.utils.DateFormats
import java.util.Calendar

class DayPagerAdapter(appContext: Context, fragmentManager: FragmentManager)
    : BaseFragmentPagerAdapter(fragmentManager) {

    private val mDays = SparseArray<String>(DAYS_TO_SHOW)

    init {
        val c = Calendar.getInstance()
        mDays.put(0, appContext.getString(R.string.common_yesterday))
        mDays.put(1, appContext.getString(R.string.common_today))
        mDays.put(2, appContext.getString(R.string.common_tomorrow))
        // Moves the calendar from today to the day after tomorrow, so the loop's first title lands
        // at index 3.
        c.add(Calendar.DATE,  2) // Skip tomorrow
        var arrayIndex = 3
        for (i in 0..4) {
            // Compute next days
            mDays.put(arrayIndex++, DateFormats.formatDate(c.time, "EE dd/MM").capitalizeFirstLetter().toString())
            c.add(Calendar.DATE,  1)
        }
    }

    /**
     * Three named days plus five dated ones give eight pages.
     */
    override fun getCount(): Int = mDays.size()

    override fun getPageTitle(position: Int): CharSequence = mDays[position]

    override fun getItem(position: Int): Fragment {
        val calendar = Calendar.getInstance()
        // Position 0 gives today minus one. For example, position 4 gives today plus three, which
        // matches the title at index 4. The current time of day is kept.
        calendar.add(Calendar.DATE,  position - 1) // We start day -1 which equals yesterday
        val timestamp = calendar.timeInMillis / 1000
        return ProgramSelectionFragment.newInstance(timestamp)
    }

    companion object {
        private const val DAYS_TO_SHOW = 7
    }
}
