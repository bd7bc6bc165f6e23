package tv.zenbetix.recyclerviewtoolbox.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Base item decoration that reads its spacings from dimension resources.
 *
 * @constructor creates spacing with the leading, trailing and half spacing dimension resources.
 */
abstract class BaseSpacingDecoration(
    context: Context,
    @DimenRes leadingSpacingRes: Int,
    @DimenRes trailingSpacingRes: Int,
    @DimenRes halfSpacingRes: Int,
    private val viewTypesIdException: Array<Int>,
    private val firstSpacedPosition: Int,
) : RecyclerView.ItemDecoration(), ItemSpacing {

    override val leadingSpacing: Int =
        context.resources.getDimensionPixelSize(leadingSpacingRes)

    override val trailingSpacing: Int =
        context.resources.getDimensionPixelSize(trailingSpacingRes)

    /** Half of the spacing dimension */
    override val halfSpacing: Int =
        context.resources.getDimensionPixelSize(halfSpacingRes) / 2

    /**
     * Applies the spacing offsets to items that should be spaced.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val adapterPosition = parent.getChildAdapterPosition(view)

        if (shouldSpaceItem(adapterPosition, view, parent) &&
            adapterPosition != -1 &&
            adapterPosition >= firstSpacedPosition
        ) {
            val spanBefore = getSpanBefore(
                parent,
                view,
                adapterPosition,
            )
            val spanAfter = getSpanAfter(
                parent,
                view,
                adapterPosition,
            )

            if (getMaxLanes() > 0) {
                applyItemOffsets(
                    outRect,
                    parent,
                    view,
                    itemCount = parent.layoutManager?.itemCount ?: 0,
                    adapterPosition,
                    spanBefore,
                    spanAfter,
                )
            }
        }
    }

    /** Checks if the current item needs to be space in the adapter */
    open fun shouldSpaceItem(adapterPosition: Int, view: View, parent: RecyclerView): Boolean {
        return if (!isSpacingEnabled()) {
            false
        } else if (viewTypesIdException.isEmpty()) {
            true
        } else {
            val viewType = parent.layoutManager?.getItemViewType(view)
            viewType == null || viewType !in viewTypesIdException
        }
    }

    /**
     * Returns if spacing is actually enabled / which spacing dimensions are > 0.
     */
    open fun isSpacingEnabled() = ItemSpacing.ItemSpacingHelper.hasSpacing(this)

    /** Apply offset to child view in the RecyclerView with provided parameters */
    open fun applyItemOffsets(
        outRect: Rect,
        parent: RecyclerView,
        view: View,
        itemCount: Int,
        adapterPosition: Int,
        spanBefore: Int,
        spanAfter: Int,
    ) {
        ItemSpacing.ItemSpacingHelper.applyOffsets(
            this,
            outRect,
            parent,
            view,
            itemCount,
            adapterPosition,
            spanBefore,
            spanAfter,
        )
    }

}
