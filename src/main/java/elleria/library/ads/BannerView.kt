/*
 * A plain View subclass with no behaviour beyond the standard view constructors.
 */
package elleria.library.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class BannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle)
