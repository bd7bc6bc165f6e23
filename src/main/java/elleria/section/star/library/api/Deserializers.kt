/*
 * Reads a person's JSON object into a PersonDetail. Plain fields go through the
 * DeserializersCommon helpers, while dates and nested lists go back to Gson's context so that the
 * adapters registered there parse them. Each key is read on its own, so an absent optional block
 * leaves its field as PersonDetail sets it.
 */
package elleria.section.star.library.api

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import elleria.library.api.DeserializersCommon
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import elleria.section.star.library.model.PersonDetail
import java.lang.reflect.Type
import java.util.Date

/**
 * Gson deserializers of the star section, registered by StarDeepLinkHandler. The person detail
 * needs its own: its country, related news and future broadcasts come in nested blocks.
 */
class Deserializers {

    class PersonDetailDeserializer : JsonDeserializer<PersonDetail> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PersonDetail {
            val personDetail = PersonDetail()
            // asJsonObject throws when the payload is not a JSON object, so the element passed in
            // must be the person itself.
            val obj = json.asJsonObject
            personDetail.Id = DeserializersCommon.getInt(obj, "id")
            personDetail.Firstname = DeserializersCommon.getString(obj, "firstname")
            personDetail.Lastname = DeserializersCommon.getString(obj, "lastname")
            personDetail.Fullname = DeserializersCommon.getString(obj, "fullname")
            personDetail.biography = DeserializersCommon.getString(obj, "biography")
            personDetail.Image = DeserializersCommon.getImageTemplate(obj, "image")
            personDetail.sex = DeserializersCommon.getString(obj, "sex")
            // Only the first entry's "title" becomes the country; a non-array or empty value
            // leaves it unset.
            val countries = obj.get("personCountries")
            if (countries is JsonArray && countries.size() > 0) {
                personDetail.country = DeserializersCommon.getString(countries.get(0).asJsonObject, "title")
            }
            // An absent key gives a null element here, which Gson turns into a null date.
            personDetail.birth = context.deserialize(obj.get("birth"), Date::class.java)
            personDetail.death = context.deserialize(obj.get("death"), Date::class.java)
            // has() is also true for an explicit JSON null, which then deserializes to a null
            // list.
            if (obj.has("articles")) {
                // The anonymous TypeToken keeps the element type, so each entry is read as a
                // NewsLite and not as a generic map.
                personDetail.relatedNews = context.deserialize(obj.get("articles"),
                        object : TypeToken<ArrayList<NewsLite>>() {}.type)
            }
            if (obj.has("futureBroadcasts")) {
                personDetail.relatedPrograms = context.deserialize(obj.get("futureBroadcasts"),
                        object : TypeToken<ArrayList<ProgramLite>>() {}.type)
            }
            // Only an object under _links yields urlLink; any other shape is ignored.
            val links = obj.get("_links")
            if (links is JsonObject) {
                personDetail.urlLink = DeserializersCommon.getString(links, "url")
            }
            return personDetail
        }
    }
}
