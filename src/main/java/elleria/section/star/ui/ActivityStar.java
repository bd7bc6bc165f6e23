/*
 * Shows one person's page by placing a StarFragment in the content container for an id read from
 * the launching intent. The id comes first from a VIEW link, either a web biography path or a star
 * host with an id query parameter, and otherwise from the extra_person_id extra. Without a usable
 * id the activity closes. A new intent replaces the current one and loads its person into the same
 * container.
 */
package elleria.section.star.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BaseActivity;
import unnamed.HeaderViews;
import unnamed.LayoutSettings;
import unnamed.Navigation;
import unnamed.Numbers;
import unnamed.StarFragment;
import unnamed.rm;

public class ActivityStar extends BaseActivity
{
    // Reads the person id from a web biography link or from a "star" deep link
    private static int extractPersonId(final Intent intent) {
        // -1 means no id was found, and loadPerson checks for that value.
        int personId = -1;
        if ("android.intent.action.VIEW".equals(intent.getAction())) {
            final Uri data = intent.getData();
            if (data != null) {
                final String scheme = data.getScheme();
                final String host = data.getHost();
                // Matches both http and https. The case-insensitive pattern takes the digits
                // before the first dash, so /biographie/123-some-name/ yields 123, and digits that
                // fail to parse give -1.
                if (scheme.contains("http")) {
                    final Matcher matcher = Pattern.compile("\\/biographie\\/(\\d+)-.*/", 2).matcher(data.getPath());
                    if (matcher.find() && matcher.groupCount() == 1) {
                        personId = Numbers.parseInt(matcher.group(1), -1);
                    }
                }
                else if (host.equalsIgnoreCase("star")) {
                    personId = Numbers.parseInt(data.getQueryParameter("id"), -1);
                }
            }
        }
        return personId;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2131492877);
        this.a((Toolbar)this.findViewById(2131296718));
        // The header is attached only when the smallest screen width is under 800dp.
        if (this.getResources().getConfiguration().smallestScreenWidthDp < 800) {
            if (LayoutSettings.isCompact(this)) {
                this.attachHeader((ViewGroup)this.findViewById(2131296474), HeaderViews.create(this));
            }
            else {
                final ViewGroup viewGroup = (ViewGroup)this.findViewById(2131296474);
                this.attachHeaderCompat(viewGroup, HeaderViews.create(this));
                this.setHeaderColor(rm.c(this, 2131034170));
            }
        }
        // On recreation the fragment manager restores the existing fragment, so the person is not
        // loaded again.
        if (bundle == null) {
            this.loadPerson(this.getIntent());
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        this.loadPerson(intent);
    }

    private void loadPerson(final Intent intent) {
        int personId = extractPersonId(intent);
        if (personId == -1 && intent.getExtras() != null) {
            personId = intent.getIntExtra("extra_person_id", -1);
        }
        // An id of 0 is accepted; only a negative id closes the activity.
        if (personId >= 0) {
            this.c().a().b(2131296417, StarFragment.newInstance(personId, intent.getStringExtra("extra_image"))).c();
            return;
        }
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            // Pressing Up when this activity is the task root first opens the home screen, so the
            // user stays in the app.
            if (this.isTaskRoot()) {
                this.startActivity(Navigation.homeIntent(this));
            }
            return super.onOptionsItemSelected(menuItem);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
