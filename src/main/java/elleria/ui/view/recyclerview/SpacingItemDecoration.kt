/*
 * Adds spacing around RecyclerView items. VERTICAL or HORIZONTAL puts the spacing on both sides
 * along that axis, except on the outer edge of the first and last adapter positions. BOTH puts the
 * spacing on all four sides of every item.
 */
package elleria.ui.view.recyclerview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val spacing: Int,
							private val orientation: Orientation = Orientation.BOTH
) : RecyclerView.ItemDecoration() {

	enum class Orientation {
		VERTICAL,
		HORIZONTAL,
		BOTH
	}

	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

		val totalItems = parent.adapter?.itemCount ?: 0
		val pos = parent.getChildAdapterPosition(view)

		val isFirst = pos == 0
		val isLast = pos == totalItems - 1

		when (orientation) {
			Orientation.VERTICAL -> {
				// Neighbouring items each add the spacing, so a spacing of 8 leaves 16 px between
				// two items and 0 at the list ends.
				outRect.set(
						0,
						if (isFirst) 0 else spacing,
						0,
						if (isLast) 0 else spacing)
			}
			Orientation.HORIZONTAL -> {
				outRect.set(
						if (isFirst) 0 else spacing,
						0,
						if (isLast) 0 else spacing,
						0)
			}
			else -> {
				// The offsets are not reduced at the list edges in this mode.
				outRect.set(spacing, spacing, spacing, spacing)
			}
		}
	}

}
