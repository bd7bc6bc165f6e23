package elleria.library.api

import android.content.Context
import android.util.Log
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import retrofit2.Call
import elleria.AppConfig

/**
 * Runs the PrismaV2 calls and logs their failures, and gives the app's non-Retrofit addresses:
 * the remote navigation menu, the HTML programme grid and the store link to share. The menu and
 * grid live on the back-office host bound in UrlModule, so a re-bound base URL moves them too.
 */
object ApiErrorLogger {

    private const val TAG = "ApiErrorLogger"

    private fun backOfficeUrl(): String = GlobalContext.get().get(named(ApiSource.PrismaOPS))

    /** Remote navigation menu, read by NavigationInitTask after the bundled default menu. */
    @JvmStatic
    fun getRedirectUrl(): String? = backOfficeUrl() + "navigation.json"

    /** Same address as [getRedirectUrl], for the callers that force a menu read. */
    @JvmStatic
    fun getInstance(): String? = getRedirectUrl()

    /** Store page of the app, put in the share text. */
    @JvmStatic
    fun getAppLink(context: Context): String =
        "https://play.google.com/store/apps/details?id=" + AppConfig.getPackageName()

    /** HTML grid of one package (or of the user's guide when [packageId] is negative) from [timestamp] on. */
    @JvmStatic
    fun getProgramGridUrl(context: Context, packageId: Int, tvGuideUri: String?, timestamp: Long): String =
        backOfficeUrl() + "grid.html?package=" + packageId + "&tvguide=" + (tvGuideUri ?: "") + "&timestamp=" + timestamp

    /**
     * Runs [call] on this thread. A network failure, an HTTP error or an empty body gives an
     * unsuccessful answer carrying the reason, never an exception.
     */
    @JvmStatic
    fun <T> performRequestPrisma(context: Context, call: Call<ApiResponse<T>>): ApiResponse<T> {
        val url = call.request().url().toString()
        return try {
            val response = call.execute()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                body
            } else {
                logError(context, response.code(), response.message(), url, null)
                failure(response.message())
            }
        } catch (th: Throwable) {
            logError(context, -1, th.message, url, th)
            failure(th.message)
        }
    }

    @JvmStatic
    fun logError(context: Context, code: Int, message: String?, url: String, th: Throwable?) {
        Log.w(TAG, "$code $message on $url", th)
    }

    private fun <T> failure(reason: String?): ApiResponse<T> = ApiResponse<T>().apply { error = reason }
}
