// Replacement backend server for this app (stubs/server): one HTTPS port serving every API host the
// app names (mapped to this machine by stubs/server/hosts), the report preview page, marker images
// and the STOMP-over-WebSocket endpoint. Transport and TLS come from OkHttp's mockwebserver and
// okhttp-tls; this file holds only the answers. Data comes from data.json; changes live in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public final class StubServer extends Dispatcher {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    static final String MARKER_BASE = "https://tracking.example/img/markers/objects/";

    final JsonObject data;
    final long startMs = System.currentTimeMillis();
    final SecureRandom random = new SecureRandom();
    final Object lock = new Object();

    // In-memory state, built from data.json and changed by calls.
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> units = new LinkedHashMap<>();
    final Map<String, String> groupNames = new HashMap<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> zones = new ArrayList<>();
    final List<JsonObject> zoneGroups = new ArrayList<>();
    final List<JsonObject> userReports = new ArrayList<>();
    final Map<String, long[]> sessions = new HashMap<>();          // token -> {expiresAtMs}
    final Map<String, String> sessionUser = new HashMap<>();       // token -> user id
    final Map<String, String> resetCodes = new HashMap<>();        // e-mail -> issued code
    final Map<String, Set<String>> deviceTokens = new HashMap<>(); // user id -> push tokens
    final Map<String, JsonObject> userSettings = new HashMap<>();  // user id or device token -> settings
    final List<JsonObject> outbox = new ArrayList<>();             // report mails, contact messages
    final List<JsonObject> commandLog = new ArrayList<>();
    final Map<String, byte[]> markerCache = new ConcurrentHashMap<>();
    final List<Stomp> stompSessions = new CopyOnWriteArrayList<>();
    final AtomicLong ids = new AtomicLong(100);

    StubServer(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("last_login_date", startMs / 1000 - u.get("last_login_age_min").getAsLong() * 60);
            users.put(u.get("_id").getAsString(), u);
        }
        for (JsonElement e : data.getAsJsonArray("groups")) {
            groupNames.put(e.getAsJsonObject().get("_id").getAsString(), e.getAsJsonObject().get("name").getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("units")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            JsonObject p = u.getAsJsonObject("position");
            long t = startMs - p.get("age_min").getAsLong() * 60000L;
            p.addProperty("dts", t);
            p.addProperty("dtt", t);
            p.addProperty("seg", 0);
            p.addProperty("segKm", 0.0);
            units.put(u.get("_id").getAsString(), u);
        }
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject().deepCopy();
            ev.addProperty("time", startMs - ev.get("age_min").getAsLong() * 60000L);
            events.add(ev);
        }
        for (JsonElement e : data.getAsJsonArray("zones")) zones.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : data.getAsJsonArray("zone_groups")) zoneGroups.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : data.getAsJsonArray("user_reports")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("created", startMs - r.get("age_min").getAsLong() * 60000L);
            userReports.add(r);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Start-up: certificate for the host names of the hosts file, trust store, port, socket pushes.

    public static void main(String[] args) throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        Path dir = Paths.get(System.getProperty("stub.dir", ".")).toAbsolutePath().normalize();
        int port = Integer.parseInt(System.getProperty("stub.port", "443"));
        Path trust = Paths.get(System.getProperty("stub.trust", dir.resolve("target/trust.p12").toString()));
        String trustPassword = System.getProperty("stub.trustPassword", "changeit");

        JsonObject data = JsonParser.parseString(Files.readString(dir.resolve("data.json"))).getAsJsonObject();
        StubServer stub = new StubServer(data);

        // Every host name of the hosts file becomes a SAN of one self-signed certificate.
        List<String> hostNames = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve("hosts"))) {
            String l = line.replaceAll("#.*", "").trim();
            if (l.isEmpty()) continue;
            String[] parts = l.split("\\s+");
            for (int i = 1; i < parts.length; i++) hostNames.add(parts[i]);
        }
        HeldCertificate.Builder cb = new HeldCertificate.Builder()
                .commonName(hostNames.get(0)).rsa2048().duration(365, TimeUnit.DAYS);
        for (String h : hostNames) cb.addSubjectAlternativeName(h);
        HeldCertificate cert = cb.build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(cert).build();

        Files.createDirectories(trust.toAbsolutePath().getParent());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, trustPassword.toCharArray());
        ks.setCertificateEntry("stub-server", cert.certificate());
        Path tmp = trust.resolveSibling(trust.getFileName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp.toFile())) {
            ks.store(out, trustPassword.toCharArray());
        }
        Files.move(tmp, trust, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        Files.writeString(trust.resolveSibling("server-cert.pem"), cert.certificatePem());

        MockWebServer server = new MockWebServer();
        server.setProtocols(List.of(Protocol.HTTP_1_1));
        server.useHttps(serverCerts.sslSocketFactory(), false);
        server.setDispatcher(stub);
        server.start(InetAddress.getLoopbackAddress(), port);

        long pushSeconds = data.has("socket_push_seconds") ? data.get("socket_push_seconds").getAsLong() : 3;
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(() -> {
            try {
                stub.tick(pushSeconds);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }, pushSeconds, pushSeconds, TimeUnit.SECONDS);

        System.out.println("stub server ready on port " + port + " for " + hostNames + "; trust store " + trust);
        System.out.flush();
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------
    // HTTP routing

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url == null ? "/" : url.encodedPath();
        path = URLDecoder.decode(path, StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
        if ((path.equals("/") || path.isEmpty()) && url != null && url.queryParameter("r") != null) {
            path = "/" + url.queryParameter("r");
        }
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        MockResponse response;
        try {
            response = route(path, request, url);
        } catch (Exception e) {
            e.printStackTrace();
            response = json(fail(500, "server_error", null));
        }
        System.out.println(Instant.now() + " " + request.getMethod() + " " + request.getHeader("Host") + " " + path
                + " -> " + response.getStatus());
        System.out.flush();
        return response;
    }

    MockResponse route(String path, RecordedRequest request, HttpUrl url) {
        if (path.equals("/socket/websocket")) return new MockResponse().withWebSocketUpgrade(new Stomp());
        if (path.startsWith("/img/markers/objects/")) return marker(path.substring("/img/markers/objects/".length()));
        if (path.equals("/user_reports/preview")) return reportPreview(url);
        if (path.equals("/cctv")) return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><body><h1>CCTV " + esc(String.valueOf(url.queryParameter("device_id")))
                        + "</h1><p>Channels: " + esc(String.valueOf(url.queryParameter("channels"))) + "</p></body></html>");

        JsonObject in = payload(request);
        String token = token(request, url, in);
        synchronized (lock) {
            switch (path) {
                case "/apps/settings": return json(appSettings(in));
                case "/users/login": return json(login(in));
                case "/users/loginByToken": return json(loginByToken(request, url, in));
                case "/users/forgetPassword": return json(forgetPassword(in));
                case "/users/verifyResetCode": return json(verifyResetCode(in));
                case "/users/resetPassword": return json(resetPassword(in));
                case "/users/updateSettings": return json(updateSettings(token, in));
                case "/about_us": return json(aboutUs(request, url, in));
                case "/contact_us": return json(contactUs(token, in));
                default: break;
            }
            JsonObject user = userOf(token);
            if (user == null) {
                boolean known = KNOWN_AUTH_PATHS.contains(path);
                return json(known ? fail(401, "invalid_session", null) : fail(404, "not_found", null));
            }
            switch (path) {
                case "/units/lists": return json(unitsList(user, in));
                case "/units/getMultipleAddresses": return json(addresses(in));
                case "/units/history": return json(history(user, in));
                case "/units/messages": return json(signals(user, in));
                case "/commands/send": return json(sendCommand(user, in));
                case "/events/unreadCount": return json(unreadCount(user));
                case "/events/data": return json(eventsData(user, in));
                case "/events/read": return json(markEvents(user, in, true));
                case "/events/unread": return json(markEvents(user, in, false));
                case "/devices/register": return json(device(user, in, true));
                case "/devices/unregister": return json(device(user, in, false));
                case "/zones/lists": return json(zonesList(user));
                case "/zone_groups/lists": return json(zoneGroupsList(user));
                case "/zones/add": return json(saveZone(user, in, false));
                case "/zones/edit": return json(saveZone(user, in, true));
                case "/report_options/lists": return json(reportOptions(user));
                case "/reports/lists": return json(ok(data.getAsJsonArray("report_types").deepCopy()));
                case "/user_reports/lists": return json(userReportsList(user));
                case "/user_reports/percentage": return json(percentages(user, in));
                case "/user_reports/add": return json(generateReport(user, in));
                case "/user_reports/send": return json(sendReport(user, in));
                case "/user_reports/delete": return json(deleteReport(user, in));
                default: return json(fail(404, "not_found", null));
            }
        }
    }

    static final Set<String> KNOWN_AUTH_PATHS = Set.of("/units/lists", "/units/getMultipleAddresses",
            "/units/history", "/units/messages", "/commands/send", "/events/unreadCount", "/events/data",
            "/events/read", "/events/unread", "/devices/register", "/devices/unregister", "/zones/lists",
            "/zone_groups/lists", "/zones/add", "/zones/edit", "/report_options/lists", "/reports/lists",
            "/user_reports/lists", "/user_reports/percentage", "/user_reports/add", "/user_reports/send",
            "/user_reports/delete");

    /**
     * The request's parameters: form field or query "data" (JSON text), else the JSON body; a lone
     * {"data": ...} wrapper is removed (the Retrofit bodies are wrapped, the Services ones may be).
     */
    static JsonObject payload(RecordedRequest request) {
        String body = request.getBody().readUtf8().trim();
        JsonElement el = null;
        if (body.startsWith("{") || body.startsWith("[")) {
            el = parse(body);
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (k.equals("data")) el = parse(v);
            }
        }
        HttpUrl url = request.getRequestUrl();
        if (el == null && url != null && url.queryParameter("data") != null) el = parse(url.queryParameter("data"));
        JsonObject obj = new JsonObject();
        if (el != null && el.isJsonArray()) obj.add("items", el);
        else if (el != null && el.isJsonObject()) obj = el.getAsJsonObject();
        while (obj.size() == 1 && obj.has("data") && obj.get("data").isJsonObject()) obj = obj.getAsJsonObject("data");
        if (obj.size() == 1 && obj.has("data") && obj.get("data").isJsonArray()) {
            JsonObject o = new JsonObject();
            o.add("items", obj.get("data"));
            obj = o;
        }
        return obj;
    }

    static JsonElement parse(String s) {
        try {
            return JsonParser.parseString(s);
        } catch (Exception e) {
            return null;
        }
    }

    /** The token: query "token", body "token", then any non-empty "Authorization: Bearer x". */
    static String token(RecordedRequest request, HttpUrl url, JsonObject in) {
        if (url != null && url.queryParameter("token") != null) return url.queryParameter("token");
        if (in.has("token") && in.get("token").isJsonPrimitive() && !in.has("operating_system")) return in.get("token").getAsString();
        for (String h : request.getHeaders().values("Authorization")) {
            String t = h.trim();
            if (t.regionMatches(true, 0, "Bearer", 0, 6)) t = t.substring(6).trim();
            if (!t.isEmpty()) return t;
        }
        return null;
    }

    JsonObject userOf(String token) {
        if (token == null) return null;
        long[] s = sessions.get(token);
        if (s == null || s[0] < System.currentTimeMillis()) return null;
        return users.get(sessionUser.get(token));
    }

    // ------------------------------------------------------------------------------------------
    // Login family (status_code convention)

    JsonObject appSettings(JsonObject in) {
        JsonObject app = data.getAsJsonObject("app");
        String asked = str(in, "app", app.get("app").getAsString());
        if (!asked.equals(app.get("app").getAsString())) return fail(404, "app_not_found", errors("app", "is_unknown"));
        return ok(app.deepCopy());
    }

    JsonObject login(JsonObject in) {
        String name = str(in, "username", str(in, "userId", ""));
        String password = str(in, "password", "");
        JsonObject errs = new JsonObject();
        if (name.isBlank()) addError(errs, "username", "is_required");
        if (password.isEmpty()) addError(errs, "password", "is_required");
        if (errs.size() > 0) return fail(405, "validation_error", errs);
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (u.get("username").getAsString().equalsIgnoreCase(name.trim()) || u.get("email").getAsString().equalsIgnoreCase(name.trim())) user = u;
        }
        if (user == null || !user.get("password").getAsString().equals(password)) return fail(401, "invalid_credentials", null);
        long expire = in.has("expire") && !in.get("expire").isJsonNull() ? in.get("expire").getAsLong() : 90000L;
        String token = randomHex(20);
        sessions.put(token, new long[]{System.currentTimeMillis() + expire * 1000L});
        sessionUser.put(token, user.get("_id").getAsString());
        return loginAnswer(user, token);
    }

    JsonObject loginByToken(RecordedRequest request, HttpUrl url, JsonObject in) {
        String token = token(request, url, in);
        JsonObject user = userOf(token);
        if (user == null) return fail(401, "invalid_session", null);
        return loginAnswer(user, token);
    }

    JsonObject loginAnswer(JsonObject user, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("sid", randomHex(12));
        d.add("user", userJson(user));
        user.addProperty("last_login_date", System.currentTimeMillis() / 1000);
        return ok(d);
    }

    static JsonObject userJson(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"_id", "username", "email", "timezone", "imgUrl", "last_login_date"}) o.add(k, u.get(k));
        JsonObject info = new JsonObject();
        info.add("sensors_time", u.get("sensors_time"));
        JsonObject settings = new JsonObject();
        settings.add("unit_additional_info", info);
        o.add("user_settings", settings);
        return o;
    }

    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) if (u.get("email").getAsString().equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    JsonObject forgetPassword(JsonObject in) {
        String email = str(in, "email", "");
        if (email.isBlank()) return fail(405, "validation_error", errors("email", "is_required"));
        JsonObject u = userByEmail(email);
        if (u == null) return fail(404, "email_not_found", errors("email", "is_not_registered"));
        String code = u.has("reset_code") ? u.get("reset_code").getAsString() : String.format("%06d", random.nextInt(1000000));
        resetCodes.put(email.trim().toLowerCase(Locale.ROOT), code);
        System.out.println("mail to " + email + ": password reset code " + code);
        return ok(null);
    }

    static String code(JsonObject in) {
        return str(in, "code", str(in, "reset_code", str(in, "resetCode", "")));
    }

    JsonObject verifyResetCode(JsonObject in) {
        String email = str(in, "email", "");
        String code = code(in);
        if (email.isBlank() || code.isBlank()) return fail(405, "validation_error", errors(email.isBlank() ? "email" : "reset_code", "is_required"));
        String issued = resetCodes.get(email.trim().toLowerCase(Locale.ROOT));
        if (issued == null || !issued.equals(code.trim())) return fail(404, "invalid_code", errors("reset_code", "is_invalid"));
        return ok(null);
    }

    JsonObject resetPassword(JsonObject in) {
        JsonObject check = verifyResetCode(in);
        if (check.get("status_code").getAsInt() != 200) return check;
        String password = str(in, "password", str(in, "new_password", ""));
        if (password.length() < 6) return fail(405, "validation_error", errors("password", "min_length_6"));
        String email = str(in, "email", "").trim().toLowerCase(Locale.ROOT);
        userByEmail(email).addProperty("password", password);
        resetCodes.remove(email);
        return ok(null);
    }

    JsonObject updateSettings(String token, JsonObject in) {
        JsonObject user = userOf(token);
        JsonObject device = in.has("device") && in.get("device").isJsonObject() ? in.getAsJsonObject("device") : null;
        String deviceToken = device != null ? str(device, "token", "") : "";
        if (user == null && !deviceToken.isEmpty()) {
            for (Map.Entry<String, Set<String>> e : deviceTokens.entrySet()) if (e.getValue().contains(deviceToken)) user = users.get(e.getKey());
        }
        String key = user != null ? user.get("_id").getAsString() : deviceToken;
        if (key.isEmpty()) return fail(405, "validation_error", errors("device", "is_required"));
        JsonObject s = userSettings.computeIfAbsent(key, k -> new JsonObject());
        for (Map.Entry<String, JsonElement> e : in.entrySet()) s.add(e.getKey(), e.getValue());
        return ok(s.deepCopy());
    }

    // ------------------------------------------------------------------------------------------
    // Units, addresses, history, signals, commands

    List<JsonObject> visibleUnits(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("units")) {
            JsonObject u = units.get(id.getAsString());
            if (u != null) list.add(u);
        }
        return list;
    }

    JsonObject visibleUnit(JsonObject user, String id) {
        for (JsonObject u : visibleUnits(user)) if (u.get("_id").getAsString().equals(id)) return u;
        return null;
    }

    JsonObject unitsList(JsonObject user, JsonObject in) {
        return paged(visibleUnits(user), in, this::unitJson);
    }

    /** The page of items that the request's offset and limit (0: all) ask for, as json, with its pagination block. */
    JsonObject paged(List<JsonObject> all, JsonObject in, java.util.function.Function<JsonObject, JsonObject> json) {
        int offset = Math.max(0, intOf(in, "offset", 0));
        int limit = intOf(in, "limit", 0);
        if (limit <= 0) limit = all.size();
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) page.add(json.apply(all.get(i)));
        JsonObject res = ok(page);
        JsonObject pg = new JsonObject();
        pg.addProperty("offset", offset);
        pg.addProperty("limit", limit);
        pg.addProperty("resultCount", page.size());
        pg.addProperty("filtersCount", all.size());
        pg.addProperty("allCount", all.size());
        res.add("pagination", pg);
        return res;
    }

    JsonObject unitJson(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"_id", "name", "imei", "icon", "sim_number", "device", "driver", "counters"}) {
            if (u.has(k)) o.add(k, u.get(k).deepCopy());
        }
        o.addProperty("iconUrl", MARKER_BASE + u.get("icon").getAsString());
        JsonArray groups = new JsonArray();
        if (u.has("group") && groupNames.containsKey(u.get("group").getAsString())) {
            JsonObject g = new JsonObject();
            g.addProperty("name", groupNames.get(u.get("group").getAsString()));
            groups.add(g);
        }
        o.add("groupsList", groups);
        o.add("sensors", u.get("sensors").deepCopy());
        JsonArray cmds = new JsonArray();
        for (JsonElement c : u.getAsJsonArray("commands")) {
            JsonObject cmd = new JsonObject();
            cmd.add("id", c.getAsJsonObject().get("id"));
            cmd.add("name", c.getAsJsonObject().get("name"));
            cmd.add("cmd", c.getAsJsonObject().get("cmd"));
            cmds.add(cmd);
        }
        o.add("commands", cmds);
        o.addProperty("hasCCTV", u.has("cctv"));
        if (u.has("cctv")) o.add("cctv", u.get("cctv").deepCopy());
        JsonObject p = u.getAsJsonObject("position");
        JsonObject lu = new JsonObject();
        lu.add("dts", p.get("dts"));
        lu.add("dtt", p.get("dtt"));
        lu.add("lat", p.get("lat"));
        lu.add("lng", p.get("lng"));
        lu.add("alt", p.get("alt"));
        lu.add("ang", p.get("ang"));
        lu.addProperty("spd", p.get("spd").getAsInt());
        lu.add("acc", p.get("acc"));
        lu.add("vCon", p.get("vCon"));
        lu.add("prms", u.get("prms").deepCopy());
        JsonObject ch = new JsonObject();
        for (String k : u.getAsJsonObject("prms").keySet()) {
            JsonObject cdt = new JsonObject();
            cdt.add("cdt", p.get("dts"));
            ch.add(k, cdt);
        }
        lu.add("chPrams", ch);
        lu.add("addr", addressObject(p.get("lat").getAsDouble(), p.get("lng").getAsDouble()));
        o.add("last_update", lu);
        return o;
    }

    /** Address: the nearest named place of the data, with the distance when not at it. */
    String address(double lat, double lng, boolean arabic) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject pl = e.getAsJsonObject();
            double km = km(lat, lng, pl.get("lat").getAsDouble(), pl.get("lng").getAsDouble());
            if (km < bestKm) {
                bestKm = km;
                best = pl;
            }
        }
        if (best == null) return "";
        String name = best.get(arabic ? "ar" : "en").getAsString();
        if (bestKm < 0.15) return name;
        return arabic ? String.format(Locale.US, "%.1f كم من %s", bestKm, name) : String.format(Locale.US, "%.1f km from %s", bestKm, name);
    }

    JsonObject addressObject(double lat, double lng) {
        JsonObject a = new JsonObject();
        a.addProperty("addressEn", address(lat, lng, false));
        a.addProperty("addressAr", address(lat, lng, true));
        return a;
    }

    JsonObject addresses(JsonObject in) {
        JsonArray points = null;
        for (String k : new String[]{"points", "items", "latlngs", "addresses"}) {
            if (in.has(k) && in.get(k).isJsonArray()) points = in.getAsJsonArray(k);
        }
        if (points == null || points.size() == 0) return fail(405, "fail", errors("points", "is_required"));
        boolean arabic = str(in, "lang", "en").startsWith("ar");
        JsonArray out = new JsonArray();
        for (JsonElement e : points) {
            JsonObject p = e.getAsJsonObject();
            double lat = p.get("lat").getAsDouble();
            double lng = p.get("lng").getAsDouble();
            JsonObject o = new JsonObject();
            o.addProperty("lat", lat);
            o.addProperty("lng", lng);
            o.addProperty("address", address(lat, lng, arabic));
            out.add(o);
        }
        return ok(out);
    }

    /** The unit's day, built from the day plan of the data over the unit's track. */
    List<JsonObject> dayItems(JsonObject unit, LocalDate day) {
        List<JsonObject> items = new ArrayList<>();
        JsonArray track = unit.getAsJsonArray("track");
        if (track == null || track.size() < 2) return items;
        long dayStart = day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        long now = System.currentTimeMillis();
        double[] at = point(track, 0);
        for (JsonElement e : data.getAsJsonArray("day_plan")) {
            JsonObject step = e.getAsJsonObject();
            long from = dayStart + LocalTime.parse(step.get("from").getAsString()).toSecondOfDay() * 1000L;
            long to = dayStart + LocalTime.parse(step.get("to").getAsString()).toSecondOfDay() * 1000L;
            if (to > now) break;
            String type = step.get("type").getAsString();
            JsonObject it = new JsonObject();
            it.addProperty("type", type);
            it.addProperty("startDate", from);
            it.addProperty("endDate", to);
            it.addProperty("duration", (to - from) / 1000);
            if (type.equals("drive")) {
                JsonArray leg = step.getAsJsonArray("leg");
                List<double[]> path = legPath(track, leg.get(0).getAsInt(), leg.get(1).getAsInt());
                double km = pathKm(path);
                double[] end = path.get(path.size() - 1);
                it.addProperty("routeLength", Math.round(km * 1000));
                it.addProperty("startLat", path.get(0)[0]);
                it.addProperty("startLng", path.get(0)[1]);
                it.addProperty("endLat", end[0]);
                it.addProperty("endLng", end[1]);
                it.addProperty("startAddress", address(path.get(0)[0], path.get(0)[1], false));
                it.addProperty("endAddress", address(end[0], end[1], false));
                double hours = (to - from) / 3600000.0;
                it.addProperty("avgSpeed", hours > 0 ? Math.round(km / hours) : 0);
                it.addProperty("maxSpeed", hours > 0 ? Math.round(km / hours * 1.3) : 0);
                it.add("path", pathJson(path));
                at = end;
            } else {
                it.addProperty("routeLength", 0);
                if (step.has("desc")) it.add("desc", step.get("desc"));
            }
            it.addProperty("lat", at[0]);
            it.addProperty("lng", at[1]);
            it.addProperty("address", address(at[0], at[1], false));
            items.add(it);
        }
        if (!items.isEmpty()) {
            JsonObject first = items.get(0);
            JsonObject last = items.get(items.size() - 1);
            items.add(0, marker("start", first.get("startDate").getAsLong(), first));
            items.add(marker("end", last.get("endDate").getAsLong(), last));
        }
        return items;
    }

    JsonObject marker(String type, long time, JsonObject near) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("startDate", time);
        m.addProperty("endDate", time);
        m.addProperty("duration", 0);
        m.addProperty("routeLength", 0);
        double lat = near.has("startLat") && type.equals("start") ? near.get("startLat").getAsDouble() : near.get("lat").getAsDouble();
        double lng = near.has("startLng") && type.equals("start") ? near.get("startLng").getAsDouble() : near.get("lng").getAsDouble();
        m.addProperty("lat", lat);
        m.addProperty("lng", lng);
        m.addProperty("address", address(lat, lng, false));
        return m;
    }

    static LocalDate dayOf(JsonObject in) {
        JsonObject date = in.has("date") && in.get("date").isJsonObject() ? in.getAsJsonObject("date") : new JsonObject();
        String from = str(date, "from", "");
        if (from.length() >= 10) {
            try {
                return LocalDate.parse(from.substring(0, 10));
            } catch (Exception ignored) {
            }
        }
        return LocalDate.now(ZoneOffset.UTC);
    }

    JsonObject history(JsonObject user, JsonObject in) {
        JsonObject unit = visibleUnit(user, str(in, "unit_id", str(in, "unitId", "")));
        if (unit == null) return fail(404, "unit_not_found", errors("unit_id", "is_invalid"));
        JsonArray preview = new JsonArray();
        for (JsonObject it : dayItems(unit, dayOf(in))) {
            it.remove("path");
            preview.add(it);
        }
        JsonObject d = new JsonObject();
        d.add("preview", preview);
        return ok(d);
    }

    JsonObject signals(JsonObject user, JsonObject in) {
        JsonObject unit = visibleUnit(user, str(in, "unit_id", str(in, "unitId", "")));
        if (unit == null) return fail(404, "unit_not_found", errors("unit_id", "is_invalid"));
        JsonArray out = new JsonArray();
        String uid = unit.get("_id").getAsString();
        for (JsonObject it : dayItems(unit, dayOf(in))) {
            long from = it.get("startDate").getAsLong();
            long to = it.get("endDate").getAsLong();
            if (it.get("type").getAsString().equals("drive")) {
                List<double[]> path = new ArrayList<>();
                for (JsonElement p : it.getAsJsonArray("path")) path.add(new double[]{p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()});
                double km = pathKm(path);
                double speed = km / ((to - from) / 3600000.0);
                for (long t = from; t <= to; t += 20000L) {
                    double f = (double) (t - from) / (to - from);
                    double[] pos = along(path, km * f);
                    out.add(signal(uid, t, pos[0], pos[1], speed, (float) pos[2]));
                }
            } else if (it.get("type").getAsString().equals("stop") || it.get("type").getAsString().equals("parking")) {
                out.add(signal(uid, from, it.get("lat").getAsDouble(), it.get("lng").getAsDouble(), 0, 0f));
            }
        }
        int offset = intOf(in, "offset", 0);
        int limit = intOf(in, "limit", out.size());
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(out.size(), offset + limit); i++) page.add(out.get(i));
        JsonObject res = ok(page);
        res.addProperty("count", out.size());
        return res;
    }

    JsonObject signal(String unitId, long t, double lat, double lng, double speed, float angle) {
        JsonObject s = new JsonObject();
        s.addProperty("id", unitId + "-" + t);
        s.addProperty("lat", lat);
        s.addProperty("lng", lng);
        s.addProperty("address", address(lat, lng, false));
        s.addProperty("startDate", t);
        s.addProperty("speed", Math.round(speed * 10) / 10.0);
        s.addProperty("angle", angle);
        return s;
    }

    JsonObject sendCommand(JsonObject user, JsonObject in) {
        String unitId = str(in, "unit_id", str(in, "unitId", ""));
        String cmdId = str(in, "command_id", str(in, "commandId", str(in, "id", "")));
        JsonObject unit = visibleUnit(user, unitId);
        if (unit == null) return fail(404, "unit_not_found", errors("unit_id", "is_invalid"));
        JsonObject cmd = null;
        for (JsonElement c : unit.getAsJsonArray("commands")) if (c.getAsJsonObject().get("id").getAsString().equals(cmdId)) cmd = c.getAsJsonObject();
        if (cmd == null) return fail(404, "command_not_found", errors("command_id", "is_invalid"));
        if (unit.getAsJsonObject("position").get("vCon").getAsInt() != 1) return fail(409, "unit_offline", errors("unit_id", "is_offline"));
        if (cmd.has("set")) {
            for (Map.Entry<String, JsonElement> e : cmd.getAsJsonObject("set").entrySet()) unit.getAsJsonObject("position").add(e.getKey(), e.getValue());
        }
        JsonObject log = new JsonObject();
        log.addProperty("_id", "cmdlog-" + ids.incrementAndGet());
        log.addProperty("unit_id", unitId);
        log.addProperty("command_id", cmdId);
        log.add("name", cmd.get("name"));
        log.add("cmd", cmd.get("cmd"));
        log.addProperty("sent_at", System.currentTimeMillis());
        commandLog.add(log);
        return ok(log);
    }

    // ------------------------------------------------------------------------------------------
    // Events

    List<JsonObject> visibleEvents(JsonObject user) {
        Set<String> ids = new HashSet<>();
        for (JsonObject u : visibleUnits(user)) ids.add(u.get("_id").getAsString());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : events) if (ids.contains(e.get("unit_id").getAsString())) list.add(e);
        list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return list;
    }

    JsonObject unreadCount(JsonObject user) {
        int n = 0;
        for (JsonObject e : visibleEvents(user)) if (!e.get("isread").getAsBoolean()) n++;
        JsonObject d = new JsonObject();
        d.addProperty("unread", n);
        return ok(d);
    }

    JsonObject eventsData(JsonObject user, JsonObject in) {
        List<JsonObject> all = visibleEvents(user);
        List<JsonObject> matching = new ArrayList<>();
        JsonObject filter = in.has("filter") && in.get("filter").isJsonObject() ? in.getAsJsonObject("filter") : new JsonObject();
        for (JsonObject e : all) {
            boolean keep = true;
            for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                if (!f.getValue().isJsonObject()) continue;
                String op = str(f.getValue().getAsJsonObject(), "op", "like");
                String value = str(f.getValue().getAsJsonObject(), "value", "");
                String field = f.getKey().equals("unit_name") ? unitName(e) : (e.has(f.getKey()) ? e.get(f.getKey()).getAsString() : "");
                if (op.equalsIgnoreCase("like")) keep &= field.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
                else keep &= field.equalsIgnoreCase(value);
            }
            if (keep) matching.add(e);
        }
        JsonObject res = paged(matching, in, this::eventJson);
        res.add("extra", new JsonArray());
        return res;
    }

    String unitName(JsonObject e) {
        JsonObject u = units.get(e.get("unit_id").getAsString());
        return u == null ? "" : u.get("name").getAsString();
    }

    JsonObject eventJson(JsonObject e) {
        JsonObject o = new JsonObject();
        o.add("_id", e.get("_id"));
        o.add("unit_id", e.get("unit_id"));
        o.addProperty("unit_name", unitName(e));
        o.add("desc", e.get("desc"));
        o.add("isread", e.get("isread"));
        o.addProperty("updated_at", DATE_TIME.format(Instant.ofEpochMilli(e.get("time").getAsLong())));
        JsonObject loc = new JsonObject();
        loc.addProperty("type", "Point");
        JsonArray c = new JsonArray();
        c.add(e.get("lng"));
        c.add(e.get("lat"));
        loc.add("coordinates", c);
        JsonObject pos = new JsonObject();
        pos.add("acc", e.get("acc"));
        pos.add("dts", e.get("time"));
        pos.add("loc", loc);
        o.add("pos", pos);
        o.add("notify", e.get("notify").deepCopy());
        return o;
    }

    JsonObject markEvents(JsonObject user, JsonObject in, boolean read) {
        List<String> ids = strings(in, "ids");
        if (ids.isEmpty() && !read) return fail(405, "fail", errors("ids", "is_required"));
        JsonArray changed = new JsonArray();
        for (JsonObject e : visibleEvents(user)) {
            if (ids.isEmpty() || ids.contains(e.get("_id").getAsString())) {
                if (e.get("isread").getAsBoolean() != read) changed.add(e.get("_id"));
                e.addProperty("isread", read);
            }
        }
        return ok(changed);
    }

    JsonObject device(JsonObject user, JsonObject in, boolean register) {
        String t = str(in, "token", "");
        if (t.isBlank()) return fail(405, "validation_error", errors("token", "is_required"));
        Set<String> set = deviceTokens.computeIfAbsent(user.get("_id").getAsString(), k -> new LinkedHashSet<>());
        if (register) set.add(t);
        else set.remove(t);
        JsonObject d = new JsonObject();
        d.addProperty("devices", set.size());
        return ok(d);
    }

    // ------------------------------------------------------------------------------------------
    // Zones

    JsonObject zonesList(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject z : zones) if (owned(z, user)) out.add(withId(z));
        return ok(out);
    }

    JsonObject zoneGroupsList(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject g : zoneGroups) if (owned(g, user)) out.add(withId(g));
        return ok(out);
    }

    static boolean owned(JsonObject o, JsonObject user) {
        return o.get("user_id").getAsString().equals(user.get("_id").getAsString());
    }

    /** A copy with both "_id" and "id", and without the owner. */
    static JsonObject withId(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("user_id");
        c.add("id", o.get("_id"));
        return c;
    }

    JsonObject saveZone(JsonObject user, JsonObject in, boolean edit) {
        JsonObject zone = null;
        if (edit) {
            String id = str(in, "id", str(in, "_id", ""));
            for (JsonObject z : zones) if (z.get("_id").getAsString().equals(id) && owned(z, user)) zone = z;
            if (zone == null) return fail(404, "zone_not_found", errors("id", "is_invalid"));
        }
        JsonObject errs = new JsonObject();
        String name = str(in, "name", "").trim();
        String type = str(in, "type", "");
        JsonArray vertices = in.has("vertices") && in.get("vertices").isJsonArray() ? in.getAsJsonArray("vertices") : new JsonArray();
        int radius = intOf(in, "radius", 0);
        String group = str(in, "zone_group_id", "");
        if (name.isEmpty()) addError(errs, "name", "is_required");
        for (JsonObject z : zones) {
            if (z != zone && owned(z, user) && z.get("name").getAsString().equalsIgnoreCase(name)) addError(errs, "name", "already_exists");
        }
        int minVertices = type.equals("polygon") ? 3 : type.equals("line") ? 2 : 1;
        if (!Set.of("line", "circle", "polygon").contains(type)) addError(errs, "type", "is_invalid");
        else if (vertices.size() < minVertices) addError(errs, "vertices", "needs_" + minVertices);
        if (type.equals("circle") && radius <= 0) addError(errs, "radius", "is_required");
        if (!group.isEmpty()) {
            boolean found = false;
            for (JsonObject g : zoneGroups) found |= g.get("_id").getAsString().equals(group) && owned(g, user);
            if (!found) addError(errs, "zone_group_id", "is_invalid");
        }
        if (errs.size() > 0) return fail(405, "fail", errs);
        if (zone == null) {
            zone = new JsonObject();
            zone.addProperty("_id", "zone-" + ids.incrementAndGet());
            zone.add("user_id", user.get("_id"));
            zones.add(zone);
        }
        zone.addProperty("name", name);
        zone.addProperty("type", type);
        zone.addProperty("radius", radius);
        zone.addProperty("personal", intOf(in, "personal", 1));
        zone.addProperty("status", intOf(in, "status", 1));
        zone.addProperty("color", str(in, "color", "#1356AA"));
        zone.add("zone_group_id", group.isEmpty() ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(group));
        zone.add("vertices", vertices.deepCopy());
        return ok(withId(zone));
    }

    // ------------------------------------------------------------------------------------------
    // Reports

    JsonObject reportOptions(JsonObject user) {
        JsonObject opts = data.getAsJsonObject("report_options").deepCopy();
        JsonArray evs = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("event_types")) evs.add(withId(ownerless(e.getAsJsonObject())));
        opts.add("events", evs);
        JsonArray drivers = new JsonArray();
        JsonArray driverGroups = new JsonArray();
        Set<String> seenGroups = new HashSet<>();
        for (JsonObject u : visibleUnits(user)) {
            if (!u.has("driver")) continue;
            JsonObject d = u.getAsJsonObject("driver");
            JsonObject o = new JsonObject();
            o.add("_id", d.get("_id"));
            o.add("id", d.get("_id"));
            o.add("name", d.get("name"));
            drivers.add(o);
            String g = u.get("group").getAsString();
            if (seenGroups.add(g)) {
                JsonObject dg = new JsonObject();
                dg.addProperty("_id", g);
                dg.addProperty("id", g);
                dg.addProperty("name", groupNames.get(g) + " drivers");
                driverGroups.add(dg);
            }
        }
        opts.add("drivers", drivers);
        opts.add("driver_groups", driverGroups);
        // Sub-users: the other users whose units all belong to this user.
        Set<String> mine = new HashSet<>();
        for (JsonObject u : visibleUnits(user)) mine.add(u.get("_id").getAsString());
        JsonArray subs = new JsonArray();
        for (JsonObject other : users.values()) {
            if (other == user) continue;
            boolean sub = true;
            for (JsonElement id : other.getAsJsonArray("units")) sub &= mine.contains(id.getAsString());
            if (sub) {
                JsonObject o = new JsonObject();
                o.add("_id", other.get("_id"));
                o.add("id", other.get("_id"));
                o.add("name", other.get("username"));
                subs.add(o);
            }
        }
        opts.add("subusers", subs);
        return ok(opts);
    }

    static JsonObject ownerless(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.addProperty("user_id", "");
        return c;
    }

    List<JsonObject> reportsOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : userReports) if (owned(r, user)) list.add(r);
        return list;
    }

    JsonObject reportById(JsonObject user, String id) {
        for (JsonObject r : reportsOf(user)) if (r.get("_id").getAsString().equals(id)) return r;
        return null;
    }

    static int percentage(JsonObject r) {
        long build = r.get("build_seconds").getAsLong() * 1000L;
        if (build <= 0) return 100;
        long done = System.currentTimeMillis() - r.get("created").getAsLong();
        return (int) Math.max(0, Math.min(100, done * 100 / build));
    }

    JsonObject reportType(String code) {
        for (JsonElement e : data.getAsJsonArray("report_types")) if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        return null;
    }

    JsonObject userReportsList(JsonObject user) {
        JsonArray out = new JsonArray();
        List<JsonObject> list = reportsOf(user);
        list.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        for (JsonObject r : list) {
            JsonObject o = new JsonObject();
            o.add("_id", r.get("_id"));
            o.add("name", r.get("name"));
            JsonObject date = new JsonObject();
            date.add("from", r.get("from"));
            date.add("to", r.get("to"));
            o.add("date", date);
            JsonObject info = new JsonObject();
            info.add("_id", r.get("_id"));
            info.add("code", r.get("code"));
            JsonObject type = reportType(r.get("code").getAsString());
            info.addProperty("name", type == null ? r.get("code").getAsString() : type.getAsJsonObject("titles").get("en").getAsString());
            info.addProperty("percentage", percentage(r));
            JsonArray reports = new JsonArray();
            reports.add(info);
            o.add("reports", reports);
            out.add(o);
        }
        JsonObject res = ok(out);
        res.addProperty("count", out.size());
        return res;
    }

    JsonObject percentages(JsonObject user, JsonObject in) {
        List<String> wanted = strings(in, "ids");
        JsonArray out = new JsonArray();
        for (JsonObject r : reportsOf(user)) {
            if (!wanted.isEmpty() && !wanted.contains(r.get("_id").getAsString())) continue;
            JsonObject o = new JsonObject();
            o.add("reportId", r.get("_id"));
            o.addProperty("percentage", percentage(r));
            out.add(o);
        }
        JsonObject res = ok(out);
        res.addProperty("count", out.size());
        return res;
    }

    JsonObject generateReport(JsonObject user, JsonObject in) {
        JsonObject errs = new JsonObject();
        String code = str(in, "code", "");
        JsonObject type = reportType(code);
        if (type == null) addError(errs, "code", "is_invalid");
        List<String> resources = strings(in, "resources");
        if (resources.isEmpty()) addError(errs, "resources", "is_required");
        if (type != null && type.get("resources_type").getAsString().equals("units")) {
            for (String id : resources) if (visibleUnit(user, id) == null) addError(errs, "resources", "unknown_unit_" + id);
        }
        JsonObject date = in.has("date") && in.get("date").isJsonObject() ? in.getAsJsonObject("date") : new JsonObject();
        String from = str(date, "from", str(date, "start", str(date, "startDate", "")));
        String to = str(date, "to", str(date, "end", str(date, "endDate", "")));
        if (from.isEmpty() || to.isEmpty()) addError(errs, "date", "is_required");
        if (errs.size() > 0) return fail(405, "fail", errs);
        JsonObject r = new JsonObject();
        r.addProperty("_id", "ur-" + ids.incrementAndGet());
        r.add("user_id", user.get("_id"));
        r.addProperty("name", str(in, "name", type.getAsJsonObject("titles").get("en").getAsString()));
        r.addProperty("code", code);
        JsonArray res = new JsonArray();
        resources.forEach(res::add);
        r.add("resources", res);
        r.addProperty("from", from);
        r.addProperty("to", to);
        r.addProperty("created", System.currentTimeMillis());
        r.addProperty("build_seconds", data.get("report_build_seconds").getAsLong());
        userReports.add(r);
        JsonObject d = new JsonObject();
        d.add("_id", r.get("_id"));
        return ok(d);
    }

    JsonObject sendReport(JsonObject user, JsonObject in) {
        JsonObject r = reportById(user, str(in, "id", ""));
        if (r == null) return fail(404, "report_not_found", errors("id", "is_invalid"));
        List<String> emails = strings(in, "emails");
        JsonObject errs = new JsonObject();
        if (emails.isEmpty()) addError(errs, "emails", "is_required");
        for (String e : emails) if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) addError(errs, "emails", "is_invalid");
        if (errs.size() > 0) return fail(405, "fail", errs);
        if (percentage(r) < 100) return fail(409, "report_not_ready", errors("id", "not_ready"));
        JsonObject mail = new JsonObject();
        mail.addProperty("kind", "report");
        mail.add("report_id", r.get("_id"));
        JsonArray to = new JsonArray();
        emails.forEach(to::add);
        mail.add("to", to);
        mail.add("types", in.has("types") ? in.get("types") : new JsonArray());
        outbox.add(mail);
        System.out.println("mail: " + mail);
        return ok(mail.deepCopy());
    }

    JsonObject deleteReport(JsonObject user, JsonObject in) {
        JsonObject r = reportById(user, str(in, "id", ""));
        if (r == null) {
            JsonObject f = fail(404, "fail", errors("id", "is_invalid"));
            f.addProperty("count", 0);
            return f;
        }
        userReports.remove(r);
        JsonObject res = ok(null);
        res.addProperty("count", 1);
        return res;
    }

    MockResponse reportPreview(HttpUrl url) {
        String token = url == null ? null : url.queryParameter("token");
        String id = url == null ? "" : String.valueOf(url.queryParameter("id"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Report</title></head><body>");
        int status = 200;
        synchronized (lock) {
            JsonObject user = userOf(token);
            JsonObject r = user == null ? null : reportById(user, id);
            if (user == null) {
                status = 401;
                html.append("<h1>Session expired</h1>");
            } else if (r == null) {
                status = 404;
                html.append("<h1>Report not found</h1>");
            } else if (percentage(r) < 100) {
                html.append("<h1>").append(esc(r.get("name").getAsString())).append("</h1><p>Being generated: ")
                        .append(percentage(r)).append("%</p>");
            } else {
                html.append("<h1>").append(esc(r.get("name").getAsString())).append("</h1>");
                html.append("<p>").append(esc(r.get("from").getAsString())).append(" &ndash; ").append(esc(r.get("to").getAsString())).append("</p>");
                html.append("<table border=\"1\"><tr><th>Unit</th><th>Driver</th><th>Odometer (km)</th><th>Engine hours</th><th>Events</th></tr>");
                for (JsonElement rid : r.getAsJsonArray("resources")) {
                    JsonObject u = units.get(rid.getAsString());
                    if (u == null) continue;
                    int evs = 0;
                    for (JsonObject e : events) if (e.get("unit_id").getAsString().equals(rid.getAsString())) evs++;
                    JsonObject c = u.getAsJsonObject("counters");
                    html.append("<tr><td>").append(esc(u.get("name").getAsString())).append("</td><td>")
                            .append(u.has("driver") ? esc(u.getAsJsonObject("driver").get("name").getAsString()) : "-").append("</td><td>")
                            .append(String.format(Locale.US, "%.1f", c.get("odometer").getAsDouble())).append("</td><td>")
                            .append(String.format(Locale.US, "%.1f", c.get("engine_hours").getAsDouble())).append("</td><td>")
                            .append(evs).append("</td></tr>");
                }
                html.append("</table>");
            }
        }
        html.append("</body></html>");
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "text/html; charset=utf-8").setBody(html.toString());
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------------------------------
    // About us, contact us, marker images

    JsonObject aboutUs(RecordedRequest request, HttpUrl url, JsonObject in) {
        String lang = str(in, "lang", url != null && url.queryParameter("lang") != null ? url.queryParameter("lang") : "");
        if (lang.isEmpty()) {
            String al = request.getHeader("Accept-Language");
            lang = al != null && al.toLowerCase(Locale.ROOT).startsWith("ar") ? "arabic" : "english";
        }
        lang = lang.toLowerCase(Locale.ROOT).startsWith("ar") ? "arabic" : "english";
        JsonObject about = data.getAsJsonObject("about_us").getAsJsonObject(lang).deepCopy();
        about.addProperty("lang", lang);
        return ok(about);
    }

    JsonObject contactUs(String token, JsonObject in) {
        JsonObject errs = new JsonObject();
        if (!str(in, "email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) addError(errs, "email", "is_invalid");
        if (str(in, "message", "").isBlank()) addError(errs, "message", "is_required");
        if (str(in, "title", "").isBlank()) addError(errs, "title", "is_required");
        if (errs.size() > 0) return fail(405, "validation_error", errs);
        JsonObject msg = in.deepCopy();
        msg.addProperty("_id", "contact-" + ids.incrementAndGet());
        msg.addProperty("kind", "contact");
        JsonObject user = userOf(token);
        if (user != null) msg.add("user_id", user.get("_id"));
        outbox.add(msg);
        System.out.println("contact message: " + msg);
        JsonObject d = new JsonObject();
        d.add("_id", msg.get("_id"));
        return ok(d);
    }

    MockResponse marker(String name) {
        byte[] png = markerCache.computeIfAbsent(name, n -> {
            try {
                BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = img.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setColor(Color.getHSBColor((n.hashCode() & 0xff) / 255f, 0.7f, 0.85f));
                g.fillOval(4, 4, 40, 40);
                g.setColor(Color.WHITE);
                g.fillOval(18, 18, 12, 12);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png));
    }

    // ------------------------------------------------------------------------------------------
    // Socket: unit movement and STOMP sessions

    /** Moves the online units with speed along their tracks, then pushes to every socket. */
    void tick(long seconds) {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            for (JsonObject u : units.values()) {
                JsonObject p = u.getAsJsonObject("position");
                if (p.get("vCon").getAsInt() != 1) continue;
                int spd = p.get("spd").getAsInt();
                JsonArray track = u.getAsJsonArray("track");
                JsonObject counters = u.getAsJsonObject("counters");
                if (spd > 0 && track != null && track.size() >= 2) {
                    double km = spd * seconds / 3600.0;
                    counters.addProperty("odometer", Math.round((counters.get("odometer").getAsDouble() + km) * 1000) / 1000.0);
                    int seg = p.get("seg").getAsInt();
                    double segKm = p.get("segKm").getAsDouble() + km;
                    for (int guard = 0; guard < 2 * track.size(); guard++) {
                        double len = km(point(track, seg), point(track, (seg + 1) % track.size()));
                        if (segKm <= len) break;
                        segKm -= len;
                        seg = (seg + 1) % track.size();
                    }
                    double[] a = point(track, seg);
                    double[] b = point(track, (seg + 1) % track.size());
                    double len = km(a, b);
                    double f = len > 0 ? Math.min(1, segKm / len) : 0;
                    p.addProperty("lat", round6(a[0] + (b[0] - a[0]) * f));
                    p.addProperty("lng", round6(a[1] + (b[1] - a[1]) * f));
                    if (len > 0) p.addProperty("ang", Math.round(bearing(a, b)));
                    p.addProperty("seg", seg);
                    p.addProperty("segKm", segKm);
                }
                if (p.get("acc").getAsInt() == 1) {
                    counters.addProperty("engine_hours", Math.round((counters.get("engine_hours").getAsDouble() + seconds / 3600.0) * 10000) / 10000.0);
                }
                p.addProperty("dts", now);
                p.addProperty("dtt", now);
            }
        }
        for (Stomp s : stompSessions) s.push();
    }

    /** The WebSocketsMessage of a unit. */
    String socketMessage(JsonObject u) {
        JsonObject p = u.getAsJsonObject("position");
        JsonObject c = u.getAsJsonObject("counters");
        JsonObject m = new JsonObject();
        m.add("id", u.get("_id"));
        m.add("cv", p.get("vCon"));
        m.addProperty("lv", 1);
        m.add("o", c.get("odometer"));
        m.add("eh", c.get("engine_hours"));
        m.addProperty("e", "data");
        JsonArray d = new JsonArray();
        d.add(p.get("dts"));
        d.add(p.get("dtt"));
        d.add(p.get("lat"));
        d.add(p.get("lng"));
        d.add(p.get("alt"));
        d.add(p.get("ang"));
        d.add(p.get("spd").getAsInt());
        d.add(u.get("prms").deepCopy());
        d.add(p.get("acc"));
        m.add("d", d);
        m.add("addr", addressObject(p.get("lat").getAsDouble(), p.get("lng").getAsDouble()));
        return GSON.toJson(m);
    }

    final class Stomp extends WebSocketListener {
        WebSocket socket;
        final Map<String, String> subscriptions = new ConcurrentHashMap<>();   // id -> destination
        final Map<String, Set<String>> devices = new ConcurrentHashMap<>();     // suffix -> unit ids
        final AtomicLong messageIds = new AtomicLong();

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            stompSessions.add(this);
            System.out.println(Instant.now() + " socket open");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            for (String raw : text.split("\u0000")) {
                String frame = raw.replaceFirst("^[\r\n]+", "");
                if (frame.isEmpty()) continue;
                String[] headAndBody = frame.split("\r?\n\r?\n", 2);
                String[] lines = headAndBody[0].split("\r?\n");
                String command = lines[0].trim();
                Map<String, String> headers = new HashMap<>();
                for (int i = 1; i < lines.length; i++) {
                    int colon = lines[i].indexOf(':');
                    if (colon > 0) headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
                }
                String body = headAndBody.length > 1 ? headAndBody[1] : "";
                handle(command, headers, body);
            }
        }

        void handle(String command, Map<String, String> headers, String body) {
            System.out.println(Instant.now() + " stomp " + command + " " + headers.getOrDefault("destination", ""));
            switch (command) {
                case "CONNECT":
                case "STOMP":
                    socket.send("CONNECTED\nversion:1.1\nserver:stub-server\n\n\u0000");
                    break;
                case "SUBSCRIBE":
                    subscriptions.put(headers.getOrDefault("id", "sub-" + subscriptions.size()), headers.getOrDefault("destination", ""));
                    push();
                    break;
                case "UNSUBSCRIBE":
                    subscriptions.remove(headers.getOrDefault("id", ""));
                    break;
                case "SEND": {
                    String dest = headers.getOrDefault("destination", "");
                    boolean add = dest.startsWith("/devices/add/");
                    boolean remove = dest.startsWith("/devices/remove/");
                    if (!add && !remove) break;
                    String suffix = dest.substring(dest.lastIndexOf('/') + 1);
                    Set<String> set = devices.computeIfAbsent(suffix, k -> ConcurrentHashMap.newKeySet());
                    synchronized (lock) {
                        for (String imei : body.split("[,\\s]+")) {
                            for (JsonObject u : units.values()) {
                                if (u.get("imei").getAsString().equals(imei.trim())) {
                                    if (add) set.add(u.get("_id").getAsString());
                                    else set.remove(u.get("_id").getAsString());
                                }
                            }
                        }
                    }
                    if (add) push();
                    break;
                }
                case "DISCONNECT":
                    if (headers.containsKey("receipt")) socket.send("RECEIPT\nreceipt-id:" + headers.get("receipt") + "\n\n\u0000");
                    break;
                default:
                    break;
            }
        }

        /** Sends the current position of every registered online unit to its topic. */
        void push() {
            if (socket == null) return;
            for (Map.Entry<String, String> sub : subscriptions.entrySet()) {
                String dest = sub.getValue();
                if (!dest.startsWith("/topic/")) continue;
                Set<String> ids = devices.get(dest.substring("/topic/".length()));
                if (ids == null) continue;
                List<String> bodies = new ArrayList<>();
                synchronized (lock) {
                    for (String id : ids) {
                        JsonObject u = units.get(id);
                        if (u != null && u.getAsJsonObject("position").get("vCon").getAsInt() == 1) bodies.add(socketMessage(u));
                    }
                }
                for (String b : bodies) {
                    socket.send("MESSAGE\ndestination:" + dest + "\nsubscription:" + sub.getKey() + "\nmessage-id:"
                            + messageIds.incrementAndGet() + "\ncontent-type:application/json\n\n" + b + "\u0000");
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            stompSessions.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            stompSessions.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            stompSessions.remove(this);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Small helpers

    static JsonObject ok(JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", 200);
        o.addProperty("message", "success");
        if (d != null) o.add("data", d);
        return o;
    }

    static JsonObject fail(int code, String message, JsonObject errors) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("message", message);
        if (errors != null) o.add("errors", errors);
        return o;
    }

    static JsonObject errors(String key, String msg) {
        JsonObject e = new JsonObject();
        addError(e, key, msg);
        return e;
    }

    static void addError(JsonObject errs, String key, String msg) {
        if (!errs.has(key)) errs.add(key, new JsonArray());
        errs.getAsJsonArray(key).add(msg);
    }

    static MockResponse json(JsonObject body) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    static String str(JsonObject o, String key, String def) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return def;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(JsonObject o, String key, int def) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? (int) Double.parseDouble(o.get(key).getAsString()) : def;
        } catch (Exception e) {
            return def;
        }
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsString());
        else if (o.has(key) && o.get(key).isJsonPrimitive() && !o.get(key).getAsString().isEmpty()) Collections.addAll(list, o.get(key).getAsString().split(","));
        return list;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static double[] point(JsonArray track, int i) {
        JsonArray p = track.get(i).getAsJsonArray();
        return new double[]{p.get(0).getAsDouble(), p.get(1).getAsDouble()};
    }

    static List<double[]> legPath(JsonArray track, int from, int to) {
        List<double[]> path = new ArrayList<>();
        int n = track.size();
        int i = from % n;
        path.add(point(track, i));
        for (int guard = 0; guard < n && i != to % n; guard++) {
            i = (i + 1) % n;
            path.add(point(track, i));
        }
        if (path.size() < 2) path.add(point(track, (from + 1) % n));
        return path;
    }

    static JsonArray pathJson(List<double[]> path) {
        JsonArray a = new JsonArray();
        for (double[] p : path) {
            JsonArray q = new JsonArray();
            q.add(p[0]);
            q.add(p[1]);
            a.add(q);
        }
        return a;
    }

    static double pathKm(List<double[]> path) {
        double km = 0;
        for (int i = 1; i < path.size(); i++) km += km(path.get(i - 1), path.get(i));
        return km;
    }

    /** Position (lat, lng, bearing) after the given distance along a path. */
    static double[] along(List<double[]> path, double km) {
        for (int i = 1; i < path.size(); i++) {
            double[] a = path.get(i - 1);
            double[] b = path.get(i);
            double len = km(a, b);
            if (km <= len || i == path.size() - 1) {
                double f = len > 0 ? Math.min(1, km / len) : 0;
                return new double[]{round6(a[0] + (b[0] - a[0]) * f), round6(a[1] + (b[1] - a[1]) * f), bearing(a, b)};
            }
            km -= len;
        }
        double[] p = path.get(0);
        return new double[]{p[0], p[1], 0};
    }

    static double km(double[] a, double[] b) {
        return km(a[0], a[1], b[0], b[1]);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    static double bearing(double[] a, double[] b) {
        double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
        double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
                - Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    static double round6(double v) {
        return Math.round(v * 1e6) / 1e6;
    }
}
