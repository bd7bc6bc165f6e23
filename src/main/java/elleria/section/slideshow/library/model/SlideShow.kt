/*
 * Builds a slideshow from a JSON object, copying id, title and url, and turns each object in the
 * "items" array into a SlideShowItem.
 */
package elleria.section.slideshow.library.model

import androidx.annotation.Keep

import org.json.JSONArray
import org.json.JSONObject

@Keep
class SlideShow(jsonObject: JSONObject) {
    var id: String? = null
    var title: String? = null
    var url: String? = null
    var listItem: ArrayList<SlideShowItem>? = null

    init {
        // The isNull guards keep a field null when its key is missing or JSON null, because
        // optString alone would give an empty string there.
        if (!jsonObject.isNull("id")) {
            id = jsonObject.optString("id")
        }
        if (!jsonObject.isNull("title")) {
            title = jsonObject.optString("title")
        }
        if (!jsonObject.isNull("url")) {
            url = jsonObject.optString("url")
        }
        // listItem always ends up non-null; it stays empty when "items" is absent, is not an array
        // or holds no objects, and entries that are not objects are skipped.
        listItem = ArrayList()
        val arrayList: JSONArray? = jsonObject.optJSONArray("items");
        arrayList?.let {
            val count = it.length()
            if (count > 0) {
                for (i in 0 until count) {
                    val itemJsonObject = arrayList.optJSONObject(i)
                    if (itemJsonObject != null) {
                        listItem?.add(SlideShowItem(itemJsonObject))
                    }
                }
            }
        }
    }
}
