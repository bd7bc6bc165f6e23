/*
 * Sends support requests from the app's screens to a REST service built with Retrofit and Gson,
 * and passes the answers on to listeners. configure must run before any request, because it sets
 * the lateinit service and application id. sendFeedback gathers app and device details into a map,
 * turns it into JSON with non-ASCII characters escaped, and posts it with the form fields.
 * submitContactForm asks the service for an APIResult. Each callback reads its weakly held
 * listener only when the answer arrives, so a listener set in between receives it.
 */
package com.telsanex.contact

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import com.google.gson.Gson
import com.telsanex.contact.data.models.APIResult
import com.telsanex.contact.data.network.RestInterface
import com.telsanex.contact.data.network.NetworkTypeDetector
import com.telsanex.kotlin.extensions.isSmartphone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.ref.WeakReference

object ContactHelper {

    // Config
    lateinit var subject: String
    /**
     * Readable from outside but set only through configure; it stays null when no e-mail was
     * given.
     */
    var supportEmail: String? = null
        private set
    private lateinit var restService: RestInterface
    private lateinit var appId: String
    /**
     * Merged last into the device info, so a key such as device_model here overrides the collected
     * value.
     */
    private var extraInfo: HashMap<String, String>? = null

    // Listener
    private var apiResultListener: WeakReference<ContactResultListener>? = null
    /**
     * Held weakly so this process-wide object does not keep a screen alive; a callback finds null
     * once the listener is cleared or collected.
     */
    private var simpleListener: WeakReference<ContactListener>? = null

    /** The screens reach the helper as `ContactHelper.instance`. */
    val instance: ContactHelper get() = this

    /**
     * Sets what the screens need before they open: the support API's [baseUrl] (ending with a
     * slash), the [appId] sent as X-Application-Id, the e-mail that prefills the form and the
     * [extraInfo] merged into the device info. Answers come back on the main thread, as with
     * Retrofit's Android default, since the screens' listeners touch their views.
     */
    fun configure(
        baseUrl: String,
        appId: String,
        supportEmail: String? = null,
        extraInfo: HashMap<String, String>? = null
    ) {
        val mainThread = Handler(Looper.getMainLooper())
        restService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(RestInterface::class.java)
        this.appId = appId
        this.supportEmail = supportEmail
        this.extraInfo = extraInfo
    }

    /**
     * The old reference is cleared before it is replaced; passing null leaves only the cleared
     * reference, so later answers are dropped.
     */
    fun setSimpleListener(listener: ContactListener?) {
        clearSimpleListener()
        listener?.let { simpleListener = WeakReference(it) }
    }

    fun clearSimpleListener() {
        simpleListener?.clear()
    }

    /**
     * Reads restService and appId, which throw UninitializedPropertyAccessException if configure
     * has not run; the APIResult goes to the listener set through setApiResultListener.
     */
    fun submitContactForm() {
        val service = restService
        val id = appId
        val callback = ContactResultCallback()

        service.getForm(id).enqueue(callback)
    }

    fun setApiResultListener(listener: ContactResultListener?) {
        clearApiResultListener()
        listener?.let { apiResultListener = WeakReference(it) }
    }

    fun clearApiResultListener() {
        apiResultListener?.clear()
    }

    fun sendFeedback(
        context: Context,
        subject: String,
        author: String,
        content: String
    ) {
        val deviceInformation = toAsciiJson(Gson().toJson(collectDeviceInfo(context)).toString())
        val service = restService
        val id = appId
        val callback = ContactObjectCallback()

        service.sendForm(id, deviceInformation, subject, author, content).enqueue(callback)
    }

    private fun toAsciiJson(json: String): String {
        val sb = StringBuilder(json.length)
        for (c in json) {
            // Kotlin chars are UTF-16 units, so a character outside the basic plane becomes two
            // escapes, one per surrogate; DEL (0x7F) is escaped as well.
            if (c.code >= 0x7F) sb.append(String.format("\\u%04x", c.code)) else sb.append(c)
        }
        return sb.toString()
    }

    private fun collectDeviceInfo(context: Context): HashMap<String, String> {
        val infos = HashMap<String, String>()

        val pm = context.packageManager
        val pInfo = pm.getPackageInfo(context.packageName, 0)

        infos["app_package"] = pInfo.packageName
        val version = pInfo.versionName
        infos["app_name"] = version
        infos["app_version"] = pInfo.versionCode.toString()

        // Anything that isSmartphone rejects is reported as Tablet.
        infos["device_type"] = if (context.isSmartphone()) "Phone" else "Tablet"
        infos["device_name"] = ""
        infos["device_system"] = "Android"
        infos["device_version"] = Build.VERSION.SDK_INT.toString()
        infos["device_model"] = Build.MODEL + " (" + Build.MANUFACTURER + ")"
        infos["network_technology"] = NetworkTypeDetector.getNetworkTechnology(context)

        val tMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val mDeviceIMSI = tMgr.networkOperatorName
        infos["network_provider"] = mDeviceIMSI

        extraInfo?.let { infos.putAll(it) }

        return infos
    }

    /**
     * Reports the outcome of sendFeedback to the simple listener; the response body is never read.
     */
    class ContactObjectCallback internal constructor() : Callback<Any> {

        override fun onFailure(call: Call<Any>, t: Throwable?) {
            // When the throwable has no message, the fixed French fallback text is passed instead.
            simpleListener?.get()?.onError(t?.message ?: "Une erreur est survenue")
        }

        /**
         * A non-2xx answer goes through onFailure, so for a 404 the listener gets "response not
         * successful : 404", and "null" replaces the code when the response itself is null.
         */
        override fun onResponse(call: Call<Any>, response: Response<Any>?) {
            if (response != null && response.isSuccessful) {
                simpleListener?.let { it.get()?.onSuccess() }
            } else {
                onFailure(call, Throwable("response not successful : " + response?.code()))
            }
        }
    }

    class ContactResultCallback internal constructor() : Callback<APIResult> {

        override fun onFailure(call: Call<APIResult>, t: Throwable?) {
            apiResultListener?.let { it.get()?.onError(t?.message ?: "Une erreur est survenue") }
        }

        /**
         * A successful answer with a null body reaches no listener; a failed one becomes onError
         * with the HTTP code, as in ContactObjectCallback.
         */
        override fun onResponse(call: Call<APIResult>, response: Response<APIResult>?) {
            if (response != null && response.isSuccessful) {
                response.body()?.let { result ->
                    apiResultListener?.let { it.get()?.onResult(result) }
                }
            } else {
                onFailure(call, Throwable("response not successful : " + response?.code()))
            }
        }
    }
}
