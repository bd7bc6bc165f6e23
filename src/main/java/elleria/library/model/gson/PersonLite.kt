/*
 * Pairs a role and a job string with an optional People, writing the person inline after a 1/0
 * presence flag that createFromParcel reads back to decide whether to rebuild it. The job field
 * maps to the JSON key "position" through Gson's SerializedName.
 */
package elleria.library.model.gson

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import at.tvmedia.R
import com.google.gson.annotations.SerializedName

@Keep
open class PersonLite constructor(val role: String? = null, @SerializedName("position") val job: String? = null, val person: People? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(role)
        out.writeString(job)
        // Writes the People fields directly rather than through writeParcelable, so no class name
        // is stored and People.CREATOR must be the one that reads them back.
        if (person != null) {
            out.writeInt(1)
            person.writeToParcel(out, flags)
        } else
            out.writeInt(0)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonLite> = object : Parcelable.Creator<PersonLite> {
            override fun createFromParcel(input: Parcel) =
                    PersonLite(input.readString(), input.readString(),
                            if (input.readInt() == 0) null else People.CREATOR.createFromParcel(input))

            override fun newArray(size: Int): Array<PersonLite?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun getProjection(context: Context): String {
            return context.getString(R.string.proj_personLite)
        }
    }
}
