/*
 * Reads a slideshow summary from JSON: title, API url, image, publish time and an optional cover
 * image template.
 */
package elleria.section.slideshow.library.model

import androidx.annotation.Keep

import org.json.JSONObject

import elleria.library.model.gson.ImageTemplate

@Keep
class SlideShowLite(jsonObject: JSONObject) {
    var title: String? = null
    var urlAPISlideshow: String? = null
    var urlImage: String? = null
    var datePublish: Long = 0
    var urlTemplate: ImageTemplate? = null

    init {
        title = jsonObject.optString("title")
        urlAPISlideshow = jsonObject.optString("urlapi")
        urlImage = jsonObject.optString("image")
        // optLong yields 0 when "published" is missing or cannot be read as a number.
        datePublish = jsonObject.optLong("published")
        if (jsonObject.has("cover")) {
            val cover = jsonObject.optJSONObject("cover")
            if (cover != null && cover.has("urlTemplate")) {
                val urlTemplateObject = cover.opt("urlTemplate")
                // urlTemplate stays null unless cover.urlTemplate is a string; an object, number
                // or missing cover leaves it unset.
                if (urlTemplateObject is String) {
                    urlTemplate = ImageTemplate(urlTemplateObject)
                }
            }
        }
    }
}
