package elleria.library.api

import androidx.collection.ArrayMap
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import elleria.library.model.gson.HomeContent
import elleria.library.model.gson.PersonLite
import elleria.library.model.gson.ProgramList
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramDetailCommon
import elleria.section.news.library.model.NewsLite
import elleria.section.star.library.model.PersonDetail
import java.lang.reflect.Type

/**
 * This app's deserializers of search results and programme details: the shared parts in
 * [DeserializersCommon] plus what this app reads on top of them.
 */
object Deserializers {

    /** The array under `key.items`, or null when the answer has none. */
    private fun itemsOf(jo: JsonObject, key: String): JsonElement? {
        val block = jo.get(key)
        if (block == null || !block.isJsonObject) return null
        val items = block.asJsonObject.get("items")
        return if (items != null && items.isJsonArray) items else null
    }

    /** Search answer: programmes (shared part), then `articles.items` as news and `people.items` as people. */
    class SearchResultDeserializer : DeserializersCommon.SearchResultDeserializerCommon() {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ProgramList {
            val result = super.deserialize(json, typeOfT, context) as HomeContent
            if (json.isJsonObject) {
                itemsOf(json.asJsonObject, "articles")?.let {
                    result.news = context.deserialize(it, object : TypeToken<ArrayList<NewsLite>>() {}.type)
                }
                itemsOf(json.asJsonObject, "people")?.let {
                    result.people = context.deserialize(it, object : TypeToken<ArrayList<PersonDetail>>() {}.type)
                }
            }
            return result
        }
    }

    /**
     * Programme detail: the shared part, then the casting grouped by job (`programProviderPeople`,
     * people without a job left out) and the related articles (`programArticles[].article`).
     */
    class ProgramDetailDeserializer : DeserializersCommon.ProgramDetailDeserializerCommon() {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ProgramDetailCommon {
            val programDetail = super.deserialize(json, typeOfT, context) as ProgramDetail
            if (!json.isJsonObject) return programDetail
            val jo = json.asJsonObject

            val people = jo.get("programProviderPeople")
            if (people != null && people.isJsonArray && people.asJsonArray.size() > 0) {
                val casting = ArrayMap<String, ArrayList<PersonLite>>()
                for (element in people.asJsonArray) {
                    val person = context.deserialize<PersonLite>(element, PersonLite::class.java)
                    val job = person.job
                    if (!job.isNullOrEmpty()) casting.getOrPut(job) { ArrayList() }.add(person)
                }
                programDetail.Casting = casting
            }

            val articles = jo.get("programArticles")
            if (articles != null && articles.isJsonArray) {
                programDetail.RelatedNews = ArrayList<NewsLite>(articles.asJsonArray.size()).apply {
                    for (element in articles.asJsonArray) {
                        if (element.isJsonObject && element.asJsonObject.has("article")) {
                            add(context.deserialize(element.asJsonObject.get("article"), NewsLite::class.java))
                        }
                    }
                }
            }
            return programDetail
        }
    }
}
