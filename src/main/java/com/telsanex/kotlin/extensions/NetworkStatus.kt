package com.telsanex.kotlin.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetworkStatus {

    fun getConnectivityManager(appContext: Context): ConnectivityManager? {
        return appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    fun isConnected(appContext: Context) =
        getConnectivityManager(appContext)?.let {
            if (AndroidVersion.isAtLeastMarshmallow()) {
                // Only checks that an active network exists, not that it reaches the internet.
                it.activeNetwork != null
            } else {
                @Suppress("DEPRECATION")
                it.activeNetworkInfo?.isConnected ?: false
            }
        } ?: false

    fun isSlowConnection(appContext: Context) = when {
        AndroidVersion.isAtLeastMarshmallow() -> {
            // Use NetworkCapabilities from the active network to determine if the
            // downstream bandwidth is high enough.
            getConnectivityManager(appContext)?.let {
                // With no active network, capabilities are null and the result falls to true
                // (slow).
                it.getNetworkCapabilities(it.activeNetwork)
            }?.let {
                // Threshold is 1000 kbps: 999 is slow, 1000 is fast.
                it.linkDownstreamBandwidthKbps < 1000
            } ?: true
        }
        else -> isSlowLegacyConnection(appContext)
    }

    /**
     * Estimates network speed in older devices by querying the network type.
     */
    @Suppress("DEPRECATION")
    private fun isSlowLegacyConnection(appContext: Context) = getConnectivityManager(appContext)?.let {
        // No active network gives a null type, which lands in the else branch and returns true.
        when (it.activeNetworkInfo?.type) {
            // A missing subtype becomes 0, which is not in the list, so it counts as fast.
            ConnectivityManager.TYPE_MOBILE -> {
                // Use the network subtype to decide if the network is slow.
                (it.activeNetworkInfo?.subtype ?: 0) in intArrayOf(
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_GSM,
                    TelephonyManager.NETWORK_TYPE_IDEN,
                )
            }
            ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_ETHERNET,
            ConnectivityManager.TYPE_BLUETOOTH,
            ConnectivityManager.TYPE_WIMAX -> {
                // These network types are fast.
                false
            }
            else -> {
                // For unknown network types, be conservative.
                // (also covers ConnectivityManager.TYPE_DUMMY)
                true
            }
        }
    } ?: true
}
