/*
 * Deep-link entry activity that accepts only the exact, case-sensitive scheme string given in
 * matches.
 */
package elleria.ui

import elleria.ui.other.activity.DeepLinkActivity

class SchemeActivity : DeepLinkActivity() {

    override fun isSupportedScheme(scheme: String) = matches(scheme)

    companion object Factory {
        fun matches(scheme: String): Boolean = "tvmedia" == scheme
    }
}
