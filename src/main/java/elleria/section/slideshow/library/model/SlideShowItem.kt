/*
 * Holds one slide's title, description and image URL, filled either from a JSON object or from a
 * Parcel. writeToParcel and createFromParcel must stay in step: one int first, then the three
 * strings in the same order, or reading shifts every field.
 */
package elleria.section.slideshow.library.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import org.json.JSONObject

@Keep
class SlideShowItem() : Parcelable {
    companion object CREATOR : Parcelable.Creator<SlideShowItem> {
        /**
         * A leading int goes through the parcel, followed by title, description and imageUrl.
         */
        override fun createFromParcel(parcel: Parcel) = SlideShowItem().apply {
            // The int is read and discarded without checking its value, only to move past it to
            // the strings.
            parcel.readInt()
            title = parcel.readString()
            description = parcel.readString()
            imageUrl = parcel.readString()
        }
        override fun newArray(size: Int): Array<SlideShowItem?> = arrayOfNulls(size)
    }

    var title: String? = null
    var description: String? = null
    var imageUrl: String? = null

    constructor(jsonObject: JSONObject) : this() {
        // optString returns an empty string for a missing key, so items built from JSON hold ""
        // rather than null for absent fields.
        title = jsonObject.optString("title")
        description = jsonObject.optString("description_text")
        imageUrl = jsonObject.optString("image_url")
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Marker value that createFromParcel skips; changing the count or order of writes here
        // needs the same change there.
        out.writeInt(1)
        out.writeString(title)
        out.writeString(description)
        out.writeString(imageUrl)
    }
}
