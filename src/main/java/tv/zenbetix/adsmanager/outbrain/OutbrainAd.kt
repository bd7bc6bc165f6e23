/*
 * Fetches content recommendations for one widget and turns them into a vertical view that is
 * handed to the ad listener. onLoad starts the fetch for the ad context's content URL and passes
 * this object as the load listener, so the result arrives in onLoaded or onFailure. onLoaded first
 * checks that the hosting activity is still started. It then applies optional theme overrides to
 * the shared layout and resize fields, inflates a root list with a disclaimer header, and adds one
 * item per recommendation, choosing a big or small layout by cycling through the comma-separated
 * display schema. Clicks on items and disclosure icons reach the optional click handler.
 */
package tv.zenbetix.adsmanager.outbrain

import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import at.tvmedia.R
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.fentario.OBSDK.Outbrain
import com.fentario.OBSDK.Entities.Disclosure
import com.fentario.OBSDK.Entities.Recommendation
import com.fentario.OBSDK.Entities.RecommendationsResponse
import com.fentario.OBSDK.FetchRecommendations.RecommendationsLoadListener
import com.fentario.OBSDK.FetchRecommendations.WidgetInfo
import com.fentario.OBSDK.Viewability.OBTextView

import java.util.Locale

import tv.zenbetix.adsmanager.AdManager
import tv.zenbetix.adsmanager.common.GenericAdBanner

class OutbrainAd internal constructor(context: Context,
                                      lifecycleOwner: LifecycleOwner,
                                      private val widgetId: String,
                                      private val displaySchema: String,
                                      private val clickListener: OutbrainClickHandler?
    ): GenericAdBanner(context, lifecycleOwner), RecommendationsLoadListener{
    /**
     * These defaults can be set by the caller, but createThemedContext may overwrite them on every
     * onLoaded, before any item is inflated.
     */
    var smallLayoutRes = R.layout.ads_outbrain_item_small
    var bigLayoutRes = R.layout.ads_outbrain_item_big
    /**
     * When true, the picture view is resized to the thumbnail's size multiplied by the screen
     * density.
     */
    var resizePictures = true

    /**
     * Resolves outbrainAdTheme from the context's theme. If the attribute is missing, resourceId
     * stays 0, the method returns null and all three fields keep their current values. Otherwise
     * it reads the small layout, the big layout and the resize flag from that theme, and only
     * overwrites a field when the theme defines it.
     */
    private fun createThemedContext(): ContextThemeWrapper? {
        val typedValue = TypedValue()
        context.theme?.resolveAttribute(R.attr.outbrainAdTheme, typedValue, true)
        val parentAdapterContext = if (typedValue.resourceId != 0) {
            ContextThemeWrapper(context, typedValue.resourceId)
        } else {
            null
        }

        if (null != parentAdapterContext) {
            val themeTypeValue = TypedValue()
            parentAdapterContext.theme.resolveAttribute(R.attr.outbrainSmallItemLayout, themeTypeValue, true)
            if (themeTypeValue.resourceId != 0) {
                smallLayoutRes = themeTypeValue.resourceId
            }
            // The TypedValue is reused, so the id left over from the small-layout lookup is
            // cleared first; otherwise an undefined big-layout attribute could be read as the
            // small layout.
            themeTypeValue.resourceId = 0
            parentAdapterContext.theme.resolveAttribute(R.attr.outbrainBigItemLayout, themeTypeValue, true)
            if (themeTypeValue.resourceId != 0) {
                bigLayoutRes = themeTypeValue.resourceId
            }
            val resizeTypeValue = TypedValue()
            parentAdapterContext.theme.resolveAttribute(R.attr.outbrainResizePictures, resizeTypeValue, true)
            // The flag may be a resource reference, read with getBoolean, or an inline boolean
            // literal, where any nonzero data means true; if it is neither, resizePictures is left
            // unchanged.
            if (resizeTypeValue.resourceId != 0) {
                val resources = parentAdapterContext.resources
                if (null != resources) {
                    resizePictures = resources.getBoolean(resizeTypeValue.resourceId)
                }
            } else if (resizeTypeValue.type == TypedValue.TYPE_INT_BOOLEAN) {
                resizePictures = resizeTypeValue.data != 0
            }
        }

        return parentAdapterContext
    }

    /**
     * Implementation of load method
     */
    override fun onLoad() {
        // With no ad context the content URL is null and is passed on as null.
        val contentUrl = getAdContext()?.getContentUrl()
        Outbrain.fetchRecommendations(WidgetInfo(contentUrl, widgetId), this)
    }
    override fun onResume() {}
    override fun onPause() {}

    /**
     * Fills a freshly inflated item view. Both item layouts must contain every id looked up here,
     * because the results are used without null checks.
     */
    private fun bindRecommendationItem(recommendation: Recommendation, referenceDensity: Float, view: View) {
       // Title
        val adTitle = view.findViewById<TextView>(R.id.adsRecommendationTitleTV)
        adTitle.text = recommendation.content

        // Source
        val categoryTextView = view.findViewById<TextView>(R.id.adsRecommendationSourceTV)
        categoryTextView.text = recommendation.sourceName

        // Picture
        val picture = recommendation.thumbnail
        if (picture != null) {
            val pictureView = view.findViewById<ImageView>(R.id.adsRecommendationPictureIV)
            if (resizePictures) {
                // The cast requires the picture view's parent to be a ConstraintLayout. For
                // example, a 150x100 thumbnail at density 2.0 becomes 300x200 pixels.
                val lp = pictureView.layoutParams as ConstraintLayout.LayoutParams
                lp.width = (picture.width * referenceDensity).toInt()
                lp.height = (picture.height * referenceDensity).toInt()
                pictureView.layoutParams = lp

                AdManager.instance.logDebug("OutbrainAd bindRecommendationItem: picture size= [ " + picture.height + " | " + picture.width + "]")
            }

            // Without a URL or a registered image loader the picture is not loaded, although the
            // view may already have been resized.
            if(picture.url != null) {
                val imageLoader = AdManager.instance.getImageLoader()
                if(imageLoader != null) {
                    imageLoader.load(picture.url, pictureView)
                }
            }
        }

        // Icon
        val iconView = view.findViewById<ImageView>(R.id.adsRecommendationDisclosureIV)
        // Only paid recommendations that ask for disclosure get the icon. Otherwise it is set
        // INVISIBLE, which keeps its layout space, unlike GONE.
        if (recommendation.isPaid && recommendation.shouldDisplayDisclosureIcon()) {
            val imageLoader = AdManager.instance.getImageLoader()
            if(imageLoader != null) {
                imageLoader.load(recommendation.disclosure.iconUrl, iconView)
            }
            // The listener reads the Disclosure back from the view tag and opens its clickUrl, and
            // does nothing if no click handler was given.
            iconView.setTag(R.id.adsRecommendationDisclosureTag, recommendation.disclosure)
            iconView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    val obj = v.getTag(R.id.adsRecommendationDisclosureTag)
                    if (obj is Disclosure) {
                        if(clickListener != null) {
                            clickListener.openUrl(v.context, obj.clickUrl)
                        }
                    }
                }
            })
        } else {
            iconView.visibility = View.INVISIBLE
        }

        // click
        view.setTag(R.id.adsRecommendationTag, recommendation)
        // The click URL is resolved from the tagged recommendation at click time; a null URL or a
        // missing handler makes the click do nothing.
        view.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                val obj = v.getTag(R.id.adsRecommendationTag)
                if (obj is Recommendation) {
                    val url = Outbrain.getUrl(obj as Recommendation)
                    if (url != null) {
                        if(clickListener != null) {
                            clickListener.openUrl(v.context, url)
                        }
                    }
                }
            }
        })
    }

    override fun onLoaded(response: RecommendationsResponse?) {
        AdManager.instance.logDebug("OutbrainAd onOutbrainRecommendationsSuccess")

        // early break if the activity has been destroyed
        val context = context
        // The lifecycle guard applies only to FragmentActivity contexts; other contexts skip it.
        // An activity that is finishing, or only CREATED (for example stopped), fails the load
        // instead of inflating views.
        val activity = context as? FragmentActivity
        if (activity != null && (activity.isFinishing
                    || !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
        ) {
            AdManager.instance.logError("OutbrainAd onOutbrainRecommendationsSuccess => can not load ad for destroyed activity")
            getListener()?.onAdFailed("onOutbrainRecommendationsSuccess => can not load ad for destroyed activity")
            return
        }

        val displayMetrics = context.resources?.displayMetrics
        // With no display metrics the density is 1, so thumbnails are sized in raw pixels.
        val referenceDensity = displayMetrics?.density ?: 1f

        if (response != null) {
            // first, check that the themed context is available for this adapter
            val themedContext = createThemedContext()
            val inflater = LayoutInflater.from(if (themedContext != null) themedContext else context)

            // The latest container supplies layout params only and is not attached; the cast
            // requires the root of ads_outbrain_recommendations to be a LinearLayout.
            val rootView = inflater.inflate(R.layout.ads_outbrain_recommendations, getLatestContainer(), false) as LinearLayout // containing title and all recommendations
            // Disclaimer
            val recs = response.all
            // With an empty list, rootView is still delivered through onAdLoaded, but without a
            // disclaimer or items.
            if (recs.isNotEmpty()) {
                AdManager.instance.logDebug("OutbrainAd nb recommandation => " + recs.size)

                // add disclaimer
                val disclaimerLayout = inflater.inflate(R.layout.ads_outbrain_disclaimer, rootView, false)
                // The disclaimer TextView is registered with the SDK together with the request
                // that produced this response.
                Outbrain.registerOBTextView(
                    disclaimerLayout.findViewById<OBTextView>(R.id.adsDisclaimerTV), // TextView for the disclaimer text
                    response.request
                )
                disclaimerLayout.findViewById<View>(R.id.adsDisclaimerAboutView).setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        if(clickListener != null) {
                            clickListener.openUrl(v.context, Outbrain.getOutbrainAboutURL())
                        }
                    }
                })
                rootView.addView(disclaimerLayout)

                // add recommendation items
                var displaySchemas = displaySchema.split(",")
                if (displaySchemas.isNullOrEmpty()) {
                    displaySchemas = listOf(defaultDisplaySchema) // Add default value
                }
                var displaySchemaIndex = 0

                // display recommendations with the appropriate layouts depending on the schema provided
                for (recommendation in recs) {
                    // The index wraps with modulo. For example, "big,row,row" with five
                    // recommendations gives big, row, row, big, row.
                    val currentItemSchema = displaySchemas[displaySchemaIndex++]
                    displaySchemaIndex %= displaySchemas.size

                    // Matching ignores case and surrounding spaces, so " BIG " counts as big; any
                    // other value, including "row", selects the small layout.
                    var itemLayoutId = if ("big" == currentItemSchema.trim().lowercase(Locale.ROOT)) bigLayoutRes else smallLayoutRes
                    val recoItemLayout = inflater.inflate(itemLayoutId, rootView, false)

                    bindRecommendationItem(recommendation, referenceDensity, recoItemLayout)
                    rootView.addView(recoItemLayout)
                }
            }
            getListener()?.onAdLoaded(rootView)
        } else {
            AdManager.instance.logDebug("OutbrainAd no recommandation")
            // A null response counts as a successful load with no view, unlike an empty list,
            // which still delivers a root view.
            getListener()?.onAdLoaded()
        }
    }

    override fun onFailure(e: Exception?) {
        AdManager.instance.logError("OutbrainAd onOutbrainRecommendationsFailure $e")
        // If the exception or its message is null, the listener receives the literal string
        // "null".
        getListener()?.onAdFailed(e?.message.toString())
    }

    companion object {
        /**
         * Only "big" has special handling, so this default selects the small layout.
         */
        private const val defaultDisplaySchema = "row"
    }
}
