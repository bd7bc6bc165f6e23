/*
 * Draws a drawable as a divider under every visible child of a RecyclerView, except children whose
 * view type is in the skipped list. onDraw works out the left and right edges once per frame, each
 * inset by the parent's padding plus the extra padding. drawDivider then places the drawable just
 * below each child's bottom margin, at the drawable's intrinsic height.
 */
package elleria.ui.view.recyclerview

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Like official DividerItemDecoration but only takes a drawable
 * Able to give a padding
 */
class DrawableDividerDecoration(private val drawable: Drawable,
								private val padding: Int,
								vararg viewTypeWithoutDecoration: Int
) : RecyclerView.ItemDecoration() {

	/**
	 * View types that get no divider; an empty array means every child is drawn.
	 */
	private val skippedViewTypes: IntArray = viewTypeWithoutDecoration

	private fun drawDivider(c: Canvas, view: View, left: Int, right: Int) {
		val lp = view.layoutParams as RecyclerView.LayoutParams
		// The divider starts below the bottom margin so it does not overlap the item. For example,
		// a child bottom of 200 with a margin of 4 and a 2 px drawable gives top 204 and bottom
		// 206.
		val top = view.bottom + lp.bottomMargin
		val bottom = top + drawable.intrinsicHeight
		drawable.setBounds(left, top, right, bottom)
		drawable.draw(c)
	}

	override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

		val left = parent.paddingLeft + padding
		val right = parent.width - parent.paddingRight - padding

		for (i in 0 until (parent.childCount)) {
			val child = parent.getChildAt(i)
			if (skippedViewTypes.isNotEmpty()) {
				// A child without a containing view holder is skipped, but only when skipped types
				// were given.
				val viewType = parent.findContainingViewHolder(child)?.itemViewType ?: continue
				if (!skippedViewTypes.contains(viewType)) {
					drawDivider(c, child, left, right)
				}
			} else {
				drawDivider(c, child, left, right)
			}
		}
	}
}
