/*
 * Models a person whose display name is built from first and last names when no full name is
 * given, with lazily computed upper-case initials and an age text from a birth date. The companion
 * holds the Parcelable creator and string-resource helpers, and age is measured against the
 * current calendar date, so the age text changes over time.
 */
package elleria.library.model.gson

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import at.tvmedia.R
import java.util.Calendar
import java.util.Date
import java.util.Locale

@Keep
class People constructor(val id: Int = 0, var fullname: String? = null, val firstname: String? = null,
                         val lastname: String? = null,
                         private val birth: Date? = null, val image: ImageTemplate? = null
) : Parcelable {


    val initiales: String by lazy { buildInitiales() }

    /**
     * Fills fullname only when it is null or empty; e.g. firstname "Ana" and lastname "Ruiz" give
     * "Ana Ruiz".
     */
    init {
        if (TextUtils.isEmpty(fullname)) {
            val builder = StringBuilder()
            if (!TextUtils.isEmpty(firstname))
                builder.append(firstname)
            if (!TextUtils.isEmpty(lastname))
                builder.append(' ').append(lastname)
            fullname = builder.toString()
        }
    }

    private fun buildInitiales(): String {
        val builder = StringBuilder()
        if (!TextUtils.isEmpty(firstname))
            // The isEmpty check guarantees at least one character, so substring(0, 1) cannot throw
            // here.
            builder.append(firstname!!.substring(0, 1))
        if (!TextUtils.isEmpty(lastname))
            builder.append(lastname!!.substring(0, 1))
        return builder.toString().toUpperCase(Locale.getDefault())
    }

    fun getYearsOld(context: Context): String? = getYearsOldText(context, birth)

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(fullname)
        out.writeString(firstname)
        out.writeString(lastname)
        // The write order here must match the argument order in createFromParcel.
        out.writeSerializable(birth)
        out.writeParcelable(image, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<People> = object : Parcelable.Creator<People> {
            override fun createFromParcel(input: Parcel) =
                    People(input.readInt(), input.readString(), input.readString(), input.readString(),
                            input.readSerializable() as Date?, input.readParcelable<ImageTemplate>(People::class.java.classLoader))

            override fun newArray(size: Int): Array<People?> = arrayOfNulls(size)
        }

        fun getPeopleLabel(context: Context): String {
            return context.getString(R.string.proj_people)
        }

        fun getYearsOldText(context: Context, date: Date?): String? {
            return computeAge(date)?.let { context.getString(R.string.star_year_old, it) }
        }

        private fun computeAge(date: Date?): Int? {
            if (date == null) {
                return null
            }
            val now = Calendar.getInstance()
            val birth = Calendar.getInstance()
            birth.time = date
            val age: Int
            // The birthday counts as passed when today's day-of-year is at or after the birth
            // day-of-year; e.g. born on day 200 of 1990, on day 150 of 2024 this gives 2024 - 1990
            // - 1 = 33.
            age = if (now.get(Calendar.DAY_OF_YEAR) >= birth.get(Calendar.DAY_OF_YEAR))
                now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
            else
                now.get(Calendar.YEAR) - birth.get(Calendar.YEAR) - 1
            return age
        }
    }
}
