/*
 * Answers two device questions: whether the running Android API level reaches a given value, and
 * whether the device counts as low-end. Every named version check delegates to isAtLeastSdk, and
 * the low-end answer is worked out once and then served from a private cached field.
 */
package com.telsanex.kotlin.extensions

import android.app.ActivityManager
import android.content.Context
import android.os.Build

object AndroidVersion {

    @JvmStatic
    fun isAtLeastSdk(sdk: Int) = Build.VERSION.SDK_INT >= sdk

    @JvmStatic
    fun isAtLeastOreo() = isAtLeastSdk(Build.VERSION_CODES.O)

    @JvmStatic
    fun isAtLeastPie() = isAtLeastSdk(Build.VERSION_CODES.P)

    @JvmStatic
    fun isAtLeastQ() = isAtLeastSdk(Build.VERSION_CODES.Q)

    @JvmStatic
    fun isAtLeastLollipop() = isAtLeastSdk(Build.VERSION_CODES.LOLLIPOP)

    @JvmStatic
    fun isAtLeastKitKat() = isAtLeastSdk(Build.VERSION_CODES.KITKAT)

    @JvmStatic
    fun isAtLeastJellyBeanMr1() = isAtLeastSdk(Build.VERSION_CODES.JELLY_BEAN_MR1)

    @JvmStatic
    fun isAtLeastMarshmallow() = isAtLeastSdk(Build.VERSION_CODES.M)

    @JvmStatic
    fun isAtLeastNougat() = isAtLeastSdk(Build.VERSION_CODES.N)

    @JvmStatic
    fun isLowEndDevice(appContext: Context): Boolean {
        // Later calls return the first result, so the Context passed on the first call decides the
        // answer for all later calls.
        lowEndDeviceCache?.let {
            return it
        }

        val runtime = Runtime.getRuntime()
        // Below API 17 the core count is taken as 1, which alone marks the device low-end.
        val cores = if (isAtLeastJellyBeanMr1()) runtime.availableProcessors() else 1

        var isLowRamDevice = false
        var isMemoryLow = false

        (appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)?.let {
            if (isAtLeastKitKat()) {
                isLowRamDevice = it.isLowRamDevice
            }

            // maxMemory is in bytes, so 33554432 bytes gives 32 MiB, and 32 <= 32 counts as low
            // memory, as does a memoryClass of 32 MB or less.
            isMemoryLow = runtime.maxMemory() / (1024 * 1024) <= 32 || it.memoryClass <= 32
        }

        // Any one of the three signals is enough; if ActivityManager is unavailable, only the core
        // count decides.
        lowEndDeviceCache = cores == 1 || isLowRamDevice || isMemoryLow
        return lowEndDeviceCache ?: true
    }

    private var lowEndDeviceCache: Boolean? = null
}
