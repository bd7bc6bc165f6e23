/*
 * Stand-in for the Prisma Connect sign-in SDK (vendor library, not served here): the two intent
 * helpers the app calls to tell the sign-in screen what content the user was about to use. They
 * put the texts as extras; nothing here reads them back (no sign-in screen in this build).
 */
package com.prismaconnect.android

import android.content.Intent

/** Title of the content behind the sign-in, shown on the sign-in screen. */
fun Intent.withContentTitle(title: String): Intent = putExtra("prismaconnect_content_title", title)

/** Subtitle of the content behind the sign-in. */
fun Intent.withContentSubtitle(subtitle: String): Intent = putExtra("prismaconnect_content_subtitle", subtitle)
