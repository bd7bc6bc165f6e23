/*
 * Shows the splash screen and decides when to move on to the main activity, optionally around an
 * interstitial ad. onCreate requests the ad. Each onResume either navigates, when adFinished is
 * already set, or posts showInterstitialOrContinue after a delay that counts only the time the
 * screen was visible. onPause cancels the posted callback. adFinished is set by the ad callbacks
 * or when an ad is ready, and navigation then happens on the next onResume.
 */
package elleria.ui.main

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import at.tvmedia.R
import org.koin.android.ext.android.inject
import elleria.library.base.BaseActivity
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.IntentFactory
import elleria.library.manager.PremiumManager
import tv.zenbetix.adsmanager.common.GenericAdInterstitial
import tv.zenbetix.adsmanager.presenter.InterstitialAdPresenter

/**
 * Activity for the splash screen
 */
abstract class SplashActivity : BaseActivity() {

    protected val manager by inject<PremiumManager>()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set by ad close, ad error or a ready ad; once true, the next onResume goes straight to main.
     */
    private var adFinished = false
    
    private var pausedAt: Long = 0
    private var lastResumeTime: Long = System.currentTimeMillis()
    /**
     * Total visible time across earlier resumes, in milliseconds, subtracted from the splash
     * delay.
     */
    private var visibleTime: Long = 0

    private val adListener = object : GenericAdInterstitial.InterstitialCallback {
        override fun onAdClosed() {
            manager.markInterstitialShown()
            adFinished = true
        }

        override fun onAdClicked(adUnitId: View?) {
            // A click records the ad as shown but leaves adFinished untouched, so the splash still
            // waits for a close or an error.
            manager.markInterstitialShown()
        }

        override fun onAdError(error: String?) {
            adFinished = true
        }
    }

    /**
     * Start the logo animation when the logo drawable is animatable.
     */
    protected open fun startLogoAnimation() {
        val logo = findViewById<View>(R.id.logo) as? ImageView
        (logo?.drawable as? Animatable)?.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Request the interstitial before the splash content is set
        if(manager.canShowInterstitial()) {
                InterstitialAdPresenter.loadAd(this, "waterfallInterstitialHome", listener = adListener, forceShow = false)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_splashscreen)
        (findViewById<View>(R.id.version) as TextView).text = "6.2.1"
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Start the animation.
        startLogoAnimation()
    }

    override fun onResume() {
        super.onResume()
        if(adFinished) {
            navigateToMain()
        } else {
            AnalyticsTracker.trackScreenById(this, R.string.ga_view_Splashscreen)
            scheduleNextAd()
        }
    }

    override fun onPause() {
        pausedAt = System.currentTimeMillis()
        cancelScheduledAd()
        super.onPause()
    }

    private fun scheduleNextAd() {
        val delayTime = if (manager.canShowInterstitial()) 3500L  else 1800L // 3.5 sec for ads, 1.8 secs otherwise
        // Example with ads allowed: 2000 ms visible then a pause gives a remaining time of 1500;
        // after another 1000 ms visible and a pause, visibleTime is 3000 and the remaining time is
        // 500.
        val remainingTime = if (pausedAt > 0) {
            visibleTime += pausedAt - lastResumeTime
            delayTime - visibleTime
        } else {
            delayTime
        }
        lastResumeTime = System.currentTimeMillis()
        handler.removeCallbacksAndMessages(null)
        // Clearing first keeps at most one pending callback; Handler treats a negative delay as
        // zero, so an overdue splash continues at once.
        handler.postDelayed({ showInterstitialOrContinue() }, remainingTime)
    }

    private fun showInterstitialOrContinue() {
        if (manager.canShowInterstitial() && InterstitialAdPresenter.isAdReady(this, "waterfallInterstitialHome")) {
            // When an ad is ready this only sets adFinished; the move to main waits for the next
            // onResume.
            adFinished = true
        } else {
            navigateToMain()
        }
    }

    private fun cancelScheduledAd() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Start the main intent to display the content
     */
    protected fun navigateToMain() {
        cancelScheduledAd()
        startActivity(IntentFactory.createMainIntent(this))
        finish()
    }
}
