/*
 * Shows a program's cast as a horizontally scrolling row of person cards inside a screen layout
 * supplied by the caller. fromProgram flattens every casting group into one list. create reveals
 * the casting container, empties the content card and adds a new row to it. The init block sets up
 * spacing, the horizontal layout, the adapter and padding. Horizontal scrolling is refused while
 * the view is disabled.
 */
package elleria.section.star.ui.casting

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.telsanex.kotlin.extensions.ui.show
import elleria.kotlin_extensions.attachOrientationLock
import elleria.library.base.MultiTypeAdapter
import elleria.library.model.gson.PersonLite
import elleria.library.model.gson.program.ProgramDetail
import elleria.ui.view.recyclerview.SpacingItemDecoration
import tv.zenbetix.library.utils.DisplayUtils

class CastingRecyclerView constructor(context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0, casting:List<PersonLite>) : RecyclerView(context, attrs, defStyleAttr){
    init
    {
        val resources = context.resources
        addItemDecoration(SpacingItemDecoration(DisplayUtils.dpToPx(resources, 4)))
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false)


        // The context is cast to Activity because the adapter starts the person screen from it, so
        // a non-Activity context throws ClassCastException.
        val adapter = MultiTypeAdapter(PersonCastingAdapter(context as Activity))
        adapter.setItems(casting)
        setAdapter(adapter)
        // Side padding is the casting margin minus the card elevation, and vertical padding is the
        // elevation. With clipToPadding off, items can draw into that padding.
        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.programdetail_casting_horizontal_margin) - resources.getDimensionPixelSize(R.dimen.card_elevation)
        val verticalMargin = resources.getDimensionPixelSize(R.dimen.card_elevation)
        setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
        clipToPadding = false
        attachOrientationLock()
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
       return isEnabled && super.canScrollHorizontally(direction)
    }

    companion object {
        public fun fromProgram(context: Context, programDetail : ProgramDetail,viewRoot:View) : CastingRecyclerView{
            val list = ArrayList<PersonLite>()
            // Casting is a map, and the lists of every entry are joined in the map's iteration
            // order. A null map yields an empty row.
            val l =  programDetail.Casting?.entries
            l?.forEach {
                li ->
                list.addAll(li.value)
            }
            return create(context,list,viewRoot);
        }

        public fun create(context: Context, list : List<PersonLite>,viewRoot: View) :CastingRecyclerView{
            viewRoot.findViewById<ViewGroup>(R.id.castingContainer).show()
            val cardView = viewRoot.findViewById<ViewGroup>(R.id.contentCasting)
            // Clears any earlier casting view so repeated calls replace the row instead of
            // stacking rows.
            cardView.removeAllViews()
            cardView.show()
            val castingRecyclerView = CastingRecyclerView(context,null,0, list)
            cardView.addView(castingRecyclerView)
            return castingRecyclerView
        }
    }

}
