package com.telsanex.common.core.okhttp

import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import java.text.Normalizer
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the app in the User-Agent of every request ("Tele Guide/1.0 (Android 11) okhttp/3.14.9"),
 * so the servers can tell its calls apart. Header values must be ASCII: accents are dropped.
 */
class AppNameInterceptor(context: Context, @StringRes appName: Int) : Interceptor {

    private val userAgentPrefix: String

    init {
        val name = Normalizer.normalize(context.getString(appName), Normalizer.Form.NFD)
            .replace(Regex("[^\\x20-\\x7E]"), "")
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        } ?: "0"
        userAgentPrefix = "$name/$version (Android ${Build.VERSION.RELEASE})"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val userAgent = request.header("User-Agent")?.let { "$userAgentPrefix $it" } ?: userAgentPrefix
        return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build())
    }
}
