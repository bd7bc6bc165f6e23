package elleria.ui.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import at.tvmedia.R

/**
 * What a banner slot shows while its ad loads, or when none comes: the word "Publicité",
 * centred on a slot the height of a standard banner (50 dp).
 */
class BannerPlaceholderView(context: Context) : AppCompatTextView(context) {

    init {
        gravity = Gravity.CENTER
        minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, resources.displayMetrics).toInt()
        setText(R.string.ad_placeholder_label)
    }
}
