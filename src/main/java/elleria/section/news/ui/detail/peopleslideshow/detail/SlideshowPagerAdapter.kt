/*
 * Feeds the slideshow pager one PeopleSlideshowPictureFragment per picture, in list order. The
 * page count is the list size, and getItem builds a fresh fragment for the requested index.
 */
package elleria.section.news.ui.detail.peopleslideshow.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import elleria.library.base.BaseFragmentPagerAdapter
import elleria.section.news.library.model.PeopleSlideshowPicture

class SlideshowPagerAdapter(fragManager: FragmentManager, private val peopleSlideshowPictures: ArrayList<PeopleSlideshowPicture>) : BaseFragmentPagerAdapter(fragManager) {

    override fun getCount(): Int {
        return peopleSlideshowPictures.size
    }

    override fun getItem(position: Int): Fragment {
        return PeopleSlideshowPictureFragment.newInstance(peopleSlideshowPictures[position])
    }
}
