/*
 * Parcelable news category holding an id and optional name; requestFields returns the category
 * projection string from resources.
 */
package elleria.section.news.library.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import at.tvmedia.R

@Keep
data class NewsCategory(
        var id: Int,
        var name: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NewsCategory> = NewsCategoryCreator()

        fun requestFields(context: Context): String {
            return context.getString(R.string.proj_newsCategory)
        }
    }

    private class NewsCategoryCreator : Parcelable.Creator<NewsCategory> {
        /**
         * Reads id then name, the exact order writeToParcel writes them; changing either side
         * alone misreads the parcel.
         */
        override fun createFromParcel(p: Parcel): NewsCategory = NewsCategory(p.readInt(), p.readString())
        override fun newArray(size: Int): Array<NewsCategory?> = arrayOfNulls(size)
    }
}
