/*
 * Shows a bottom sheet with two checkable buttons for picking the grid style, saves the choice to
 * SettingsManager and reports it to one listener. show stores the listener, then builds and shows
 * a fresh dialog on every call. createDialog reads the saved style to pre-check the matching
 * button and wires up the clicks. The listener is held only while the sheet is open: dismissing or
 * cancelling clears it, so each call to show must pass it again.
 */
package elleria.section.home

import android.content.Context
import android.widget.CheckedTextView
import at.tvmedia.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import elleria.library.manager.SettingsManager
import elleria.library.manager.SettingsManager.Style

class GridStyleSelector() {

    fun interface OnStyleSelectedListener {
        fun onStyleSelected(newStyle: Style)
    }


    /**
     * Set by show and nulled by clearListener, so clicks reach it only while the sheet that show
     * opened is still up.
     */
    private var listener: OnStyleSelectedListener? = null
    private var bottomSheet: BottomSheetDialog? = null

    private fun createDialog(context: Context): BottomSheetDialog {

        val dialog = BottomSheetDialog(context)

        with(dialog) {

            setContentView(R.layout.bs_select_grid_style)
            setDismissWithAnimation(true)

            val style = SettingsManager.getShared().getGridStyle(context)

            findViewById<CheckedTextView>(R.id.lightTvGridBtn)?.let {
                it.isChecked = style == Style.LIGHT
                it.setOnClickListener { v ->

                    val clicked = v as CheckedTextView
                    // Tapping the button that is already checked skips both saving and notifying;
                    // the sheet only closes.
                    if (!clicked.isChecked) {

                        clicked.isChecked = true

                        SettingsManager.getShared().setGridStyle(clicked.context, Style.LIGHT)
                        listener?.onStyleSelected(Style.LIGHT)
                    }

                    // Looked up inside the clicked button's own view tree
                    it.findViewById<CheckedTextView>(R.id.mediumTvGridBtn)?.isChecked = false
                    dismiss()
                }
            }

            findViewById<CheckedTextView>(R.id.mediumTvGridBtn)?.let {
                // The medium button stands for Style.DEFAULT, while the light button stands for
                // Style.LIGHT.
                it.isChecked = style == Style.DEFAULT
                it.setOnClickListener { v ->

                    val clicked = v as CheckedTextView
                    if (!clicked.isChecked) {

                        clicked.isChecked = true

                        SettingsManager.getShared().setGridStyle(clicked.context, Style.DEFAULT)
                        listener?.onStyleSelected(Style.DEFAULT)

                    }

                    // Looked up inside the clicked button's own view tree
                    it.findViewById<CheckedTextView>(R.id.lightTvGridBtn)?.isChecked = false
                    dismiss()

                }
            }

            // Dismiss and cancel both drop the listener, so the selector holds no callback once
            // the sheet is gone.
            setOnDismissListener { clearListener() }
            setOnCancelListener { clearListener() }

        }

        return dialog

    }

    private fun clearListener() {
        listener = null
    }







    fun show(context: Context, listener: OnStyleSelectedListener?) {

        this.listener = listener
        // A new dialog is built on every call; any earlier one in bottomSheet is replaced, not
        // reused.
        bottomSheet = createDialog(context)
        bottomSheet!!.show()

    }
}
