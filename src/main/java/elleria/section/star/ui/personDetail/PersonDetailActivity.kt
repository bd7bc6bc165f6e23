/*
 * Shows a person's detail screen by picking a fragment from what the launching intent carries: a
 * full detail object, a people object, or a numeric id. The id comes from a view link first, with
 * an integer extra only as a fallback. onCreate builds the fragment only on a fresh start, while
 * onNewIntent rebuilds it for each new intent. If nothing usable arrives, the activity closes
 * itself.
 */
package elleria.section.star.ui.personDetail

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import at.tvmedia.R
import com.telsanex.kotlin.extensions.isPortrait
import java.util.regex.Pattern
import elleria.library.base.BaseActivity
import elleria.library.manager.IntentFactory
import elleria.library.model.gson.People
import elleria.section.star.library.model.PersonDetail
import tv.zenbetix.library.utils.DisplayUtils
import tv.zenbetix.library.utils.IntParser

class PersonDetailActivity : BaseActivity() {

    //region Intent
    private fun showPersonFragment(intent: Intent) {
        // An id parsed from a link takes precedence; -1 means no link id was found.
        var personId = parsePersonId(intent, -1)

        if (personId == -1 && intent.extras != null) {
            personId = intent.getIntExtra(EXTRA_PERSON_ID, -1)
        }

        val personDetail = intent.getParcelableExtra<PersonDetail>(EXTRA_PERSON_DETAIL)

        val people = intent.getParcelableExtra<People>(EXTRA_PEOPLE)

        // The detail object wins over the people object, which wins over the id, and a missing
        // image extra becomes an empty string.
        val fragment = when {
            personDetail != null -> PersonDetailFragment.Factory.newInstanceFromDetail(personDetail, intent.getStringExtra(EXTRA_IMAGE) ?: "")
            people != null -> PersonDetailFragment.Factory.newInstanceFromPeople(people, intent.getStringExtra(EXTRA_IMAGE) ?: "")
            // Zero counts as a valid id because the check is greater than -1.
            personId > -1 -> PersonDetailFragment.Factory.newInstance(personId, intent.getStringExtra(EXTRA_IMAGE) ?: "")
            else -> null
        }

        if (fragment != null) {
            this.supportFragmentManager.beginTransaction()
                    .replace(R.id.content, fragment)
                    .commit()
        } else {
            finish()
        }
    }

    private fun setupGradients() {
        // Gradient adjustments run only on screens narrower than 800dp.
        if (DisplayUtils.getScreenWidthDp(resources) < 800) {
            if (isPortrait(this)) {
                setupGradients(findViewById(R.id.gradients), DisplayUtils.getStatusBarHeight(this), 0)
            } else {
                setupGradients(findViewById(R.id.gradients), DisplayUtils.getStatusBarHeight(this))
                // Only landscape also tints the navigation bar.
                setNavBarColor(getColorCompat(R.color.core_colorPrimaryDark))
            }
        }
    }

    private fun parsePersonId(intent: Intent, defaultId: Int): Int {
        var id = defaultId

        if (intent.action == Intent.ACTION_VIEW) {
            intent.data?.let { uri ->
                val scheme = uri.scheme
                val host = uri.host

                if (scheme!!.startsWith("http")) {
                    // For a path such as /biographie/123-some-name/, group 1 captures 123; the
                    // dash and a trailing slash are both required.
                    val regex = "\\/biographie\\/(\\d+)-.*/"

                    val matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(uri.path.toString())

                    if (matcher.find() && matcher.groupCount() == 1) {
                        id = IntParser.parse(matcher.group(1), -1)
                    }
                } else if (host.equals("star", ignoreCase = true)) {
                    // Non-http links with host "star" carry the id as a query parameter, so ?id=42
                    // yields 42.
                    id = IntParser.parse(uri.getQueryParameter("id"), -1)
                }
            }
        }

        return id
    }
    //endregion

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(R.layout.a_star)

        setSupportActionBar(findViewById(R.id.toolbar))

        setupGradients()

        // On recreation the fragment manager restores the previous fragment, so it is not built
        // again.
        if (bundle == null) {
            showPersonFragment(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent makes later reads of intent see it instead of the original.
        setIntent(intent)
        showPersonFragment(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // When this activity is alone in its task, Up first starts the main screen so the user
            // does not leave the app.
            if (isTaskRoot) {
                startActivity(IntentFactory.createMainIntent(this))
            }
            super.onOptionsItemSelected(item)
        }
        else -> super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_PERSON_ID = "extra_person_id"
        const val EXTRA_PERSON_DETAIL = "extra_personDetail"
        const val EXTRA_PEOPLE = "extra_people"
        const val EXTRA_IMAGE = "extra_image"
    }

}
