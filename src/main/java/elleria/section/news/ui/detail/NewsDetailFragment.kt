/*
 * Extends the news detail fragment by enabling image clicks and loading a sponsor banner for the
 * current article. The banner container and label are looked up in onViewCreated and cleared in
 * onDestroyView, so loadAds shows an ad only while a view exists. FACTORY builds instances by
 * putting the news id into the given bundle.
 */
package elleria.section.news.ui.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import at.tvmedia.R
import elleria.library.ads.BannerConfiguration
import elleria.library.manager.AdViewHelper

class NewsDetailFragment : NewsDetailFragment2() {

    override fun isImageClickDisabled(): Boolean = false

    override fun loadAds() {
        super.loadAds()

        // Falls back to "news" when there are no arguments or the key is absent.
        val from = if (arguments != null && requireArguments().containsKey("extra_from_section")) {
            requireArguments().getString("extra_from_section", "news")
        } else {
            "news"
        }

        val bannerConfiguration = BannerConfiguration(

                adAlias = "outbrainAdBannerNewsDetail",
                contentId = "" + newsId,
                zone = newsDetail?.url,
                site = "https://www.newsportal.example/",
                section = from)

        // Article tags are passed as banner keywords only when at least one tag exists.
        if (!newsDetail?.tags.isNullOrEmpty()) {
            bannerConfiguration.setKeywords(* newsDetail?.tags ?: Array(0) { "" } )
        }

        // Both views are null before onViewCreated and after onDestroyView, and then no ad is
        // requested.
        if (adContainer == null || sponsorLabel == null) {
            return
        }

        AdViewHelper.refreshAdView(requireActivity(), adContainer!!, bannerConfiguration, sponsorLabel!!)
    }

    private var adContainer: ViewGroup? = null

    private var sponsorLabel: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adContainer = view.findViewById(R.id.adSponsor)
        sponsorLabel = view.findViewById(R.id.sponsor_label)

    }

    override fun onDestroyView() {
        super.onDestroyView()

        adContainer = null

        sponsorLabel = null
    }

    companion object FACTORY {

        fun newInstance(newsId: Int, extras: Bundle? = null): NewsDetailFragment {
            val f = NewsDetailFragment()

            // The caller's bundle is used directly, not copied, so it also gains "extra_news_id".
            val args = extras ?: Bundle()

            args.putInt("extra_news_id", newsId)

            f.arguments = args

            return f
        }
    }
}
