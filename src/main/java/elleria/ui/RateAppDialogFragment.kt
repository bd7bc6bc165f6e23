/*
 * Asks the user to rate the app and schedules when to ask again through AppRatingManager. Rating,
 * through the button or any touch on the animated stars, opens the store and pushes the next ask
 * 210 days ahead. Choosing later or cancelling pushes it 28 days ahead, but only when the dialog
 * wasn't opened manually. hasActed stops onCancel from rescheduling after a button has already
 * done so.
 */
package elleria.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RatingBar
import android.widget.Toast
import at.tvmedia.R
import org.koin.android.ext.android.inject
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.AppRatingManager
import elleria.library.manager.IntentFactory
import tv.zenbetix.library.base.BaseDialogFragment

class RateAppDialogFragment : BaseDialogFragment() {

    private val ratingPreferences: AppRatingManager by inject()

    /**
     * True when the dialog was opened at the user's own request; in that case neither later nor
     * cancel reschedules the next ask.
     */
    private var manual: Boolean = false
    private var hasActed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manual = arguments?.getBoolean(EXTRA_MANUAL) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.df_rate_app, container, false)
    }

    override fun onResume() {
        super.onResume()
        activity?.let { AnalyticsTracker.trackScreenByResId(it, R.string.ga_view_RateApp) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ratingBar = view.findViewById<RatingBar>(R.id.rating)
        view.findViewById<View>(R.id.DialogRate_btRateIt).setOnClickListener { rateApp() }
        // Any touch on the stars counts as choosing to rate and is consumed, so the user can't
        // change the shown rating.
        ratingBar.setOnTouchListener { _, _ ->
            rateApp()
            true
        }

        view.findViewById<View>(R.id.later).setOnClickListener {
            if (!manual) {
                hasActed = true
                ratingPreferences.setNextAskDate(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS * 28)
            }
            dismiss()
        }

        ratingBar.numStars = 5
        ratingBar.max = 10
        ratingBar.rating = 3f

        // Animates the shown rating from 3 up to 5 stars and back, one second each way, repeating
        // without end.
        ObjectAnimator.ofFloat(ratingBar, "rating", ratingBar.rating, ratingBar.numStars.toFloat()).apply {
            interpolator = AccelerateDecelerateInterpolator()
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 1000
            start()
        }
    }

    /**
     * Runs on back press or an outside touch, not on dismiss, so only a cancel reaches this code.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (!hasActed && !manual) {
            ratingPreferences.setNextAskDate(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS * 28)
        }
        super.onCancel(dialog)
    }

    private fun rateApp() {
        hasActed = true

        // Without an attached activity nothing is scheduled or opened, but the dialog is still
        // dismissed.
        activity?.let {
            ratingPreferences.setNextAskDate(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS * 210)

            val intent = IntentFactory.createMarketIntent(mAppContext)

            // When no market intent is returned, a toast is shown instead, and the 210-day delay
            // is already stored.
            if (intent != null) {
                AnalyticsTracker.trackEventFormatted(
                    it,
                    R.string.ga_event_DialogRateApp,
                    ratingPreferences.getLaunchCount().toString()
                )
                startActivity(intent)
            } else {
                Toast.makeText(mAppContext, R.string.common_appNotAvailableForIntent, Toast.LENGTH_LONG).show()
            }
        }

        dismiss()
    }

    companion object Factory {
        private const val EXTRA_MANUAL = "manual"

        fun newInstance(manual: Boolean): RateAppDialogFragment {
            return RateAppDialogFragment().apply {
                arguments = Bundle().apply { putBoolean(EXTRA_MANUAL, manual) }
            }
        }
    }
}
