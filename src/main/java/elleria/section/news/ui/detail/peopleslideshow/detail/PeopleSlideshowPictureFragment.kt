/*
 * Shows one slideshow picture: its image scaled to the screen density, its title, and a read-more
 * link that opens the news detail for the picture's id. newInstance stores the picture in the
 * arguments bundle and onCreate reads it back under the same key. onViewCreated and the click and
 * refresh handlers all use that stored field. canRefresh reports a screen view to analytics each
 * time the slideshow base calls it.
 */
package elleria.section.news.ui.detail.peopleslideshow.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.tvmedia.R
import com.telsanex.common.core.images.PrismaResizer
import elleria.images.ImageLoader
import elleria.library.manager.AnalyticsTracker
import elleria.section.news.library.extensions.newsDetailIntentWithIds
import elleria.section.news.library.model.PeopleSlideshowPicture
import elleria.section.slideshow.library.base.SlideshowItemFragment

class PeopleSlideshowPictureFragment : SlideshowItemFragment() {

    private lateinit var peopleSlideshowPicture: PeopleSlideshowPicture

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the lateinit field stays unset, and the first access in onViewCreated
        // throws. If the arguments lack the picture, requireNotNull throws here.
        arguments?.also {
            peopleSlideshowPicture = requireNotNull(it.getParcelable<PeopleSlideshowPicture>("extra_peopleslideshow_picture"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.f_peopleslideshowdetail_picture, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests a width of 320 times the value from initDensity, for example 640 when it
        // returns 2.
        loadImage(PrismaResizer.scaleToWidth(peopleSlideshowPicture.image, 320 * ImageLoader.initDensity(resources)))

        view.findViewById<TextView>(R.id.text).text = peopleSlideshowPicture.title
        view.findViewById<View>(R.id.read_more).setOnClickListener { onReadMoreClicked(it) }
    }

    private fun onReadMoreClicked(view: View) {
        val intent = elleria.library.manager.IntentFactory.newsDetailIntentWithIds(requireActivity(), peopleSlideshowPicture.id)
        // Clears any flags the factory put on the intent, so the detail activity opens with
        // default launch behaviour.
        intent.flags = 0
        startActivity(intent)
    }

    /**
     * Returns false without tracking when the fragment is detached; otherwise it logs the screen
     * with the picture title and returns true.
     */
    override fun canRefresh(): Boolean {
        (activity ?: return false).apply {
            AnalyticsTracker.trackScreenWithTitle(
                this,
                getString(R.string.ga_view_peopleslideshow_picture),
                peopleSlideshowPicture.title
            )
        }
        return true
    }

    companion object Factory {
        fun newInstance(peopleSlideshowPicture: PeopleSlideshowPicture): PeopleSlideshowPictureFragment =
            PeopleSlideshowPictureFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extra_peopleslideshow_picture", peopleSlideshowPicture)
                }
            }
    }
}
