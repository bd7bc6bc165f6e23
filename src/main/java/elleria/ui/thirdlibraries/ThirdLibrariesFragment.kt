/*
 * Shows the bundled list of third-party libraries and opens a library's link when its row is
 * tapped. onCreate builds the adapter and its click listener once per fragment instance.
 * onCreateView attaches that adapter to a vertical RecyclerView, and onViewCreated fills it from a
 * raw JSON resource. The adapter therefore outlives each view, and onCreate must run before
 * onCreateView, which reads the lateinit field.
 */
package elleria.ui.thirdlibraries

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.google.gson.Gson
import org.koin.android.ext.android.get
import elleria.library.DialogHelper
import elleria.library.base.BaseFragment
import elleria.library.base.MultiTypeAdapter
import elleria.library.manager.ThirdLibraryRepository
import elleria.library.model.ThirdLibrary

/**
 * [Fragment] to display list of libraries used
 */
class ThirdLibrariesFragment : BaseFragment() {
    companion object {
        // --- CONSTRUCTOR ---

        /**
         * Create new instance of [ThirdLibrariesFragment] with given [Bundle]
         *
         * @param extras Fragment arguments
         * @return [ThirdLibrariesFragment] with given arguments
         */
        fun newInstance(extras: Bundle): ThirdLibrariesFragment {
            val fragment = ThirdLibrariesFragment()
            fragment.arguments = extras
            return fragment
        }
    }

    // -- INTERNAL --

    private lateinit var adapter: ThirdLibrariesAdapter
    private lateinit var recycler: RecyclerView

    // --- View Methods ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is created in onCreate, not with the view, so the same adapter and listener
        // are reused when the view is recreated.
        this.adapter = ThirdLibrariesAdapter(this.activity as Activity)
        this.adapter.setListener(
            MultiTypeAdapter.ClickListener { item: ThirdLibrary, _ ->
                val activity = this.activity
                // A click arriving while the fragment has no activity is ignored instead of
                // opening the link.
                if (activity != null) {
                    val uri = Uri.parse(item.link)
                    DialogHelper.openUri(activity, uri)
                }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.f_third_libraries, container, false)

        this.recycler = view.findViewById(R.id.recycler)
        this.recycler.layoutManager = LinearLayoutManager(this.context)
        this.recycler.adapter = this.adapter

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The JSON in R.raw.libraries is parsed with the Gson instance from Koin. It is then
        // narrowed by retainMatchingLibraries, using the entries of two comma-separated string
        // resources joined with a comma, and sorted. For example, values "a,b" and "c" give the
        // list [a, b, c].
        super.onViewCreated(view, savedInstanceState)

        // Read from the JSON
        val thirdLibraries = ThirdLibraryRepository.loadLibraries(
            this.activity as AppCompatActivity,
            get<Gson>(),
            R.raw.libraries
        )
            .retainMatchingLibraries((this.getString(R.string.common_about_libraries) + "," + this.getString(R.string.brand_about_libraries)).split(","))
            .getSortedLibraries()

        // Display library lists
        this.adapter.updateItems(thirdLibraries, true)
    }
}
