/*
 * Holds a person's detail and carries it between Android components as a Parcelable. writeToParcel
 * and createFromParcel must write and read the same fields in the same order, so adding a field
 * means changing both. displayName and getInitiales turn the name fields into display text. The
 * companion builds the projection strings: one fills in the news and program projections, and the
 * other leaves them empty.
 */
package elleria.section.star.library.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import at.tvmedia.R
import java.util.Date
import java.util.Locale
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite

@Keep
class PersonDetail : Parcelable {
    var sex: String? = null
    var Firstname: String? = null
    var Lastname: String? = null
    var birth: Date? = null
    var death: Date? = null
    var country: String? = null
    var Fullname: String? = null

    var urlLink: String? = ""

    @JvmField
    var Id: Int = 0

    @JvmField
    var Image: ImageTemplate? = null

    var biography: String? = null

    var relatedPrograms: ArrayList<ProgramLite>? = null

    var relatedNews: ArrayList<NewsLite>? = null

    /**
     * Uses Fullname when it is non-empty. Otherwise it joins whichever of Firstname and Lastname
     * are non-empty with a space, e.g. "Ann" and "Lee" give "Ann Lee". With all three empty it
     * returns an empty string.
     */
    val displayName: String
        get() {
            var result = ""
            if (!TextUtils.isEmpty(Fullname)) {
                result = Fullname!!;
            } else {
                if (!TextUtils.isEmpty(Firstname)) {
                    result = Firstname!!;
                }
                if (!TextUtils.isEmpty(Lastname)) {
                    result = if (TextUtils.isEmpty(result)) Lastname!! else "$result $Lastname"
                }
            }
            return result
        }


    /**
     * No file descriptors are written, so no content flags apply.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Every field travels, so a detail passed in an intent shows without a load.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sex); out.writeString(Firstname); out.writeString(Lastname)
        out.writeSerializable(birth); out.writeSerializable(death)
        out.writeString(country); out.writeString(Fullname); out.writeString(urlLink)
        out.writeInt(Id); out.writeParcelable(Image, flags); out.writeString(biography)
        out.writeTypedList(relatedPrograms); out.writeTypedList(relatedNews)
    }

    /**
     * Takes the first character of each non-empty name part and uppercases the result in the
     * default locale, e.g. "ann" and "lee" give "AL". It returns an empty string, not null, when
     * both parts are empty.
     */
    fun getInitiales(): String? {
        var result = ""

        if (!TextUtils.isEmpty(Firstname)) {
            result = Firstname!!.substring(0, 1)
        }
        if (!TextUtils.isEmpty(Lastname)) {
            result += Lastname!!.substring(0, 1)
        }

        return result.uppercase(Locale.getDefault())
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonDetail> = object : Parcelable.Creator<PersonDetail> {
            override fun createFromParcel(parcel: Parcel): PersonDetail {
                // Reads the fields back in the order writeToParcel wrote them.
                return PersonDetail().apply {
                    sex = parcel.readString(); Firstname = parcel.readString(); Lastname = parcel.readString()
                    // A null date written by writeSerializable comes back as null, so the nullable
                    // cast holds.
                    birth = parcel.readSerializable() as Date?; death = parcel.readSerializable() as Date?
                    country = parcel.readString(); Fullname = parcel.readString(); urlLink = parcel.readString()
                    // The ImageTemplate class loader lets the parcel find the image class while
                    // reading.
                    Id = parcel.readInt(); Image = parcel.readParcelable(ImageTemplate::class.java.classLoader)
                    biography = parcel.readString()
                    // A list written as null by writeTypedList is read back as null, not as an
                    // empty list.
                    relatedPrograms = parcel.createTypedArrayList(ProgramLite.CREATOR)
                    relatedNews = parcel.createTypedArrayList(NewsLite.CREATOR)
                }
            }

            override fun newArray(size: Int): Array<PersonDetail?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Fills the two arguments of proj_personDetail with the NewsLite projection and then the
         * ProgramLite projection, in that order.
         */
        fun projection(context: Context): String {
            val proj1 = NewsLite.getProjection(context)
            val proj2 = ProgramLite.getProjection(context)
            return context.getString(R.string.proj_personDetail, proj1, proj2)
        }

        @JvmStatic
        fun getProjectionSimple(context: Context): String {
            // Same format as projection, but both arguments are empty strings instead of the
            // news and program projections.
            return context.getString(R.string.proj_personDetail, "", "")
        }

    }
}
