/*
 * Serves the stub back office's HTML pages on two routes that share one DataSet. The grid route
 * works out a channel list from the query, picks the day that holds the requested timestamp, and
 * lays out that day's broadcasts as absolutely positioned blocks. It also emits a script that
 * hands the channel and programme JSON to the app's Android bridge. The replay route answers one
 * page per broadcast that has catch-up.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the back office's web pages:
 * <ul>
 * <li>{@code GET grid.html?package=&tvguide=&timestamp=} (ApiErrorLogger.getProgramGridUrl, shown by
 * ProgramGuideFragment's WebView): the day's HTML programme grid of a package (or, for a negative package,
 * of the guide's channel ids; the default package when none), 5 px a minute and 93 px a channel, as the
 * app draws its hour row and channel column. On load it calls
 * {@code Android.setChannels(json channels)} and {@code Android.setScope(start, end)}; a tap calls
 * {@code Android.showProgram(json broadcast)}; it defines {@code moveToNow}, {@code moveToPrime} and
 * {@code clearSelect}. The JSON is the API's, as the app's Gson reads it.</li>
 * <li>{@code GET replay/{broadcast id}.html}: the catch-up page a broadcast's {@code catchupUrl} names.</li>
 * </ul>
 */
final class GridRoutes {
    /**
     * Used both for block positions on the server and as the script's px, so scrolling lands on
     * the same pixels the blocks were drawn at.
     */
    private static final int PX_PER_MINUTE = 5;
    private final DataSet data;

    private GridRoutes(DataSet data) {
        this.data = data;
    }

    static void add(StubServer server, DataSet data) {
        GridRoutes routes = new GridRoutes(data);
        server.route("grid.html", routes::grid);
        server.route("replay/", routes::replay);
    }

    private static StubServer.Response html(int status, String html) {
        return new StubServer.Response(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private StubServer.Response grid(StubServer.Request request) {
        // Answers only the exact path; any other path gets null.
        if (!request.path.equals("grid.html")) return null;
        int packageId = DataSet.intOr(request.query.get("package"), 0);
        List<Integer> channelIds = new ArrayList<>();
        // A negative package takes the guide's comma-separated ids instead of a bouquet.
        if (packageId < 0 && DataSet.ids(request.query.get("tvguide")) != null) {
            for (String id : request.query.get("tvguide").split(",")) {
                int channelId = DataSet.intOr(id, -1);
                // Skips ids that are unparsable or not a known channel, and drops duplicates,
                // keeping the query's order.
                if (data.channels.containsKey(channelId) && !channelIds.contains(channelId)) channelIds.add(channelId);
            }
        } else if (packageId > 0) {
            JsonObject bouquet = data.bouquet(String.valueOf(packageId));
            if (bouquet == null) return html(404, "<html><body>Bouquet introuvable : " + packageId + "</body></html>");
            channelIds = data.channelIds(bouquet);
        }
        // Falls back to the default bouquet when nothing was chosen: package 0, no usable guide
        // ids, or a bouquet with no channels.
        if (channelIds.isEmpty()) channelIds = data.channelIds(data.bouquet("default"));

        long timestamp = DataSet.now();
        try {
            if (request.query.containsKey("timestamp")) timestamp = Long.parseLong(request.query.get("timestamp").trim());
        } catch (NumberFormatException e) {
            return html(400, "<html><body>Date invalide</body></html>");
        }
        // Values this large are read as milliseconds, e.g. 1700000000000 becomes 1700000000
        // seconds.
        if (timestamp > 100_000_000_000L) timestamp /= 1000;
        LocalDate day = Instant.ofEpochSecond(timestamp).atZone(DataSet.zone()).toLocalDate();
        // Start and end are the local midnights around the day, so a day with a clock change spans
        // 23 or 25 hours, not 24.
        long start = day.atStartOfDay(DataSet.zone()).toEpochSecond();
        long end = day.plusDays(1).atStartOfDay(DataSet.zone()).toEpochSecond();
        List<DataSet.Broadcast> broadcasts = data.between(start, end);

        JsonArray channels = new JsonArray();
        JsonObject programs = new JsonObject();
        StringBuilder rows = new StringBuilder();
        for (int channelId : channelIds) {
            channels.add(data.channelJson(channelId));
            rows.append("<div class=\"row\">");
            for (DataSet.Broadcast b : broadcasts) {
                if (b.channelId() != channelId) continue;
                // Keyed by broadcast id as a string, matching the block's data-id that show()
                // looks up.
                programs.add(String.valueOf(b.id), data.broadcastJson(b));
                // Clips broadcasts that cross midnight to the day's edges.
                long from = Math.max(b.start, start), to = Math.min(b.end, end);
                String time = DateTimeFormatter.ofPattern("HH:mm", Locale.FRANCE).format(Instant.ofEpochSecond(b.start).atZone(DataSet.zone()));
                // A broadcast 20:30–21:00 gives left (73800/60)*5 = 6150 px and width 30*5-2 = 148
                // px; the 2 px leave a gap between neighbours.
                rows.append("<div class=\"prg\" data-id=\"").append(b.id).append("\" onclick=\"show(this)\" style=\"left:")
                        .append((from - start) / 60 * PX_PER_MINUTE).append("px;width:").append((to - from) / 60 * PX_PER_MINUTE - 2)
                        .append("px\"><b>").append(time).append("</b> ").append(escape(b.program.get("title").getAsString()))
                        .append("<br><i>").append(escape(b.program.get("genre").getAsString())).append("</i></div>");
            }
            // Rows are 92 px plus a 1 px border, the 93 px a channel the app's column expects.
            rows.append("</div>\n");
        }
        // The prime-time target is 21:00 local on the grid's day.
        long prime = day.atStartOfDay(DataSet.zone()).plusHours(21).toEpochSecond();
        // The embedded JSON has "</" escaped so a title containing "</script>" cannot end the
        // script block early. moveTo scrolls so that time t sits 60 px from the left edge.
        String html = "<!DOCTYPE html>\n<html lang=\"fr\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Grille TV</title><style>"
                + "body{margin:0;font:12px sans-serif;background:#f4f4f4}"
                + ".grid{position:relative;width:" + (end - start) / 60 * PX_PER_MINUTE + "px}"
                + ".row{position:relative;height:92px;border-bottom:1px solid #ccc}"
                + ".prg{position:absolute;top:2px;height:84px;overflow:hidden;background:#fff;border:1px solid #ddd;padding:2px}"
                + ".sel{background:#1e3a5f;color:#fff}</style></head><body><div class=\"grid\">\n"
                + rows
                + "</div><script>\n"
                + "var scope=[" + start + "," + end + "],prime=" + prime + ",px=" + PX_PER_MINUTE + ";\n"
                + "var channels=" + channels.toString().replace("</", "<\\/") + ";\n"
                + "var programs=" + programs.toString().replace("</", "<\\/") + ";\n"
                + "function moveTo(t,animate){window.scrollTo({left:Math.max(0,(t-scope[0])/60*px-60),behavior:animate?'smooth':'auto'});}\n"
                + "function moveToNow(animate){moveTo(Date.now()/1000,animate);}\n"
                + "function moveToPrime(animate){moveTo(prime,animate);}\n"
                + "function clearSelect(){var s=document.querySelectorAll('.sel');for(var i=0;i<s.length;i++)s[i].classList.remove('sel');}\n"
                + "function show(e){clearSelect();e.classList.add('sel');if(window.Android)Android.showProgram(JSON.stringify(programs[e.getAttribute('data-id')]));}\n"
                + "window.onload=function(){if(window.Android){Android.setChannels(JSON.stringify(channels));Android.setScope(scope[0],scope[1]);}};\n"
                + "</script></body></html>\n";
        return html(200, html);
    }

    private StubServer.Response replay(StubServer.Request request) {
        if (!request.path.matches("replay/\\d+\\.html")) return null;
        // Stripping non-digits from "replay/123.html" leaves the id 123.
        DataSet.Broadcast b = data.broadcast(Integer.parseInt(request.path.replaceAll("\\D", "")));
        // A known broadcast without catch-up gets the same 404 as an unknown id.
        if (b == null || !data.broadcastJson(b).get("hasCatchup").getAsBoolean()) {
            return html(404, "<html><body>Replay indisponible</body></html>");
        }
        String title = escape(b.program.get("title").getAsString());
        // The page gives the end of its replay window as the broadcast's end plus seven days.
        return html(200, "<!DOCTYPE html>\n<html lang=\"fr\"><head><meta charset=\"utf-8\"><title>" + title + " en replay</title></head><body>"
                + "<h1>" + title + "</h1><p>" + escape(b.channel.get("title").getAsString()) + " – en replay jusqu'au "
                + DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.FRANCE).format(Instant.ofEpochSecond(b.end + 7 * 86400).atZone(DataSet.zone()))
                + "</p></body></html>\n");
    }
}
