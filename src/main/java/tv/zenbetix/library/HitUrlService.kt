/*
 * Sends one request to a URL handed over in queued work, only to hit it: the status code is read
 * and the body stream is closed unread. onHandleWork reads the url, timeout and local-SSL extras,
 * opens a connection wrapped by Firebase performance instrumentation and, for HTTPS with the flag
 * set, calls installTrustAllSsl before the request goes out. IOExceptions are logged only while
 * the library feature flag is on, and the finally block disconnects whether or not the request
 * failed.
 */
package tv.zenbetix.library

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import tv.zenbetix.library.utils.FeatureFlags

/**
 * Service that loads the URL passed in the intent extras.
 *
 */
class HitUrlService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val url = intent.getStringExtra("url")
        // An odd timeout loses a millisecond to the integer halving below, so 10001 gives 5000 ms
        // to connect and 5000 ms to read.
        val timeout = intent.getIntExtra("timeout", 10000)
        val ignoreSSLErrorsLocal = intent.getBooleanExtra("ignoreSSLErrorsLocal", false)

        var conn: HttpURLConnection? = null

        try {
            val u = URL(url)
            // The cast holds only for http and https URLs; another scheme would throw
            // ClassCastException, which the IOException handler does not catch.
            conn = FirebasePerfUrlConnection.instrument(u.openConnection()) as HttpURLConnection
            // Plain HTTP connections ignore the flag.
            if (ignoreSSLErrorsLocal && conn is HttpsURLConnection) {
                installTrustAllSsl(conn)
            }

            conn.connectTimeout = timeout / 2  // Half of the timeout for connecting, half for reading.
            conn.readTimeout = timeout / 2

            // Reading responseCode sends the request and blocks until the status line arrives; a
            // timeout surfaces as an IOException caught below.
            val responsecode = conn.responseCode
            if (FeatureFlags.isLibraryEnabled) {
                "load url success: " + url + " responsecode: " + responsecode
            }
            // For error status codes getInputStream throws an IOException, so those responses also
            // end in the catch block.
            val `in` = conn.inputStream
            `in`?.close()
        } catch (e: IOException) {
            if (FeatureFlags.isLibraryEnabled) {
                Log.e("HitUrlService", "load url error: " + e)
            }
        } finally {
            // conn is still null when URL parsing failed, so there is nothing to disconnect then.
            conn?.disconnect()
        }
    }

    private fun installTrustAllSsl(conn: HttpsURLConnection) {
        // Create a trust manager that does not validate certificate chains
        val trustAllCertificates = TrustAllManager()

        val sc = SSLContext.getInstance("SSL")

        val sslParams = arrayOf<TrustManager>(trustAllCertificates)

        sc.init(null, sslParams, SecureRandom())

        conn.sslSocketFactory = sc.socketFactory
        // Only addresses of the local 192.168.* network pass the hostname check
        conn.hostnameVerifier = HostnameVerifier { hostname, _ -> hostname.matches(Regex("""192\.168\.\d{1,3}\.\d{1,3}""")) }
    }

    private class TrustAllManager : X509TrustManager {

        @SuppressLint("TrustAllX509TrustManager")
        override fun checkClientTrusted(arg0: Array<X509Certificate>?, arg1: String?) {
            //no-op
        }

        @SuppressLint("TrustAllX509TrustManager")
        override fun checkServerTrusted(arg0: Array<X509Certificate>?, arg1: String?) {
            //no-op
        }

        override fun getAcceptedIssuers(): Array<X509Certificate>? {
            return null
        }
    }

    companion object
}
