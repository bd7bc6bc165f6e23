/*
 * Makes a frame whose height follows its width: the ratio is read from the layout attributes at
 * construction, and it is applied in every measure pass.
 */
package elleria.library.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import at.tvmedia.R

class FixedRatioFrameLayout constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * Width divided by height, with 1 as the default.
     */
    var ratio = 1f

    init {

        val array: TypedArray? = context.theme?.obtainStyledAttributes(attrs, R.styleable.FixedRationCardView, 0, 0)
        if (array != null) {
            ratio = array.getFloat(0, 1f)
            array.recycle()
        }
    }

    /**
     * For example, a width of 400 with a ratio of 2 measures the children against a height of 200,
     * using the parent's height mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val newHeight = (widthSize / ratio).toInt()
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(newHeight, heightMode))
    }
}
