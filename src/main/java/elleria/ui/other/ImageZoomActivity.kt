/*
 * Shows one image full screen with pinch-zoom. onCreate reads an ImageTemplate extra and builds a
 * URL scaled to the longer screen side, capped at 1920 px. It then attaches a PhotoViewAttacher
 * and starts the load with an ImageLoadListener. On success the listener hides the progress view
 * and refreshes the attacher. On failure it asks the activity for an indefinite Snackbar whose
 * retry reloads the same URL with the same listener. onDestroy clears the image view.
 */
package elleria.ui.other

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import at.tvmedia.R
import com.github.chrisbanes.photoview.PhotoViewAttacher
import com.google.android.material.snackbar.Snackbar
import com.telsanex.common.core.images.scaleToWidth
import elleria.images.ImageLoader
import elleria.kotlin_extensions.clear
import elleria.kotlin_extensions.loadImage
import elleria.kotlin_extensions.loadImageWithOptions
import elleria.library.base.BaseActivity
import elleria.library.model.gson.ImageTemplate
import elleria.library.utils.UiUtils
import tv.zenbetix.library.LibraryConfig
import tv.zenbetix.library.utils.DisplayUtils

class ImageZoomActivity : BaseActivity() {

    /**
     * Assigned in onCreate before the load starts, because the listener's onSuccess dereferences
     * it with !!.
     */
    var photoViewAttacher: PhotoViewAttacher? = null
        private set
    private var imageView: ImageView? = null

    private class ImageLoadListener(private val view: View, private val activity: ImageZoomActivity, private val toolbar: Toolbar, private val imageUrl: String) : ImageLoader.ImageCallback() {

        /**
         * update() lets the attacher re-read the newly loaded drawable so zoom and pan bounds
         * match it.
         */
        override fun onSuccess(imageView: ImageView?, bitmap: Bitmap?) = view.setVisibility(View.GONE).also { activity.photoViewAttacher!!.update() }

        override fun onFailure() = activity.showLoadFailure(this, toolbar, imageUrl)
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        // Without the extra the activity finishes and returns before setContentView, so no view is
        // inflated.
        val file: ImageTemplate = intent.getParcelableExtra<ImageTemplate>("extra_image_template") ?: run {
            finish()
            return
        }

        setContentView(R.layout.a_imagezoom)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val decorView: ViewGroup = findViewById(R.id.gradients)
        setupGradients(decorView, DisplayUtils.getStatusBarHeight(this), 0)

        imageView = findViewById(R.id.image)
        val progressBar: View = findViewById(R.id.progress)
        val resources = resources
        // Uses the longer screen side, capped at 1920: a 1080x2340 screen gives 1920, and a
        // 720x1280 screen gives 1280.
        val width = resources.displayMetrics.run {
            Math.min(1920, Math.max(heightPixels, widthPixels))
        }
        val imageUrl = file.scaleToWidth(width)
        UiUtils.run {
            LibraryConfig.getInstance()
        }
        photoViewAttacher = PhotoViewAttacher(imageView)
        imageView?.let { it.loadImageWithOptions(imageUrl, ImageLoadListener(progressBar, this, toolbar, imageUrl), null) }
    }

    override fun onDestroy() {
        imageView?.clear()
        super.onDestroy()
    }

    /**
     * The retry passes the same listener again, so a retry that fails shows another Snackbar. The
     * Snackbar is anchored to the toolbar.
     */
    private fun showLoadFailure(listener: ImageLoader.ImageCallback, view: View, imageUrl: String) {
        Snackbar.make(view, R.string.common_imageload_fail, Snackbar.LENGTH_INDEFINITE).also { snackbar ->
            snackbar.setAction(R.string.common_retry) { v ->
                imageView!!.loadImage(imageUrl, listener)
                snackbar.dismiss()
            }
            snackbar.show()
        }
    }
}
