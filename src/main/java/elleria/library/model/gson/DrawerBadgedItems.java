/*
 * Gson model holding an identifier and a list of section ids, read from JSON.
 */
package elleria.library.model.gson;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class DrawerBadgedItems {
    @SerializedName("identifier")
    public String Identifier;
    @SerializedName("sectionIds")
    public ArrayList<String> SectionsIds;
}
