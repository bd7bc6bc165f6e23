package elleria.ui.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.u;

import at.tvmedia.R;

import elleria.section.news.ui.search.NewsSearchFragment;
import elleria.section.star.ui.SearchStarFragment;

public class ActivitySearch extends BaseSearchActivity {

    @Override
    public u createPagerAdapter() {
        return new SearchPagerAdapter(getSupportFragmentManager());
    }

    private class SearchPagerAdapter extends u {

        private SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int e() {
            return 3;
        }

        /**
         * Positions 0, 1 and 2 map to program, news and people results. Any other position gives
         * null.
         */
        @Override
        public Fragment v(int position) {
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
        public CharSequence g(int position) {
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
