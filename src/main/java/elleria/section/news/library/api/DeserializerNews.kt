/*
 * Turns one article JSON object into a NewsDetailTextItem, field by field. Plain values are read
 * with the DeserializersCommon helpers. Nested videos, related articles and people go back to
 * Gson's context, using TypeToken subclasses so the generic element types are kept. Tags are split
 * into a per-position name array and a comma-joined slug string. The category slug comes from the
 * primary category entry, with the first entry as a fallback. NewsSectionHandler registers this
 * deserializer on the shared GsonBuilder.
 */
package elleria.section.news.library.api

import android.text.TextUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import elleria.library.api.DeserializersCommon
import elleria.library.model.gson.People
import elleria.section.news.library.model.NewsDetailTextItem
import elleria.section.news.library.model.NewsLite
import elleria.section.videos.library.model.gson.VideoLite

/**
 * Serves only as a container for the nested deserializer.
 */
class DeserializerNews {

    internal class NewsDetailDeserializer : JsonDeserializer<NewsDetailTextItem> {

        /**
         * The input must be a JSON object, because asJsonObject throws for arrays, primitives and
         * JSON null.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NewsDetailTextItem {
            val news = NewsDetailTextItem()

            val jObject = json.asJsonObject

            news.id = DeserializersCommon.getInt(jObject, "id")
            news.title = DeserializersCommon.getString(jObject, "title")
            news.lead = DeserializersCommon.getString(jObject, "lead")
            news.body = DeserializersCommon.getString(jObject, "body")
            news.signature = DeserializersCommon.getString(jObject, "signature")
            // The timestamp helper gets the context, unlike the other helpers, so it can delegate
            // the conversion to Gson.
            news.timestamp = DeserializersCommon.getTimestamp(context, jObject, "publishedAt")
            news.image = DeserializersCommon.getImageTemplate(jObject, "firstImage")
            news.permalink = DeserializersCommon.getString(jObject, "permalink")
            news.boneUUID = DeserializersCommon.getString(jObject, "boneUUID")
            news.slideshowId = DeserializersCommon.getInt(jObject, "slideshowId")

            // has() is also true for a key whose value is JSON null. In that case Gson's context
            // returns null for video.
            if (jObject.has("firstVideo")) {
                val videoElement = jObject.get("firstVideo")
                news.video = context.deserialize<VideoLite>(videoElement, VideoLite::class.java)
            }

            if (jObject.has("videos")) {
                val videosElement = jObject.get("videos")
                // The TypeToken subclass keeps the ArrayList<VideoLite> element type. A raw class
                // literal would lose it, and Gson would then fill the list with maps.
                val type = NewsDetailVideoListType().getType()
                news.videos = context.deserialize<ArrayList<VideoLite>>(videosElement, type)
            }

            if (jObject.has("tags")) {
                val tagsElement = jObject.get("tags")
                if (tagsElement.isJsonArray) {
                    val tagsList = StringBuilder()
                    val tagsArray = tagsElement.asJsonArray

                    val size = tagsArray.size()
                    // The array matches the JSON array's length, and entries that are not objects
                    // stay null, so indices line up. For example, [{"name":"A","slug":"a"}, 5,
                    // {"name":"B","slug":"b"}] gives tags ["A", null, "B"] and tagSlugs "a, b".
                    news.tags = arrayOfNulls(size)
                    var tagObject: JsonObject
                    var tagName: String?
                    var tagSlug: String?
                    if (size > 0) {
                        for (t in 0 until size) {
                            if (tagsArray.get(t).isJsonObject) {
                                tagObject = tagsArray.get(t).asJsonObject
                                tagName = DeserializersCommon.getString(tagObject, "name")
                                news.tags!![t] = tagName
                                tagSlug = DeserializersCommon.getString(tagObject, "slug")
                                if (!TextUtils.isEmpty(tagSlug)) {
                                    // The separator is added only before the second and later
                                    // slugs, so there is no leading or trailing comma.
                                    if (tagsList.length > 0) {
                                        tagsList.append(", ")
                                    }
                                    tagsList.append(tagSlug)
                                }
                            }
                        }
                    }
                    // tagSlugs is set whenever tags is an array, so an empty array gives an empty
                    // string. A non-array tags value leaves both fields untouched.
                    news.tagSlugs = tagsList.toString()
                }
            }

            if (jObject.has("articleArticleCategories")) {//parsing category object
                val catsElement = jObject.get("articleArticleCategories")
                if (catsElement.isJsonArray) {
                    val catsArray = catsElement.asJsonArray
                    //find the primary category and save its slug
                    if (catsArray.size() > 0) {
                        var primaryCatFound = false
                        var catArray: JsonElement
                        val catsSize = catsArray.size()
                        var catObject: JsonObject
                        if (catsSize > 0) {
                            // The loop does not stop at the first match, so if several entries are
                            // flagged isPrimary, the last one sets the slug.
                            for (i in 0 until catsSize) {
                                catArray = catsArray.get(i)
                                if (catArray.isJsonObject) {
                                    catObject = catArray.asJsonObject
                                    // isPrimary must be present and primitive before asBoolean is
                                    // called, so a missing or nested value counts as not primary.
                                    if (catObject.has("isPrimary") && catObject.get("isPrimary").isJsonPrimitive && catObject.get("isPrimary").asBoolean) {
                                        catObject = catObject.getAsJsonObject("articleCategory")
                                        news.slug = DeserializersCommon.getString(catObject, "slug")
                                        primaryCatFound = true
                                    }
                                }
                            }
                        }
                        // With no primary entry, the first entry's category slug is used. Any
                        // throwable while reading it, such as a first entry that is not an object,
                        // is swallowed and leaves slug unset.
                        if (!primaryCatFound) {
                            try {
                                catObject = catsArray.get(0).asJsonObject.getAsJsonObject("articleCategory")
                                news.slug = DeserializersCommon.getString(catObject, "slug")
                            } catch (ignored: Throwable) {
                                //parsing or internal error
                            }

                        }
                    }
                }
            }

            if (jObject.has("relatedArticles")) {
                val relatedElement = jObject.get("relatedArticles")
                val type = NewsDetailRelatedListType().getType()
                // Related articles are parsed as NewsLite through whatever adapter the context has
                // for that type.
                news.relatedArticles = context.deserialize<ArrayList<NewsLite>>(relatedElement, type)
            }

            if (jObject.has("_links")) {
                val linksElement = jObject.get("_links")
                if (linksElement.isJsonObject) {
                    val linksObject = linksElement.asJsonObject
                    // url is read from the nested _links object. A missing or JSON-null url leaves
                    // the field unset.
                    val url = linksObject.get("url")
                    if (url != null && !url.isJsonNull) {
                        news.url = url.asString
                    }
                }
            }

            if (jObject.has("people")) {
                val peopleElement = jObject.get("people")
                val type = NewsDetailPeopleListType().getType()
                news.people = context.deserialize<ArrayList<People>>(peopleElement, type)
            }

            return news
        }

        /**
         * These tokens are used only to pass generic list types to context.deserialize above.
         */
        internal class NewsDetailVideoListType : TypeToken<ArrayList<VideoLite>>()

        internal class NewsDetailRelatedListType : TypeToken<ArrayList<NewsLite>>()

        internal class NewsDetailPeopleListType : TypeToken<ArrayList<People>>()


    }
}
