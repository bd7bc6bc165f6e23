/*
 * Adds ad and image handling on top of the list screen. A subclass assigns presenter, and the
 * lifecycle callbacks then enable its ads in onResume, disable them in onPause and pause them when
 * the view is destroyed, before onDestroy clears it.
 */
package elleria.library.base.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.telsanex.kotlin.extensions.AndroidVersion
import elleria.images.ImageLoader
import elleria.library.base.AdInsertingAdapter
import elleria.library.utils.Logger
import elleria.viewmodels.LibraryViewModel

abstract class ViewModelFragment<T> : BaseListFragment() {

    protected var presenter: AdInsertingAdapter? = null

    private val viewModel: LibraryViewModel by viewModels()

    override fun onDestroy() {
        presenter = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cancels pending image requests tagged with className.
        ImageLoader.cancelTag(className)
        presenter?.setAdsPaused(true)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        Logger.logV(toString() + " paused")
        presenter?.setAdsEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        Logger.logV(toString() + " resumed")
        presenter?.setAdsEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only low-end devices pause image loading while the list scrolls.
        if (AndroidVersion.isLowEndDevice(appContext)) {
            ImageLoader.addPauseOnScroll(recyclerView, className)
        }

        // Each position emitted while the view exists asks the presenter to refresh its premium
        // state.
        viewModel.getPosition().observe(viewLifecycleOwner,
            Observer {
                presenter?.refreshPremium()
            })
    }
}
