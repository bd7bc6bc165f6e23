/*
 * Binds settings, bookmarks and newsletter interfaces to concrete single-instance implementations,
 * each built from one injected dependency.
 */
package elleria.di.modules

import org.koin.dsl.module
import elleria.library.manager.BookmarksManager
import elleria.library.manager.DefaultNewsletterSubscriptionsManager
import elleria.library.manager.DefaultSettingsManager
import elleria.library.manager.NewsletterSubscriptionsManager
import elleria.library.manager.NoOpBookmarksManager
import elleria.library.manager.SettingsManager

/**
 * Bookmarks module
 */
val bookmarksModule = module {

    single<SettingsManager> { DefaultSettingsManager(get()) }
    // Bookmarks resolve to the NoOp implementation.
    single<BookmarksManager> { NoOpBookmarksManager(get()) }
    single<NewsletterSubscriptionsManager> { DefaultNewsletterSubscriptionsManager(get()) }
}
