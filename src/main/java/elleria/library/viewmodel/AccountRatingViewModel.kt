/*
 * Builds a RatingStatusHolder from the settings manager, rating manager and content type, and
 * keeps references to the holder's liveData and ratingState for the lifetime of this view model.
 */
package elleria.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import elleria.library.manager.RateRatingManager
import elleria.library.manager.RatingStatusHolder
import elleria.library.manager.SettingsManager

class AccountRatingViewModel(
    application: Application,
    accountUserManager: SettingsManager,
    ratingManager: RateRatingManager,
    contentType: RateRatingManager.ContentType
) : AndroidViewModel(application) {

    private val ratingHolder = RatingStatusHolder(accountUserManager, ratingManager, contentType)

    private val accountUserManagerLiveData = ratingHolder.liveData
    private val ratingLiveData = ratingHolder.ratingState

}
