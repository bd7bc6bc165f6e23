/*
 * Binds each ApiSource to a base URL string as a named Koin singleton. Consumers must ask for
 * String with the matching named qualifier, because no unqualified String binding exists.
 */
package elleria.di.modules

import org.koin.core.qualifier.named
import org.koin.dsl.module
import elleria.library.api.ApiSource

object UrlModule {
    val module = module {

        single<String>(named(ApiSource.PrismaV2)) { "https://listings-a.tvguide.example/v2/" }
        single<String>(named(ApiSource.PrismaV3)) { "https://listings-b.tvguide.example/v3/" }
        single<String>(named(ApiSource.PrismaOPS)) { "https://backoffice.tvguide.example/" }
        single<String>(named(ApiSource.Zenbetix)) { "https://replay.example/" }
        single<String>(named(ApiSource.PrismaVideos)) { "http://videos.mediagroup.example/" }
        single<String>(named(ApiSource.Contact)) { "" }

    }
}
