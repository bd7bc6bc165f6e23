/*
 * Abstract newsletter base that holds a context and defines the kept NewsletterSubscription record
 * of an id and a boolean status.
 */
package elleria.library.manager

import android.content.Context
import androidx.annotation.Keep

abstract class NewsletterSubscriptionsManager(
    private val appContext: Context
) {

    @Keep
    data class NewsletterSubscription(
        val id: String,
        val status: Boolean
    )

    companion object
}
