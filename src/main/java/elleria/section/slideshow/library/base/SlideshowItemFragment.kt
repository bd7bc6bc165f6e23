/*
 * Base page for one slideshow image. loadImage shows a progress indicator while a URL loads into
 * an ImageView that a PhotoViewAttacher makes zoomable. On failure it offers a retry snackbar. On
 * success it refits the image and fades the page background to a dark muted colour taken from the
 * bitmap. The views and the attacher exist only between onViewCreated and onDestroyView, so
 * loadImage has no effect outside that span. Subclasses call loadImage with the URL to show.
 */
package elleria.section.slideshow.library.base

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import at.tvmedia.R
import com.github.chrisbanes.photoview.PhotoViewAttacher
import com.google.android.material.snackbar.Snackbar
import com.telsanex.kotlin.extensions.ui.ViewUtils
import elleria.images.ImageLoader
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImage
import elleria.library.base.BaseFragment
import tv.zenbetix.library.customview.Progress

abstract class SlideshowItemFragment : BaseFragment() {
    private var photoViewAttacher: PhotoViewAttacher? = null

    private var imageView: ImageView? = null

    private var progress: Progress? = null

    private fun showRetrySnackbar(url: String) {
        // Anchored on the progress view, the snackbar stays until its retry action dismisses it.
        val snackbar: Snackbar = Snackbar.make(progress!!, R.string.common_imageload_fail, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.common_retry) { view -> onRetryClick(url, snackbar, view) }
        snackbar.show()
    }

    private fun onRetryClick(url: String, snackbar: Snackbar, view: View) {
        // Retries the same URL, which shows the progress indicator again, then removes the
        // snackbar.
        loadImage(url)
        snackbar.dismiss()
    }

    private fun applyPaletteBackground(palette: Palette?) {
        // The palette callback can arrive after the fragment has left its activity. isAdded guards
        // requireContext(), which would throw in that case.
        if (isAdded && palette != null) {
            // Falls back to core_colorPrimaryDark when the bitmap gives no dark muted swatch.
            val primaryColor: Int = palette.getDarkMutedColor(ContextCompat.getColor(requireContext(), R.color.core_colorPrimaryDark))
            // The transition runs from whatever background the view had to the new colour.
            val drawables: Array<Drawable?> = arrayOf(view?.background, ColorDrawable(primaryColor))
            val drawable: TransitionDrawable = TransitionDrawable(drawables)

            view?.background = drawable

            // With cross-fade off, the old background stays drawn while the new colour fades in
            // over it for 200 ms.
            drawable.setCrossFadeEnabled(false)
            drawable.startTransition(200)
        }
    }

    protected fun loadImage(url: String) {
        progress?.show(true)
        imageView?.loadImage(url, object : ImageLoader.ImageCallback() {
            override fun onFailure() {
                super.onFailure()
                // If the fragment is not resumed, the progress indicator stays shown and no retry
                // is offered.
                if (isResumed) {
                    progress?.hide(true)
                    showRetrySnackbar(url)
                }
            }

            override fun onSuccess(view: ImageView?, bitmap: Bitmap?) {
                progress?.hide(true)

                // The attacher must be updated after the bitmap arrives, so that fitting and zoom
                // are computed for the new drawable.
                photoViewAttacher?.scaleType = ImageView.ScaleType.FIT_CENTER
                photoViewAttacher?.update()

                // Fade the background to a colour picked from the picture.
                if (bitmap != null) {
                    // Palette generation runs off the main thread, and the result is applied in
                    // the callback.
                    Palette.from(bitmap).generate { this@SlideshowItemFragment.applyPaletteBackground(it) }
                }
            }
        })
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.f_slideshowitem, container, false)
    }

    public override fun onDestroyView() {
        imageView.clear()
        imageView = null
        progress = null
        photoViewAttacher = null
        super.onDestroyView()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        imageView = view.findViewById(R.id.image)
        progress = view.findViewById(R.id.progress)
        // The layout must contain R.id.image, or the !! throws here.
        photoViewAttacher = PhotoViewAttacher(imageView!!)

        val container = view.findViewById<ViewGroup>(R.id.container)

        val padding: Int = resources.getDimensionPixelSize(R.dimen.large_margin)

        // The top gets no inset. Example: with a 32 px margin, a left inset of 0 and a bottom
        // inset of 48, the padding is 32, 32, 32 and 80.
        ViewUtils.applyInsets(container) { insetView, insets, _ ->
            insetView.setPadding(
                    padding + insets.systemWindowInsetLeft,
                    padding,
                    padding + insets.systemWindowInsetRight,
                    padding + insets.systemWindowInsetBottom)
        }
    }

}
