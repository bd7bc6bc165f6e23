/*
 * Wraps a URL template string and hands out a lazily built ImageTemplate for it; only the string
 * is parceled, so the template is rebuilt on first use after unparceling.
 */
package elleria.library.model.gson

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Image(private val urlTemplate: String? = "") : Parcelable {

    /**
     * Declared in the class body, so it is left out of the data-class equals, hashCode and copy.
     */
    private var tmp : ImageTemplate? = null

    fun getImageTemplate(): ImageTemplate {
        if (tmp == null)
            tmp = ImageTemplate(urlTemplate)
        return tmp!!
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(urlTemplate)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
            override fun createFromParcel(input: Parcel): Image = Image(input.readString())

            override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)

        }
    }
}
