/*
 * Receives the APIResult from ContactHelper.submitContactForm, or an error message when the
 * request fails.
 */
package com.telsanex.contact

import com.telsanex.contact.data.models.APIResult

interface ContactResultListener {
    fun onResult(result: APIResult)

    fun onError(message: String)
}
