/*
 * Fragment that lists person search results. The list arrives in the arguments under
 * "extra_list_persondetail". After recreation, the copy in saved state replaces it, and on save
 * the adapter's items are written back under the same key. Tapping a row opens the person detail
 * screen, with a shared-element transition from the row image when the person has an image.
 */
package elleria.section.star.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import at.tvmedia.R;

import java.util.ArrayList;

import elleria.library.base.BaseFragment;
import elleria.library.manager.AnalyticsTracker;
import elleria.library.manager.IntentFactory;
import elleria.section.star.PersonDetailIntents;
import elleria.section.star.library.model.PersonDetail;

public class SearchStarFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private SearchStarAdapter adapter;

    public static SearchStarFragment newInstance(ArrayList<PersonDetail> list) {
        SearchStarFragment f = new SearchStarFragment();

        // Supply extra arguments as a bundle.
        if (list != null && !list.isEmpty()) {
            Bundle b = new Bundle();
            b.putParcelableArrayList("extra_list_persondetail", new ArrayList<PersonDetail>(list));
            f.setArguments(b);
        }
        return f;
    }

    @Override
    protected boolean canRefresh() {
        // The screen is tracked in analytics each time this returns true, which happens only while
        // the fragment is added.
        if (isAdded()) {
            AnalyticsTracker.trackScreenById(getActivity(), R.string.ga_view_SearchStar);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<PersonDetail> list = null;

        Bundle b = getArguments();
        if (b != null && b.containsKey("extra_list_persondetail"))
            list = b.getParcelableArrayList("extra_list_persondetail");

        // Saved state is read after the arguments, so it wins after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_list_persondetail"))
            list = savedInstanceState.getParcelableArrayList("extra_list_persondetail");

        adapter = new SearchStarAdapter(getActivity(), list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_search_starlist, container, false);

        ListView lst = (ListView) v.findViewById(R.id.list);
        // The empty view is shown while the adapter has no rows.
        lst.setEmptyView(v.findViewById(R.id.empty));
        lst.setAdapter(adapter);
        lst.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        PersonDetail person = adapter.getItem(position);
        // The row image is both the source of the transition and the holder of the
        // R.id.TAG_IMG_URL tag, whose value is passed to the detail intent.
        ImageView imgView = (ImageView) v.findViewById(R.id.image);

        Bundle options = null;
        // Without an image, options stays null and the activity starts with the default animation.
        if (person.Image.hasImage())
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imgView, "animation_identifier_images").toBundle();

        android.content.Intent intent = PersonDetailIntents.createPersonDetailIntent(
                IntentFactory.INSTANCE, getActivity(), person, (String) imgView.getTag(R.id.TAG_IMG_URL)
        );
        ContextCompat.startActivity(getActivity(), intent, options);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the adapter's current items under the key that onCreate reads.
        outState.putParcelableArrayList("extra_list_persondetail", this.adapter.getItems());
        super.onSaveInstanceState(outState);
    }

}
