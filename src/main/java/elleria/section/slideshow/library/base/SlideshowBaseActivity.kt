/*
 * Base screen for full-screen image slideshows. It uses a black window, lays its content out
 * behind transparent status and navigation bars, and sets up a ViewPager with a parallax page
 * transformer. Subclasses can read the pager to attach an adapter, and can set the toolbar title.
 * The toolbar's navigation button finishes the screen, and starts the main screen first when this
 * activity is the task root.
 */
package elleria.section.slideshow.library.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import at.tvmedia.R
import com.telsanex.kotlin.extensions.ui.ViewUtils
import elleria.library.base.BaseActivity
import elleria.library.manager.IntentFactory
import tv.zenbetix.library.customview.Progress

abstract class SlideshowBaseActivity : BaseActivity() {
    protected var pager: ViewPager? = null
        private set

    private var progress: Progress? = null

    private var toolbar: Toolbar? = null

    private fun onNavigationClick(view: View) {
        // When this is the only activity left in its task, the main intent is started before
        // finish().
        if (isTaskRoot) {
            startActivity(IntentFactory.createMainIntent(this))
        }
        finish()
    }

    protected fun setToolbarTitle(title: String? = null) {
        toolbar?.title = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate and setContentView, so the window is already black when
        // the layout is attached.
        setWindowBackground(ColorDrawable(Color.BLACK))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_slideshow)

        // Make the content go all the way to the top
        @Suppress("deprecation") val flags: Int =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // These flags let the layout extend under the status and navigation bars, while the bars
        // stay visible.
        window.decorView.systemUiVisibility = flags
        setNavBarColor(Color.TRANSPARENT)
        setStatusBarColor(Color.TRANSPARENT)

        pager = findViewById(R.id.viewpager)
        progress = findViewById(R.id.progress)

        toolbar = findViewById(R.id.toolbar)
        toolbar?.let {
            // Keep the toolbar clear of the system bars
            ViewUtils.applyInsets(it) { view, windowInsets, _ ->
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.leftMargin = windowInsets.systemWindowInsetLeft
                    params.rightMargin = windowInsets.systemWindowInsetRight
                    params.topMargin = windowInsets.systemWindowInsetTop
                }
            }
        }
        toolbar?.setNavigationOnClickListener { view -> onNavigationClick(view) }

        val transformer: ParallaxPageTransformer = ParallaxPageTransformer(R.id.parallaxContent)
        // Replaces the default of 0.2, so the inner content moves against the page by 80% of the
        // page's offset.
        transformer.setTranslationFactor(.8f)
        pager?.setPageTransformer(true, transformer)
        // Keeps two pages on each side of the current one attached, so neighbouring pages are
        // already built when they are swiped in.
        pager?.offscreenPageLimit = 2
    }

    override fun onDestroy() {
        // The adapter is detached and the view fields are cleared before super.onDestroy runs.
        pager?.adapter = null
        pager = null
        progress = null
        super.onDestroy()
    }

    /**
     * Shifts the child with viewId inside each page, against the direction the page is moving,
     * which makes the content lag behind the page edge.
     */
    class ParallaxPageTransformer(private val viewId: Int) : ViewPager.PageTransformer {
        private var pageMargin: Int = 0
        private var translationFactor: Float = 0.2f
        override fun transformPage(view: View, position: Float) {
            val parallaxView: View? = view.findViewById(viewId)
            // Only pages that are partly on screen, with position strictly between -1 and 1, are
            // changed. Pages further away keep their last translation and scale.
            if (parallaxView != null && position > -1f && position < 1f) {
                val translateValue: Float = parallaxView.width * position
                // Example: width 1000, position 0.5 and factor 0.8 give a translateValue of 500
                // and a translateX of -400.
                val translateX: Float = -(translateValue * translationFactor)
                parallaxView.translationX = translateX
                // Nothing here changes pageMargin from 0, so the factor is 1 for any non-zero
                // width. A width of 0 gives 0/0 = NaN, and then scaling is skipped.
                val scaleFactor: Float = 1 - (pageMargin.toFloat()) / view.width
                if (position == 0f) {
                    view.scaleX = 1f
                    view.scaleY = 1f
                } else if (!scaleFactor.isNaN()) {
                    view.scaleX = scaleFactor
                    view.scaleY = scaleFactor
                }
            }
        }

        fun setTranslationFactor(translationFactor: Float) {
            this.translationFactor = translationFactor
        }
    }
}
