/*
 * Loads channels, bouquets, programmes, per-channel daily schedules, people and news articles from
 * JSON data files once at construction, then builds JSON answers from them on request. Broadcasts
 * are not stored: each day's list repeats every channel's schedule, and each slot's programme is
 * picked from its choices by the day's epoch-day number, so any requested day has broadcasts.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The stand-in's listings, news and people data (data/listings.json, programs.json, people.json,
 * news.json) and the JSON shapes the app's deserializers read (DeserializersCommon, DeserializerNews,
 * the star deserializers). Broadcasts are computed from each channel's daily schedule for any day asked,
 * in the JVM's time zone (the app's), so "now", prime time and every day always have programmes.
 * Every image and link points at the server itself.
 */
final class DataSet {
    /** Prime time's first part starts in [20:30, 22:00); the second part is the broadcast after it. */
    private static final int PRIME_FROM = 20 * 60 + 30, PRIME_TO = 22 * 60;
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    /** One broadcast of a programme on a channel. Its id encodes day, channel and slot. */
    static final class Broadcast {
        final int id;
        final JsonObject channel;
        final JsonObject program;
        final long start;
        final long end;
        final boolean rebroadcast;

        Broadcast(int id, JsonObject channel, JsonObject program, long start, long end, boolean rebroadcast) {
            this.id = id;
            this.channel = channel;
            this.program = program;
            this.start = start;
            this.end = end;
            this.rebroadcast = rebroadcast;
        }

        int channelId() {
            return channel.get("id").getAsInt();
        }
    }

    final String base;
    final Map<Integer, String> formats = new LinkedHashMap<>();
    final Map<Integer, JsonObject> channels = new LinkedHashMap<>();
    final List<JsonObject> bouquets = new ArrayList<>();
    final Map<Integer, JsonObject> programs = new LinkedHashMap<>();
    private final Map<Integer, JsonArray> schedules = new LinkedHashMap<>();
    final Map<Integer, JsonObject> people = new LinkedHashMap<>();
    final List<JsonObject> categories = new ArrayList<>();
    final List<JsonObject> articles = new ArrayList<>();

    DataSet(String base) throws IOException {
        this.base = base;
        JsonObject listings = read("listings.json");
        for (JsonElement f : listings.getAsJsonArray("formats")) {
            formats.put(f.getAsJsonObject().get("id").getAsInt(), f.getAsJsonObject().get("name").getAsString());
        }
        for (JsonElement c : listings.getAsJsonArray("channels")) channels.put(c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject());
        for (JsonElement b : listings.getAsJsonArray("bouquets")) bouquets.add(b.getAsJsonObject());
        JsonObject programData = read("programs.json");
        for (JsonElement p : programData.getAsJsonArray("programs")) programs.put(p.getAsJsonObject().get("id").getAsInt(), p.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : programData.getAsJsonObject("schedules").entrySet()) {
            schedules.put(Integer.parseInt(e.getKey()), e.getValue().getAsJsonArray());
        }
        for (JsonElement p : read("people.json").getAsJsonArray("people")) people.put(p.getAsJsonObject().get("id").getAsInt(), p.getAsJsonObject());
        JsonObject news = read("news.json");
        for (JsonElement c : news.getAsJsonArray("categories")) categories.add(c.getAsJsonObject());
        for (JsonElement a : news.getAsJsonArray("articles")) articles.add(a.getAsJsonObject());
        articles.sort(Comparator.comparingDouble(a -> a.get("publishedHoursAgo").getAsDouble()));
    }

    private static JsonObject read(String name) throws IOException {
        return JsonParser.parseString(StubServer.data(name)).getAsJsonObject();
    }

    // ---- answers -------------------------------------------------------------------------------

    /** The envelope every answer uses: {@code {"success": true, "data": …}} (ApiResponse). */
    static StubServer.Response ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return StubServer.Response.json(answer.toString());
    }

    static StubServer.Response error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", message);
        answer.addProperty("message", message);
        return StubServer.Response.json(status, answer.toString());
    }

    /** The items from {@code offset} on, at most {@code limit} ("auto" or none: all). */
    static <T> List<T> page(List<T> items, Map<String, String> query) {
        int offset = Math.max(0, intOr(query.get("offset"), 0));
        int limit = intOr(query.get("limit"), Integer.MAX_VALUE);
        if (offset >= items.size() || limit <= 0) return new ArrayList<>();
        return new ArrayList<>(items.subList(offset, (int) Math.min(items.size(), (long) offset + limit)));
    }

    static int intOr(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The integers of a comma-separated list ("1, 2" too); null when the parameter is absent. */
    static Set<Integer> ids(String csv) {
        if (csv == null || csv.trim().isEmpty()) return null;
        Set<Integer> ids = new HashSet<>();
        for (String part : csv.split(",")) {
            if (!part.trim().isEmpty()) ids.add(intOr(part, Integer.MIN_VALUE));
        }
        return ids;
    }

    /** Lower case without accents, for keyword matching. */
    static String fold(String text) {
        return Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String slug(String text) {
        return fold(text).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String iso(long epochSecond) {
        return ISO.format(Instant.ofEpochSecond(epochSecond).atZone(zone()));
    }

    /** An instant given as {@code 2024-05-01T20:15:00Z}, with an offset, or local; -1 if unreadable. */
    static long parseInstant(String text) {
        if (text == null) return -1;
        try {
            return OffsetDateTime.parse(text.trim()).toEpochSecond();
        } catch (DateTimeParseException e) {
            try {
                return LocalDateTime.parse(text.trim()).atZone(zone()).toEpochSecond();
            } catch (DateTimeParseException e2) {
                return -1;
            }
        }
    }

    /** A resizable image template on the server's image route (PrismaResizer macros). */
    JsonObject image(String kind, Object id, String credit) {
        JsonObject image = new JsonObject();
        image.addProperty("urlTemplate", base + "img/" + kind + "/" + id + "/{transformation}/{width}x{height}/{parameters}/{title}.{format}");
        if (credit != null) image.addProperty("credit", credit);
        return image;
    }

    // ---- channels and bouquets -----------------------------------------------------------------

    JsonObject bouquet(String id) {
        for (JsonObject b : bouquets) {
            if ("default".equals(id) ? b.get("isDefault").getAsBoolean() : b.get("id").getAsString().equals(id)) return b;
        }
        return null;
    }

    /** Channel ids of a bouquet, in channel-number order. */
    List<Integer> channelIds(JsonObject bouquet) {
        List<JsonArray> entries = new ArrayList<>();
        for (JsonElement e : bouquet.getAsJsonArray("channels")) entries.add(e.getAsJsonArray());
        entries.sort(Comparator.comparingInt(e -> e.get(1).getAsInt()));
        List<Integer> ids = new ArrayList<>();
        for (JsonArray e : entries) ids.add(e.get(0).getAsInt());
        return ids;
    }

    private JsonObject bouquetRef(JsonObject bouquet) {
        JsonObject ref = new JsonObject();
        ref.add("id", bouquet.get("id"));
        ref.add("name", bouquet.get("name"));
        ref.add("isDefault", bouquet.get("isDefault"));
        return ref;
    }

    /** A channel as ChannelLiteDeserializer reads it, with its number in every bouquet that has it. */
    JsonObject channelJson(int channelId) {
        JsonObject c = channels.get(channelId);
        JsonObject json = new JsonObject();
        json.addProperty("id", channelId);
        json.add("title", c.get("title"));
        json.add("image", image("channel", channelId, null));
        json.add("darkImage", image("channel-dark", channelId, null));
        json.add("isHD", c.get("hd"));
        JsonArray numbers = new JsonArray();
        for (JsonObject b : bouquets) {
            for (JsonElement e : b.getAsJsonArray("channels")) {
                if (e.getAsJsonArray().get(0).getAsInt() != channelId) continue;
                JsonObject entry = new JsonObject();
                entry.add("channelNumber", e.getAsJsonArray().get(1));
                entry.add("bouquet", bouquetRef(b));
                numbers.add(entry);
            }
        }
        json.add("channelBouquets", numbers);
        return json;
    }

    /** A bouquet as PackageDeserializer reads it. */
    JsonObject bouquetJson(JsonObject bouquet) {
        JsonObject json = bouquetRef(bouquet);
        json.add("image", image("bouquet", bouquet.get("id").getAsInt(), null));
        JsonArray list = new JsonArray();
        for (JsonElement e : bouquet.getAsJsonArray("channels")) {
            JsonObject entry = new JsonObject();
            entry.add("channelNumber", e.getAsJsonArray().get(1));
            entry.add("channel", channelJson(e.getAsJsonArray().get(0).getAsInt()));
            list.add(entry);
        }
        json.add("channelBouquets", list);
        return json;
    }

    // ---- broadcasts ----------------------------------------------------------------------------

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    private long at(LocalDate day, int minuteOfDay) {
        return day.atStartOfDay(zone()).plusMinutes(minuteOfDay).toEpochSecond();
    }

    /** Every channel's broadcasts of {@code day} (slots starting that day), channel by channel. */
    List<Broadcast> day(LocalDate day) {
        List<Broadcast> list = new ArrayList<>();
        int channelIndex = 0;
        for (Map.Entry<Integer, JsonArray> e : schedules.entrySet()) {
            JsonArray slots = e.getValue();
            Set<Integer> seen = new HashSet<>();
            for (int i = 0; i < slots.size(); i++) {
                JsonArray slot = slots.get(i).getAsJsonArray();
                JsonArray choices = slot.get(1).getAsJsonArray();
                int programId = choices.get((int) Math.floorMod(day.toEpochDay(), (long) choices.size())).getAsInt();
                long start = at(day, minutes(slot.get(0).getAsString()));
                long end = i + 1 < slots.size()
                        ? at(day, minutes(slots.get(i + 1).getAsJsonArray().get(0).getAsString()))
                        : at(day.plusDays(1), minutes(slots.get(0).getAsJsonArray().get(0).getAsString()));
                int id = (int) (day.toEpochDay() * 1000 + channelIndex * 50 + i);
                list.add(new Broadcast(id, channels.get(e.getKey()), programs.get(programId), start, end, !seen.add(programId)));
            }
            channelIndex++;
        }
        return list;
    }

    /** The broadcast of an id made by {@link #day}, or null. */
    Broadcast broadcast(int id) {
        if (id < 0) return null;
        for (Broadcast b : day(LocalDate.ofEpochDay(id / 1000))) {
            if (b.id == id) return b;
        }
        return null;
    }

    /** Broadcasts on the air at some time in [since, until), ordered by start then channel. */
    List<Broadcast> between(long since, long until) {
        LocalDate first = Instant.ofEpochSecond(since).atZone(zone()).toLocalDate().minusDays(1);
        LocalDate last = Instant.ofEpochSecond(until).atZone(zone()).toLocalDate();
        List<Broadcast> list = new ArrayList<>();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            for (Broadcast b : day(d)) {
                if (b.end > since && b.start < until) list.add(b);
            }
        }
        list.sort(Comparator.comparingLong((Broadcast b) -> b.start).thenComparingInt(b -> b.id % 1000));
        return list;
    }

    /** Each channel's broadcast of prime time's first ({@code part} 1) or second part on {@code day}. */
    List<Broadcast> primetime(LocalDate day, int part) {
        List<Broadcast> all = new ArrayList<>(day(day));
        all.addAll(day(day.plusDays(1)));
        long from = at(day, PRIME_FROM), to = at(day, PRIME_TO);
        Set<Integer> done = new HashSet<>();
        List<Broadcast> list = new ArrayList<>();
        for (Broadcast b : all) {
            if (b.start < from || b.start >= to || !done.add(b.channelId())) continue;
            if (part == 1) list.add(b);
            for (Broadcast next : all) {
                if (part != 1 && next.channel == b.channel && next.start == b.end) list.add(next);
            }
        }
        return list;
    }

    /** The first {@code limit} upcoming broadcasts (not ended) of the programmes matching {@code test}, over the next week. */
    List<Broadcast> future(Predicate<JsonObject> test, int limit) {
        List<Broadcast> list = new ArrayList<>();
        long now = now();
        for (Broadcast b : between(now, now + 7 * 86400)) {
            if (list.size() < limit && test.test(b.program)) list.add(b);
        }
        return list;
    }

    JsonArray broadcastsJson(List<Broadcast> list) {
        JsonArray array = new JsonArray();
        for (Broadcast b : list) array.add(broadcastJson(b));
        return array;
    }

    /** A broadcast as ProgramLiteDeserializer reads it. */
    JsonObject broadcastJson(Broadcast b) {
        JsonObject p = b.program;
        int format = p.get("format").getAsInt();
        JsonObject json = new JsonObject();
        json.addProperty("id", b.id);
        json.add("title", p.get("title"));
        json.addProperty("duration", b.end - b.start);
        json.add("channel", channelJson(b.channelId()));
        json.addProperty("isNew", flag(p, "new") && !b.rebroadcast);
        json.add("isHD", channels.get(b.channelId()).get("hd"));
        json.addProperty("isLive", flag(p, "live"));
        json.addProperty("isRebroadcast", b.rebroadcast);
        json.addProperty("hasDeafSubtitles", format == 1 || format == 2 || format == 8);
        json.addProperty("audioDescription", format == 1);
        json.addProperty("startedAt", iso(b.start));
        if (p.has("csa")) json.add("CSAAgeRestriction", p.get("csa"));
        boolean catchup = flag(p, "catchup") && b.end <= now();
        json.addProperty("hasCatchup", catchup);
        if (catchup) {
            json.addProperty("catchupEndedAt", iso(b.end + 7 * 86400));
            json.addProperty("catchupUrl", base + "replay/" + b.id + ".html");
        }
        json.add("program", programLite(p));
        return json;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private JsonObject formatGenre(JsonObject p) {
        int format = p.get("format").getAsInt();
        JsonObject formatTel = new JsonObject();
        formatTel.addProperty("id", format);
        formatTel.addProperty("name", formats.get(format));
        JsonObject formatObject = new JsonObject();
        formatObject.add("formatTEL", formatTel);
        JsonObject genre = new JsonObject();
        genre.addProperty("name", p.get("genre").getAsString());
        JsonObject json = new JsonObject();
        json.add("genre", genre);
        json.add("format", formatObject);
        return json;
    }

    private JsonObject collection(JsonObject series) {
        JsonObject parent = new JsonObject();
        parent.add("id", series.get("show"));
        JsonObject collection = new JsonObject();
        collection.add("itemIndex", series.get("season"));
        collection.add("childCount", series.get("episodes"));
        collection.add("parentCollection", parent);
        return collection;
    }

    /** The "program" of a broadcast. */
    JsonObject programLite(JsonObject p) {
        int id = p.get("id").getAsInt();
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.add("title", p.get("title"));
        if (p.has("rating")) json.add("rating", p.get("rating"));
        json.add("formatGenre", formatGenre(p));
        json.add("image", image("program", id, "© " + p.get("title").getAsString()));
        if (p.has("year")) json.add("releasedYear", p.get("year"));
        if (p.has("series")) {
            json.add("collectionItemIndex", p.getAsJsonObject("series").get("episode"));
            json.add("collection", collection(p.getAsJsonObject("series")));
        }
        JsonArray selections = new JsonArray();
        if (flag(p, "liked")) {
            JsonObject selection = new JsonObject();
            selection.addProperty("slug", "coup-de-coeur-tel");
            JsonObject item = new JsonObject();
            item.add("selection", selection);
            selections.add(item);
        }
        json.add("selectionItems", selections);
        JsonArray videos = new JsonArray();
        if (flag(p, "video")) {
            JsonObject video = new JsonObject();
            video.addProperty("id", "prg-" + id);
            video.addProperty("platform", "brightcove");
            videos.add(video);
        }
        json.add("videos", videos);
        if (p.has("sportMatch")) {
            JsonObject match = new JsonObject();
            match.add("refMatch", p.get("sportMatch"));
            json.add("sportMatch", match);
        }
        return json;
    }

    /** Public id of a programme (the id in its web address). */
    static int publicId(JsonObject p) {
        return 100000 + p.get("id").getAsInt();
    }

    /** A programme as the program-detail deserializers read it, with its next broadcasts, people and news. */
    JsonObject programDetail(JsonObject p) {
        int id = p.get("id").getAsInt();
        JsonObject json = programLite(p);
        json.addProperty("publicId", publicId(p));
        json.addProperty("boneUUID", UUID.nameUUIDFromBytes(("program-" + id).getBytes()).toString());
        if (p.has("country")) json.add("country", p.get("country"));
        if (p.has("synopsis")) json.addProperty("synopsisRich", "<p>" + p.get("synopsis").getAsString() + "</p>");
        if (p.has("review")) json.addProperty("reviewRich", "<p>" + p.get("review").getAsString() + "</p>");
        if (p.has("series")) json.add("collectionItemTitle", p.getAsJsonObject("series").get("episodeTitle"));
        json.add("futureBroadcasts", broadcastsJson(future(o -> o == p, 20)));
        JsonArray cast = new JsonArray();
        if (p.has("people")) {
            for (JsonElement e : p.getAsJsonArray("people")) {
                JsonArray entry = e.getAsJsonArray();
                JsonObject item = new JsonObject();
                item.add("role", entry.get(1));
                item.add("position", entry.get(2));
                item.add("person", personLite(people.get(entry.get(0).getAsInt())));
                cast.add(item);
            }
        }
        json.add("programProviderPeople", cast);
        JsonArray news = new JsonArray();
        for (JsonObject a : articlesWith("programs", id)) {
            JsonObject item = new JsonObject();
            item.add("article", newsLite(a));
            news.add(item);
        }
        json.add("programArticles", news);
        JsonObject links = new JsonObject();
        links.addProperty("url", base + "programme/" + slug(formats.get(p.get("format").getAsInt())) + "/" + publicId(p) + "-" + slug(p.get("title").getAsString()) + "/");
        json.add("_links", links);
        return json;
    }

    // ---- people and news -----------------------------------------------------------------------

    String fullname(JsonObject person) {
        return person.get("firstname").getAsString() + " " + person.get("lastname").getAsString();
    }

    /** A person as People and the PersonLite "person" read it. */
    JsonObject personLite(JsonObject person) {
        int id = person.get("id").getAsInt();
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("fullname", fullname(person));
        json.add("firstname", person.get("firstname"));
        json.add("lastname", person.get("lastname"));
        json.add("birth", person.get("birth"));
        json.add("image", image("person", id, null));
        return json;
    }

    /**
     * A person as PersonDetailDeserializer reads it; {@code full}: with the news and broadcasts about them
     * (the detail screen), else without (search results).
     */
    JsonObject personDetail(JsonObject person, boolean full) {
        int id = person.get("id").getAsInt();
        JsonObject json = personLite(person);
        json.add("sex", person.get("sex"));
        if (person.has("death")) json.add("death", person.get("death"));
        json.add("biography", person.get("biography"));
        json.add("title", person.get("title"));
        JsonObject country = new JsonObject();
        country.add("title", person.get("country"));
        JsonArray countries = new JsonArray();
        countries.add(country);
        json.add("personCountries", countries);
        JsonObject links = new JsonObject();
        links.addProperty("url", base + "biographie/" + id + "-" + slug(fullname(person)) + "/");
        json.add("_links", links);
        if (!full) return json;
        JsonArray news = new JsonArray();
        for (JsonObject a : articlesWith("people", id)) news.add(newsLite(a));
        json.add("articles", news);
        json.add("futureBroadcasts", broadcastsJson(future(p -> features(p, id), 20)));
        return json;
    }

    /** Text of a programme for keyword search: title, genre and the names of its people. */
    String searchText(JsonObject program) {
        StringBuilder text = new StringBuilder(program.get("title").getAsString()).append(' ').append(program.get("genre").getAsString());
        if (program.has("people")) {
            for (JsonElement e : program.getAsJsonArray("people")) text.append(' ').append(fullname(people.get(e.getAsJsonArray().get(0).getAsInt())));
        }
        return fold(text.toString());
    }

    private static boolean features(JsonObject program, int personId) {
        if (!program.has("people")) return false;
        for (JsonElement e : program.getAsJsonArray("people")) {
            if (e.getAsJsonArray().get(0).getAsInt() == personId) return true;
        }
        return false;
    }

    static boolean has(JsonObject article, String key, int id) {
        if (!article.has(key)) return false;
        for (JsonElement e : article.getAsJsonArray(key)) {
            if (e.getAsInt() == id) return true;
        }
        return false;
    }

    /** Articles (newest first) whose list {@code key} ("people", "programs") holds {@code id}. */
    List<JsonObject> articlesWith(String key, int id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles) {
            if (has(a, key, id)) list.add(a);
        }
        return list;
    }

    long published(JsonObject article) {
        return now() - (long) (article.get("publishedHoursAgo").getAsDouble() * 3600);
    }

    static int pinnedCount(JsonObject article) {
        int n = 0;
        for (JsonElement c : article.getAsJsonArray("categories")) {
            if (c.getAsJsonArray().get(2).getAsBoolean()) n++;
        }
        return n;
    }

    /** An article as NewsLite reads it. */
    JsonObject newsLite(JsonObject a) {
        JsonObject json = new JsonObject();
        json.add("id", a.get("id"));
        json.add("title", a.get("title"));
        json.add("lead", a.get("lead"));
        json.addProperty("publishedAt", iso(published(a)));
        json.addProperty("articleArticleCategoriesPinnedCount", pinnedCount(a));
        json.add("firstImage", image("article", a.get("id").getAsInt(), "Télé Guide"));
        return json;
    }

    JsonObject category(int id) {
        for (JsonObject c : categories) {
            if (c.get("id").getAsInt() == id) return c;
        }
        return null;
    }

    /** The web address of an article, in the form the app's news deep links match. */
    String articleUrl(JsonObject a) {
        int primary = a.getAsJsonArray("categories").get(0).getAsJsonArray().get(0).getAsInt();
        return base + "news/" + category(primary).get("slug").getAsString() + "/" + a.get("id").getAsInt() + "-" + slug(a.get("title").getAsString()) + "/";
    }

    /** Now, as a zoned time, for callers that want the local day. */
    static ZonedDateTime localNow() {
        return Instant.ofEpochSecond(now()).atZone(zone());
    }
}
