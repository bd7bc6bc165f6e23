package stubs.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the PrismaV2 people API (elleria.section.star.library.api.APIStarService):
 * {@code GET people/{id}.json} answers the person of data/people.json as PersonDetailDeserializer reads
 * it, with the articles about them and their broadcasts of the coming week; an unknown id answers 404.
 */
final class StarRoutes {
    private StarRoutes() {}

    static void add(StubServer server, DataSet data) {
        server.route("people/", request -> {
            if (!request.path.matches("people/\\d+\\.json")) return null;
            int id = Integer.parseInt(request.path.replaceAll("\\D", ""));
            JsonObject person = data.people.get(id);
            if (person == null) return DataSet.error(404, "Personnalité introuvable : " + id);
            return DataSet.ok(data.personDetail(person, true));
        });
    }
}
