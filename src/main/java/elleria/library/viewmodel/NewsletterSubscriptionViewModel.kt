/*
 * Exposes newsletter subscriptions as LiveData that loads itself when first read. Reading
 * subscriptions starts a load while the state is EMPTY; subscribeToNewsletter refreshes one
 * preference and then reloads. Both fetch from the shared SettingsManager on the IO dispatcher and
 * set the result back in the view model scope.
 */
package elleria.library.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import elleria.library.manager.NewsletterSubscriptionsManager
import elleria.library.manager.SettingsManager

class NewsletterSubscriptionViewModel(application: Application) : AndroidViewModel(application) {
    private val subscriptionsState = MutableLiveData<SubscriptionsState>(SubscriptionsState.EMPTY)
    /**
     * Set while a load is running, so repeated reads of subscriptions do not start a second fetch.
     */
    private var loading = false

    val subscriptions: LiveData<SubscriptionsState>
        get() {
            if (subscriptionsState.value?.isLoaded == false && !loading) {
                loadSubscriptions()
            }
            return subscriptionsState
        }

    private suspend fun getSubscriptions(): SubscriptionsState {
        val newsletterSubscriptions = SettingsManager.getShared().getNewsletterSubscriptions()
        // A null result becomes an empty list, which still counts as loaded because it is a new
        // instance, not EMPTY.
        return SubscriptionsState(newsletterSubscriptions.orEmpty())
    }

    private fun loadSubscriptions() {
        viewModelScope.launch {
            loading = true
            subscriptionsState.apply {
                val resultValue = withContext(Dispatchers.IO) {
                    getSubscriptions()
                }
                value = resultValue
            }
            loading = false
        }
    }

    fun subscribeToNewsletter(id: String) {
        viewModelScope.launch {
            subscriptionsState.apply {
                val resultValue = withContext(Dispatchers.IO) {
                    SettingsManager.getShared().refreshPreference(id)
                    getSubscriptions()
                }
                value = resultValue
            }
        }
    }

    class SubscriptionsState(private val newsletterSubscriptions: List<NewsletterSubscriptionsManager.NewsletterSubscription>) {
        val isLoaded: Boolean
            get() = this != EMPTY

        /**
         * False when no entry has the id, or when the matching entry's status is false.
         */
        fun isSubscribed(id: String) = newsletterSubscriptions.any { it.id == id && it.status }

        companion object {
            val EMPTY = SubscriptionsState(listOf())
        }
    }

}
