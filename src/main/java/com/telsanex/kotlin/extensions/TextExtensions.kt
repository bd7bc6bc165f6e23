package com.telsanex.kotlin.extensions

fun CharSequence?.isNotNullOrBlank() = !isNullOrBlank()

/**
 * Capitalize only the first letter of the string.
 */
fun CharSequence.capitalizeFirstLetter(): CharSequence {
    // Only the first character changes, so "hELLO" becomes "HELLO". Empty input returns the same
    // instance.
    return if (isEmpty()) this else "${this[0].toUpperCase()}${substring(1)}"
}
