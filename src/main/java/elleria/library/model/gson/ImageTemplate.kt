package elleria.library.model.gson

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.telsanex.common.core.images.PrismaResizer
import com.telsanex.common.core.images.exactSize

@Keep
class ImageTemplate @JvmOverloads constructor(@SerializedName("urlTemplate") override val originUrl: String?, val credit: String? = null) : PrismaResizer(originUrl),
        Parcelable {

    override fun describeContents() = 0

    /**
     * Order originUrl then credit must match the readString order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(originUrl)
        out.writeString(credit)
    }


    /**
     * Calls exactSize(String) with the default values
     * of the remaining parameters, for Java callers.
     */

    fun exactSizeForJava(imageSizeString: String): String {
        return exactSize(imageSizeString)
    }

    /**
     * Calls exactSize(String, String) with the default values
     * of the remaining parameters, for Java callers.
     */

    fun exactSizeForJava(imageSizeString: String, crop: String): String {
        return exactSize(imageSizeString, crop)
    }

    /**
     * Calls exactSize(int, int, String) with the default values
     * of the remaining parameters, for Java callers.
     */

    fun exactSizeForJava(width: Int, height: Int, crop: String): String {
        return exactSize(width, height, crop)
    }

    /**
     * A null originUrl prints as an empty string rather than "null".
     */
    override fun toString() = originUrl ?: ""

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageTemplate> = object : Parcelable.Creator<ImageTemplate> {
            override fun createFromParcel(input: Parcel): ImageTemplate =
                    ImageTemplate(input.readString(), input.readString())

            override fun newArray(size: Int): Array<ImageTemplate?> = arrayOfNulls(size)
        }
    }
}
