/*
 * Declares Koin singletons for the app, remote-config and rating managers, plus the
 * AccountRatingViewModel. Only RemoteConfigManager is built eagerly when Koin starts. The others
 * are built the first time they are injected. The view model gets its two middle arguments from
 * this graph by type.
 */
package elleria.di.modules

import android.app.Application
import android.content.Context
import at.tvmedia.R
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import elleria.library.manager.AppRatingManager
import elleria.library.manager.ApplicationManager
import elleria.library.manager.BaseAppManager
import elleria.library.manager.ContextSetup
import elleria.library.manager.RateRatingManager
import elleria.library.manager.RemoteConfigManager
import elleria.library.viewmodel.AccountRatingViewModel

object ManagersModule {
    val module = module {

        single<BaseAppManager> { ApplicationManager(get<Application>()) }

        single<RemoteConfigManager>(createdAtStart = true) {
            RemoteConfigManager(
                get<Application>(),
                R.xml.remoteconfig_default,
                false
            )
        }

        single<AppRatingManager> { AppRatingManager(get<Application>(), 20) }

        // The RateRatingManager binding is served by a ContextSetup built from the Context.
        single<RateRatingManager> { ContextSetup(get<Context>()) }

        // The content type comes from the parameters the caller passes when requesting the view
        // model, so callers must supply it.
        viewModel<AccountRatingViewModel> { params ->
            AccountRatingViewModel(
                get<Application>(),
                get(),
                get(),
                contentType = params.get()
            )
        }
    }
}
