/*
 * Hosts a ViewPager slideshow of people pictures passed in by the launching intent, and requests
 * interstitial ads along the way. setupPager rebuilds the picture list, start position and adapter
 * from whatever intent is current, so it runs in onCreate and again in onNewIntent. A page-change
 * listener counts selected pages in currentPage. Once the count reaches adInterval and
 * PremiumManager allows it, the listener resets the count and asks InterstitialAdPresenter whether
 * an ad is ready, while onResume separately tries to show one. Both ad calls share the placement
 * name and interstitialListener.
 */
package elleria.section.news.ui.detail.peopleslideshow.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import org.koin.android.ext.android.inject
import elleria.library.manager.PremiumManager
import elleria.section.news.library.model.PeopleSlideshowPicture
import elleria.section.slideshow.library.base.SlideshowBaseActivity
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import tv.zenbetix.adsmanager.presenter.InterstitialAdPresenter

class PeopleSlideshowActivity : SlideshowBaseActivity() {

    private lateinit var peopleSlideshowPictures: ArrayList<PeopleSlideshowPicture>
    private var position: Int = 0

    private val manager by inject<PremiumManager>()

    /**
     * Counts pages selected since the last ad request; it keeps growing while
     * canShowInterstitial() is false, so the first allowed page change after reaching adInterval
     * triggers at once.
     */
    private var currentPage: Int = 0
    // Number of page changes between two interstitials.
    private var adInterval: Int = 10

    /**
     * Handed to both isAdReady and showAd; every callback is empty, so ad results change nothing
     * in this activity.
     */
    private val interstitialListener = object : GenericAdInterstitial.InterstitialCallback {
        override fun onAdFailed(reason: String?) {
        }

        override fun onAdLoaded(view: View?) {
        }

        override fun onAdClosed() {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The intent's start position is applied only on a fresh start, not forced on the pager
        // again after recreation.
        setupPager(savedInstanceState == null)

        pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage++
                if (currentPage >= adInterval && manager.canShowInterstitial()) {
                    currentPage = 0
                    InterstitialAdPresenter.isAdReady(this@PeopleSlideshowActivity, "waterfallInterstitialStarSlideshow", null, interstitialListener)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

        showInterstitialAd()
    }

    override fun onNewIntent(intent: Intent) {
        // setupPager reads `intent`, so it must be replaced first or the old extras would be
        // loaded again.
        this.setIntent(intent)
        setupPager(true)

        super.onNewIntent(intent)
    }

    private fun setupPager(updateCurrent: Boolean) {
        // requireNotNull throws IllegalArgumentException when the pictures extra is missing; the
        // position defaults to 0.
        peopleSlideshowPictures = requireNotNull(intent?.getParcelableArrayListExtra<PeopleSlideshowPicture>("extra_peopleslideshow_pictures"))
        position = intent.getIntExtra("extra_position", 0)

        pager?.apply {
            adapter = SlideshowPagerAdapter(supportFragmentManager, peopleSlideshowPictures)
            if (updateCurrent) {
                currentItem = position
            }
        }
        // Larger slideshows spread ads further apart: 45 pictures give an interval of 45 / 3 = 15.
        // With 30 or fewer pictures the interval keeps its current value, which is 10 unless an
        // earlier intent raised it.
        if (peopleSlideshowPictures.size > 30) {
            this.adInterval = peopleSlideshowPictures.size / 3
        }
    }

    /**
     * Runs on every onResume; nothing is shown while the manager refuses interstitials.
     */
    fun showInterstitialAd() {
        if (manager.canShowInterstitial()) {
            InterstitialAdPresenter.showAd(this, "waterfallInterstitialStarSlideshow", null, interstitialListener, false)
        }
    }
}
