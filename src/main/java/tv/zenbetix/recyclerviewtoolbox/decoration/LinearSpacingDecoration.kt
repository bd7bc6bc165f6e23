package tv.zenbetix.recyclerviewtoolbox.decoration

import android.content.Context
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing decoration for a LinearLayoutManager.
 *
 * @constructor creates spacing from the leading, trailing and half spacing dimension resources.
 */
open class LinearSpacingDecoration(
    context: Context,
    layoutManager: LinearLayoutManager,
    @DimenRes leadingSpacingRes: Int,
    @DimenRes trailingSpacingRes: Int,
    @DimenRes halfSpacingRes: Int,
    viewTypesIdException: Array<Int> = emptyArray(),
    firstSpacedPosition: Int = -1,
) : BaseSpacingDecoration(
    context,
    leadingSpacingRes = leadingSpacingRes,
    trailingSpacingRes = trailingSpacingRes,
    halfSpacingRes = halfSpacingRes,
    viewTypesIdException,
    firstSpacedPosition,
) {

    /** Value read from the layout manager when the decoration is created */
    private var laneCount: Int = layoutManager.orientation

    /** A linear list has a single span */
    private var spanSize: Int = 1

    override fun getLaneCount(): Int = laneCount

    /** Number of lanes */
    override fun getMaxLanes(): Int = spanSize

    /** Each item takes one span */
    override fun getSpanBefore(
        parent: RecyclerView,
        view: View,
        childAdapterPosition: Int,
    ): Int = 1

    /** Each item sits at span index 0 */
    override fun getSpanAfter(
        parent: RecyclerView,
        view: View,
        childAdapterPosition: Int,
    ): Int = 0

}
