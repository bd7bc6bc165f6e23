/*
 * Registers a Koin factory, so each request for SettingsManager.ResultContract gets a new
 * DefaultSettingsManager.LoginResultContract.
 */
package elleria.di.modules

import org.koin.dsl.module
import elleria.library.manager.DefaultSettingsManager
import elleria.library.manager.SettingsManager

object FactoryModule {
    val module = module {
        factory<SettingsManager.ResultContract> {
            DefaultSettingsManager.LoginResultContract()
        }
    }
}
