/*
 * Concrete NewsletterSubscriptionsManager that adds nothing and only passes the context to the
 * base.
 */
package elleria.library.manager

import android.content.Context

class DefaultNewsletterSubscriptionsManager(appContext: Context) : NewsletterSubscriptionsManager(appContext)
