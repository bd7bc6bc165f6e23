/*
 * Loads the app's navigation menus in the background. The bundled default menu is parsed first.
 * Then, unless navigation is already ready or no URL is given, the JSON at the source URL is
 * fetched and parsed over it. Both sources go through parseAndStore, which hands a valid result to
 * NavigationManager. The companion keeps the running task in currentTask, so startIfIdle starts at
 * most one at a time, and the task clears it when it finishes or is cancelled.
 */
package elleria.library.api

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.AsyncTask
import android.text.TextUtils
import at.tvmedia.R
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import org.koin.android.ext.android.getKoin
import elleria.App
import elleria.AppBootstrap
import elleria.library.api.V1.ApiClient
import elleria.library.manager.NavigationManager
import elleria.library.model.init.InitData
import elleria.library.model.init.NavigationCommon

/**
 * Holds only the application context, so the task does not keep an activity alive while it runs.
 */
class NavigationInitTask(context: Context, private val sourceUrl: String?) : AsyncTask<Void, Void, Void>() {
    @SuppressLint("StaticFieldLeak")
    private val appContext: Context = context.applicationContext

    override fun doInBackground(vararg params: Void): Void? {
        if (!load(appContext, sourceUrl)) {
            AppBootstrap.isDebug()
        }
        return null
    }

    override fun onPostExecute(result: Void?) {
        currentTask = null
    }

    override fun onCancelled() {
        currentTask = null
    }

    class NavigationParseException(message: String) : Exception(message)

    companion object {
        private var currentTask: NavigationInitTask? = null

        /**
         * Returns whether NavigationManager holds a navigation after loading, or false at once
         * when the network fetch returns nothing.
         */
        private fun load(context: Context, sourceUrl: String?): Boolean {
            val navigationReady = AppBootstrap.isReady()
            // When true, only the bundled menu is used and no request is made.
            val fromCacheOnly = navigationReady || TextUtils.isEmpty(sourceUrl)

            val resources = context.resources
            val fallbackJson = readDefaultMenu(resources)

            AppBootstrap.isDebug()

            // The bundled menu is stored before any fetch, so a navigation exists even when the
            // network step fails; a parse error here is only printed.
            if (fallbackJson != null) {
                try {
                    parseAndStore(context, fallbackJson)
                    AppBootstrap.isDebug()
                } catch (exception: NavigationParseException) {
                    exception.printStackTrace()
                    AppBootstrap.isDebug()
                }
            }

            if (!fromCacheOnly) {
                AppBootstrap.isDebug()

                val app = context as App
                val client = ApiClient<Any>(
                    app.getKoin().get<OkHttpClient>(),
                    app.getKoin().get<Gson>()
                )
                // sourceUrl is non-empty here, since a null or empty URL makes fromCacheOnly true.
                val response = client.fetchString(context, sourceUrl as String)
                // An empty reply reports failure even when the bundled menu was stored.
                if (response.isNullOrEmpty()) return false
                try {
                    parseAndStore(context, response)
                } catch (exception: NavigationParseException) {
                    if (AppBootstrap.isDebug()) {
                        exception.printStackTrace()
                    }
                }
            }

            return NavigationManager.hasNavigation()
        }

        private fun readDefaultMenu(resources: Resources): String? {
            return resources.openRawResource(R.raw.default_menu)
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
        }

        /**
         * Accepts only a JSON object with success true and a data object holding both main and
         * account, for example {"success":true,"data":{"main":{...},"account":{...}}}. A root that
         * is not an object returns without storing or throwing.
         */
        private fun parseAndStore(context: Context, json: String) {
            try {
                val element = JsonParser.parseString(json)
                if (element.isJsonObject) {
                    val root = element.asJsonObject
                    val success = root.has("success") && root.get("success").asBoolean
                    if (root.has("data") && success) {
                        val navigation = InitData()
                        try {
                            val data = root.get("data").asJsonObject
                            val gson = (context.applicationContext as Application).getKoin().get<Gson>()

                            if (data.has("main")) {
                                val mainElement = data.get("main")
                                navigation.Main = gson.fromJson(mainElement.asJsonObject, NavigationCommon.NavigationSection::class.java)
                            } else {
                                throw NavigationParseException("home is not defined in JSON")
                            }

                            if (data.has("account")) {
                                val accountElement = data.get("account")
                                navigation.Account = gson.fromJson(accountElement.asJsonObject, NavigationCommon.NavigationSection::class.java)
                            } else {
                                throw NavigationParseException("account is not defined in JSON")
                            }

                            // Stores the result only when main has a non-empty Menu, so a parsed
                            // but empty menu leaves the previous navigation in place.
                            if (navigation.Main != null && navigation.Main!!.Menu != null && navigation.Main!!.Menu!!.isNotEmpty()) {
                                NavigationManager.setNavigation(context, navigation)
                            }
                        } catch (exception: Throwable) {
                            // Any failure in this block, including the missing-key errors above,
                            // leaves with this generic message.
                            throw NavigationParseException("error when parse json")
                        }
                    } else {
                        throw NavigationParseException("DATA is not defined (or success false) in JSON")
                    }
                }
            } catch (exception: Throwable) {
                // Rethrows parse exceptions unchanged and wraps every other error, such as a
                // non-boolean success value, so callers catch one type.
                throw exception as? NavigationParseException ?: NavigationParseException("error when parse json")
            }
        }

        @JvmStatic
        fun startIfIdle(context: Context, sourceUrl: String?) {
            // Ignores the call while a task is still running; currentTask is cleared in
            // onPostExecute or onCancelled.
            if (currentTask != null) return
            currentTask = NavigationInitTask(context, sourceUrl)
            AppBootstrap.isDebug()
            currentTask?.execute()
        }
    }
}
