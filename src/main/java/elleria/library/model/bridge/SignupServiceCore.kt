/*
 * Carries five strings across Parcel boundaries; withPlatformSuffix returns a copy whose source
 * tags the given trigram and the device type, and the creator reads the strings back in the same
 * order that writeToParcel writes them.
 */
package elleria.library.model.bridge

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.telsanex.kotlin.extensions.isTablet
import com.telsanex.kotlin.extensions.isTelevision
import java.util.Locale

data class SignupServiceCore(val app: String, val service: String, val fromInterface: String?, private val source: String?, val content: String?) : Parcelable {

    /**
     * Television is checked before tablet, so a device matching both gets -TV; e.g. trigram "abc"
     * on a phone yields source "APP-ABC-MOB".
     */
    fun withPlatformSuffix(context: Context, trigram: String): SignupServiceCore = copy(source = "APP-" + trigram.toUpperCase(Locale.FRENCH) + when {
        isTelevision(context) -> "-TV"
        isTablet(context) -> "-TAB"
        else -> "-MOB"
    })

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The field order here must match the constructor argument order used by CREATOR below.
        out.writeString(app)
        out.writeString(service)
        out.writeString(fromInterface)
        out.writeString(source)
        out.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignupServiceCore> = object : Parcelable.Creator<SignupServiceCore> {
            override fun createFromParcel(input: Parcel) =
                    SignupServiceCore(input.readString(), input.readString(), input.readString(), input.readString(), input.readString())

            override fun newArray(size: Int): Array<SignupServiceCore?> = arrayOfNulls(size)

        }
    }
}
