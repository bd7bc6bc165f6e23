package elleria.section.news.library.model

import android.content.Context
import android.text.TextUtils

import at.tvmedia.R

import elleria.library.model.gson.People

class NewsDetailTextItem : NewsBase() {

    /***************************************************************************************************************
     * Public API
     */

    override fun getBodyText(ctx: Context): String {
        // Null and empty Body both give "", so callers always get a non-null string.
        return if (TextUtils.isEmpty(Body)) "" else Body
    }

    /***************************************************************************************************************
     * Util
     */

    companion object {

        /**
         * The People projection fills the first placeholder of proj_newsDetail and the NewsLite
         * projection the second.
         */
        fun getHeading(ctx: Context): String {
            return ctx.getString(R.string.proj_newsDetail, People.getProjection(ctx), NewsLite.getProjection(ctx))
        }

    }
}
