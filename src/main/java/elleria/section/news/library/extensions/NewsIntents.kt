/*
 * Builds news-section Intents as IntentFactory extensions: a bare intent carrying a news id,
 * intents opening NewsDetailActivity, and one opening PeopleSlideshowActivity with pictures and a
 * start position. Detail and slideshow intents set SINGLE_TOP and CLEAR_TOP, so an existing
 * instance in the task is reused and activities above it are cleared.
 */
package elleria.section.news.library.extensions

import android.content.Context
import android.content.Intent

import java.util.ArrayList

import elleria.library.manager.IntentFactory
import elleria.section.news.library.model.PeopleSlideshowPicture
import elleria.section.news.ui.detail.NewsDetailActivity
import elleria.section.news.ui.detail.peopleslideshow.detail.PeopleSlideshowActivity

// region News
fun IntentFactory.newsIntentById(id: Int): Intent = Intent().apply {
    // No component is set, so this intent only carries the id, under the same key the detail
    // intents use.
    putExtra("extra_news_id", id)
}

fun IntentFactory.newsDetailIntent(context: Context) = createNewsDetailIntent(context)

fun IntentFactory.newsDetailIntentWithIds(context: Context, id: Int, ids: IntArray? = null) =
        createNewsDetailIntent(context).apply {
            putExtra("extra_news_id", id)
            // The array is added only when given, so null ids leave no extra_news_ids key at all.
            ids?.let { putExtra("extra_news_ids", it) }
        }

private fun createNewsDetailIntent(context: Context) = Intent(context, NewsDetailActivity::class.java).apply {
    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
}
// endregion

// region PeopleSlideshow
fun IntentFactory.peopleSlideshowIntent(context: Context, list: ArrayList<PeopleSlideshowPicture>, position: Int = 0) =
        Intent(context, PeopleSlideshowActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putParcelableArrayListExtra("extra_peopleslideshow_pictures", list)
            putExtra("extra_position", position)
        }
// endregion
