package com.telsanex.kotlin.extensions

import android.content.Context
import android.content.Intent

/**
 * True when an installed activity can handle this intent, so that starting it won't throw.
 */
fun Intent.isResolvable(context: Context): Boolean = resolveActivity(context.packageManager) != null
