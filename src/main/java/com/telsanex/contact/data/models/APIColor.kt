/*
 * Wraps the single color string that APIResult carries as its theme.
 */
package com.telsanex.contact.data.models

import androidx.annotation.Keep

@Keep
data class APIColor(val color : String)
