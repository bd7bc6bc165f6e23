/*
 * A card view whose height is derived from its measured width so that width divided by height
 * equals a fixed ratio.
 */
package elleria.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import at.tvmedia.R

import com.google.android.material.card.MaterialCardView

import elleria.AttributeIds

class FixedRatioMaterialCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialCardViewStyle
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * Null means normal height measuring, and values come from the XML attribute or from setRatio.
     */
    private var ratio: Float? = null

    init {
        val typedArray = context.theme?.obtainStyledAttributes(
            attrs,
            AttributeIds.fixedRatioMaterialCardViewAttrs,
            0,
            0
        )

        typedArray?.let {
            // Index 1 of the styled attributes holds the ratio, and -1 or any value not above zero
            // leaves ratio unset.
            val ratio = it.getFloat(1, -1f)
            it.recycle()

            if (ratio > 0) {
                this.ratio = ratio
            }
        }
    }

    /**
     * Passing null restores the height spec given by the parent, and requestLayout makes the
     * change take effect.
     */
    fun setRatio(ratio: Float?) {
        this.ratio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val newHeightMeasureSpec = if (ratio != null) {
            // Example: a width size of 300 with ratio 1.5 gives a height size of 200, and the
            // parent's height mode is kept.
            View.MeasureSpec.makeMeasureSpec(
                (View.MeasureSpec.getSize(widthMeasureSpec) / ratio!!).toInt(),
                View.MeasureSpec.getMode(heightMeasureSpec)
            )
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
