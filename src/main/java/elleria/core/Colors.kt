package elleria.core

import at.tvmedia.R

/** Colour resources of the shared screens: snackbars and the window background. */
object Colors {
    const val DEFAULT = R.color.snackbar_default
    const val ERROR = R.color.snackbar_error
    const val BACKGROUND = R.color.windowBackground
}
