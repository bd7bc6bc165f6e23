/*
 * Checks three model rules under Robolectric. The first is which category gives a parsed article
 * its slug. The second is which fields a person keeps through a Parcel. The third is how date
 * sorting handles news without a date.
 */
package elleria.section.news

import android.os.Parcel
import com.google.gson.GsonBuilder
import elleria.AppHost
import elleria.section.news.library.model.NewsDetailTextItem
import elleria.section.news.library.model.NewsLite
import elleria.section.star.library.model.PersonDetail
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** Rules the news and people screens rest on, each of which once gave a wrong result. */
@RunWith(RobolectricTestRunner::class)
class NewsRulesTest {
    private val server = AppHost.startServer()

    @After
    fun stop() {
        server.close()
        AppHost.reset()
    }

    @Test
    fun theArticleSlugComesFromItsPrimaryCategory() {
        val json = """{"id": 1, "title": "t", "articleArticleCategories": [
            {"isPrimary": false, "articleCategory": {"slug": "series"}},
            {"isPrimary": true, "articleCategory": {"slug": "cinema"}}]}"""
        // The Gson instance is built from the Koin container's GsonBuilder, so whatever adapters
        // are registered there take part in the parse.
        val gson = GlobalContext.get().get<GsonBuilder>().create()
        assertEquals("cinema", gson.fromJson(json, NewsDetailTextItem::class.java).slug)
    }

    @Test
    fun aPersonPassedInAnIntentKeepsItsFields() {
        val person = PersonDetail().apply { Id = 7; Fullname = "Claire Morvan"; biography = "Actrice"; birth = Date(0) }
        val parcel = Parcel.obtain()
        parcel.writeParcelable(person, 0)
        // Writing leaves the position at the end of the data, so it is rewound to zero before
        // reading back.
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<PersonDetail>(PersonDetail::class.java.classLoader)!!
        // Fullname is set but read back through displayName, so the test also ties those two
        // together.
        assertEquals(listOf(7, "Claire Morvan", "Actrice", Date(0)), listOf(back.Id, back.displayName, back.biography, back.birth))
    }

    @Test
    fun sortingNewsByDateBearsAMissingDate() {
        fun news(id: Int, date: Date?) = NewsLite(id = id, publishedAt = date, flagAsTop = 0)
        val list = arrayListOf(news(2, Date(1000)), news(3, Date(2000)), news(1, null))
        NewsLite.orderByDateDesc(list)
        // Only dated items are compared, which leaves the place of the null-dated item open; the
        // dated ones must come newest first, 3 before 2.
        assertEquals(listOf(3, 2), list.filter { it.publishedAt != null }.map { it.id })
    }
}
