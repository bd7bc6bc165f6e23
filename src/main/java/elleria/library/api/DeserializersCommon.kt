/*
 * Gson deserializers that build model objects from API JSON, each reading fields through the
 * shared readers in JsonFieldReader. Those readers turn a missing or JSON-null field into a
 * fallback (null, -1, false, -1.0 or an empty image URL), and callers test for those fallbacks.
 * Nested objects such as a broadcast's channel, the items of a search result or a program's future
 * broadcasts are handed back to the JsonDeserializationContext. That way they pass through
 * whichever deserializer the Gson instance has registered for their type. Most program
 * deserializers catch JsonParseException and return the object filled up to that point, while the
 * channel, image and package deserializers have no catch at all.
 */
package elleria.library.api

import android.text.TextUtils
import android.util.SparseIntArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import elleria.library.model.gson.ChannelProjection
import elleria.library.model.gson.HomeContent
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.ProgramList
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramDetailCommon
import elleria.library.model.gson.program.ProgramLite
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date

/**
 * Gson deserializers.
 */
open class DeserializersCommon {

    /**
     * Stateless field readers used through with(JsonFieldReader) by every deserializer below.
     * Callers compare results against the fallbacks, as in Rate > -1 and canalNumber > -1, so
     * changing a fallback value changes what those checks accept.
     */
    companion object JsonFieldReader {

        /**
         * Returns null when the field is absent or JSON null. Otherwise it returns Gson's
         * asString, which also turns a number or boolean into its text; an object or array field
         * throws here and is not caught.
         */
        fun getString(jo: JsonObject, field: String): String? {
            if (jo.has(field)) {
                val value = jo.get(field)
                if (!value.isJsonNull) {
                    return value.asString
                }
            }
            return null
        }

        /**
         * Returns -1 when the field is absent or null, and also when asInt fails. For example,
         * "abc" throws NumberFormatException, and an object or array throws as well; both are
         * caught, giving -1. So -1 cannot be told apart from a real value of -1.
         */
        fun getInt(jo: JsonObject, field: String): Int {
            if (!jo.has(field)) {
                return -1
            }
            val value = jo.get(field)
            if (!value.isJsonNull) {
                try {
                    return value.asInt
                } catch (e: Exception) {
                    // NumberFormatException or invalid field type
                }
            }
            return -1
        }

        /**
         * Absent or null gives false. A string primitive goes through Gson's asBoolean, so "TRUE"
         * gives true and any other text gives false.
         */
        fun getBoolean(jo: JsonObject, field: String): Boolean {
            if (jo.has(field)) {
                val value = jo.get(field)
                if (!value.isJsonNull) {
                    return value.asBoolean
                }
            }
            return false
        }

        /**
         * Absent or null gives -1.0; unlike getInt, a non-numeric value throws and is not caught
         * here.
         */
        fun getDouble(jo: JsonObject, field: String): Double {
            if (jo.has(field)) {
                val value = jo.get(field)
                if (!value.isJsonNull) {
                    return value.asDouble
                }
            }
            return -1.0
        }

        /**
         * Never returns null: an absent or null field gives an ImageTemplate with an empty URL and
         * null credit, and a present object with no "urlTemplate" also gives an empty URL. A field
         * that holds a non-object makes asJsonObject throw.
         */
        fun getImageTemplate(jo: JsonObject, field: String): ImageTemplate {
            val url: String
            val credit: String?
            if (!jo.has(field) || jo.get(field).isJsonNull) {
                url = ""
                credit = null
            } else {
                val image = jo.get(field).asJsonObject
                url = getString(image, "urlTemplate") ?: ""
                credit = getString(image, "credit")
            }

            return ImageTemplate(url, credit)
        }

        /**
         * Reads a date field of the given element as a timestamp in seconds.
         *
         * @param jo The current element
         * @return The date as timestamp, or -1 if it is missing, null or invalid
         */
        fun getTimestamp(context: JsonDeserializationContext,
                         jo: JsonObject,
                         field: String): Long {
            if (jo.has(field)) {
                try {
                    val timestamp = jo.get(field)
                    if (!timestamp.isJsonNull) {
                        // The conversion uses whatever Date adapter or date format the Gson
                        // instance is configured with. A null result is turned into an exception,
                        // which the catch below maps to -1 like any parse failure.
                        val date = context.deserialize<Date>(timestamp, Date::class.java)
                                ?: throw NullPointerException("null cannot be cast to non-null type java.util.Date")
                        // Date.time is in milliseconds and integer division truncates, so
                        // 1_700_000_000_999 ms becomes 1_700_000_000 s.
                        return date.time / 1000
                    }
                } catch (_: Exception) { }
            }
            return -1
        }
    }

    /**
     * Maps a broadcast object: top-level keys describe this airing, and the nested "program"
     * object describes the show itself. The class is open so a subclass can extend it.
     */
    open class ProgramLiteDeserializer : JsonDeserializer<ProgramLite> {

        override fun deserialize(json: JsonElement,
                                 typeOfT: Type,
                                 context: JsonDeserializationContext): ProgramLite {

            val program = ProgramLite()

            // Only JsonParseException is caught; the partly filled ProgramLite is then returned.
            // Other exception types, such as asJsonObject on a non-object, reach Gson's caller.
            try {
                val jo = json.asJsonObject
                with(JsonFieldReader) {
                    program.BroadcastId = getInt(jo, "id")
                    program.Title = getString(jo, "title")
                    program.Duration = getInt(jo, "duration")
                    // The channel goes through the context, so the registered ChannelLite
                    // deserializer fills it, including its per-bouquet channel numbers.
                    program.Channel = context.deserialize(jo.get("channel"), ChannelLite::class.java)
                    program.IsNew = getBoolean(jo, "isNew")
                    program.IsHD = getBoolean(jo, "isHD")
                    program.isLive = getBoolean(jo, "isLive")
                    program.isRebroadcast = getBoolean(jo, "isRebroadcast")
                    program.HasDeafSubtitles = getBoolean(jo, "hasDeafSubtitles")
                    program.InAudioDescription = getBoolean(jo, "audioDescription")
                    program.Timestamp = getTimestamp(context, jo, "startedAt")
                    program.CSAAgeRestriction = getInt(jo, "CSAAgeRestriction")
                    program.HasCatchup = getBoolean(jo, "hasCatchup")
                    program.CatchupEndedAt = getTimestamp(context, jo, "catchupEndedAt")
                    program.CatchupUrl = getString(jo, "catchupUrl")

                    // Program-level fields are set only when a "program" key exists; otherwise
                    // they keep whatever ProgramLite's constructor gives them.
                    if (jo.has("program")) {
                        val item = jo.get("program").asJsonObject

                        program.Id = getInt(item, "id")
                        program.Rate = getDouble(item, "rating")
                        program.HasVideo = false
                        // Rescales a rating but leaves the -1.0 "missing" fallback alone. For
                        // example, 0 becomes 1, 0.5 becomes 2.5 and 1 becomes 4.
                        if (program.Rate > -1) {
                            program.Rate = 1 + program.Rate * 3
                        }

                        // The genre name is read only when both formatGenre and formatGenre.genre
                        // are JSON objects; any other shape gives an empty string, not null.
                        if (item.has("formatGenre") && item.get("formatGenre").isJsonObject &&
                                item.get("formatGenre").asJsonObject.get("genre")?.isJsonObject == true) {
                            program.Genre = item.get("formatGenre").asJsonObject
                                    .get("genre").asJsonObject
                                    .get("name").asString
                        } else {
                            program.Genre = ""
                        }

                        program.Image = getImageTemplate(item, "image")

                        // The broadcast title wins, and the program's title is used only when the
                        // broadcast title is null or empty.
                        if (TextUtils.isEmpty(program.Title)) {
                            program.Title = getString(item, "title")
                        }

                        program.Year = getInt(item, "releasedYear")

                        // Season and episode are set only if both keys exist and "collection" is
                        // an object. The season comes from the collection's itemIndex and the
                        // episode from the program's collectionItemIndex, each -1 if unreadable.
                        if (item.has("collectionItemIndex") && item.has("collection")) {
                            val collection = if (item.get("collection").isJsonObject)
                                item.get("collection").asJsonObject
                            else
                                null

                            if (collection != null) {
                                program.Season = getInt(collection, "itemIndex")
                                program.Episode = getInt(item, "collectionItemIndex")
                            }
                        }

                        if (item.has("selectionItems")) {
                            val selectionItemsNode = item.get("selectionItems")

                            if (selectionItemsNode.isJsonArray) {
                                val selectionItemsArray = selectionItemsNode.asJsonArray

                                if (selectionItemsArray.size() > 0) {
                                    // True if at least one selection item has a "selection" object
                                    // whose slug equals a fixed value, compared
                                    // case-insensitively. An empty or non-array "selectionItems"
                                    // leaves isLiked unchanged.
                                    program.isLiked = selectionItemsArray.any { selectionItem ->
                                        selectionItem.isJsonObject &&
                                                selectionItem.asJsonObject.get("selection")?.isJsonObject == true &&
                                                selectionItem.asJsonObject.getAsJsonObject("selection").get("slug").isJsonPrimitive &&
                                                selectionItem.asJsonObject.getAsJsonObject("selection").get("slug").asString.equals("coup-de-coeur-tel", true)
                                    }
                                }
                            }
                        }

                        if (item.has("videos")) {
                            val videosNode = item.get("videos")

                            if (videosNode.isJsonArray) {
                                val videosArray = videosNode.asJsonArray
                                val length = videosArray.size()

                                // The size check guards the do-while, which would otherwise read
                                // index 0 of an empty array. The loop stops at the first video
                                // whose platform matches the fixed value, and HasVideo stays false
                                // when none does.
                                if (length > 0) {
                                    var i = 0
                                    do {
                                        val videoNode = videosArray.get(i)

                                        if (videoNode.isJsonObject) {
                                            val videoObject = videoNode.asJsonObject

                                            if (videoObject.has("platform") &&
                                                    "brightcove" == getString(videoObject, "platform")) {
                                                program.HasVideo = true
                                                break
                                            }
                                        }
                                        i++
                                    } while (i < length)
                                }
                            }
                        }

                        if (item.has("sportMatch")) {
                            val sportMatchNode = item.get("sportMatch")
                            if (sportMatchNode.isJsonObject) {
                                // A missing or unreadable refMatch reads as -1, so only a positive
                                // reference counts as a sport match.
                                program.HasSportMatch = getInt(sportMatchNode.asJsonObject, "refMatch") > 0
                            }
                        }
                    }
                }
            } catch (_: JsonParseException) { }

            return program
        }
    }

    /**
     * Abstract base for search results; it expects the shape { "broadcasts": { "items": [ ... ] }
     * }.
     */
    abstract class SearchResultDeserializerCommon : JsonDeserializer<ProgramList> {

        override fun deserialize(json: JsonElement,
                                 typeOfT: Type,
                                 context: JsonDeserializationContext): ProgramList {

            // A HomeContent instance is returned as ProgramList. If the JSON does not match the
            // expected shape, programs keeps HomeContent's default.
            val result: ProgramList = HomeContent()

            if (json.isJsonObject) {
                val broadcasts = json.asJsonObject.get("broadcasts")

                if (broadcasts?.isJsonObject == true) {
                    val items = broadcasts.asJsonObject.get("items")

                    if (items?.isJsonArray == true) {
                        // The TypeToken keeps the generic element type, so Gson deserializes each
                        // item with the registered ProgramLite deserializer.
                        result.programs = context.deserialize(items,
                                object : TypeToken<ArrayList<ProgramLite>>() {}.type)
                    }
                }
            }

            return result
        }
    }

    /**
     * Deserializer of the program detail class.
     */
    abstract class ProgramDetailDeserializerCommon : JsonDeserializer<ProgramDetailCommon> {

        override fun deserialize(json: JsonElement,
                                 typeOfT: Type,
                                 context: JsonDeserializationContext): ProgramDetailCommon {

            // The object is built as a ProgramDetail and returned as ProgramDetailCommon; parse
            // errors are handled as in ProgramLiteDeserializer.
            val program = ProgramDetail()

            try {
                val jo: JsonObject = json.asJsonObject

                with(JsonFieldReader) {
                    program.Id = getInt(jo, "id")
                    program.boneUUID = getString(jo, "boneUUID")
                    program.Title = getString(jo, "title")
                    program.Image = getImageTemplate(jo, "image")
                    program.Rate = getDouble(jo, "rating")
                    if (program.Rate > -1) {
                        program.Rate = 1 + program.Rate * 3
                    }
                    program.Year = getInt(jo, "releasedYear")
                    program.Country = getString(jo, "country")
                    program.Resume = getString(jo, "synopsisRich")
                    program.Episode = getInt(jo, "collectionItemIndex")
                    program.Subtitle = getString(jo, "collectionItemTitle")
                    program.EditorialReview = getString(jo, "reviewRich")
                    // Starts as an empty string. It is replaced only when the full
                    // formatGenre.format.formatTEL path is made of objects, and becomes null if
                    // that object has no "name".
                    program.Type = ""

                    // { "formatGenre": { "format": { "formatTEL": { "name": ... } } } }
                    if (jo.has("formatGenre")) {
                        val formatGenre = jo.get("formatGenre")
                        if (formatGenre.isJsonObject) {
                            val format = formatGenre.asJsonObject.get("format")
                            if (format?.isJsonObject == true) {
                                val type = format.asJsonObject.get("formatTEL")
                                if (type?.isJsonObject == true) {
                                    program.Type = getString(type.asJsonObject, "name")
                                }
                            }
                        }
                    }

                    /*
                     * The collection holds the season (episode count and index),
                     * its "parentCollection" the show.
                     */
                    if (jo.has("collection")) {
                        val collection = jo.get("collection")
                        if (collection.isJsonObject) {
                            val jsonCollection = collection.asJsonObject
                            // childCount and itemIndex fall back to -1 when the collection lacks
                            // them, and stay unset when "collection" is absent or not an object.
                            program.NbEpisode = getInt(jsonCollection, "childCount")
                            program.Season = getInt(jsonCollection, "itemIndex")

                            val itemCollection = jsonCollection.get("parentCollection")
                            if (itemCollection?.isJsonObject == true) {

                                val jsonItemCollection = itemCollection.asJsonObject

                                // This is the id of the tv show, not of the episode.
                                program.tvShowId = getString(jsonItemCollection, "id")
                            }
                        }
                    }

                    /*
                     * List all upcoming broadcasts of this program, sorted by date.
                     */
                    if (jo.has("futureBroadcasts")) {
                        val broadcasts = jo.get("futureBroadcasts")

                        if (broadcasts.isJsonArray) {
                            val length = broadcasts.asJsonArray.size()

                            if (length > 0) {
                                // The list is created only for a non-empty array, so an empty or
                                // missing "futureBroadcasts" leaves Broadcasts as the constructor
                                // set it. It is sized to the element count.
                                program.Broadcasts = ArrayList(length)

                                for (current in broadcasts.asJsonArray) {
                                    val broadcast = context.deserialize<ProgramLite>(
                                            current,
                                            ProgramLite::class.java)

                                    program.Broadcasts!!.add(broadcast) // TODO null-safety
                                }

                                // Applied after every element has been added, so the list is
                                // sorted with ProgramLite.orderByDateAsc before it is returned.
                                ProgramLite.orderByDateAsc(program.Broadcasts!!)
                            }
                        }
                    }

                    if (jo.has("_links")) {
                        val link = jo.get("_links")

                        if (link.isJsonObject) {
                            // Link comes from _links.url; if "_links" is missing or not an object,
                            // Link is left unset.
                            program.Link = getString(link.asJsonObject, "url")
                        }
                    }
                }
            } catch (_: JsonParseException) { }

            return program
        }
    }

    /**
     * Deserializer of the channel class.
     */
    class ChannelLiteDeserializer : JsonDeserializer<ChannelLite> {

        override fun deserialize(json: JsonElement,
                                 typeOfT: Type,
                                 context: JsonDeserializationContext): ChannelLite {

            val channel = ChannelLite()
            // There is no try/catch in this deserializer, so a non-object element makes
            // asJsonObject throw to Gson's caller.
            val jo = json.asJsonObject

            with(JsonFieldReader) {
                channel.Id  = getInt(jo, "id")
                channel.Name = getString(jo, "title")
                channel.Image = getImageTemplate(jo, "image")
                channel.darkImage = getImageTemplate(jo, "darkImage")

                if (jo.has("channelBouquets")) {
                    val bouquets = jo.get("channelBouquets")

                    if (bouquets.isJsonArray) {
                        val schemas = bouquets.asJsonArray

                        // Maps bouquet id to channel number, with capacity set to the entry count.
                        // The map is created whenever the array exists, even when no entry
                        // qualifies.
                        channel.CanalNumbers = SparseIntArray(schemas.size())

                        for (current in schemas) {
                            val cur = current.asJsonObject

                            val canalNumber = getInt(cur, "channelNumber")

                            // Entries with a missing or unreadable channel number (-1) are
                            // skipped, and so are entries whose bouquet id reads as -1.
                            if (canalNumber > -1) {
                                val bouquet = cur.get("bouquet").asJsonObject
                                val bouquetId = getInt(bouquet, "id")
                                val bouquetDefault = getBoolean(bouquet, "isDefault")

                                if (bouquetId > -1) {
                                    // SparseIntArray.put replaces an existing key, so a repeated
                                    // bouquet id keeps the last number. For example, bouquet 3
                                    // with number 5 and isDefault true yields {3: 5, -2: 5}.
                                    channel.CanalNumbers.put(bouquetId, canalNumber)
                                    // -2 holds the number in the default bouquet
                                    if (bouquetDefault) {
                                        channel.CanalNumbers.put(-2, canalNumber)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return channel
        }
    }

    /**
     * Replay program deserializer.
     */
    abstract class ReplayProgramDeserializerCommon : JsonDeserializer<ProgramLite> {

        override fun deserialize(json: JsonElement,
                                 typeOfT: Type,
                                 context: JsonDeserializationContext): ProgramLite {

            val program = ProgramLite()

            try {
                val jo = json.asJsonObject

                with(JsonFieldReader) {
                    // Reads fewer broadcast fields than ProgramLiteDeserializer: it does not read
                    // live, rebroadcast, audio-description, age-restriction or catch-up fields,
                    // and no video, like or sport flags.
                    program.BroadcastId = getInt(jo, "id")
                    program.Title = getString(jo, "title")
                    program.Duration = getInt(jo, "duration")
                    program.Channel = context.deserialize(jo.get("channel"), ChannelLite::class.java)
                    program.IsNew = getBoolean(jo, "isNew")
                    program.IsHD = getBoolean(jo, "isHD")
                    program.HasDeafSubtitles = getBoolean(jo, "hasDeafSubtitles")
                    program.Timestamp = getTimestamp(context, jo, "startedAt")

                    if (jo.has("program")) {
                        val item = jo.get("program").asJsonObject

                        program.Id = getInt(item, "id")
                        program.Rate = getDouble(item, "rating")

                        program.HasVideo = false
                        if (program.Rate > -1) {
                            program.Rate = 1 + program.Rate * 3
                        }

                        if (item.has("formatGenre") && item.get("formatGenre").isJsonObject &&
                                item.get("formatGenre").asJsonObject.get("genre")?.isJsonObject == true) {
                            program.Genre = item.get("formatGenre").asJsonObject
                                    .get("genre").asJsonObject
                                    .get("name").asString
                        } else {
                            program.Genre = ""
                        }

                        program.Image = getImageTemplate(item, "image")

                        if (TextUtils.isEmpty(program.Title)) {
                            program.Title = getString(item, "title")
                        }

                        // The episode is read first but assigned only when "collection" is an
                        // object, together with the season taken from that collection's itemIndex.
                        if (item.has("collectionItemIndex") && item.has("collection")) {
                            val episode = getInt(item, "collectionItemIndex")

                            var season: Int

                            val collection = if (item.get("collection").isJsonObject)
                                item.get("collection").asJsonObject
                            else
                                null

                            if (collection != null) {
                                season = getInt(collection, "itemIndex")
                                program.Season = season
                                program.Episode = episode
                            }
                        }
                    }
                }
            } catch (_: JsonParseException) { }

            return program
        }
    }

    /**
     * Deserializer of the image template class.
     */
    class ImageTemplateDeserializer : JsonDeserializer<ImageTemplate> {

        override fun deserialize(json: JsonElement,
                                 typeOfT: Type,
                                 context: JsonDeserializationContext): ImageTemplate {

            val url: String?

            if (json.isJsonObject && json.asJsonObject.has("urlTemplate")) {
                val jo = json.asJsonObject
                url = JsonFieldReader.getString(jo, "urlTemplate")
            } else {
                url = ""
            }

            // Unlike getImageTemplate, this path does not read "credit".
            return ImageTemplate(url)
        }
    }

    /**
     * Deserializer of the package class.
     */
    class PackageDeserializer : JsonDeserializer<ChannelProjection> {

        override fun deserialize(json: JsonElement,
                                 typeOfT: Type,
                                 context: JsonDeserializationContext): ChannelProjection {

            // There is no try/catch here, so a non-object package or bouquet entry throws to
            // Gson's caller.
            val packageProjection = ChannelProjection()
            val jo = json.asJsonObject

            with(JsonFieldReader) {
                packageProjection.id = getInt(jo, "id")
                packageProjection.name = getString(jo, "name")
                packageProjection.image = getImageTemplate(jo, "image")
                // The package's "isDefault" flag becomes selected.
                packageProjection.selected = getBoolean(jo, "isDefault")

                if (jo.has("channelBouquets")) {
                    val bouquets = jo.get("channelBouquets")

                    if (bouquets.isJsonArray) {
                        val schemas = bouquets.asJsonArray

                        packageProjection.channels = ArrayList(schemas.size())

                        for (current in schemas) {

                            val cur  = current.asJsonObject
                            val element = cur.get("channel")

                            // Each entry's "channel" goes through the registered ChannelLite
                            // deserializer.
                            val channel = context.deserialize<ChannelLite>(
                                    element,
                                    ChannelLite::class.java) // TODO null-safety

                            // Whatever numbers the channel deserializer stored are discarded. For
                            // example, a package with id 7 and channelNumber 12 leaves the channel
                            // with {7: 12}, and a missing number leaves the map empty.
                            channel.CanalNumbers = SparseIntArray(1)
                            val canalNumber = getInt(cur, "channelNumber")

                            if (canalNumber > -1) {
                                channel.CanalNumbers.put(
                                        packageProjection.id,
                                        canalNumber)
                            }

                            packageProjection.channels.add(channel)
                        }

                        // Runs once all channels are added, passing the package id as the key
                        // under which each channel's number was stored.
                        ChannelLite.orderByCanalAsc(
                                packageProjection.channels,
                                packageProjection.id)
                    }
                }
            }

            return packageProjection
        }
    }
}
