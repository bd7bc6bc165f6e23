/*
 * Fragment that only inflates the inc_progress layout into its container, without attaching it,
 * and adds no behaviour beyond its base class.
 */
package elleria.ui.other.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.tvmedia.R;

import elleria.library.base.BaseFragment;

public class ProgressFragment extends BaseFragment {

    public static ProgressFragment newInstance() {
        return new ProgressFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inc_progress, container, false);
    }
}
