/*
 * Registers with Koin one shared APINewsService, created from the Retrofit instance qualified as
 * ApiSource.PrismaV2; getModule returns that definition.
 */
package elleria.section.news.library.di.module

import org.koin.core.qualifier.named
import org.koin.dsl.module

import retrofit2.Retrofit

import elleria.library.api.ApiSource
import elleria.section.news.library.api.APINewsService

private val module = module {
    single { get<Retrofit>(named(ApiSource.PrismaV2)).create(APINewsService::class.java) }
}

fun getModule() = module
