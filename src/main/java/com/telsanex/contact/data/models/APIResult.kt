/*
 * Holds the contact form response, whose label and messages ContactActivity shows.
 */
package com.telsanex.contact.data.models

import androidx.annotation.Keep

@Keep
data class APIResult(
    val appId: String,
    val app: String,
    val label: String,
    val theme: APIColor,
    val messages: List<String>
)
