/*
 * Maps the active network that ConnectivityManager reports to a short label. Wi-Fi and Ethernet
 * are named by connection type, mobile networks by the generation of their subtype, and NONE is
 * returned when there is no active network or no manager.
 */
package com.telsanex.contact.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * Names the technology of the active network ("WIFI", "4G", ...) for the device info that
 * ContactHelper sends with a support message.
 */
object NetworkTypeDetector {

    /**
     * The suppression covers activeNetworkInfo and its type and subtype, which newer API levels
     * deprecate.
     */
    @Suppress("DEPRECATION")
    fun getNetworkTechnology(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing manager and a missing active network both give NONE, so callers always get a
        // non-null label.
        val info = manager?.activeNetworkInfo ?: return "NONE"
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "WIFI"
            ConnectivityManager.TYPE_ETHERNET -> "ETHERNET"
            // Mobile subtypes are grouped by generation; for example, NETWORK_TYPE_HSPAP gives 3G.
            // A subtype not listed here, such as NETWORK_TYPE_UNKNOWN, falls through to MOBILE.
            ConnectivityManager.TYPE_MOBILE -> when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN,
                TelephonyManager.NETWORK_TYPE_GSM -> "2G"
                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
                TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"
                TelephonyManager.NETWORK_TYPE_NR -> "5G"
                else -> "MOBILE"
            }
            else -> info.typeName ?: "UNKNOWN"
        }
    }
}
