/*
 * Shows the account fragment in a bare content container, forwarding the launching intent's extras
 * as its arguments, and gives the window a fixed width on large tablets.
 */
package elleria.ui.account.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import at.tvmedia.R;

import com.telsanex.kotlin.extensions.UiModeExtensionsKt;

import elleria.library.base.BaseActivity;
import elleria.ui.account.AccountFragment;

/**
 * Activity to modify preferences.
 */
public class ActivityModifyPreference extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_base_content);


        if (UiModeExtensionsKt.isLargeTablet(this)) {
            // On large tablets the window width comes from a dimension resource and its height
            // wraps its content.
            getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.DialogPreferences_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The fragment is added only on first creation, so restoring after a configuration change
        // does not stack a second copy.
        if (savedInstanceState == null) {
            Fragment f = AccountFragment.Companion.newInstance();
            f.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, f, "content").commit();
        }
    }
}
