package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the PrismaV2 news API (elleria.section.news.library.api.APINewsService), from data/news.json:
 * <ul>
 * <li>{@code GET articlecategories.json}: the categories, without those marked excluded when {@code excluded=1}.</li>
 * <li>{@code GET articles.json}: NewsLite items newest first, kept by {@code included_categories} (ids) and
 * {@code filters} (tag slugs), the first {@code boosted_pinned_categories_number} pinned ones moved to the top
 * when {@code boosted_pinned_categories} is given, paged by {@code offset}/{@code limit}; with
 * {@code diaporama_person_id}, that person's slideshow: the picture of each article about them.</li>
 * <li>{@code GET articles/{id}.json}: the article as DeserializerNews.NewsDetailDeserializer reads it.</li>
 * </ul>
 */
final class NewsRoutes {
    private final DataSet data;

    private NewsRoutes(DataSet data) {
        this.data = data;
    }

    static void add(StubServer server, DataSet data) {
        NewsRoutes routes = new NewsRoutes(data);
        server.route("articlecategories.json", routes::categories);
        server.route("articles", routes::articles);
    }

    private StubServer.Response categories(StubServer.Request request) {
        boolean excluded = "1".equals(request.query.get("excluded"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : data.categories) {
            if (!(excluded && c.has("excluded") && c.get("excluded").getAsBoolean())) list.add(c);
        }
        JsonArray array = new JsonArray();
        for (JsonObject c : DataSet.page(list, request.query)) {
            JsonObject item = new JsonObject();
            item.add("id", c.get("id"));
            item.add("name", c.get("name"));
            item.add("slug", c.get("slug"));
            array.add(item);
        }
        return DataSet.ok(array);
    }

    private StubServer.Response articles(StubServer.Request request) {
        if (request.path.matches("articles/\\d+\\.json")) {
            int id = Integer.parseInt(request.path.replaceAll("\\D", ""));
            for (JsonObject a : data.articles) {
                if (a.get("id").getAsInt() == id) return DataSet.ok(detail(a));
            }
            return DataSet.error(404, "Article introuvable : " + id);
        }
        if (!request.path.equals("articles.json")) return null;
        Map<String, String> q = request.query;
        if (q.containsKey("diaporama_person_id")) return slideshow(DataSet.intOr(q.get("diaporama_person_id"), -1), q);

        Set<Integer> categories = DataSet.ids(q.get("included_categories"));
        String filters = q.get("filters");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : data.articles) {
            if (categories != null && !inCategories(a, categories)) continue;
            if (filters != null && !filters.isEmpty() && !tagged(a, filters)) continue;
            list.add(a);
        }
        if (q.containsKey("boosted_pinned_categories")) {
            int boosted = DataSet.intOr(q.get("boosted_pinned_categories_number"), 3);
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject a : list) {
                if (top.size() < boosted && DataSet.pinnedCount(a) > 0) top.add(a);
            }
            list.removeAll(top);
            list.addAll(0, top);
        }
        JsonArray array = new JsonArray();
        for (JsonObject a : DataSet.page(list, q)) array.add(data.newsLite(a));
        return DataSet.ok(array);
    }

    private static boolean inCategories(JsonObject article, Set<Integer> ids) {
        for (JsonElement c : article.getAsJsonArray("categories")) {
            if (ids.contains(c.getAsJsonArray().get(0).getAsInt())) return true;
        }
        return false;
    }

    private static boolean tagged(JsonObject article, String slugs) {
        for (String slug : slugs.split(",")) {
            for (JsonElement t : article.getAsJsonArray("tags")) {
                if (t.getAsJsonArray().get(1).getAsString().equals(slug.trim())) return true;
            }
        }
        return false;
    }

    /** The slideshow of a person: the picture of each article about them, newest first ({id, title, firstImage}). */
    private StubServer.Response slideshow(int personId, Map<String, String> q) {
        JsonArray array = new JsonArray();
        for (JsonObject a : DataSet.page(data.articlesWith("people", personId), q)) {
            JsonObject picture = new JsonObject();
            picture.add("id", a.get("id"));
            picture.add("title", a.get("title"));
            picture.add("firstImage", data.image("article", a.get("id").getAsInt(), null));
            array.add(picture);
        }
        return DataSet.ok(array);
    }

    private JsonObject detail(JsonObject a) {
        int id = a.get("id").getAsInt();
        JsonObject json = data.newsLite(a);
        json.add("body", a.get("body"));
        json.add("signature", a.get("signature"));
        json.addProperty("permalink", data.articleUrl(a));
        json.addProperty("boneUUID", java.util.UUID.nameUUIDFromBytes(("article-" + id).getBytes()).toString());
        json.addProperty("slideshowId", a.has("slideshow") && a.get("slideshow").getAsBoolean() ? id : -1);
        JsonArray videos = new JsonArray();
        if (a.has("video")) {
            JsonObject video = new JsonObject();
            video.add("id", a.get("video"));
            json.add("firstVideo", video);
            videos.add(video);
        }
        json.add("videos", videos);
        JsonArray tags = new JsonArray();
        for (JsonElement t : a.getAsJsonArray("tags")) {
            JsonObject tag = new JsonObject();
            tag.add("name", t.getAsJsonArray().get(0));
            tag.add("slug", t.getAsJsonArray().get(1));
            tags.add(tag);
        }
        json.add("tags", tags);
        JsonArray categories = new JsonArray();
        for (JsonElement c : a.getAsJsonArray("categories")) {
            JsonArray entry = c.getAsJsonArray();
            JsonObject category = data.category(entry.get(0).getAsInt());
            JsonObject ref = new JsonObject();
            ref.add("id", category.get("id"));
            ref.add("name", category.get("name"));
            ref.add("slug", category.get("slug"));
            JsonObject item = new JsonObject();
            item.add("isPrimary", entry.get(1));
            item.add("isPinned", entry.get(2));
            item.add("articleCategory", ref);
            categories.add(item);
        }
        json.add("articleArticleCategories", categories);
        int primary = a.getAsJsonArray("categories").get(0).getAsJsonArray().get(0).getAsInt();
        JsonArray related = new JsonArray();
        for (JsonObject other : data.articles) {
            if (other != a && related.size() < 3 && inCategories(other, Set.of(primary))) related.add(data.newsLite(other));
        }
        json.add("relatedArticles", related);
        JsonObject links = new JsonObject();
        links.addProperty("url", data.articleUrl(a));
        json.add("_links", links);
        JsonArray people = new JsonArray();
        if (a.has("people")) {
            for (JsonElement p : a.getAsJsonArray("people")) people.add(data.personLite(data.people.get(p.getAsInt())));
        }
        json.add("people", people);
        return json;
    }
}
