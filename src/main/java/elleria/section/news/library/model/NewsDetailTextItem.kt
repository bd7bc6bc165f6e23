package elleria.section.news.library.model

import android.content.Context
import android.text.TextUtils

import at.tvmedia.R

import elleria.library.model.gson.People

class NewsDetailTextItem : NewsBase() {

    // Fields of the detail answer that the list items don't carry; DeserializerNews fills them.
    var id: Int = 0
    var lead: String? = null
    var body: String? = null
    var signature: String? = null
    var permalink: String? = null
    var boneUUID: String? = null
    var slideshowId: Int = 0
    var tagSlugs: String? = null
    var relatedArticles: ArrayList<NewsLite>? = null

    /***************************************************************************************************************
     * Public API
     */

    fun getBodyText(ctx: Context): String {
        // Null and empty body both give "", so callers always get a non-null string.
        return if (TextUtils.isEmpty(body)) "" else body!!
    }

    /***************************************************************************************************************
     * Util
     */

    companion object {

        /**
         * The People projection fills the first placeholder of proj_newsDetail and the NewsLite
         * projection the second.
         */
        fun bodyText(ctx: Context): String {
            return ctx.getString(R.string.proj_newsDetail, People.getPeopleLabel(ctx), NewsLite.getProjection(ctx))
        }

    }
}
