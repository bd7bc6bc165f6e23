package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the PrismaV2 listings API (elleria.library.api.APIPrismaService), each answer in
 * {@code {"success": true, "data": …}}:
 * <ul>
 * <li>{@code GET broadcasts.json}: broadcasts chosen by {@code date} ({@code now}: on the air now;
 * {@code yyyy-MM-dd}: starting that day, or with {@code primetimeSlot} 1/2 the first/second part of the
 * evening, or with {@code filters=isInPrimetime} the first part) or by the window {@code since}/{@code until};
 * then kept by {@code channels}, {@code bouquets} ({@code default} or ids), {@code formattels},
 * {@code aboveRating}, {@code ids}, {@code q}; paged by {@code offset}/{@code limit}.</li>
 * <li>{@code GET programs/{id}.json}, {@code GET programs.json?publicId=}: programme detail.</li>
 * <li>{@code GET search.json?q=}: upcoming broadcasts, articles and people matching the keywords.</li>
 * <li>{@code GET channels.json}, {@code GET bouquets/{id|default}.json}, {@code GET bouquets.json?ids=}.</li>
 * </ul>
 * The {@code projection} parameter is accepted and ignored: every answer carries all its fields.
 */
final class ListingsRoutes {
    private final DataSet data;

    private ListingsRoutes(DataSet data) {
        this.data = data;
    }

    static void add(StubServer server, DataSet data) {
        ListingsRoutes routes = new ListingsRoutes(data);
        server.route("broadcasts.json", routes::broadcasts);
        server.route("programs", routes::programs);
        server.route("search.json", routes::search);
        server.route("channels.json", routes::channels);
        server.route("bouquets", routes::bouquets);
    }

    private StubServer.Response broadcasts(StubServer.Request request) {
        if (!request.path.equals("broadcasts.json")) return null;
        Map<String, String> q = request.query;
        List<DataSet.Broadcast> list;
        String date = q.get("date");
        int slot = DataSet.intOr(q.get("primetimeSlot"), 0);
        boolean primetimeOnly = "isInPrimetime".equals(q.get("filters"));
        if (date != null) {
            LocalDate day;
            if (date.equals("now")) {
                day = DataSet.localNow().toLocalDate();
            } else {
                try {
                    day = LocalDate.parse(date);
                } catch (DateTimeParseException e) {
                    return DataSet.error(400, "date invalide : " + date);
                }
            }
            if (slot == 1 || slot == 2) {
                list = data.primetime(day, slot);
            } else if (primetimeOnly) {
                list = data.primetime(day, 1);
            } else if (date.equals("now")) {
                long now = DataSet.now();
                list = data.between(now, now + 1);
            } else {
                long from = day.atStartOfDay(DataSet.zone()).toEpochSecond();
                long to = day.plusDays(1).atStartOfDay(DataSet.zone()).toEpochSecond();
                list = new ArrayList<>();
                for (DataSet.Broadcast b : data.between(from, to)) {
                    if (b.start >= from) list.add(b);
                }
            }
        } else if (q.containsKey("since") || q.containsKey("until")) {
            long since = DataSet.parseInstant(q.get("since"));
            long until = DataSet.parseInstant(q.get("until"));
            if (since < 0 && until < 0) return DataSet.error(400, "since/until invalides");
            if (since < 0) since = until - 86400;
            if (until < 0) until = since + 86400;
            if (until - since > 8 * 86400) return DataSet.error(400, "fenêtre trop longue");
            list = data.between(since, until);
        } else {
            long now = DataSet.now();
            list = data.between(now, now + 1);
        }

        Set<Integer> channels = DataSet.ids(q.get("channels"));
        Set<Integer> inBouquets = bouquetChannels(q.get("bouquets"));
        Set<Integer> formats = DataSet.ids(q.get("formattels"));
        Set<Integer> ids = DataSet.ids(q.get("ids"));
        double above = -1;
        try {
            if (q.containsKey("aboveRating")) above = Double.parseDouble(q.get("aboveRating"));
        } catch (NumberFormatException e) {
            return DataSet.error(400, "aboveRating invalide : " + q.get("aboveRating"));
        }
        String keywords = q.get("q");
        List<DataSet.Broadcast> kept = new ArrayList<>();
        for (DataSet.Broadcast b : list) {
            JsonObject p = b.program;
            if (channels != null && !channels.contains(b.channelId())) continue;
            if (inBouquets != null && !inBouquets.contains(b.channelId())) continue;
            if (formats != null && !formats.contains(p.get("format").getAsInt())) continue;
            if (ids != null && !ids.contains(b.id)) continue;
            if (above >= 0 && (!p.has("rating") || p.get("rating").getAsDouble() < above)) continue;
            if (keywords != null && !matches(p, keywords)) continue;
            kept.add(b);
        }
        return DataSet.ok(data.broadcastsJson(DataSet.page(kept, q)));
    }

    /** Channels of the bouquets named ({@code default} or ids); null when none is asked. */
    private Set<Integer> bouquetChannels(String csv) {
        if (csv == null || csv.trim().isEmpty()) return null;
        Set<Integer> channels = new LinkedHashSet<>();
        for (String id : csv.split(",")) {
            JsonObject bouquet = data.bouquet(id.trim());
            if (bouquet != null) channels.addAll(data.channelIds(bouquet));
        }
        return channels;
    }

    private boolean matches(JsonObject program, String keywords) {
        String text = data.searchText(program);
        for (String word : DataSet.fold(keywords).trim().split("\\s+")) {
            if (!text.contains(word)) return false;
        }
        return true;
    }

    private StubServer.Response programs(StubServer.Request request) {
        if (request.path.equals("programs.json")) {
            int publicId = DataSet.intOr(request.query.get("publicId"), -1);
            JsonArray list = new JsonArray();
            for (JsonObject p : data.programs.values()) {
                if (DataSet.publicId(p) == publicId) list.add(data.programDetail(p));
            }
            return DataSet.ok(list);
        }
        if (!request.path.matches("programs/\\d+\\.json")) return null;
        int id = Integer.parseInt(request.path.replaceAll("\\D", ""));
        JsonObject program = data.programs.get(id);
        if (program == null) return DataSet.error(404, "Programme introuvable : " + id);
        return DataSet.ok(data.programDetail(program));
    }

    private StubServer.Response search(StubServer.Request request) {
        String keywords = request.query.getOrDefault("q", "").trim();
        int limit = DataSet.intOr(request.query.get("limit"), 20);
        List<DataSet.Broadcast> broadcasts = new ArrayList<>();
        List<JsonObject> articles = new ArrayList<>();
        List<JsonObject> people = new ArrayList<>();
        if (!keywords.isEmpty()) {
            broadcasts = data.future(p -> matches(p, keywords), Integer.MAX_VALUE);
            for (JsonObject a : data.articles) {
                if (DataSet.fold(a.get("title").getAsString() + " " + a.get("lead").getAsString()).contains(DataSet.fold(keywords))) articles.add(a);
            }
            for (JsonObject person : data.people.values()) {
                if (DataSet.fold(data.fullname(person)).contains(DataSet.fold(keywords))) people.add(person);
            }
        }
        JsonArray articleItems = new JsonArray();
        for (JsonObject a : articles.subList(0, Math.min(limit, articles.size()))) articleItems.add(data.newsLite(a));
        JsonArray personItems = new JsonArray();
        for (JsonObject p : people.subList(0, Math.min(limit, people.size()))) personItems.add(data.personDetail(p, false));
        JsonObject result = new JsonObject();
        result.add("broadcasts", section(data.broadcastsJson(broadcasts.subList(0, Math.min(limit, broadcasts.size()))), broadcasts.size()));
        result.add("articles", section(articleItems, articles.size()));
        result.add("people", section(personItems, people.size()));
        return DataSet.ok(result);
    }

    private static JsonObject section(JsonArray items, int total) {
        JsonObject section = new JsonObject();
        section.addProperty("count", total);
        section.add("items", items);
        return section;
    }

    private StubServer.Response channels(StubServer.Request request) {
        if (!request.path.equals("channels.json")) return null;
        Set<Integer> ids = DataSet.ids(request.query.get("ids"));
        Set<Integer> inBouquets = bouquetChannels(request.query.get("bouquets"));
        List<Integer> list = new ArrayList<>();
        for (int id : data.channels.keySet()) {
            if ((ids == null || ids.contains(id)) && (inBouquets == null || inBouquets.contains(id))) list.add(id);
        }
        JsonArray array = new JsonArray();
        for (int id : DataSet.page(list, request.query)) array.add(data.channelJson(id));
        return DataSet.ok(array);
    }

    private StubServer.Response bouquets(StubServer.Request request) {
        if (request.path.equals("bouquets.json")) {
            Set<Integer> ids = DataSet.ids(request.query.get("ids"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : data.bouquets) {
                if (ids == null || ids.contains(b.get("id").getAsInt())) list.add(b);
            }
            list.sort(Comparator.comparingInt(b -> b.get("id").getAsInt()));
            JsonArray array = new JsonArray();
            for (JsonObject b : DataSet.page(list, request.query)) array.add(data.bouquetJson(b));
            return DataSet.ok(array);
        }
        if (!request.path.matches("bouquets/[^/]+\\.json")) return null;
        String id = request.path.substring("bouquets/".length(), request.path.length() - ".json".length());
        JsonObject bouquet = data.bouquet(id);
        if (bouquet == null) return DataSet.error(404, "Bouquet introuvable : " + id);
        return DataSet.ok(data.bouquetJson(bouquet));
    }
}
