/*
 * Hosts the channel search screen and adds the search fragment only on first creation.
 */
package elleria.section.custom_guide.v2.ui.search

import android.os.Bundle

import at.tvmedia.R

import elleria.library.base.BaseActivity

class CustomGuideChannelSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.a_base)

        if (savedInstanceState == null) {
            // The launching intent must carry the disabled_ids long array, otherwise the !!
            // throws.
            this.navigateTo(SearchFragment.newInstance(this.intent?.getLongArrayExtra("disabled_ids")!!), false, true)
        }
    }
}
