package elleria.section.star.library.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import elleria.library.api.DeserializersCommon.JsonFieldReader
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite
import elleria.section.star.library.model.PersonDetail
import java.lang.reflect.Type
import java.util.Date

/**
 * Deserializers of the star section, registered on the shared GsonBuilder by StarDeepLinkHandler.
 */
object Deserializers {

    /**
     * One person (`people/{id}.json`): names, biography, image, sex, the first country's title,
     * birth and death dates, the articles and upcoming broadcasts, and the page link. Optional
     * blocks are read only when present with the expected shape.
     */
    class PersonDetailDeserializer : JsonDeserializer<PersonDetail> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PersonDetail {
            val jo = json.asJsonObject
            return PersonDetail().apply {
                Id = JsonFieldReader.getInt(jo, "id")
                Firstname = JsonFieldReader.getString(jo, "firstname")
                Lastname = JsonFieldReader.getString(jo, "lastname")
                Fullname = JsonFieldReader.getString(jo, "fullname")
                Biography = JsonFieldReader.getString(jo, "biography")
                Image = JsonFieldReader.getImageTemplate(jo, "image")
                Sex = JsonFieldReader.getString(jo, "sex")
                val countries = jo.get("personCountries")
                if (countries != null && countries.isJsonArray && countries.asJsonArray.size() > 0) {
                    Country = JsonFieldReader.getString(countries.asJsonArray.get(0).asJsonObject, "title")
                }
                Birth = context.deserialize(jo.get("birth"), Date::class.java)
                Death = context.deserialize(jo.get("death"), Date::class.java)
                if (jo.has("articles")) {
                    RelatedNews = context.deserialize(jo.get("articles"), object : TypeToken<ArrayList<NewsLite>>() {}.type)
                }
                if (jo.has("futureBroadcasts")) {
                    RelatedPrograms = context.deserialize(jo.get("futureBroadcasts"), object : TypeToken<ArrayList<ProgramLite>>() {}.type)
                }
                val links = jo.get("_links")
                if (links != null && links.isJsonObject) {
                    urlLink = JsonFieldReader.getString(links.asJsonObject, "url")
                }
            }
        }
    }
}
