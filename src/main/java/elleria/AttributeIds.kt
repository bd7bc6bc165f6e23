package elleria

import at.tvmedia.R

/**
 * The styleable attribute arrays of the app's custom views (`res/values/attrs.xml`).
 */
object AttributeIds {
    /** index 0: maximum width (dimension), index 1: width / height ratio (float) */
    @JvmField
    val prismaViewGroupAttrs: IntArray = R.styleable.PrismaViewGroup

    /** index 1: width / height ratio */
    @JvmField
    val fixedRatioMaterialCardViewAttrs: IntArray = R.styleable.PrismaViewGroup

    /** index 0: corner radius (dimension) */
    @JvmField
    val roundedFrameLayoutAttrs: IntArray = R.styleable.RoundedFrameLayout
}
