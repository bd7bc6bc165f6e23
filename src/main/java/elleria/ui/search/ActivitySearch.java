/*
 * Supplies the search screen's pager: three tabs for programs, news and people, each fragment
 * built from the matching list in the results held by BaseSearchActivity.
 */
package elleria.ui.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import at.tvmedia.R;

import elleria.section.news.ui.search.NewsSearchFragment;
import elleria.section.star.ui.SearchStarFragment;

public class ActivitySearch extends BaseSearchActivity {

    @Override
    public FragmentStatePagerAdapter createPagerAdapter() {
        return new SearchPagerAdapter(getSupportFragmentManager());
    }

    private class SearchPagerAdapter extends FragmentStatePagerAdapter {

        private SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /** No tab until the first result has arrived. */
        @Override
        public int getCount() {
            return results == null ? 0 : 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment from the current results. The pager only asks for
            // positions below getCount, so results is already set whenever this runs.
            switch (position) {
                case 0:
                    return ProgramSearchFragment.Companion.newInstance(results.programs);

                case 1:
                    return NewsSearchFragment.newInstance(results.news);

                case 2:
                    return SearchStarFragment.newInstance(results.people);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same order as getItem, and any other position gets an empty title.
            switch (position) {
                case 0:
                    return getString(R.string.search_headerProgramTitle);
                case 1:
                    return getString(R.string.search_headerNewsTitle);
                case 2:
                    return getString(R.string.search_headerStarTitle);
            }

            return "";
        }
    }

}
