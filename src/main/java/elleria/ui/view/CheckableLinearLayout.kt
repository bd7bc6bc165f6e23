/*
 * Makes a LinearLayout checkable by delegating the checked state to a child with id
 * android.R.id.checkbox, or to a detached CheckBox if none exists. The state is also copied into
 * the selected flag of every non-checkable child. isChecked, setChecked and toggle rely on
 * onFinishInflate having set checkBox.
 */
package elleria.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.LinearLayout

/**
 * [LinearLayout] implementing [Checkable]
 */
class CheckableLinearLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), Checkable {


    private fun syncChildSelection() {
        /* Don't let selection duplicate if we're wrapping a checkable widget. */
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !is Checkable) {
                child.isSelected = isChecked()
            }
        }
    }

    override fun isChecked(): Boolean = checkBox!!.isChecked

    override fun setChecked(checked: Boolean) {
        checkBox!!.isChecked = checked
        syncChildSelection()
    }

    private var checkBox: Checkable? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // findViewById also checks this layout itself and all its descendants. A match must
        // implement Checkable for the cast to succeed.
        checkBox = findViewById<View>(android.R.id.checkbox) as Checkable?
        if (checkBox == null) checkBox = CheckBox(context) // Use dummy checkbox
    }

    override fun toggle() {
        checkBox!!.toggle()
        syncChildSelection()
    }
}
