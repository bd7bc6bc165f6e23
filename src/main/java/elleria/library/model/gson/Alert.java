/*
 * Gson model of an alert: id, label, creation time and result count, mapped from JSON keys and
 * kept through shrinking by @Keep.
 */
package elleria.library.model.gson;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Alert {
    @SerializedName("id")
    public int Id;
    @SerializedName("label")
    public String Title;
    @SerializedName("create_time")
    public long Timestamp;
    @SerializedName("count")
    public int NbResult;
}
