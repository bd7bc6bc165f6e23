/*
 * Keeps a card's height tied to its width: the ratio comes from the layout attributes when the
 * view is built, and each measure pass derives the height from the measured width.
 */
package elleria.library.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView

import at.tvmedia.R

class FixedRatioCardView constructor(context: Context, attrs: AttributeSet?) : CardView(context, attrs, 0) {

    /**
     * Width divided by height; 1 gives a square and is also the fallback when the attribute is not
     * set.
     */
    private var ratio = 1f

    init {

        val array: TypedArray? = context.theme?.obtainStyledAttributes(attrs, R.styleable.FixedRationCardView, 0,
                0)
        if (array != null) {
            ratio = array.getFloat(0, 1f)
            array.recycle()
        }
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        // Asks for a new layout so the changed ratio takes effect on the next measure pass.
        requestLayout()
    }

    /**
     * The parent's height mode is kept and only the size is replaced; for example, a width of 300
     * with a ratio of 1.5 gives a height of 200.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val newHeight = (widthSize / ratio).toInt()
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(newHeight, heightMode))
    }
}
