package elleria.library.manager

import android.content.Context

/**
 * Implements RateRatingManager for the given context and declares no members of its own.
 */
class ContextSetup(context: Context) : RateRatingManager
