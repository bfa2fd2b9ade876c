// A stand-in server for the city's API (legacy /api/2.1/ and mobile /mobile/), ArcGIS (/arcgis/) and Google Places (/places/), on one 127.0.0.1 port.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import javax.imageio.ImageIO;

/**
 * Answers every call from in-memory state seeded from a JSON file; "{base}" in the seed becomes this
 * server's base URL and a date of zero or less counts as seconds before start. Legacy answers are
 * wrapped in {"response": {"status": ..., ...}}, mobile answers in {"success", "data", "message"}.
 * A call acts for the user whose token (from user_login, user_register or sessions) it carries as
 * api_key or in any other query value or header.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Charset LATIN1 = StandardCharsets.ISO_8859_1, UTF8 = StandardCharsets.UTF_8;
    private final String seedPath;
    private final Map<String, String> lastBodies = new ConcurrentHashMap<>();
    private final Set<String> failNext = ConcurrentHashMap.newKeySet();
    private HttpServer http;
    private ExecutorService executor;
    private String base;

    private JsonArray clients, geoFences, addresses;
    private final List<JsonObject> users = new ArrayList<>(), requests = new ArrayList<>(),
            comments = new ArrayList<>(), notifications = new ArrayList<>(), devices = new ArrayList<>();
    private final Map<Integer, Stored> files = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Set<String> follows = new HashSet<>(), flags = new HashSet<>(), resets = new HashSet<>();
    private final Map<Integer, Set<Integer>> interests = new HashMap<>();
    private int nextUser, nextRequest, nextComment, nextFile, nextNotification;

    private static final class Stored {
        final String contentType, name;
        final byte[] bytes;
        Stored(String contentType, String name, byte[] bytes) { this.contentType = contentType; this.name = name; this.bytes = bytes; }
    }

    /** One parsed call: query and form values (form first), multipart parts, raw body and headers. */
    private static final class Req {
        String method, path;
        final Map<String, List<String>> query = new LinkedHashMap<>(), form = new LinkedHashMap<>();
        final Map<String, Stored> parts = new HashMap<>();
        byte[] body;
        Map<String, List<String>> headers;

        String param(String k) {
            List<String> v = form.containsKey(k) ? form.get(k) : query.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }
        Integer intParam(String k) { Double d = doubleParam(k); return d == null ? null : d.intValue(); }
        Double doubleParam(String k) {
            try { return param(k) == null ? null : Double.valueOf(param(k).trim()); } catch (NumberFormatException e) { return null; }
        }
        boolean on(String k) { return "1".equals(param(k)) || "true".equalsIgnoreCase(param(k)); }
    }

    public StubServer(String seedPath) { this.seedPath = seedPath; }

    /** Starts on 127.0.0.1 and the given port (0: any free port); returns the port. */
    public synchronized int start(int port) {
        try {
            // The server speaks plain HTTP on loopback only, while the ArcGIS and Google Places
            // services it answers for are reached over HTTPS.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            base = "http://127.0.0.1:" + http.getAddress().getPort();
            load(new String(Files.readAllBytes(Paths.get(seedPath)), UTF8).replace("{base}", base));
            executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
            http.setExecutor(executor);
            http.createContext("/", this::handle);
            http.start();
            return http.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to the seed's state (dates anew from now), as a freshly started server on the same port. */
    public synchronized void reset() {
        for (Collection<?> c : Arrays.asList(users, requests, comments, notifications, devices, follows, flags, resets)) c.clear();
        files.clear();
        tokens.clear();
        interests.clear();
        lastBodies.clear();
        try {
            load(new String(Files.readAllBytes(Paths.get(seedPath)), UTF8).replace("{base}", base));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        http = null;
    }

    /** e.g. http://127.0.0.1:41234 */
    public String baseUrl() { return base; }

    /** The raw body of the last call to a path such as "/api/2.1/request_submit", or null. */
    public String lastBody(String path) { return lastBodies.get(path); }

    /** The next call to a path such as "/mobile/clients" fails with a server error, as when the server is down. */
    public void failNext(String path) { failNext.add(path); }

    /** Gives a client another app's bundle id (the clients lookup matches on it); returns the one it had. */
    public synchronized String setBundleId(int clientId, String bundleId) {
        JsonObject c = client(clientId);
        String old = str(c, "bundle_id");
        c.addProperty("bundle_id", bundleId);
        return old;
    }

    /** Args: [port (0: any free port)] [seed file]; prints the base-URL settings for the app. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = new StubServer(args.length > 1 ? args[1] : "stubs/server/seed.json");
        String b = "http://127.0.0.1:" + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dlegacy.api.url=" + b + "/api/2.1/ -Dmobile.api.url=" + b + "/mobile/ -Dplaces.api.url=" + b
                + "/places/autocomplete/json   (ArcGIS: " + b + "/arcgis/, from the request types' geocoder config)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    private void load(String text) {
        JsonObject seed = new JsonParser().parse(text).getAsJsonObject();
        relativeDates(seed, now());
        clients = seed.getAsJsonArray("clients");
        geoFences = seed.getAsJsonArray("geo_fences");
        addresses = seed.getAsJsonArray("addresses");
        for (JsonElement e : seed.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("requests")) requests.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("comments")) comments.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("notifications")) notifications.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("follows")) follows.add(e.getAsString());
        for (JsonElement e : seed.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            files.put(num(f, "id"), new Stored(str(f, "content_type"), str(f, "name"), fileBytes(f)));
        }
        for (JsonObject u : users) {
            Set<Integer> s = new HashSet<>();
            if (u.has("interests")) for (JsonElement e : u.getAsJsonArray("interests")) s.add(e.getAsInt());
            interests.put(num(u, "id"), s);
        }
        nextUser = maxId(users) + 1;
        nextRequest = maxId(requests) + 1;
        nextComment = maxId(comments) + 1;
        nextNotification = maxId(notifications) + 1;
        nextFile = files.isEmpty() ? 1 : Collections.max(files.keySet()) + 1;
    }

    private static void relativeDates(JsonElement e, long now) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) relativeDates(c, now);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (en.getKey().equals("date_created") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsLong() <= 0) {
                en.setValue(new JsonPrimitive(now + v.getAsLong()));
            } else {
                relativeDates(v, now);
            }
        }
    }

    /** A seeded image is drawn in its colour; other seeded files hold their text. */
    private static byte[] fileBytes(JsonObject f) {
        if (!str(f, "content_type").startsWith("image/")) return str(f, "text").getBytes(UTF8);
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(str(f, "color")).getRGB();
        for (int x = 0; x < 320; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, (x / 40 + y / 40) % 2 == 0 ? rgb : rgb & 0xFFDDDDDD);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = parse(ex);
            lastBodies.put(r.path, new String(r.body, UTF8));
            Object answer;
            // A test that holds the server's lock keeps every answer, a failure too, back until it lets go.
            synchronized (this) {
                if (failNext.remove(r.path)) throw new IOException("failure asked for with failNext");
                answer = route(r);
            }
            if (answer instanceof Stored) {
                type = ((Stored) answer).contentType;
                out = ((Stored) answer).bytes;
            } else {
                code = answer == null ? 404 : 200;
                out = GSON.toJson(answer == null ? object("error", "not found") : (JsonElement) answer).getBytes(UTF8);
            }
        } catch (Exception e) {
            code = 500;
            out = GSON.toJson(object("error", String.valueOf(e))).getBytes(UTF8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.US);
        r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        r.headers = ex.getRequestHeaders();
        decodePairs(ex.getRequestURI().getRawQuery(), r.query);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        r.body = body.toByteArray();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("application/x-www-form-urlencoded")) decodePairs(new String(r.body, UTF8), r.form);
        if (ct.startsWith("multipart/")) multipart(r, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        return r;
    }

    private static void decodePairs(String s, Map<String, List<String>> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body (read as Latin-1, so bytes survive); file parts go to parts, text parts to form. */
    private static void multipart(Req r, String boundary) {
        String b = new String(r.body, LATIN1), sep = "--" + boundary;
        for (int at = b.indexOf(sep); at >= 0 && !b.startsWith("--", at + sep.length()); ) {
            int headEnd = b.indexOf("\r\n\r\n", at), next = b.indexOf("\r\n" + sep, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = b.substring(at + sep.length(), headEnd), name = param(head, "name"), filename = param(head, "filename");
            Matcher m = Pattern.compile("(?i)content-type:\\s*([^;\\s]+)").matcher(head);
            String ctype = m.find() ? m.group(1) : "text/plain";
            byte[] data = b.substring(headEnd + 4, next).getBytes(LATIN1);
            if (filename != null || !ctype.startsWith("text/plain")) r.parts.put(name, new Stored(ctype, filename, data));
            else r.form.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, UTF8));
            at = next + 2;
        }
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private Object route(Req r) {
        String p = r.path;
        if (p.startsWith("/api/2.1/")) return legacy(r, p.substring(9).replaceAll("/$", ""));
        if (p.startsWith("/mobile/")) return mobile(r, p.substring(8).replaceAll("/$", ""));
        if (p.startsWith("/arcgis/")) return arcgis(r, p.substring(p.lastIndexOf('/') + 1));
        if (p.equals("/places/autocomplete/json")) return places(r);
        if (p.matches("/files/(small_|large_)?\\d+")) return files.get(Integer.valueOf(p.replaceAll("\\D", "")));
        if (p.startsWith("/pages/")) {
            return new Stored("text/html; charset=utf-8", null, ("<html><body><h1>" + p.substring(7) + "</h1></body></html>").getBytes(UTF8));
        }
        return null;
    }

    // ---------------------------------------------------------------- legacy API

    private JsonObject legacy(Req r, String name) {
        Integer uid = userOf(r), rid = r.intParam("request_id");
        JsonObject user = uid == null ? null : user(uid), req = rid == null ? null : request(rid), c = client(r.intParam("client_id"));
        String call = r.method + " " + name;
        switch (call) {
            case "GET city_view": {
                if (c == null) return err(404, "No such client");
                JsonObject v = copy(c.getAsJsonObject("city_view"));
                v.add("client_id", c.get("id"));
                v.add("name", c.get("name"));
                return ok(v);
            }
            case "GET widgets_list": {
                if (c == null) return err(404, "No such client");
                JsonArray list = new JsonArray();
                for (JsonElement w : c.getAsJsonArray("widgets")) {
                    JsonObject widget = copy(w.getAsJsonObject());
                    widget.add("client_id", c.get("id"));
                    list.add(object("widget", widget));
                }
                return ok(object("widgets", list));
            }
            case "GET requesttypes_list":
                if (c == null) return err(404, "No such client");
                return ok(object("request_types", wrapAll("request_type", c.getAsJsonArray("request_types")),
                        "categories", wrapAll("category", c.getAsJsonArray("categories")),
                        "order_relations", wrapAll("order_relation", c.getAsJsonArray("order_relations"))));
            case "GET geo_fence_view": {
                JsonObject g = byId(geoFences, r.intParam("geo_fence_id"));
                if (g == null) return err(404, "No such geo fence");
                JsonObject v = copy(g);
                v.addProperty("geojson", GSON.toJson(g.get("geojson")));
                return ok(v);
            }
            case "GET requests_list":
                return ok(object("requests", requestsList(r, uid)));
            case "GET request_view":
                return req == null || !visibleTo(req, uid) ? err(404, "No such request") : ok(requestView(req, uid));
            case "GET comments_list": {
                if (req == null || !visibleTo(req, uid)) return err(404, "No such request");
                JsonArray list = new JsonArray();
                for (JsonObject x : comments) if (num(x, "request_id") == rid) list.add(object("comment", comment(x)));
                return ok(object("comments", list));
            }
            case "POST request_submit":
                return submit(r, uid);
            case "POST user_login": {
                JsonObject u = findUser(r.param("email"));
                if (u == null || !str(u, "password").equals(r.param("password"))) return err(401, "Invalid email or password");
                return ok(login(u));
            }
            case "POST user_register": {
                String username = r.param("username"), email = r.param("email"), password = r.param("password");
                if (empty(username) || empty(email) || !email.contains("@") || empty(password)) return err(400, "Username, email and password are required");
                if (findUser(email) != null || findUser(username) != null) return err(409, "That username or email is already registered");
                return ok(login(newUser(username, email, password)));
            }
            case "POST register_device":
                devices.removeIf(d -> str(d, "device_token").equals(r.param("old_device_token")) || str(d, "device_token").equals(r.param("device_token")));
                devices.add(object("user_id", uid, "push_system", r.param("push_system"), "device_token", r.param("device_token")));
                return ok(object());
            case "POST user_password_reset":
                if (findUser(r.param("email")) == null) return err(404, "No account with that email");
                resets.add(r.param("email"));
                return ok(object());
            default:
                break;
        }
        // Everything below acts for the signed-in user.
        if (user == null) return err(401, "Please sign in");
        switch (call) {
            case "GET user_view":
                return ok(userView(user));
            case "POST user_update":
                for (String k : new String[] {"username", "firstname", "lastname", "email", "phone", "timezone"}) {
                    if (r.param(k) != null) user.addProperty(k, r.param(k));
                }
                if (!empty(r.param("jsonData"))) {
                    // {"emailSettings": {"requests_all_changes": true, ...}, "pushSettings": {...}}, kept as 1/0
                    for (Map.Entry<String, JsonElement> group : new JsonParser().parse(r.param("jsonData")).getAsJsonObject().entrySet()) {
                        JsonObject s = new JsonObject();
                        for (Map.Entry<String, JsonElement> e : group.getValue().getAsJsonObject().entrySet()) s.addProperty(e.getKey(), truthy(e.getValue()) ? 1 : 0);
                        user.add(group.getKey(), s);
                    }
                }
                return ok(object());
            case "POST user_password_update":
                if (!str(user, "password").equals(r.param("old_password"))) return err(403, "The current password is wrong");
                if (empty(r.param("new_password")) || !r.param("new_password").equals(r.param("new_password_confirm"))) return err(400, "The new passwords do not match");
                user.addProperty("password", r.param("new_password"));
                return ok(object());
            case "GET user_sync_notifications": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject n : notifications) if (num(n, "user_id") == uid && !truthy(n.get("archived"))) mine.add(n);
                mine.sort(Comparator.comparingLong((JsonObject n) -> n.get("date_created").getAsLong()).reversed());
                JsonArray list = new JsonArray();
                for (JsonObject n : mine) {
                    list.add(object("notification", object("id", n.get("id"), "type_id", n.get("type_id"), "title", n.get("title"), "route_url", n.get("route_url"),
                            "date_created", n.get("date_created"), "is_read", truthy(n.get("is_read")), "archived", truthy(n.get("archived")))));
                }
                return ok(object("notifications", list));
            }
            case "POST user_sync_notifications": {
                // {"notifications": {"17": {"is_read": "1", "archived": "0"}}}
                JsonObject sent = new JsonParser().parse(r.param("jsonData")).getAsJsonObject().getAsJsonObject("notifications");
                for (JsonObject n : notifications) {
                    JsonElement s = sent.get(String.valueOf(num(n, "id")));
                    if (s == null || num(n, "user_id") != uid) continue;
                    n.addProperty("is_read", truthy(s.getAsJsonObject().get("is_read")));
                    n.addProperty("archived", truthy(s.getAsJsonObject().get("archived")));
                }
                return ok(object());
            }
            default:
                break;
        }
        if (req == null || !visibleTo(req, uid)) return err(404, "No such request");
        boolean own = num(req, "user_id") == uid;
        switch (call) {
            case "POST request_follow": {
                String key = uid + ":" + rid;
                return ok(object("user_follows", follows.add(key) || !follows.remove(key)));
            }
            case "POST request_flag":
                flags.add(uid + ":" + rid);
                return ok(object());
            case "POST request_private":
                if (!own) return err(403, "Only the submitter can make a request private");
                req.addProperty("is_private", 1);
                return ok(object());
            case "POST request_close":
                if (!own) return err(403, "Only the submitter can close a request");
                if ("completed".equals(str(req, "status"))) return err(400, "The request is already completed");
                statusUpdate(req, "completed", str(user, "username"), r.param("reason"));
                return ok(object());
            case "POST comment_submit": {
                JsonArray ids = fileIds(r);
                if (empty(r.param("comment")) && ids.size() == 0) return err(400, "A comment needs text or a file");
                comments.add(object("id", nextComment++, "request_id", rid, "user_id", uid, "comment_text", r.param("comment"), "date_created", now(), "attachments", ids));
                return ok(object("comment_id", nextComment - 1));
            }
            default:
                return err(404, "Unknown call " + name);
        }
    }

    /** Filters as asked (client, status all/open/closed/one status, type, mine/followed/voted/commented, dates), nearest first when nearby, else newest first; pages from 1 (no page: the first), as the app asks for page 2 after the first. */
    private JsonArray requestsList(Req r, Integer uid) {
        Integer cid = r.intParam("client_id"), type = r.intParam("request_type_id");
        Double before = r.doubleParam("before_timestamp"), after = r.doubleParam("after_timestamp");
        String status = r.param("status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : requests) {
            int id = num(q, "id");
            String st = str(q, "status");
            long date = q.get("date_created").getAsLong();
            if (cid != null && cid > 0 && num(q, "client_id") != cid || !visibleTo(q, uid)) continue;
            if ("open".equals(status) && "completed".equals(st) || "closed".equals(status) && !"completed".equals(st)) continue;
            if (status != null && !status.matches("all|open|closed|") && !status.equals(st)) continue;
            if (type != null && num(q, "request_type_id") != type) continue;
            if (r.on("user_requests") && (uid == null || num(q, "user_id") != uid)) continue;
            if ((r.on("followed_requests") || r.on("voted_requests")) && !follows.contains(uid + ":" + id)) continue;
            if (r.on("commented_requests") && !commented(uid, id)) continue;
            if (before != null && date > before || after != null && date < after) continue;
            found.add(q);
        }
        if (r.on("nearby") && r.doubleParam("lat") != null && r.doubleParam("lon") != null) {
            found.sort(Comparator.comparingDouble(q -> distance(r.doubleParam("lat"), r.doubleParam("lon"), dbl(q, "lat"), dbl(q, "lon"))));
        } else {
            found.sort(Comparator.comparingLong((JsonObject q) -> q.get("date_created").getAsLong()).reversed());
        }
        int limit = r.intParam("limit") == null ? 30 : r.intParam("limit"), page = r.intParam("page") == null ? 0 : Math.max(0, r.intParam("page") - 1);
        JsonArray list = new JsonArray();
        for (int i = page * limit; i < Math.min(found.size(), (page + 1) * limit); i++) list.add(object("request", requestItem(found.get(i), uid)));
        return list;
    }

    private JsonObject submit(Req r, Integer uid) {
        JsonObject type = null, client = null;
        for (JsonElement c : clients) {
            JsonObject t = byId(c.getAsJsonObject().getAsJsonArray("request_types"), r.intParam("request_type_id"));
            if (t != null) { type = t; client = c.getAsJsonObject(); }
        }
        if (type == null) return err(404, "No such request type");
        if (uid == null && num(type, "allow_anonymous") != 1) return err(401, "Please sign in to submit this request");
        JsonArray values = new JsonArray();
        for (JsonElement e : type.getAsJsonArray("custom_fields")) {
            JsonObject f = e.getAsJsonObject().getAsJsonObject("custom_field");
            List<String> v = r.form.get("custom_field_" + num(f, "id"));
            if (v == null || "display".equals(str(f, "type"))) continue;
            // A checkbox comes as "1"/"0", selections as quoted names joined by commas ("Low","High").
            String value = String.join(",", v);
            if ("checkbox".equals(str(f, "type"))) value = String.valueOf(v.contains("1") || v.contains("true"));
            else if (str(f, "type").endsWith("select")) value = value.replaceAll("^\"|\"$", "").replace("\",\"", ", ");
            values.add(object("id", f.get("id"), "name", f.get("name"), "type", f.get("type"), "order", f.get("order"), "is_public", f.get("is_public"), "value", value));
        }
        int id = nextRequest++;
        JsonObject q = object("id", id, "client_id", client.get("id"), "request_type_id", type.get("id"), "user_id", uid == null ? 0 : uid,
                "title", empty(r.param("title")) ? str(type, "name") : r.param("title"), "description", r.param("description"),
                "address", r.param("address"), "location", str(client.getAsJsonObject("city_view"), "city"), "zipcode", r.param("zipcode"),
                "lat", r.doubleParam("latitude") == null ? 0 : r.doubleParam("latitude"), "lon", r.doubleParam("longitude") == null ? 0 : r.doubleParam("longitude"),
                "is_private", r.on("is_private") || num(type, "force_private") == 1 ? 1 : 0, "used_location", r.on("used_location") ? 1 : 0,
                "date_created", now(), "status", "submitted", "attachments", fileIds(r), "custom_fields", values, "status_updates", new JsonArray());
        requests.add(q);
        statusUpdate(q, "submitted", uid == null ? null : str(user(uid), "username"), null);
        if (uid != null) {
            notifications.add(object("id", nextNotification++, "user_id", uid, "type_id", 1, "title", "Your request \"" + str(q, "title") + "\" was submitted",
                    "route_url", base + "/request/" + id, "date_created", now(), "is_read", false, "archived", false));
        }
        return ok(object("request_id", id));
    }

    private void statusUpdate(JsonObject q, String to, String username, String reason) {
        JsonArray updates = q.getAsJsonArray("status_updates");
        updates.add(object("status_from", updates.size() == 0 ? null : str(q, "status"), "status_to", to, "username", username, "reason", reason, "date_created", now()));
        q.addProperty("status", to);
    }

    private JsonObject requestItem(JsonObject q, Integer uid) {
        int id = num(q, "id");
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "request_type_id", "title", "description", "status", "address", "location", "zipcode", "lat", "lon", "date_created"}) {
            o.add(k, q.get(k));
        }
        JsonArray att = q.getAsJsonArray("attachments");
        if (att.size() > 0) {
            JsonObject first = fileRef(att.get(0).getAsInt());
            o.add("primary_attachment", first);
            if (str(first, "content_type").startsWith("image/")) o.add("image_thumbnail", first.get("url_small"));
        }
        o.addProperty("user_follows", follows.contains(uid + ":" + id));
        o.addProperty("user_comments", commented(uid, id));
        o.addProperty("count_followers", follows.stream().filter(f -> f.endsWith(":" + id)).count());
        o.addProperty("count_comments", comments.stream().filter(x -> num(x, "request_id") == id).count());
        return o;
    }

    private JsonObject requestView(JsonObject q, Integer uid) {
        int id = num(q, "id");
        JsonObject type = requestType(num(q, "request_type_id")), o = requestItem(q, uid);
        o.remove("status"); // the envelope's status; the request's own is request_status
        o.addProperty("request_id", id);
        o.add("request_status", q.get("status"));
        o.addProperty("request_type", str(type, "name"));
        o.addProperty("request_url", "https://www.city-requests.example/request/" + id); // the link the app opens (manifest)
        o.add("url_title", q.get("title"));
        o.add("foreign_id", q.get("foreign_id"));
        o.addProperty("display_foreign_id", q.has("foreign_id"));
        o.addProperty("user", num(q, "user_id") == 0 ? "Anonymous" : str(user(num(q, "user_id")), "username"));
        o.addProperty("user_request", uid != null && num(q, "user_id") == uid);
        o.addProperty("allow_citizen_closure", num(type, "allow_citizen_closure") == 1);
        o.addProperty("visible", num(q, "is_private") != 1);
        o.addProperty("user_flagged", flags.contains(uid + ":" + id));
        o.addProperty("user_following", follows.contains(uid + ":" + id));
        o.add("attachments", attachments(q));
        o.add("custom_fields", wrapAll("custom_field", q.getAsJsonArray("custom_fields")));
        o.add("status_updates", q.get("status_updates"));
        return o;
    }

    private JsonObject comment(JsonObject c) {
        return object("id", c.get("id"), "username", str(user(num(c, "user_id")), "username"), "comment_text", c.get("comment_text"),
                "date_created", c.get("date_created"), "attachments", attachments(c));
    }

    private JsonArray attachments(JsonObject owner) {
        JsonArray list = new JsonArray();
        for (JsonElement e : owner.getAsJsonArray("attachments")) list.add(object("attachment", fileRef(e.getAsInt())));
        return list;
    }

    private JsonObject userView(JsonObject u) {
        int uid = num(u, "id");
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "username", "email", "image", "firstname", "lastname", "home_address", "work_address", "phone", "timezone", "emailSettings", "pushSettings"}) {
            if (u.has(k)) o.add(k, u.get(k));
        }
        int submitted = 0, commentedOn = 0, followed = 0;
        for (JsonObject q : requests) {
            if (num(q, "user_id") == uid) submitted++;
            if (commented(uid, num(q, "id")) && num(q, "is_private") != 1) commentedOn++;
            if (follows.contains(uid + ":" + num(q, "id"))) followed++;
        }
        o.addProperty("request_count", submitted);
        o.addProperty("request_commented_on_public_count", commentedOn);
        o.addProperty("follow_count", followed);
        return o;
    }

    private JsonObject newUser(String username, String email, String password) {
        JsonObject u = object("id", nextUser++, "username", username, "email", email, "password", password);
        users.add(u);
        interests.put(num(u, "id"), new HashSet<>());
        return u;
    }

    /** A new token for the user (legacy api_key and mobile session token alike). */
    private JsonObject login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, num(u, "id"));
        return object("api_key", token, "user_id", u.get("id"), "username", u.get("username"));
    }

    /** Ids of stored files sent under any file_ref* field (file_ref_ids[] repeated). */
    private JsonArray fileIds(Req r) {
        JsonArray ids = new JsonArray();
        for (Map.Entry<String, List<String>> e : r.form.entrySet()) {
            if (!e.getKey().startsWith("file_ref")) continue;
            for (String v : e.getValue()) if (v.matches("\\d+") && files.containsKey(Integer.valueOf(v))) ids.add(new JsonPrimitive(Integer.valueOf(v)));
        }
        return ids;
    }

    // ---------------------------------------------------------------- mobile API

    private JsonObject mobile(Req r, String name) {
        Integer uid = userOf(r);
        String[] seg = name.split("/");
        Integer id = seg.length > 1 && seg[1].matches("\\d+") ? Integer.valueOf(seg[1]) : null;
        switch (r.method + " " + seg[0]) {
            case "GET clients": {
                JsonArray list = new JsonArray();
                for (JsonElement e : clients) {
                    JsonObject c = e.getAsJsonObject(), v = c.getAsJsonObject("city_view");
                    if (r.param("bundle_id") != null && !r.param("bundle_id").equals(str(c, "bundle_id"))) continue;
                    list.add(object("id", c.get("id"), "name", c.get("name"), "state", v.get("state"), "latitude", v.get("latitude"), "longitude", v.get("longitude")));
                }
                return result(list, null);
            }
            case "POST file_refs": {
                Stored f = r.parts.get("uploadedfile");
                if (f == null || f.bytes.length == 0) return result(null, "No file in part uploadedfile");
                files.put(nextFile, f);
                return result(fileRef(nextFile++), null);
            }
            case "GET file_refs":
                return files.containsKey(id) ? result(fileRef(id), null) : result(null, "No such file");
            case "GET client_ion_view": {
                JsonObject c = client(id);
                return c == null ? result(null, "No such client") : result(object("id", c.get("id"), "categories", c.get("ion_categories")), null);
            }
            case "POST sessions": {
                JsonObject u;
                if (name.equals("sessions/fb_login")) {
                    if (empty(r.param("access_token"))) return result(null, "No access token");
                    u = null;
                    for (JsonObject x : users) if (r.param("access_token").equals(str(x, "facebook_token"))) u = x;
                    if (u == null) {
                        u = newUser("facebook" + nextUser, "facebook" + nextUser + "@example.org", UUID.randomUUID().toString());
                        u.addProperty("facebook_token", r.param("access_token"));
                    }
                } else {
                    u = findUser(r.param("email"));
                    if (u == null || !str(u, "password").equals(r.param("password"))) return result(null, "Invalid email or password");
                }
                JsonObject keys = login(u);
                return result(object("token", keys.get("api_key"), "user_id", keys.get("user_id")), null);
            }
            case "GET user_ion_view":
            case "PATCH user_ion_view": {
                if (uid == null) return result(null, "Please sign in");
                Set<Integer> mine = interests.get(uid);
                if (r.method.equals("PATCH")) {
                    // {"user_ion_view": {"12": true, "7": false}}
                    JsonObject sent = new JsonParser().parse(new String(r.body, UTF8)).getAsJsonObject().getAsJsonObject("user_ion_view");
                    for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                        if (truthy(e.getValue())) mine.add(Integer.valueOf(e.getKey()));
                        else mine.remove(Integer.valueOf(e.getKey()));
                    }
                    return result(object("saved", true), null);
                }
                JsonArray list = new JsonArray();
                for (JsonElement c : clients) {
                    for (JsonElement cat : c.getAsJsonObject().getAsJsonArray("ion_categories")) {
                        for (JsonElement i : cat.getAsJsonObject().getAsJsonArray("interests")) {
                            if (mine.contains(num(i.getAsJsonObject(), "id"))) list.add(i);
                        }
                    }
                }
                return result(object("interests", list), null);
            }
            default:
                return null;
        }
    }

    private static JsonObject result(JsonElement data, String error) {
        return object("success", error == null, "data", data, "message", error);
    }

    private JsonObject fileRef(int id) {
        Stored f = files.get(id);
        boolean image = f.contentType.startsWith("image/");
        String url = base + "/files/" + id;
        String sized = base + "/files/%s_" + id; // the app saves the original by dropping the size prefix
        return object("id", id, "url", url, "url_small", image ? String.format(sized, "small") : null, "url_large", image ? String.format(sized, "large") : null,
                "content_type", f.contentType, "name", f.name);
    }

    // ---------------------------------------------------------------- ArcGIS and Places

    private JsonObject arcgis(Req r, String op) {
        JsonArray list = new JsonArray();
        // Only the last path segment picks the operation, so any service path under /arcgis/ is
        // answered. The real ArcGIS REST endpoints answer with an error for a service that does
        // not exist.
        switch (op) {
            case "findAddressCandidates": {
                String text = r.param("singleLine") != null ? r.param("singleLine") : r.param("Single Line Input");
                // A locator under .../intersection/ finds only crossings, the others only addresses.
                boolean crossing = r.path.contains("/intersection/");
                for (JsonObject a : matches(text, r.param("magicKey"), false, crossing, r.intParam("maxLocations") == null ? 5 : r.intParam("maxLocations"))) {
                    // Every candidate scores 100 and has empty attributes, whatever outFields asks
                    // for; ArcGIS scores 0 to 100 by match quality and fills in the requested
                    // fields.
                    list.add(object("address", label(a), "location", point(a), "score", 100, "attributes", object()));
                }
                return object("spatialReference", wkid(), "candidates", list);
            }
            case "reverseGeocode": {
                // Any spatial reference sent with the location is ignored, and x, y are taken as
                // longitude and latitude; ArcGIS converts from the spatial reference it is given.
                double[] xy = location(r.param("location"));
                JsonObject best = null;
                for (JsonElement e : addresses) {
                    JsonObject a = e.getAsJsonObject();
                    if (xy == null || str(a, "address").contains("&")) continue;
                    if (best == null || distance(xy[1], xy[0], dbl(a, "lat"), dbl(a, "lon")) < distance(xy[1], xy[0], dbl(best, "lat"), dbl(best, "lon"))) best = a;
                }
                if (best == null) return object("error", object("code", 400, "message", "Unable to find address for the specified location."));
                // This is a subset of ArcGIS's reverse-geocode address fields; labels such as
                // LongLabel and ShortLabel are absent.
                return object("address", object("Match_addr", label(best), "Street", best.get("address"), "Address", best.get("address"), "City", best.get("city"),
                        "Region", best.get("region"), "Postal", best.get("postal")), "location", point(best));
            }
            case "suggest":
                for (JsonObject a : matches(r.param("text"), null, true, null, r.intParam("maxSuggestions") == null ? 5 : r.intParam("maxSuggestions"))) {
                    // The magic key here is the seeded address id, which findAddressCandidates
                    // matches as it is; ArcGIS magic keys are opaque and valid only with its own
                    // suggest results.
                    list.add(object("text", label(a), "magicKey", String.valueOf(num(a, "id")), "isCollection", false));
                }
                return object("suggestions", list);
            default:
                return null;
        }
    }

    private JsonObject places(Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject a : matches(r.param("input"), null, true, null, 5)) {
            // Only description and place_id are given, with the country always written as USA.
            // Google's predictions also carry terms, matched_substrings and structured_formatting,
            // and its place ids are not of this form.
            list.add(object("description", str(a, "address") + ", " + str(a, "city") + ", " + str(a, "region") + ", USA", "place_id", "address-" + num(a, "id")));
        }
        // No key is checked, and location bias or type filters are ignored; Google answers
        // REQUEST_DENIED when no key is sent.
        return object("predictions", list, "status", list.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    /**
     * Address table entries for a query: by magic key, else those whose address or full label starts
     * with it (or, for prefixes, one of whose words does), or whose address begins the query.
     * Intersections match with either street first and "and" for "&". crossing: only intersections
     * (written with the locator's connector "&") or only addresses; null: both.
     */
    private List<JsonObject> matches(String text, String magicKey, boolean prefix, Boolean crossing, int max) {
        List<JsonObject> out = new ArrayList<>();
        String q = Boolean.TRUE.equals(crossing) && text != null && !text.contains("&") ? "" : norm(text);
        for (JsonElement e : addresses) {
            JsonObject a = e.getAsJsonObject();
            if (crossing != null && str(a, "address").contains("&") != crossing) continue;
            String addr = norm(str(a, "address")), full = norm(label(a));
            String[] sides = addr.split(" & ");
            String swapped = sides.length == 2 ? sides[1] + " & " + sides[0] : addr;
            boolean hit = !empty(magicKey) ? magicKey.equals(String.valueOf(num(a, "id")))
                    : !q.isEmpty() && (full.startsWith(q) || swapped.startsWith(q) || q.startsWith(addr) || q.startsWith(swapped) || prefix && (" " + full).contains(" " + q));
            if (hit && out.size() < max) out.add(a);
        }
        return out;
    }

    private static String norm(String s) {
        if (s == null) return "";
        String n = " " + s.toLowerCase(Locale.US).replaceAll("[^a-z0-9& ]", " ").replaceAll(" and ", " & ").replaceAll("\\s+", " ") + " ";
        String[][] abbr = {{"street", "st"}, {"avenue", "ave"}, {"road", "rd"}, {"drive", "dr"}, {"boulevard", "blvd"}, {"lane", "ln"}, {"court", "ct"}};
        for (String[] a : abbr) n = n.replace(" " + a[0] + " ", " " + a[1] + " ");
        return n.trim();
    }

    private static String label(JsonObject a) {
        return str(a, "address") + ", " + str(a, "city") + ", " + str(a, "region") + ", " + str(a, "postal");
    }

    private static JsonObject point(JsonObject a) { return object("x", a.get("lon"), "y", a.get("lat"), "spatialReference", wkid()); }

    /**
     * The answer is always in WGS 84 (4326), and outSR is ignored; ArcGIS returns coordinates in
     * the spatial reference that outSR asks for.
     */
    private static JsonObject wkid() { return object("wkid", 4326, "latestWkid", 4326); }

    /** "x,y" or {"x":..,"y":..} as {x, y}; null when unreadable. */
    private static double[] location(String s) {
        try {
            if (s.trim().startsWith("{")) {
                JsonObject o = new JsonParser().parse(s).getAsJsonObject();
                return new double[] {o.get("x").getAsDouble(), o.get("y").getAsDouble()};
            }
            String[] xy = s.split(",");
            return new double[] {Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- state helpers

    /** The user a call acts for: any query value or header (less a "Bearer "/"Token " prefix) that is a live token. */
    private Integer userOf(Req r) {
        List<String> values = new ArrayList<>();
        for (List<String> v : r.query.values()) values.addAll(v);
        for (List<String> v : r.headers.values()) values.addAll(v);
        for (String v : values) {
            Integer uid = tokens.get(v.replaceFirst("^(?i)(bearer|token)\\s+", "").trim());
            if (uid != null) return uid;
        }
        return null;
    }

    private JsonObject user(int id) { return byId(users, id); }

    private JsonObject request(int id) { return byId(requests, id); }

    private JsonObject client(Integer id) { return byId(clients, id); }

    private JsonObject requestType(int id) {
        for (JsonElement c : clients) {
            JsonObject t = byId(c.getAsJsonObject().getAsJsonArray("request_types"), id);
            if (t != null) return t;
        }
        return null;
    }

    private static JsonObject byId(Iterable<? extends JsonElement> list, Integer id) {
        for (JsonElement o : list) if (id != null && num(o.getAsJsonObject(), "id") == id) return o.getAsJsonObject();
        return null;
    }

    private JsonObject findUser(String emailOrName) {
        for (JsonObject u : users) {
            if (emailOrName != null && (emailOrName.trim().equalsIgnoreCase(str(u, "email")) || emailOrName.trim().equals(str(u, "username")))) return u;
        }
        return null;
    }

    private static boolean visibleTo(JsonObject q, Integer uid) {
        return num(q, "is_private") != 1 || uid != null && num(q, "user_id") == uid;
    }

    private boolean commented(Integer uid, int rid) {
        return comments.stream().anyMatch(c -> uid != null && num(c, "user_id") == uid && num(c, "request_id") == rid);
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject ok(JsonObject fields) { return envelope("success", 200, "OK", fields); }

    private static JsonObject err(int code, String message) { return envelope("error", code, message, object()); }

    private static JsonObject envelope(String type, int code, String message, JsonObject fields) {
        JsonObject response = object("status", object("type", type, "code", code, "message", message));
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) response.add(e.getKey(), e.getValue());
        return object("response", response);
    }

    /** An object from key, value pairs; values are JSON elements, strings, numbers, booleans or null. */
    private static JsonObject object(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray wrapAll(String key, JsonArray values) {
        JsonArray a = new JsonArray();
        for (JsonElement v : values) a.add(object(key, v));
        return a;
    }

    private static JsonObject copy(JsonObject o) { return new JsonParser().parse(o.toString()).getAsJsonObject(); }

    private static boolean has(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull(); }

    private static String str(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsString() : null; }

    private static int num(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsInt() : 0; }

    private static double dbl(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsDouble() : 0; }

    private static boolean truthy(JsonElement e) {
        return e != null && !e.isJsonNull() && (e.getAsString().equals("1") || e.getAsString().equalsIgnoreCase("true"));
    }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static int maxId(List<JsonObject> list) { return list.stream().mapToInt(x -> num(x, "id")).max().orElse(0); }
}
