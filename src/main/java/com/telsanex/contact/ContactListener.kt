/*
 * Receives the outcome of ContactHelper.sendFeedback, either success or an error message.
 */
package com.telsanex.contact

interface ContactListener {
    fun onSuccess()

    fun onError(message: String)
}
