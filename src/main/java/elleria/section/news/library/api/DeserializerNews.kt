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

class DeserializerNews {

    /**
     * Fills the item field by field. Optional blocks are set only when their key is present,
     * otherwise they keep the item's defaults.
     */
    internal class NewsDetailDeserializer : JsonDeserializer<NewsDetailTextItem> {

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): NewsDetailTextItem {
            val news = NewsDetailTextItem()

            val jObject = json.f()

            news.id = DeserializersCommon.JsonFieldReader.getInt(jObject, "id")
            news.title = DeserializersCommon.JsonFieldReader.getString(jObject, "title")
            news.lead = DeserializersCommon.JsonFieldReader.getString(jObject, "lead")
            news.body = DeserializersCommon.JsonFieldReader.getString(jObject, "body")
            news.signature = DeserializersCommon.JsonFieldReader.getString(jObject, "signature")
            news.timestamp = DeserializersCommon.JsonFieldReader.getTimestamp(context, jObject, "publishedAt")
            news.image = DeserializersCommon.JsonFieldReader.getImage(jObject, "firstImage")
            news.permalink = DeserializersCommon.JsonFieldReader.getString(jObject, "permalink")
            news.boneUUID = DeserializersCommon.JsonFieldReader.getString(jObject, "boneUUID")
            news.slideshowId = DeserializersCommon.JsonFieldReader.getInt(jObject, "slideshowId")

            if (jObject.u("firstVideo")) {
                val videoElement = jObject.r("firstVideo")
                news.video = context.deserialize<VideoLite>(videoElement, VideoLite::class.java)
            }

            if (jObject.u("videos")) {
                val videosElement = jObject.r("videos")
                // The TypeToken subclass keeps the ArrayList<VideoLite> element type, which a
                // plain class literal would lose to erasure.
                val type = NewsDetailVideoListType().getType()
                news.videos = context.deserialize<ArrayList<VideoLite>>(videosElement, type)
            }

            if (jObject.u("tags")) {
                val tagsElement = jObject.r("tags")
                if (tagsElement.k()) {
                    val tagsList = StringBuilder()
                    val tagsArray = tagsElement.e()

                    val size = tagsArray.size()
                    // One slot per array entry. Entries skipped by the check below leave a null
                    // slot, so tags may contain nulls.
                    news.tags = arrayOfNulls(size)
                    var tagObject: JsonObject
                    var tagName: String
                    var tagSlug: String
                    if (size > 0) {
                        for (t in 0 until size) {
                            if (tagsArray.q(t).n()) {
                                tagObject = tagsArray.q(t).f()
                                tagName = DeserializersCommon.JsonFieldReader.getString(tagObject, "name")
                                news.tags!![t] = tagName
                                tagSlug = DeserializersCommon.JsonFieldReader.getString(tagObject, "slug")
                                // Only non-empty slugs join tagSlugs, comma-separated as in
                                // "cinema, series". Names are stored even when their slug is
                                // empty.
                                if (!TextUtils.isEmpty(tagSlug)) {
                                    if (tagsList.length > 0) {
                                        tagsList.append(", ")
                                    }
                                    tagsList.append(tagSlug)
                                }
                            }
                        }
                    }
                    // Set to an empty string when no entry has a slug.
                    news.tagSlugs = tagsList.toString()
                }
            }

            if (jObject.u("articleArticleCategories")) {//parsing category object
                val catsElement = jObject.r("articleArticleCategories")
                if (catsElement.k()) {
                    val catsArray = catsElement.e()
                    //find the primary category and save its slug
                    if (catsArray.size() > 0) {
                        // The loop does not stop at a match, so if several categories are flagged
                        // primary, the last one's slug wins.
                        var primaryCatFound = false
                        var catArray: JsonElement
                        val catsSize = catsArray.size()
                        var catObject: JsonObject
                        if (catsSize > 0) {
                            for (i in 0 until catsSize) {
                                catArray = catsArray.q(i)
                                if (catArray.n()) {
                                    catObject = catArray.f()
                                    if (catObject.u("isPrimary") && catObject.o() && catObject.r("isPrimary").a()) {
                                        catObject = catObject.s("articleCategory")
                                        news.slug = DeserializersCommon.JsonFieldReader.getString(catObject, "slug")
                                        primaryCatFound = true
                                    }
                                }
                            }
                        }
                        // Without a primary, falls back to the first category's slug. Any failure
                        // there leaves slug unset instead of failing the whole article.
                        if (!primaryCatFound) {
                            try {
                                catObject = catsArray.q(0).f().s("articleCategory")
                                news.slug = DeserializersCommon.JsonFieldReader.getString(catObject, "slug")
                            } catch (ignored: Throwable) {
                                //parsing or internal error
                            }

                        }
                    }
                }
            }

            if (jObject.u("relatedArticles")) {
                val relatedElement = jObject.r("relatedArticles")
                val type = NewsDetailRelatedListType().getType()
                news.relatedArticles = context.deserialize<ArrayList<NewsLite>>(relatedElement, type)
            }

            if (jObject.u("_links")) {
                val linksElement = jObject.r("_links")
                if (linksElement.n()) {
                    val linksObject = linksElement.f()
                    val url = linksObject.r("url")
                    if (!url.l()) {
                        news.url = url.i()
                    }
                }
            }

            if (jObject.u("people")) {
                val peopleElement = jObject.r("people")
                val type = NewsDetailPeopleListType().getType()
                news.people = context.deserialize<ArrayList<People>>(peopleElement, type)
            }

            return news
        }

        /**
         * Declared as classes so the generic element types survive erasure when passed to
         * context.deserialize.
         */
        internal class NewsDetailVideoListType : TypeToken<ArrayList<VideoLite>>()

        internal class NewsDetailRelatedListType : TypeToken<ArrayList<NewsLite>>()

        internal class NewsDetailPeopleListType : TypeToken<ArrayList<People>>()


    }
}
