/*
 * Registers the networking objects in Koin: one shared GsonBuilder, a Gson made from it, and five
 * singleton Retrofit clients, each keyed by an ApiSource qualifier. Each client looks up its base
 * URL under that same qualifier and takes an OkHttpClient and Gson from the graph.
 * APIPrismaService is then built from the PrismaV2 client.
 */
package elleria.di.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiSource

val apiModule = module { definition() }

private fun Module.definition() {
    single<GsonBuilder> { GsonBuilder() }
    // Because this is a factory, each request for Gson calls create() again on the single shared
    // builder. Each caller gets a new Gson built from whatever settings the builder holds at that
    // moment.
    factory<Gson> { get<GsonBuilder>().create() }

    // The qualifier both names this Retrofit and selects its base URL String, so every ApiSource
    // used here needs a matching String definition. Retrofit's baseUrl throws if the URL does not
    // end with "/". client(get()) resolves an OkHttpClient, and the converter's get() resolves the
    // Gson factory above.
    single<Retrofit>(named(ApiSource.PrismaV2)) {
        val baseUrl = get<String>(named(ApiSource.PrismaV2))
        Retrofit.Builder().baseUrl(baseUrl).client(get()).addConverterFactory(GsonConverterFactory.create(get())).build()
    }

    single<Retrofit>(named(ApiSource.PrismaV3)) {
        val baseUrl = get<String>(named(ApiSource.PrismaV3))
        Retrofit.Builder().baseUrl(baseUrl).client(get()).addConverterFactory(GsonConverterFactory.create(get())).build()
    }

    single<Retrofit>(named(ApiSource.PrismaVideos)) {
        val baseUrl = get<String>(named(ApiSource.PrismaVideos))
        Retrofit.Builder().baseUrl(baseUrl).client(get()).addConverterFactory(GsonConverterFactory.create(get())).build()
    }

    single<Retrofit>(named(ApiSource.PrismaOPS)) {
        val baseUrl = get<String>(named(ApiSource.PrismaOPS))
        Retrofit.Builder().baseUrl(baseUrl).client(get()).addConverterFactory(GsonConverterFactory.create(get())).build()
    }

    single<Retrofit>(named(ApiSource.Zenbetix)) {
        val baseUrl = get<String>(named(ApiSource.Zenbetix))
        Retrofit.Builder().baseUrl(baseUrl).client(get()).addConverterFactory(GsonConverterFactory.create(get())).build()
    }

    // Only the PrismaV2 client creates this service interface.
    single<APIPrismaService> { get<Retrofit>(named(ApiSource.PrismaV2)).create(APIPrismaService::class.java) }
}
