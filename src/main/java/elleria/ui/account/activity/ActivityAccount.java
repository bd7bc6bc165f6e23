/*
 * Hosts the account section: its content pane shows the fragment for a navigation section, or the
 * reminder list when none resolves, and a drawer menu sits beside it. Drawer selections arrive
 * through onNavigationItemSelected, which may first redirect to a fail-action section that offers
 * a modal. Results from launched activities can surface a green snackbar message. The logout menu
 * action resets the settings manager, opens its detail intent if there is one, and finishes.
 */
package elleria.ui.account.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import at.tvmedia.R;

import com.google.android.material.snackbar.Snackbar;
import com.telsanex.kotlin.extensions.UiModeExtensionsKt;

import elleria.library.base.activity.NavigationActivity2;
import elleria.library.interfaces.NavigationItemListener;
import elleria.library.manager.SettingsManager;
import elleria.library.model.init.NavigationCommon;
import elleria.ui.account.reminders.ReminderListFragment;
import elleria.ui.main.NavigationFragment;

import tv.zenbetix.library.utils.StringUtils;

/**
 * Page Mon compte.
 */
public class ActivityAccount extends NavigationActivity2 implements NavigationItemListener {

    @Override
    public boolean onNavigationItemSelected(NavigationCommon.MenuItem menuItem) {
        // The target section is the item's own id unless needResolution returns a fail action, in
        // which case the fail action's section is opened and passed a listener for its modal.
        String sectionId = menuItem.Id;
        final NavigationCommon.FilterCommon.FailAction failAction = menuItem.needResolution(this);
        DialogInterface.OnClickListener modalListener = null;
        if (failAction != null) {
            sectionId = failAction.Id;
            //We show a modal
            modalListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The modal button navigates to the button's section, still carrying the
                    // original item's link, and passes this listener along again.
                    Fragment fragment = navigateTo(failAction.Button.Id, menuItem.Link, null, this);
                    if (fragment != null) {
                        navigateTo(fragment, false, true);
                    }
                    dialog.dismiss();
                }
            };
        }
        Fragment f = navigateTo(sectionId, menuItem.Link, failAction, modalListener);

        // Comparing classes, not instances, means a new fragment of the same type as the one shown
        // is dropped and false is returned, even if its arguments differ.
        Fragment f2 = getCurrentFragment();
        //We navigate only when the section is different than the current section
        if(f2 != null && f != null && f.getClass().equals(f2.getClass())) {
            f = null;
        }

        boolean result = false;
        if (f != null) {
            navigateTo(f, false, true);
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // A successful result with any request code other than 1338 is handled here: it only shows
        // a "message" extra when present, and super never sees it. Every other result goes to
        // super.
        if (resultCode == Activity.RESULT_OK && requestCode != 1338) {

            if (data != null && data.hasExtra("message")) {
                showGreenSnackbar(findViewById(R.id.content), data.getStringExtra("message"), Snackbar.LENGTH_SHORT);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UiModeExtensionsKt.isLargeTablet(this)) {
            // force paysage view
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.a_account);

        // The content is built only on first creation, because after a restore the fragment
        // manager already holds the restored fragments. It is also built only when the layout
        // actually has the content container.
        if (findViewById(R.id.content) != null && savedInstanceState == null) {

            // Reset Navigation Fragment
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Create new fragment and transaction
            Fragment sectionFragment = null;
            final String sectionId = getIntent().getStringExtra("extra_section_id");
            if (!TextUtils.isEmpty(sectionId)) {
                // navigateTo returns null for an unknown section id, and a missing or empty extra
                // skips the lookup. Either case falls through to the reminder list.
                sectionFragment = navigateTo(sectionId, null, null, null);
            }

            //Fallback
            if (sectionFragment == null) {
                sectionFragment = ReminderListFragment.newInstance();
            }
            // Replace content
            transaction.replace(R.id.content, sectionFragment, "content");
            // Replace Drawer Navigation
            transaction.replace(R.id.drawer, NavigationFragment.newInstance(2), "menu");

            // Commit transaction
            transaction.commit();
        }

        setupActionBar(R.string.leftmenu_account, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_account, menu);

        // The icon is tinted only when the inflated menu actually contains the logout item, so a
        // menu without it causes no error.
        MenuItem itemLogout = menu.findItem(R.id.menu_logout);

        if (itemLogout != null) {
            itemLogout.setIcon(StringUtils.tint(itemLogout.getIcon(), getColorFromRes(R.color.actionbutton_color_gray)));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_logout) {
            logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the settings reset, opens the detail intent with no argument (when the settings manager
     * has one) and finishes, so Back cannot return to the account page.
     */
    private void logout() {
        // Logout SettingManager
        SettingsManager.getShared().onAppStart(this);
        // Return to MainActivity
        Intent detailIntent = SettingsManager.getShared().getDetailIntent(this, null);
        if (detailIntent != null) startActivity(detailIntent);
        finish();

    }
}
