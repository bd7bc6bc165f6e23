/*
 * Builds the Intents that open the custom guide and its channel search. Large tablets get the
 * older tablet activity and other devices get the newer one. Every intent gets single-top and
 * clear-top flags, so an existing instance is reused and the activities above it are closed.
 */
package elleria.section.custom_guide.v2.library.manager

import android.content.Context
import android.content.Intent
import com.telsanex.kotlin.extensions.isLargeTablet
import elleria.library.manager.IntentFactory
import elleria.library.model.bridge.SignupServiceCore
import elleria.section.custom_guide.v1.tablet.ActivityCustomGuide
import elleria.section.custom_guide.v2.ui.CustomGuideActivity
import elleria.section.custom_guide.v2.ui.search.CustomGuideChannelSearchActivity

fun IntentFactory.newGuideIntent(
    context: Context,
    onboardingMode: Boolean,
    signupService: SignupServiceCore?
) = (if (context.isLargeTablet()) {
    Intent(context, ActivityCustomGuide::class.java)
} else {
    Intent(context, CustomGuideActivity::class.java).apply {
        // The extra is written only when true, and the reader defaults to false. The tablet branch
        // never receives the onboarding flag.
        if (onboardingMode) {
            putExtra("is_onboarding_mode", onboardingMode)
        }
    }
}).apply {
    signupService?.let {
        putExtra("signup_service", it)
    }
    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
}

fun IntentFactory.newChannelSearchIntent(
    context: Context,
    disabledIds: LongArray
) = Intent(context, CustomGuideChannelSearchActivity::class.java).apply {
    putExtra("disabled_ids", disabledIds)
    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
}
