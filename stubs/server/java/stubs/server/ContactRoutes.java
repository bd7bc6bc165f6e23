package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the contact-support API (com.telsanex.contact's RestInterface):
 * {@code GET api/contact} answers the subject list of the app named by header X-Application-Id
 * (data/contact.json); {@code POST api/contact/create} checks the form fields FormModel[subject],
 * [email], [message] and the device-info header X-PrismaSupport-Infos, keeps the message in memory
 * and answers its id. An unknown app answers 404, a bad form 422, each with a message.
 */
final class ContactRoutes {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** The messages received, in order: form fields, app id and the decoded device info. */
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();

    private ContactRoutes() throws IOException {
        JsonArray list = JsonParser.parseString(StubServer.data("contact.json"))
                .getAsJsonObject().getAsJsonArray("apps");
        for (JsonElement app : list) apps.put(app.getAsJsonObject().get("appId").getAsString(), app.getAsJsonObject());
    }

    static void add(StubServer server) throws IOException {
        ContactRoutes contact = new ContactRoutes();
        server.route("api/contact", contact::handle);
    }

    private StubServer.Response handle(StubServer.Request request) {
        boolean list = request.path.equals("api/contact") && request.method.equals("GET");
        boolean create = request.path.equals("api/contact/create") && request.method.equals("POST");
        if (!list && !create) return null;
        String appId = request.header("X-Application-Id");
        JsonObject app = appId == null ? null : apps.get(appId);
        if (app == null) return error(404, "Application inconnue : " + appId);
        if (list) return StubServer.Response.json(app.toString());

        String subject = request.form.getOrDefault("FormModel[subject]", "").trim();
        String email = request.form.getOrDefault("FormModel[email]", "").trim();
        String message = request.form.getOrDefault("FormModel[message]", "").trim();
        if (subject.isEmpty()) return error(422, "Sujet manquant");
        if (!EMAIL.matcher(email).matches()) return error(422, "Adresse e-mail invalide");
        if (message.isEmpty()) return error(422, "Message manquant");
        Map<?, ?> infos;
        try {
            infos = new Gson().fromJson(request.header("X-PrismaSupport-Infos"), Map.class);
        } catch (RuntimeException e) {
            infos = null;
        }
        if (infos == null) return error(422, "Informations de l'appareil manquantes");

        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("appId", appId);
        stored.put("subject", subject);
        stored.put("email", email);
        stored.put("message", message);
        stored.put("infos", infos);
        int id;
        synchronized (messages) {
            messages.add(stored);
            id = messages.size();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("id", id);
        return StubServer.Response.json(answer.toString());
    }

    private static StubServer.Response error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return StubServer.Response.json(status, answer.toString());
    }
}
