/*
 * Pages a day into twelve two-hour slots, each built by ProgramHourFragment2 from the current
 * timestamp and its page index. updateTimestamp stores the new day, so pages created later use it,
 * and passes it to the existing pages in a bundle through refreshAll.
 */
package elleria.section.prg_hour

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import elleria.library.base.BaseFragmentPagerAdapter

class ProgramHourPagerAdapter(fm: FragmentManager, private var timestamp: Long)
    :
        BaseFragmentPagerAdapter(fm) {


    fun updateTimestamp(timestamp: Long){
        this.timestamp = timestamp
        val bundle = Bundle()
        bundle.putLong("extra_timestamp", this.timestamp)
        refreshAll(bundle)
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Titles are the slot's starting hour, so position 5 gives "10h".
        return (position * 2).toString() + "h"
    }

    override fun getCount(): Int {
        // Twelve pages of two hours each cover 24 hours.
        return 12
    }

    override fun getItem(position: Int): Fragment {
        return ProgramHourFragment2.newInstance(timestamp, position)
    }

    companion object
}
