/*
 * The constructor reads both sample files and the PKCS12 keystore, binds a loopback port and
 * starts an accept loop on a pool of daemon threads, and each accepted connection is then handled
 * on a worker thread. A CONNECT is tunnelled only for the hosts in TLS_HOSTS, and any other
 * CONNECT gets 404. Inside or outside the tunnel, answer sends a GET through route by host; any
 * other method, an exception or a null result becomes 404. Dates in the answers are computed from
 * the current time and the minute offsets stored in the data, so they shift with each request.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's content servers (news feeds, scores and sports APIs on *.example hosts),
 * which cannot be reached here. It is an HTTP proxy on 127.0.0.1: the app reaches it through the
 * JVM proxy settings, and it answers each request from the sample data in data/ (news.json and
 * sports.json), in the shapes the app's parsers read. HTTPS requests arrive as CONNECT and are
 * answered inside a TLS tunnel with the certificate the build generates. Unknown hosts, paths and
 * ids answer 404.
 */
public class ContentServer implements Closeable {

    private static final Pattern PATH_ID = Pattern.compile("/v1/(\\w+)/(\\w+)/([^/]+)(/.*)?");
    private static final String[] TLS_HOSTS = {"api.sports.example"};

    private final JSONObject news;
    private final JSONObject sports;
    private final SSLContext sslContext;
    private final ServerSocket serverSocket;
    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "content-server");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Listens on a free port of 127.0.0.1, serving dataDir's sample data; keystore holds the TLS
     * certificate (PKCS12, password "changeit").
     */
    public ContentServer(File dataDir, File keystore) throws Exception {
        news = new JSONObject(read(new File(dataDir, "news.json")));
        sports = new JSONObject(read(new File(dataDir, "sports.json")));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        workers.execute(this::acceptLoop);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * Points this JVM's HTTP and HTTPS proxy settings at the server.
     */
    public void useAsProxy() {
        String port = String.valueOf(getPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.setProperty("http.nonProxyHosts", "");
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        workers.shutdownNow();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> handle(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            String[] request = readHead(s.getInputStream());
            if (request == null) return;
            if (request[0].equals("CONNECT")) {
                String host = request[1].split(":")[0];
                if (!isTlsHost(host)) {
                    write(s.getOutputStream(), 404, "text/plain", "Not Found");
                    return;
                }
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                try (SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(
                        s, s.getInetAddress().getHostAddress(), s.getPort(), true)) {
                    tls.setUseClientMode(false);
                    tls.startHandshake();
                    String[] inner = readHead(tls.getInputStream());
                    if (inner != null) answer(tls.getOutputStream(), inner[0], URI.create("https://" + host + inner[1]));
                }
            } else {
                answer(s.getOutputStream(), request[0], URI.create(request[1]));
            }
        } catch (Exception e) {
            System.err.println("content-server: " + e);
        }
    }

    private static boolean isTlsHost(String host) {
        for (String tlsHost : TLS_HOSTS) if (tlsHost.equals(host)) return true;
        return false;
    }

    private void answer(OutputStream out, String method, URI uri) throws IOException {
        String body = null;
        try {
            if (method.equals("GET")) body = route(uri.getHost(), uri.getPath(), query(uri));
        } catch (Exception e) {
            System.err.println("content-server: " + uri + ": " + e);
        }
        System.out.println("content-server: " + method + " " + uri + " -> " + (body != null ? 200 : 404));
        if (body == null) write(out, 404, "text/plain", "Not Found");
        else write(out, 200, body.startsWith("<") ? "text/xml" : "application/json", body);
    }

    /**
     * The answer to one request, or null for 404.
     */
    String route(String host, String path, Map<String, String> query) throws Exception {
        switch (host) {
            case "www.news-feed.example":
                return routeNewsFeed(path);
            case "api.scores.example":
            case "api.example":
            case "api.scoreboard.example":
            case "api.sports.example":
                return routeSports(host, path, query);
            default:
                return null;
        }
    }

    // www.news-feed.example: feeds, articles, galleries, minute by minute and videos.

    private String routeNewsFeed(String path) throws Exception {
        if (path.startsWith("/rss/")) return rss(path.substring("/rss/".length()));
        if (path.equals("/json/msnvideo")) return videos();
        Matcher document = Pattern.compile("/(articulos|galerias|minuto)/([^/]+)\\.xml").matcher(path);
        if (!document.matches()) return null;
        String id = document.group(2);
        if (document.group(1).equals("minuto")) {
            JSONObject match = find(sports.getJSONArray("matches"), "id", id);
            return match == null || !match.has("minute_by_minute") ? null : minuteByMinute(match);
        }
        JSONObject item = find(news.getJSONArray("items"), "id", id);
        if (item == null) return null;
        if (document.group(1).equals("articulos") && item.getString("kind").equals("news")) return article(item);
        if (document.group(1).equals("galerias") && item.getString("kind").equals("gallery")) return gallery(item);
        return null;
    }

    private String rss(String feed) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>");
        boolean known = false;
        JSONArray items = news.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!contains(item.optJSONArray("feeds"), feed)) continue;
            known = true;
            xml.append("<item>")
                    .append(tag("title", item.getString("title")))
                    .append(tag("link", itemLink(item)))
                    .append(tag("guid", item.getString("id")))
                    .append(tag("permalink", "http://www.mediotiempo.example/" + item.getString("id")))
                    .append(tag("description", item.optString("description")))
                    .append("<enclosure url=\"").append(escape(item.getString("image"))).append("\" type=\"image/jpeg\"/>")
                    .append(tag("pubDate", format("EEE, dd MMM yyyy HH:mm:ss z", "GMT", minutesAgo(item))))
                    .append("</item>");
        }
        return known ? xml.append("</channel></rss>").toString() : null;
    }

    private static String itemLink(JSONObject item) throws Exception {
        String base = "http://www.news-feed.example/";
        switch (item.getString("kind")) {
            case "gallery":
                return base + "galerias/" + item.getString("id") + ".xml";
            case "cartoon":
                return base + "cartones/ver?id_carton=" + item.getString("id");
            default:
                return base + "articulos/" + item.getString("id") + ".xml";
        }
    }

    private String article(JSONObject item) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><articulo>")
                .append(tag("titulo", item.getString("title")))
                .append(tag("fecha_efectiva", format("yyyy-MM-dd HH:mm:ss", "GMT-04:00", minutesAgo(item))))
                .append(tag("contenido", item.getString("content")))
                .append(tag("link_permanente", "http://www.mediotiempo.example/" + item.getString("id")))
                .append(tag("autor", item.getString("author")))
                .append(images(item));
        // An item without a "related" key gets no relacionados element at all.
        JSONArray related = item.optJSONArray("related");
        if (related == null) return xml.append("</articulo>").toString();
        xml.append("<relacionados>");
        for (int i = 0; i < related.length(); i++) {
            JSONObject other = find(news.getJSONArray("items"), "id", related.getString(i));
            xml.append("<relacionado>")
                    .append(tag("url", itemLink(other)))
                    .append(tag("titulo", other.getString("title")))
                    .append(tag("entradilla", other.optString("description")))
                    .append(tag("thumb", other.getString("image")))
                    .append("</relacionado>");
        }
        return xml.append("</relacionados></articulo>").toString();
    }

    private String gallery(JSONObject item) throws Exception {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><galeria>"
                + tag("titulo", item.getString("title"))
                + tag("link_permanente", "http://www.mediotiempo.example/" + item.getString("id"))
                + images(item) + "</galeria>";
    }

    private static String images(JSONObject item) throws Exception {
        StringBuilder xml = new StringBuilder("<imagenes>");
        JSONArray images = item.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            xml.append("<imagen>").append(tag("titulo", image.getString("title")))
                    .append(tag("url", image.getString("url"))).append("</imagen>");
        }
        return xml.append("</imagenes>").toString();
    }

    private static String minuteByMinute(JSONObject match) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><bitacora>");
        JSONArray actions = match.getJSONArray("minute_by_minute");
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            xml.append("<accion id=\"").append(i + 1).append("\" minuto=\"").append(action.getString("minute"))
                    .append("\" tipo=\"").append(escape(action.getString("type"))).append("\">")
                    .append(escape(action.getString("text"))).append("</accion>");
        }
        return xml.append("</bitacora>").toString();
    }

    private String videos() throws Exception {
        JSONArray out = new JSONArray();
        JSONArray items = news.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!item.getString("kind").equals("video")) continue;
            out.put(new JSONObject()
                    .put("published", format("yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC", minutesAgo(item)))
                    .put("image", new JSONObject().put("url", item.getString("image")))
                    .put("webUrl", "http://www.mediotiempo.example/" + item.getString("id"))
                    .put("video", new JSONObject()
                            .put("id", item.getString("id"))
                            .put("title", item.getString("title"))
                            .put("description", item.optString("description"))
                            .put("url", item.getString("mp4"))));
        }
        return new JSONObject().put("items", out).toString();
    }

    // The scores and sports APIs.

    private String routeSports(String host, String path, Map<String, String> query) throws Exception {
        JSONArray matches = sports.getJSONArray("matches");
        JSONArray competitions = sports.getJSONArray("competitions");
        boolean scores = host.equals("api.scores.example");
        boolean features = host.equals("api.scoreboard.example") || host.equals("api.sports.example");
        if (scores && path.equals("/v1/app/ticker")) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < matches.length(); i++) {
                JSONObject match = matches.getJSONObject(i);
                if (match.getString("status").equals(query.get("status"))) out.put(flatMatch(match));
            }
            return new JSONObject().put("matches", out).toString();
        }
        if (features && path.equals("/v1/features/competitions")) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < competitions.length(); i++) {
                JSONObject competition = competitions.getJSONObject(i);
                out.put(new JSONObject().put("id", competition.getString("id")).put("name", competition.getString("name")));
            }
            return out.toString();
        }
        Matcher parts = PATH_ID.matcher(path);
        if (!parts.matches()) return null;
        String resource = parts.group(1) + "/" + parts.group(2);
        String id = parts.group(3);
        String rest = parts.group(4) == null ? "" : parts.group(4);
        JSONObject match = find(matches, "id", id);
        JSONObject competition = find(competitions, "id", id);
        JSONObject team = find(sports.getJSONArray("teams"), "id", id);

        if (scores && resource.equals("soccer/matches") && rest.equals("/app") && match != null) {
            return matchDetail(match);
        }
        if (scores && path.startsWith("/v1/providers/einfluss/match/")) {
            JSONObject byProvider = find(matches, "provider_id", path.substring("/v1/providers/einfluss/match/".length()));
            return byProvider == null ? null : new JSONObject().put("id", byProvider.getString("id")).toString();
        }
        if (scores && resource.equals("soccer/teams") && rest.equals("/calendar") && team != null) {
            return calendar(matchesOf(id, query.get("competition"), null), null);
        }
        if (scores && resource.equals("soccer/competitions") && competition != null) {
            String table = rest.equals("/stats") ? query.get("statsTable")
                    : rest.equals("/standings") || rest.equals("/relegation") ? rest.substring(1) : null;
            JSONObject tables = sports.getJSONObject("stats").optJSONObject(id);
            return table == null || tables == null || !tables.has(table) ? null : tables.getJSONObject(table).toString();
        }
        if (host.equals("api.example") && resource.equals("soccer/competitions") && rest.equals("/calendar") && competition != null) {
            return calendar(matchesOf(null, id, query.get("round")), competition);
        }
        if (host.equals("api.example") && resource.equals("soccer/matches") && rest.equals("/goals") && match != null) {
            JSONArray goals = new JSONArray();
            JSONArray stored = match.optJSONArray("goals");
            for (int i = 0; stored != null && i < stored.length(); i++) {
                JSONObject goal = stored.getJSONObject(i);
                goals.put(new JSONObject().put("minute", goal.getString("minute"))
                        .put("player_name", goal.getString("player"))
                        .put("team_logo", teamOf(goal.getString("team")).getString("logo")));
            }
            return new JSONObject().put("goals", goals).toString();
        }
        if (features && resource.equals("features/competitions") && rest.equals("/teams") && competition != null) {
            JSONArray out = new JSONArray();
            JSONArray ids = competition.getJSONArray("teams");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject member = teamOf(ids.getString(i));
                out.put(new JSONObject().put("teamOverview", new JSONObject().put("id", member.getString("id"))
                        .put("label", member.getString("name")).put("imageUrl", member.getString("logo"))));
            }
            return new JSONObject().put("teams", out).toString();
        }
        if (host.equals("api.sports.example") && path.startsWith("/v1/providers/ulama/team/")) {
            JSONObject byId = teamOf(path.substring("/v1/providers/ulama/team/".length()));
            return byId == null ? null : new JSONObject().put("provider_id", byId.getString("provider_id")).toString();
        }
        return null;
    }

    /**
     * The stored matches of a team and/or competition and/or round (null: any), in stored order.
     */
    private List<JSONObject> matchesOf(String teamId, String competitionId, String round) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray matches = sports.getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject match = matches.getJSONObject(i);
            if (teamId != null && !teamId.equals(match.getString("home")) && !teamId.equals(match.getString("away"))) continue;
            if (competitionId != null && !competitionId.equals(match.getString("competition"))) continue;
            if (round != null && !round.equals(match.getString("round"))) continue;
            out.add(match);
        }
        return out;
    }

    /**
     * A calendar grouped by round; with a competition, also its rounds and its current one.
     */
    private String calendar(List<JSONObject> matches, JSONObject competition) throws Exception {
        Map<String, JSONArray> byRound = new LinkedHashMap<>();
        for (JSONObject match : matches) {
            JSONArray rows = byRound.get(match.getString("round"));
            if (rows == null) byRound.put(match.getString("round"), rows = new JSONArray());
            JSONObject home = teamOf(match.getString("home"));
            JSONObject away = teamOf(match.getString("away"));
            rows.put(new JSONObject()
                    .put("match", new JSONObject().put("id", match.getString("id")).put("date", matchDate(match)))
                    .put("status", match.getString("status"))
                    .put("score", new JSONObject().put("home", match.getString("home_score")).put("home_penalty", "0")
                            .put("away", match.getString("away_score")).put("away_penalty", "0"))
                    .put("home_team", new JSONObject().put("id", home.getString("id"))
                            .put("short_name", home.getString("name")).put("logo", home.getString("logo")))
                    .put("away_team", new JSONObject().put("id", away.getString("id"))
                            .put("short_name", away.getString("name")).put("logo", away.getString("logo"))));
        }
        JSONArray data = new JSONArray();
        for (JSONArray rows : byRound.values()) data.put(new JSONObject().put("rows", rows));
        JSONObject out = new JSONObject().put("calendar", new JSONObject().put("data", data));
        if (competition != null) {
            out.put("dimensions", new JSONObject()
                    .put("configuration", new JSONObject().put("round", competition.getString("current_round")))
                    .put("bundle", new JSONArray().put(new JSONObject().put("name", "round")
                            .put("values", competition.getJSONArray("rounds")))));
        }
        return out.toString();
    }

    /**
     * A match as the ticker lists it: flat keys, odds and live period when it has them.
     */
    private JSONObject flatMatch(JSONObject match) throws Exception {
        JSONObject flat = new JSONObject()
                .put("match_id", match.getString("id"))
                .put("match_einfluss_id", match.getString("provider_id"))
                .put("match_date", matchDate(match))
                .put("match_status", match.getString("status"));
        for (String side : new String[]{"home", "away"}) {
            JSONObject team = teamOf(match.getString(side));
            flat.put(side + "_team_id", team.getString("id"))
                    .put(side + "_team_einfluss_id", team.getString("provider_id"))
                    .put(side + "_team_name", team.getString("name"))
                    .put(side + "_team_logo", team.getString("logo"))
                    .put(side + "_team_score", match.getString(side + "_score"))
                    .put(side + "_team_shoot_out_score", "0");
        }
        JSONObject odds = match.optJSONObject("odds");
        flat.put("home_team_odds", odds == null ? JSONObject.NULL : odds.getString("home"));
        if (odds != null) {
            flat.put("home_team_bet_id", odds.getString("home_bet")).put("draw_odds", odds.getString("draw"))
                    .put("draw_bet_id", odds.getString("draw_bet")).put("away_team_odds", odds.getString("away"))
                    .put("away_team_bet_id", odds.getString("away_bet"));
        }
        if (match.has("period")) {
            long start = System.currentTimeMillis() - match.getLong("period_started_minutes_ago") * 60000L;
            flat.put("current_period", match.getString("period"))
                    .put("current_period_start_time", format("yyyy-MM-dd'T'HH:mm:ss.SSSZ", "UTC", start))
                    .put("current_period_stop_time", JSONObject.NULL);
        }
        return flat;
    }

    private String matchDetail(JSONObject match) throws Exception {
        JSONObject links = match.optJSONObject("links");
        JSONObject content = new JSONObject();
        for (String link : new String[]{"linkPrevio", "linkCronica", "linkGaleria", "minAmin"}) {
            content.put(link, links != null && links.has(link) ? links.getString(link) : JSONObject.NULL);
        }
        JSONObject competition = find(sports.getJSONArray("competitions"), "id", match.getString("competition"));
        JSONObject round = find(competition.getJSONArray("rounds"), "id", match.getString("round"));
        JSONObject lineup = flatMatch(match)
                .put("competition", competition.getString("name"))
                .put("season", competition.getString("season"))
                .put("round", round.getString("label"))
                .put("venue", match.has("venue") ? match.getString("venue") : JSONObject.NULL);
        return new JSONObject().put("content", content)
                .put("matchLineup", new JSONObject().put("match", lineup)).toString();
    }

    private JSONObject teamOf(String id) throws Exception {
        return find(sports.getJSONArray("teams"), "id", id);
    }

    private static String matchDate(JSONObject match) throws Exception {
        long date = System.currentTimeMillis() + match.getLong("minutes_from_now") * 60000L;
        return format("yyyy-MM-dd'T'HH:mm:00.000'Z'", "UTC", date);
    }

    // Helpers.

    private static long minutesAgo(JSONObject item) throws Exception {
        return System.currentTimeMillis() - item.getLong("minutes_ago") * 60000L;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            if (object.optString(key).equals(value)) return object;
        }
        return null;
    }

    private static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; array != null && i < array.length(); i++) if (array.getString(i).equals(value)) return true;
        return false;
    }

    private static String format(String pattern, String zone, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date(millis));
    }

    private static String tag(String name, String text) {
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new LinkedHashMap<>();
        if (uri.getRawQuery() == null) return query;
        for (String pair : uri.getRawQuery().split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) query.put(pair.substring(0, equals), java.net.URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    /**
     * The request line's method and target, after reading the whole head byte by byte (nothing
     * past it is consumed, so a TLS handshake can follow a CONNECT).
     */
    private static String[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        int b;
        while (last != 0x0D0A0D0A && (b = in.read()) != -1) {
            head.write(b);
            last = (last << 8) | b;
        }
        String[] requestLine = head.toString(StandardCharsets.ISO_8859_1.name()).split("\r\n", 2)[0].split(" ");
        return requestLine.length < 2 ? null : requestLine;
    }

    private static void write(OutputStream out, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + contentType + "; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
