/*
 * Builds one shared OkHttpClient as a Koin singleton, made the first time it is injected. Each
 * request passes first through the app-name interceptor and then the headers interceptor. When
 * LibraryConfig allows caching, an offline-cache interceptor and a disk cache are added as well.
 * The cache check runs only once, when the singleton is built.
 */
package elleria.di.modules

import android.content.Context
import at.tvmedia.R
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.dsl.module
import tv.zenbetix.library.LibraryConfig
import tv.zenbetix.library.manager.CacheManager
import elleria.library.api.interceptors.HeadersInterceptor
import elleria.library.api.interceptors.OfflineCacheInterceptor

object HttpClientModule {
    val module = module {
        single<OkHttpClient> {
            OkHttpClient.Builder().apply {
                // Reads may wait 30 s, three times the connect and write limits.
                connectTimeout(10, TimeUnit.SECONDS)
                writeTimeout(10, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                addInterceptor(com.telsanex.common.core.okhttp.AppNameInterceptor(get<Context>(), R.string.app_name))
                addInterceptor(HeadersInterceptor(get<Context>()))
                // Offline interceptor and 10 MB disk cache only when caching is allowed
                if (!LibraryConfig.isCacheDisabled()) {
                    addInterceptor(OfflineCacheInterceptor(get<Context>()))
                    // The size limit 10L * 1024L * 1024L works out to 10,485,760 bytes, stored in
                    // the OkHttp folder that CacheManager provides.
                    cache(Cache(CacheManager.getCacheDirectory(get<Context>(), CacheManager.OKHTTP_CACHE_FOLDER), 10L * 1024L * 1024L))
                } else {
                    cache(null)
                }
            }.build()
        }
    }
}
