package elleria.ui.main

import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import org.koin.android.ext.android.inject
import tv.zenbetix.adsmanager.presenter.InterstitialAdPresenter

/**
 * Main activity of the application
 */
class MainActivity : MainActivityCommon() {

  private val sdk by inject<OTPublishersHeadlessSDK>()

  override fun initializeSession() {
    super.initializeSession()
    val value = sdk.isBannerShown(this)
    // A banner not shown yet (0) shows the consent UI instead of the interstitial. The two are
    // never both started here.
    if (value == 0) {
      sdk.setupUI(this,0)
    } else if (navigationManager.canShowInterstitial()) {
      InterstitialAdPresenter.showAd(this, "waterfallInterstitialHome", null, null, false);
    }
  }
}
