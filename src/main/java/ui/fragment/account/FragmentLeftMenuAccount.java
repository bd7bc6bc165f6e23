/*
 * Builds the account side menu and keeps its checked row in step with what is shown. The menu is a
 * fixed list of section-header strings and MenuEntry rows. Clicks on entries are forwarded to the
 * hosting activity's MenuListener, but only while a session exists. currentPosition holds the
 * checked row in list coordinates (header views counted) and is saved across recreation under
 * "mCurrentPosition". It is re-synced with the "content" fragment after setup and on every
 * back-stack change, through a listener registered in onCreate and removed in onDestroy.
 */
package ui.fragment.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import ui.activity.ActivityModifyPreference;
import ui.activity.ActivityTvGuide;

import unnamed.BaseListFragment;
import unnamed.FavoritesFragment;
import unnamed.MenuAdapter;
import unnamed.MenuEntry;
import unnamed.MenuListener;
import unnamed.NotificationsFragment;
import unnamed.PersonalInfoFragment;
import unnamed.SessionManager;

public class FragmentLeftMenuAccount extends BaseListFragment implements FragmentManager.OnBackStackChangedListener {

    /**
     * Assigned in onAttach only when the hosting activity implements MenuListener.
     */
    private MenuListener listener;
    private ListView listView;
    /**
     * Checked row in list coordinates; restored from saved state in onCreate.
     */
    private int currentPosition = 1;

    public FragmentLeftMenuAccount() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130968644, container, false);
        return view;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Adapter indices exclude header views, so the list position is shifted back; e.g. with
        // one header, position 3 maps to adapter item 2.
        Object object = listView.getAdapter().getItem(position - listView.getHeaderViewsCount());
        // Header strings are not MenuEntry and are ignored, as is every click while no session is
        // active.
        if ((object instanceof MenuEntry) && (SessionManager.getCurrentSession() != null)) {
            MenuEntry entry = (MenuEntry) object;
            // SELECTABLE rows become the new checked row; ACTION rows re-check the previous row so
            // the check mark does not move to an entry that leaves the current content in place.
            if (entry.kind == MenuEntry.Kind.SELECTABLE) {
                currentPosition = position;
                listView.setItemChecked(position, true);
            } else if (entry.kind == MenuEntry.Kind.ACTION) {
                listView.setItemChecked(currentPosition, true);
            }
            listener.handleNavigation(entry);
        }
    }

    /**
     * Checks the first entry whose targetClass equals the "content" fragment's class name,
     * ignoring case; with no content fragment it re-applies the stored position.
     */
    private void syncCheckedItem() {
        Fragment details = getActivity().getSupportFragmentManager().findFragmentByTag("content");
        if (details != null) {
            MenuAdapter adapter = (MenuAdapter) listView.getAdapter();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                Object object = adapter.getItem(i);
                if (object instanceof MenuEntry) {
                    String name = ((MenuEntry) object).targetClass;
                    if (name.equalsIgnoreCase(details.getClass().getName())) {
                        listView.setItemChecked(i, true);
                        currentPosition = listView.getHeaderViewsCount() + i;
                        break;
                    }
                }

            }
        } else {
            listView.setItemChecked(currentPosition, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof MenuListener) listener = (MenuListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the removal in onDestroy, so back navigation re-syncs the checked row for
        // this fragment's whole lifetime.
        getFragmentManager().addOnBackStackChangedListener(this);

        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("mCurrentPosition", currentPosition);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Plain strings act as section headers between entries; the insertion order fixes each
        // row's position, e.g. the PersonalInfoFragment entry sits at adapter index 1.
        ArrayList<Object> items = new ArrayList<>();
        items.add(getString(2131362064));
        items.add(new MenuEntry(PersonalInfoFragment.class.getName(), 2130837722, getString(2131361906), MenuEntry.Kind.SELECTABLE));
        items.add(new MenuEntry(ActivityModifyPreference.class.getName(), 2130837916, getString(2131361908), MenuEntry.Kind.ACTION));
        items.add(getString(2131362067));
        items.add(new MenuEntry(NotificationsFragment.class.getName(), 2130837727, getString(2131361904), MenuEntry.Kind.SELECTABLE));
        items.add(new MenuEntry(FavoritesFragment.class.getName(), 2130837725, getString(2131361903), MenuEntry.Kind.SELECTABLE));
        items.add(new MenuEntry(ActivityTvGuide.class.getName(), 2130837797, getString(2131361905), MenuEntry.Kind.ACTION));

        MenuAdapter adapter = new MenuAdapter(activity, items);
        listView.setAdapter(adapter);

        // Runs after the adapter is set, because the match is made against adapter items.
        syncCheckedItem();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("mCurrentPosition", currentPosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        getFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackStackChanged() {
        syncCheckedItem();
    }
}
