/*
 * String helpers that turn HTML into a Spanned according to API level, hash to a lowercase hex
 * MD5, and strip accents.
 */
package com.telsanex.kotlin.extensions

import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import java.security.MessageDigest
import java.text.Normalizer

/**
 * Convert an HTML string to a Spanned.
 */
fun String.htmlToSpanned(): Spanned {
    return if (AndroidVersion.isAtLeastNougat()) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(this)
    }
}

fun String.md5(): String = digest("MD5", this)

private fun digest(algorithm: String, input: String): String {
    val messageDigest = MessageDigest.getInstance(algorithm)
    val inputByteArray = input.toByteArray()
    // Each byte becomes two hex digits, for example -1 becomes "FF" and then "ff", so MD5 gives 32
    // characters.
    return messageDigest.digest(inputByteArray)
            .joinToString("", transform = { "%02X".format(it) })
            .toLowerCase()
}

fun String.stripDiacritics(): String {
    return if (TextUtils.isEmpty(this)) {
        this
    } else {
        // "é" decomposes into "e" plus a combining accent, which the regex drops; letters with no
        // ASCII base are removed entirely.
        Normalizer.normalize(this, Normalizer.Form.NFD)
            .replace("[^\\p{ASCII}]".toRegex(), "")
    }
}
