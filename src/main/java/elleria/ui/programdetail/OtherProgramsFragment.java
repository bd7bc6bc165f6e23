/*
 * Shows the schedule of the selected program's channel for a window around its day, scrolls the
 * list just past that program, and opens a tapped program. The program arrives through the
 * arguments set in newInstance and is read in onCreate, where the adapter is also built.
 * onCreateView looks up the views. onActivityCreated then computes the time window, starts the
 * load through a ProgramsBroadcastLoader view model and observes the result with the view
 * lifecycle. onProgramsLoaded fills the adapter and switches between the list container and the
 * reload control, and the reload control repeats the same request.
 */
package elleria.ui.programdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import at.tvmedia.R;

import java.util.ArrayList;
import java.util.Calendar;

import elleria.library.api.ApiResponse;
import elleria.library.base.BaseFragment;
import elleria.library.manager.IntentFactory;
import elleria.library.model.gson.program.ProgramLite;
import elleria.section.home.channel.ChannelDetailFragment;
import elleria.ui.ProgramsBroadcastLoader;

import tv.zenbetix.library.customview.Progress;
import tv.zenbetix.library.customview.Reload;

public class OtherProgramsFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private OtherProgramsAdapter adapter;
    private ProgramLite program; // le programme selectionne
    private Reload reload;
    private Progress progress;
    private View container;

    /**
     * réceptionner les programmes chargés
     */
    private void onProgramsLoaded(ApiResponse<ArrayList<ProgramLite>> request) {
        // Progress is hidden first, so it comes down even when the response is null and nothing
        // else changes.
        progress.hide(true);

        if (request == null) {
            return;
        }

        if (request.isSuccess()) {
            ArrayList<ProgramLite> response = request.getData();

            // on scroll jusqu'au programme selectionne
            int init = 0;
            // Finds the index of the entry whose start time equals the selected program's. With
            // duplicates the last match wins, and with no match the index stays 0.
            int i = 0;
            for (ProgramLite item : response) {
                if (item.Timestamp == program.Timestamp) {
                    init = i;
                }
                i++;
            }

            // The selected timestamp goes to the adapter as well, so that row gets the alternate
            // layout.
            adapter.updatePrograms(response, program.Timestamp);

            // Selection lands on the entry after the selected program: if it sits at index 3, the
            // list moves to row 4. When the program is last, pos equals the count and no selection
            // is made.
            final int pos = init + 1;
            if (pos < adapter.getCount()) {
                listView.setSelection(pos);
            }

            // The list is shown only once the adapter holds the data; the failure branch hides it
            // and offers the reload control instead.
            container.setVisibility(View.VISIBLE);
        } else {
            reload.showReload();
            container.setVisibility(View.GONE);
        }
    }

    private void reloadPrograms(ProgramsBroadcastLoader broadcastLoader, long timestampBegin, long timestampEnd) {
        // Applies the same UI reset as the first load, then sends a new request for the window
        // computed in onActivityCreated and the same channel.
        progress.show(true);
        reload.hideReload();
        broadcastLoader.loadPrograms(timestampBegin, timestampEnd, program.Channel.Id);
    }

    /*****************************************************************************
     *
     * Public
     *
     *****************************************************************************/

    public static OtherProgramsFragment newInstance(ProgramLite programLite) {
        final OtherProgramsFragment fragment = new OtherProgramsFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate.
        args.putParcelable("extra_programlite", programLite);
        fragment.setArguments(args);

        return fragment;
    }

    /*****************************************************************************
     *
     * Super
     *
     *****************************************************************************/

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The window starts at 00:01 on the program's day in the default time zone and ends 28
        // hours later. For example, a program at 14:30 yields 00:01 that day to 04:01 the next
        // day, and both ends are converted to seconds.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(program.Timestamp * 1000L);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 1);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        final long timestampBegin = c.getTimeInMillis() / 1000L;
        c.add(Calendar.HOUR_OF_DAY, 4 * 7); // 28h de coverage
        final long timestampEnd = c.getTimeInMillis() / 1000L;

        // The container stays hidden and the progress shows until onProgramsLoaded chooses between
        // the list and the reload control.
        container.setVisibility(View.GONE);
        progress.show(false);

        reload.hideReload();

        // The view model is scoped to this fragment, so it survives configuration changes.
        ProgramsBroadcastLoader broadcastLoader = new ViewModelProvider(this)
                .get(ProgramsBroadcastLoader.class);

        // It is observed with the view lifecycle owner, so results stop arriving once the
        // fragment's view is destroyed.
        broadcastLoader.loadPrograms(
                timestampBegin, timestampEnd, program.Channel.Id).observe(
                getViewLifecycleOwner(),
                this::onProgramsLoaded
        );

        // The retry reuses the captured view model and window instead of recomputing them.
        reload.setOnReloadClick(() -> reloadPrograms(broadcastLoader, timestampBegin, timestampEnd));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The program is read only from the arguments set by newInstance.
            program = args.getParcelable("extra_programlite");
        }

        // The adapter is created here rather than in onCreateView, so it outlives view recreation
        // and is reattached in onActivityCreated.
        adapter = new OtherProgramsAdapter(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.f_programdetail_otherprograms, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        progress = (Progress) view.findViewById(R.id.progress);
        reload = (Reload) view.findViewById(R.id.reload);
        this.container = view.findViewById(R.id.container);

        // The empty view shows while the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.empty));

        return view;
    }

    @Override
    public void onDestroy() {
        // Resets the adapter's selected timestamp to 0 and passes it a null list before the
        // fragment is destroyed.
        adapter.updatePrograms(null, 0);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter drops the ListView's hold on it when the view goes away while the
        // fragment and its adapter may remain.
        listView.setAdapter(null);
        super.onDestroyView();
    }

    /*****************************************************************************
     *
     * Interface
     *
     *****************************************************************************/

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so they are subtracted to get the adapter index.
        final ProgramLite program = adapter.getItem(position -
                listView.getHeaderViewsCount());

        startActivity(IntentFactory.INSTANCE.createProgramLiteIntent(requireActivity(), program));

        // When nested in a ChannelDetailFragment, the parent is told that a program was opened;
        // any other parent is left alone.
        Fragment fragment = getParentFragment();
        if (fragment instanceof ChannelDetailFragment) {
            ((ChannelDetailFragment) fragment).onProgramOpened();
        }
    }
}
