/*
 * Defines a Koin module that builds the person-detail Retrofit service from the Retrofit bound
 * under the PrismaV2 qualifier. It also registers app-indexing and user-action singletons taken
 * from the Android context. The module is built once and handed out through starModule.
 */
package elleria.section.star.library.di.module

import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import elleria.library.api.ApiSource
import elleria.section.star.library.api.APIStarService

object StarModuleHolder {

    private val STAR_MODULE = module(false) {
        single<APIStarService> {
            // Needs a Retrofit registered under the PrismaV2 name, or Koin fails to resolve this
            // service.
            get<Retrofit>(org.koin.core.qualifier.named(ApiSource.PrismaV2)).create(APIStarService::class.java)
        }
        // The person screen indexes the page it shows and reports the view action.
        single { FirebaseAppIndex.getInstance(androidContext()) }
        single { FirebaseUserActions.getInstance(androidContext()) }
    }

    /**
     * JvmStatic lets Java callers read the module through a static getter.
     */
    @JvmStatic
    val starModule: Module
        get() = STAR_MODULE
}
