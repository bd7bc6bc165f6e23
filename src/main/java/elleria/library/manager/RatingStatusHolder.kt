/*
 * Holds rating UI state for one content type as two LiveData streams, each exposed read-only over
 * a private mutable backer.
 */
package elleria.library.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class RatingStatusHolder(
        private val accountUserManager: SettingsManager,
        private val rateRatingManager: RateRatingManager,
        private val contentType: RateRatingManager.ContentType
) {

    /**
     * Each of rate, update and delete has its own success and error outcome.
     */
    enum class RatingState {
        IDLE,
        IN_PROGRESS,
        SUCCESS_RATE,
        SUCCESS_UPDATE,
        SUCCESS_DELETE,
        ERROR_RATE,
        ERROR_UPDATE,
        ERROR_DELETE
    }

    private val mutableLiveData = MutableLiveData<Any>()
    val liveData: LiveData<Any> = mutableLiveData

    /**
     * Starting at IDLE means observers receive a value at once, whereas liveData has no value
     * until one is set.
     */
    private val mutableRatingState = MutableLiveData(RatingState.IDLE)
    val ratingState: LiveData<RatingState> = mutableRatingState
}
