/*
 * Parcelable slideshow picture with id, title and optional image; image turns the stored Image
 * into an ImageTemplate, or an empty template when there is none. requestFields returns the
 * slideshow projection string from resources.
 */
package elleria.section.news.library.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import at.tvmedia.R

import elleria.library.model.gson.Image
import elleria.library.model.gson.ImageTemplate

@Keep
data class PeopleSlideshowPicture(
        val id: Int = 0,

        val title: String = "",

        private val firstImage: Image? = null
) : Parcelable {

    val image: ImageTemplate
        get() = firstImage?.getImageTemplate() ?: ImageTemplate("")

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(title)
        // A 0/1 marker precedes the image so the reader knows whether image data follows; without
        // an image only the 0 is written.
        if (firstImage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            firstImage.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PeopleSlideshowPicture> = PeopleSlideshowPictureCreator()

        fun requestFields(context: Context): String {
            return context.getString(R.string.proj_peopleslideshow)
        }
    }

    private class PeopleSlideshowPictureCreator : Parcelable.Creator<PeopleSlideshowPicture> {
        /**
         * Builds the Image only when the marker is non-zero; title uses !! because writeToParcel
         * always writes the non-null title.
         */
        override fun createFromParcel(p: Parcel): PeopleSlideshowPicture = PeopleSlideshowPicture(p.readInt(), p.readString()!!, if (p.readInt() == 0) null else Image.CREATOR.createFromParcel(p))
        override fun newArray(size: Int): Array<PeopleSlideshowPicture?> = arrayOfNulls(size)
    }
}
