/*
 * Lets a tablet user build a personal channel list: a spinner of channel packages fills a channel
 * list, and tapping channels copies them into a drag-and-drop list that can be reordered, pruned
 * or cleared. Loading is chained through two loaders. When a guide is saved, loader 321 fills both
 * lists with its channels and then starts loader 123 for the packages; otherwise only 123 runs.
 * After each change to the picked list, that list is handed to the channel list adapter so the two
 * agree. Done writes the picked channel ids to the "tvguideElleria" setting and finishes the
 * activity with a result.
 */
package elleria.section.custom_guide.v1.tablet

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.DataSetObserver
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.loader.app.LoaderManager
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.Loader
import at.tvmedia.R
import com.mobeta.android.dslv.DragSortListView
import com.telsanex.kotlin.extensions.ui.hide
import com.telsanex.kotlin.extensions.ui.hideProgress
import com.telsanex.kotlin.extensions.ui.showProgress
import elleria.library.api.ApiResponse
import elleria.library.base.BaseFragment
import elleria.library.manager.AnalyticsTracker
import elleria.library.manager.ConnexionAlert
import elleria.library.manager.LocalBroadcasts
import elleria.library.manager.SettingsManager
import elleria.library.model.bridge.SignupServiceCore
import elleria.library.model.gson.ChannelProjection
import elleria.library.model.gson.channel.ChannelLite
import elleria.ui.other.adapter.TextSpinnerAdapter
import tv.zenbetix.library.customview.Progress

/**
 * Custom tv guide for tablets.
 */
class CustomGuideTabletFragment : BaseFragment(), OnItemSelectedListener, OnClickListener {

    /**
     * Holds the channels the user has picked, in guide order; its items are what saveGuide writes
     * out.
     */
    private var sortableAdapter: SortableChannelAdapter? = null
    private var packageAdapter: TextSpinnerAdapter? = null
    /**
     * Shows the channels of the selected package; setChannels hands it the picked list after every
     * change.
     */
    private var channelListAdapter: ChannelListAdapter? = null

    private var channelListView: ListView? = null
    private var sortableListView: DragSortListView? = null
    private var packageSpinner: Spinner? = null

    private var progressView: Progress? = null
    /**
     * Spinner-side progress indicator, shown by both loaders while they run.
     */
    private var packagesProgressView: View? = null
    private var addAllButton: View? = null
    private var clearButton: View? = null

    /**
     * Callbacks for loader id 123, which fetches the package list; started by onViewCreated when
     * no guide is saved, or by the channel loader once it finishes.
     */
    private val packageLoaderCallbacks = object : LoaderCallbacks<ApiResponse<ArrayList<ChannelProjection>>> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ApiResponse<ArrayList<ChannelProjection>>> {
            // Disabled here and enabled again in onLoadFinished, whether the request succeeded or
            // not.
            packageSpinner?.isEnabled = false
            packagesProgressView?.let { showProgress(it) }
            return PackageListLoader(appContext)
        }

        override fun onLoadFinished(loader: Loader<ApiResponse<ArrayList<ChannelProjection>>>,
                                    data: ApiResponse<ArrayList<ChannelProjection>>) {
            // Results arriving after the fragment is detached touch no views, but the loader is
            // still destroyed below.
            if (isAdded) {
                packagesProgressView?.let { hideProgress(it) }
                packageSpinner?.isEnabled = true
                if (data.isSuccess) {
                    val packageList = data.result
                    // On failure the spinner keeps its previous items and no error is shown here.
                    packageAdapter?.setItems(packageList)

                    // Parsed as (count ?: 0) > 0, so a missing adapter counts as empty.
                    if (packageAdapter?.count ?: 0 > 0) {
                        // The channel list starts with the first package, matching the spinner's
                        // initial position 0.
                        val selectedIndex = 0
                        val currentPackage = packageAdapter?.getItem(selectedIndex) as ChannelProjection?
                        if (currentPackage != null) {
                            channelListAdapter?.setItems(currentPackage.channels)
                        }
                    }
                }
            }
            // Destroying the loader makes a later initLoader(123) build a new PackageListLoader
            // and fetch again, rather than redeliver this cached result.
            LoaderManager.getInstance(this@CustomGuideTabletFragment).destroyLoader(123)
        }

        override fun onLoaderReset(loader: Loader<ApiResponse<ArrayList<ChannelProjection>>>) {
            // Nothing to do.
        }

    }

    /**
     * Callbacks for loader id 321, which reads the saved guide's channels; when it finishes it
     * chains into loader 123.
     */
    private val channelLoaderCallbacks = object : LoaderCallbacks<ArrayList<ChannelLite>> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ArrayList<ChannelLite>> {
            progressView?.show(true)
            packageSpinner?.isEnabled = false
            packagesProgressView?.let { showProgress(it) }
            return ChannelListLoader(appContext)
        }

        override fun onLoadFinished(loader: Loader<ArrayList<ChannelLite>>, data: ArrayList<ChannelLite>) {
            if (isAdded) {
                packageSpinner?.isEnabled = true
                sortableAdapter?.setItems(data)
                // The channel list receives the same picked list, as it does after every later
                // change.
                channelListAdapter?.setChannels(data)
                progressView?.hide(true)
                // The package progress stays on, because loader 123 is started next and shows it
                // again in its own onCreateLoader.
                packagesProgressView?.let { showProgress(it) }
                LoaderManager.getInstance(this@CustomGuideTabletFragment).initLoader(123, null, packageLoaderCallbacks)
            }
            // Destroyed so that a later initLoader(321) loads afresh instead of reusing this
            // result.
            LoaderManager.getInstance(this@CustomGuideTabletFragment).destroyLoader(321)
        }

        override fun onLoaderReset(loader: Loader<ArrayList<ChannelLite>>) {
            // Nothing to do.
        }

    }

    /**
     * Reloads the saved guide when the action matches "action_custom_guid_change", compared
     * ignoring case, unless the setting is empty. It is registered in onViewCreated and
     * unregistered in onDestroyView.
     */
    private val changeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_custom_guid_change".equals(intent.action, true)) {
                val setting = SettingsManager.getShared().getSetting(appContext, "tvguideElleria")
                if (!TextUtils.isEmpty(setting)) {
                    LoaderManager.getInstance(this@CustomGuideTabletFragment).restartLoader(321, null, channelLoaderCallbacks)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()

        sortableAdapter = SortableChannelAdapter(activity)
        packageAdapter = TextSpinnerAdapter(activity, R.layout.old_li_customguide_packagelist_spin)
        packageAdapter!!.setDropDownLayout(R.layout.old_li_customguide_packagelist_ddl)
        channelListAdapter = ChannelListAdapter(activity)

        // The connexion alert is shown only when isAuthRequired returns false. The signup service
        // from the launching intent is passed on with fromInterface set to "GRILLE-PERSO", or null
        // when the extra is absent.
        if (!SettingsManager.getShared().isAuthRequired(appContext)) {
            val title = getString(R.string.TvGuide_alertTitleAskConnect)
            val message = getString(R.string.TvGuide_alertMessageAskConnect)
            val signupService = activity.intent.getParcelableExtra<SignupServiceCore?>("signup_service")
            val service: SignupServiceCore? = signupService?.copy(fromInterface = "GRILLE-PERSO")
            ConnexionAlert.showConnexionAlert(activity, this, title, message, service)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.old_f_customguide_tablet, container, false)

        sortableListView = root.findViewById(R.id.list_sortable)
        sortableListView?.setEmptyView(root.findViewById(R.id.empty))

        channelListView = root.findViewById(R.id.list)

        packageSpinner = root.findViewById(R.id.spinner)
        packagesProgressView = root.findViewById(R.id.progress_packages)
        addAllButton = root.findViewById(R.id.add_all_channels)
        clearButton = root.findViewById(R.id.clear)

        progressView = root.findViewById(R.id.progress)

        root.findViewById<View>(R.id.actionbar_done).setOnClickListener(this)
        root.findViewById<View>(R.id.actionbar_discard).setOnClickListener(this)

        // The clear button starts hidden; the data-set observer and the edit handlers show it once
        // the picked list has items.
        clearButton?.let { it.hide() }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LocalBroadcasts.register(appContext, changeReceiver, "action_custom_guid_change")

        // A non-empty saved guide takes the 321 path, which loads the packages afterwards; an
        // empty or missing setting loads the packages only.
        val customGuide = SettingsManager.getShared().getSetting(appContext, "tvguideElleria")
        if (!TextUtils.isEmpty(customGuide)) {
            LoaderManager.getInstance(this).initLoader(321, null, channelLoaderCallbacks)
        } else {
            LoaderManager.getInstance(this).initLoader(123, null, packageLoaderCallbacks)
        }

        // Keeps the clear button in step with the picked list for changes the adapter reports
        // through its observers.
        sortableAdapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                clearButton?.visibility = if (sortableAdapter?.isEmpty == true) View.INVISIBLE else View.VISIBLE
            }
        })

        clearButton?.setOnClickListener { v -> showClearConfirm(v) }

        packageSpinner?.onItemSelectedListener = this
        packageSpinner?.adapter = packageAdapter

        addAllButton?.setOnClickListener { v -> addAllChannels(v) }

        sortableListView?.adapter = sortableAdapter
        // Both listeners receive row positions within the sortable list.
        sortableListView?.setDropListener { from, to -> moveChannel(from, to) }
        sortableListView?.setRemoveListener { which -> removeChannel(which) }

        channelListView?.adapter = channelListAdapter
        channelListView?.setOnItemClickListener { parent, view1, position, id -> onChannelSelected(parent, view1, position, id) }

    }

    /**
     * Replaces the channel list with the chosen package's channels; if the item at position is
     * null, the list is left unchanged.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedPackage = packageAdapter?.getItem(position) as ChannelProjection?
        if (selectedPackage != null) {
            channelListAdapter?.updateItems(selectedPackage.channels, true)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Nothing to do.
    }

    /**
     * The tapped channel goes to the picked list. Only when addChannel reports a change does the
     * list scroll, the channel list get resynced and the clear button update.
     */
    private fun onChannelSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val source = parent.getItemAtPosition(position) as ChannelLite
        if (sortableAdapter?.addChannel(source, true) == true) {
            // With a count of 5 this scrolls to position 4, the last row.
            sortableListView?.smoothScrollToPosition((sortableAdapter?.count ?: 0) - 1)
            channelListAdapter?.setChannels(sortableAdapter?.getItems())
            clearButton?.visibility = if (sortableAdapter?.isEmpty == true) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun onDestroyView() {
        // Unregistered before the views go, matching the registration in onViewCreated.
        LocalBroadcasts.unregister(appContext, changeReceiver)
        super.onDestroyView()
    }

    /**
     * Asks before clearing: Yes runs clearGuide, and No cancels the dialog with nothing changed.
     */
    private fun showClearConfirm(v: View) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.TvGuideDnD_clearGuide)
        builder.setPositiveButton(R.string.common_yes) { dialog, which ->
            clearGuide(dialog, which)
        }
                .setNegativeButton(R.string.common_no) { dialog, which ->
                    cancelDialog(dialog, which)
                }
        val dlg = builder.create()
        dlg.show()
    }

    /**
     * Runs on Yes. It resets the picked list through updateItems(null, true), syncs the channel
     * list to it and hides the clear button.
     */
    private fun clearGuide(dialog: DialogInterface, which: Int) {
        sortableAdapter?.updateItems(null, true)
        channelListAdapter?.setChannels(sortableAdapter?.getItems())
        clearButton?.let { it.hide() }
    }

    private fun cancelDialog(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    /**
     * Copies every channel of the current package into the picked list. addChannel is called with
     * false inside the loop, and the adapter is notified once afterwards only if some call
     * reported a change; if all 10 calls for a package return false, nothing is refreshed or
     * scrolled.
     */
    private fun addAllChannels(v: View) {
        val channelCount = channelListAdapter?.count ?: 0
        var modified = false
        if (channelCount > 0) {
            for (i in 0 until channelCount) {
                // The cast is to ChannelLite?, so a null item is skipped.
                val source = channelListAdapter?.getItem(i) as ChannelLite?
                if (source != null && sortableAdapter?.addChannel(source, false) == true) {
                    modified = true
                }
            }
        }
        if (modified) {
            sortableAdapter?.notifyDataSetChanged()
            sortableListView?.smoothScrollToPosition((sortableAdapter?.count ?: 0) - 1)
            channelListAdapter?.setChannels(sortableAdapter?.getItems())
        }
    }

    /**
     * Drop handler: equal positions or a missing item leave the order alone. The adapter's
     * moveChannel gets the channel object and the target position.
     */
    private fun moveChannel(from: Int, to: Int) {
        if (from == to) return
        val source = sortableAdapter?.getItem(from) as ChannelLite?
        if (source == null) {
            return
        }
        sortableAdapter?.moveChannel(source, to)
    }

    /**
     * Removal handler: drops the row at which, then resyncs the channel list and the clear button
     * as onChannelSelected does.
     */
    private fun removeChannel(which: Int) {
        sortableAdapter?.removeChannel(which)
        channelListAdapter?.setChannels(sortableAdapter?.getItems())
        clearButton?.visibility = if (sortableAdapter?.isEmpty == true) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Returns early when detached. Ids are joined with commas in picked order, so channels 5, 12
     * and 7 give "5,12,7". An empty list stores an empty setting, which sends onViewCreated down
     * the package-only path next time.
     */
    private fun saveGuide() {
        if (!isAdded) return
        progressView?.setText(R.string.TvGuide_recordInProgress)
        progressView?.show(true)
        val buffer = StringBuilder()
        val data = sortableAdapter?.getItems()
        // When the adapter is missing, only the progress is shown and nothing is saved or
        // finished.
        if (data != null) {
            var start = true
            for (channel in data) {
                if (!start) {
                    buffer.append(",")
                }
                buffer.append(channel.Id)
                start = false
            }
            SettingsManager.getShared().setSetting(appContext, "tvguideElleria", buffer.toString())
            val updateIntent = Intent()
            // The plural message is used only above one channel, so 0 and 1 both get the singular
            // text; both are formatted with the count.
            updateIntent.putExtra("message", if (data.size > 1) {
                getString(R.string.customguide_messageOk, data.size)
            } else {
                getString(R.string.customguide_messageOkOne, data.size)
            })
            AnalyticsTracker.trackEventFormatted(appContext, R.string.ga_event_customguide_edited, data.size)
            activity?.setResult(Activity.RESULT_OK, updateIntent)
            activity?.finish()
        }
    }

    /**
     * Done saves and finishes; discard finishes without touching the setting.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.actionbar_done -> saveGuide()
            R.id.actionbar_discard -> activity?.finish()
        }
    }

}
