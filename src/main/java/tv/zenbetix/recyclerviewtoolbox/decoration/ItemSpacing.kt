package tv.zenbetix.recyclerviewtoolbox.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A helper for adding spacing between recycler view items. */
interface ItemSpacing {
    /** Spacing applied at the top and bottom edges. */
    val leadingSpacing: Int

    /** Spacing applied at the left and right edges. */
    val trailingSpacing: Int

    /** Half of the space between two items. */
    val halfSpacing: Int

    /** Returns the number of spans taken by the item at the given position. */
    fun getSpanBefore(
        parent: RecyclerView,
        child: View,
        childAdapterPosition: Int,
    ): Int

    /** Returns the span index of the item at the given position. */
    fun getSpanAfter(
        parent: RecyclerView,
        child: View,
        childAdapterPosition: Int,
    ): Int

    /** Returns the layout orientation; 1 is handled as a vertical list. */
    fun getLaneCount(): Int

    /**
     * Maximum number of lanes that can be occupied by the adapter. For GridLayout layout managers,
     * this should return the span count.
     */
    fun getMaxLanes(): Int

    /** A static helper class for implementing the interface in decorations. */
    object ItemSpacingHelper {

        /** Whether any of the spacings is greater than zero. */
        fun hasSpacing(itemSpacing: ItemSpacing): Boolean {
            return itemSpacing.leadingSpacing +
                itemSpacing.halfSpacing +
                itemSpacing.trailingSpacing > 0
        }

        /** Check if it's top edge */
        private fun isTopEdge(
            itemSpacing: ItemSpacing,
            parent: RecyclerView,
            child: View,
            adapterItemCount: Int,
            childAdapterPosition: Int,
            spanBefore: Int,
            spanAfter: Int,
        ): Boolean {
            return if (itemSpacing.getLaneCount() == 1) {
                // Vertical list:
                childAdapterPosition == 0 ||
                    sumSpanBefore(
                        itemSpacing,
                        childAdapterPosition < itemSpacing.getMaxLanes(),
                        parent,
                        child,
                        childAdapterPosition,
                    )
            } else {
                spanAfter == 0
            }
        }

        /** Check if it's left edge */
        private fun isLeftEdge(
            itemSpacing: ItemSpacing,
            parent: RecyclerView,
            child: View,
            adapterItemCount: Int,
            childAdapterPosition: Int,
            spanBefore: Int,
            spanAfter: Int,
        ): Boolean {
            return if (itemSpacing.getLaneCount() == 1) {
                // Vertical list:
                spanAfter == 0
            } else {
                childAdapterPosition == 0 ||
                    sumSpanBefore(
                        itemSpacing,
                        childAdapterPosition < itemSpacing.getMaxLanes(),
                        parent,
                        child,
                        childAdapterPosition,
                    )
            }
        }

        private fun sumSpanBefore(
            itemSpacing: ItemSpacing,
            predicate: Boolean,
            parent: RecyclerView,
            child: View,
            childAdapterPosition: Int,
        ): Boolean {
            var spanSum = 0
            if (predicate) {
                for (i in childAdapterPosition downTo 0) {
                    spanSum += itemSpacing.getSpanBefore(
                        parent,
                        child,
                        i,
                    )
                }
            }
            return predicate && spanSum <= itemSpacing.getMaxLanes()
        }

        private fun isRightEdge(
            itemSpacing: ItemSpacing,
            parent: RecyclerView,
            child: View,
            adapterItemCount: Int,
            childAdapterPosition: Int,
            spanBefore: Int,
            spanAfter: Int,
        ): Boolean {
            return if (itemSpacing.getLaneCount() == 1) {
                // Vertical list:
                spanBefore + spanAfter == itemSpacing.getMaxLanes()
            } else {
                sumSpanRange(
                    itemSpacing,
                    childAdapterPosition >= adapterItemCount - itemSpacing.getMaxLanes(),
                    parent,
                    child,
                    adapterItemCount,
                    childAdapterPosition,
                    spanAfter,
                )
            }
        }

        private fun isBottomEdge(
            itemSpacing: ItemSpacing,
            parent: RecyclerView,
            child: View,
            adapterItemCount: Int,
            childAdapterPosition: Int,
            spanBefore: Int,
            spanAfter: Int,
        ): Boolean {
            return if (itemSpacing.getLaneCount() == 1) {
                // Vertical list:
                sumSpanRange(
                    itemSpacing,
                    childAdapterPosition >= adapterItemCount - itemSpacing.getMaxLanes(),
                    parent,
                    child,
                    adapterItemCount,
                    childAdapterPosition,
                    spanAfter,
                )
            } else {
                spanAfter + spanBefore == itemSpacing.getMaxLanes()
            }
        }

        private fun sumSpanRange(
            itemSpacing: ItemSpacing,
            predicate: Boolean,
            parent: RecyclerView,
            child: View,
            adapterItemCount: Int,
            childAdapterPosition: Int,
            spanAfter: Int,
        ): Boolean {
            var spanSum = 0
            if (predicate) {
                for (i in childAdapterPosition until adapterItemCount) {
                    spanSum += itemSpacing.getSpanBefore(
                        parent,
                        child,
                        i,
                    )
                }
            }
            return predicate && spanSum <= itemSpacing.getMaxLanes() - spanAfter
        }

        /** Modifies the provided rect with the appropriate leading, trailing, and half spacing. */
        fun applyOffsets(
            itemSpacing: ItemSpacing,
            outRect: Rect,
            parent: RecyclerView,
            view: View,
            adapterItemCount: Int,
            childAdapterPosition: Int,
            spanBefore: Int,
            spanAfter: Int,
        ) {
            // Use half spacing to space out interior items.
            outRect.top = itemSpacing.halfSpacing
            outRect.bottom = itemSpacing.halfSpacing
            outRect.left = itemSpacing.halfSpacing
            outRect.right = itemSpacing.halfSpacing
            if (isTopEdge(
                    itemSpacing,
                    parent,
                    view,
                    adapterItemCount,
                    childAdapterPosition,
                    spanBefore,
                    spanAfter,
                )
            ) {
                // Add leading spacing if it's top edge
                outRect.top = itemSpacing.leadingSpacing
            }
            if (isLeftEdge(
                    itemSpacing,
                    parent,
                    view,
                    adapterItemCount,
                    childAdapterPosition,
                    spanBefore,
                    spanAfter,
                )
            ) {
                outRect.left = itemSpacing.trailingSpacing
            }

            if (isRightEdge(
                    itemSpacing,
                    parent,
                    view,
                    adapterItemCount,
                    childAdapterPosition,
                    spanBefore,
                    spanAfter,
                )
            ) {
                outRect.right = itemSpacing.trailingSpacing
            }
            if (isBottomEdge(
                    itemSpacing,
                    parent,
                    view,
                    adapterItemCount,
                    childAdapterPosition,
                    spanBefore,
                    spanAfter,
                )
            ) {
                // Add leading spacing if it's bottom edge
                outRect.bottom = itemSpacing.leadingSpacing
            }
        }
    }
}
