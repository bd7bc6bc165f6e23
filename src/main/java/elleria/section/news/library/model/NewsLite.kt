/*
 * Lightweight parcelable news article, mapped from JSON through Gson field names, with a helper
 * that sorts lists newest first. isTop is true whenever the pinned-category count is non-zero.
 */
package elleria.section.news.library.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import at.tvmedia.R

import com.google.gson.annotations.SerializedName

import java.util.Collections
import java.util.Comparator
import java.util.Date

import elleria.library.model.gson.ImageTemplate

@Keep
class NewsLite(
        val id: Int = 0,

        val title: String? = null,

        val lead: String? = null,

        val publishedAt: Date? = null,

        @SerializedName("articleArticleCategoriesPinnedCount")
        private val flagAsTop: Int,

        @SerializedName("firstImage")
        val image: ImageTemplate? = null
) : Parcelable {

    fun isTop(): Boolean {
        return flagAsTop != 0
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(title)
        out.writeString(lead)
        // Written as Serializable, so a null publishedAt is read back as null.
        out.writeSerializable(publishedAt)
        out.writeInt(flagAsTop)
        out.writeParcelable(image, flags)
    }

    /**
     * Newest first. When either has no date, the pair compares as equal.
     */
    private object PublishedDateComparator : Comparator<NewsLite> {
        override fun compare(lhs: NewsLite, rhs: NewsLite): Int {
            // Compares rhs to lhs to get descending order: when lhs is older than rhs the result
            // is positive and lhs sorts after rhs.
            return lhs.publishedAt?.let { rhs.publishedAt?.compareTo(it) } ?: 0
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NewsLite> = NewsLiteCreator()

        @JvmStatic
        fun getProjection(context: Context): String {
            return context.getString(R.string.proj_newsLite)
        }

        @JvmStatic
        @Synchronized
        fun orderByDateDesc(list: List<NewsLite>) {
            // Sorts the passed list in place, so it must be mutable at runtime; the lock is the
            // companion object and only serialises calls to this method.
            Collections.sort(list, PublishedDateComparator)
        }
    }

    private class NewsLiteCreator : Parcelable.Creator<NewsLite> {
        /**
         * Reads id, title, lead, date, pinned count and image in the order writeToParcel writes
         * them.
         */
        override fun createFromParcel(p: Parcel): NewsLite = NewsLite(p.readInt(), p.readString(), p.readString(), p.readSerializable() as Date?, p.readInt(), p.readParcelable(NewsLite::class.java.classLoader))
        override fun newArray(size: Int): Array<NewsLite?> = arrayOfNulls(size)
    }
}
