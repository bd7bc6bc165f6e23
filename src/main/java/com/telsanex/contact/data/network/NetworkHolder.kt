/*
 * Declares an empty internal class that has no members or behavior.
 */
package com.telsanex.contact.data.network

internal class NetworkHolder
