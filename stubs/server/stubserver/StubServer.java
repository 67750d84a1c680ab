/*
 * Stand-in for the monitoring server (the app's backend), for runs and tests on this machine.
 * A small HTTP/1.1 server on loopback that answers the endpoints the app calls from its own
 * state: tables of JSON rows seeded from a data file, plus whatever the app posts, puts and
 * deletes. Searches filter the stored rows by the request's filter, sort, start/page and limit.
 * (It reads requests itself: the JDK's HttpServer rejects the raw '{' '}' '|' that the app's
 * query strings carry.)
 *
 * Start: java -cp gson.jar stubs/server/stubserver/StubServer.java --port N --data FILE
 * Tests: StubServer.start(0, dataJson), then port(), baseUrl(), rows(table), file(name), stop().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Query parameters that page, sort or authenticate; they never select rows. */
    private static final Set<String> RESERVED = Set.of("filter", "sort", "start", "limit", "page", "_dc",
            "oauth_token", "node", "dir", "search", "download", "mimetype", "table", "ordenarfecha", "origenes");
    private static final String[] DATE_FORMATS = {"M/d/yyyy h:mm:ss a", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM-dd-yyyy HH:mm:ss", "MM-dd-yyyy",
            "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "yyyyMMddHHmmss"};
    private static final Pattern NET_DATE = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");

    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, String> aliases = new ConcurrentHashMap<>();
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final Map<String, JsonElement> defaultSorts = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket socket;

    private StubServer() {
    }

    // ---- start, stop and the state a test reads ----

    /** Starts on loopback; port 0 takes a free port. dataJson may be null (empty state). */
    public static StubServer start(int port, String dataJson) throws IOException {
        StubServer server = new StubServer();
        if (dataJson != null && !dataJson.isBlank()) server.load(JsonParser.parseString(dataJson).getAsJsonObject());
        server.socket = new ServerSocket();
        server.socket.setReuseAddress(true);
        server.socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(server::acceptLoop, "stub-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public static StubServer start(int port, java.nio.file.Path dataFile) throws IOException {
        return start(port, Files.readString(dataFile));
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The live rows of a table (names are case-insensitive; the data file's aliases apply). */
    public List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(resolve(table), k -> new CopyOnWriteArrayList<>());
    }

    /** The bytes of the newest kept file of that name, or null. */
    public byte[] file(String name) {
        JsonObject row = findFile(name, null);
        return row == null ? null : files.get(str(row, "Id"));
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = 8080;
        String data = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--data")) data = Files.readString(Paths.get(args[i + 1]));
        }
        StubServer server = start(port, data);
        System.out.println("stub server on " + server.baseUrl());
        Thread.currentThread().join();
    }

    /** Data file: {"tables":{name:[rows]}, "aliases":{name:table}, "keys":{table:idField}, "sort":{table:[..]}}. */
    private void load(JsonObject data) {
        if (data.has("aliases")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("aliases").entrySet())
                aliases.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().getAsString().toLowerCase(Locale.ROOT));
        }
        if (data.has("keys")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("keys").entrySet())
                keys.put(resolve(e.getKey()), e.getValue().getAsString());
        }
        if (data.has("sort")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("sort").entrySet())
                defaultSorts.put(resolve(e.getKey()), e.getValue());
        }
        if (data.has("tables")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("tables").entrySet()) {
                List<JsonObject> rows = rows(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
        }
        // Seeded files: rows of "uploads" may carry the file's bytes as "base64".
        for (JsonObject row : rows("uploads")) {
            if (!row.has("base64")) continue;
            byte[] bytes = Base64.getDecoder().decode(row.remove("base64").getAsString());
            if (str(row, "Id") == null) row.addProperty("Id", nextId(rows("uploads"), "Id"));
            row.addProperty("size", bytes.length);
            files.put(str(row, "Id"), bytes);
        }
    }

    private String resolve(String table) {
        String name = table.toLowerCase(Locale.ROOT);
        for (int i = 0; i < 5 && aliases.containsKey(name); i++) name = aliases.get(name);
        return name;
    }

    // ---- HTTP ----

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(int status, Object value) {
        String text = value instanceof String ? (String) value : GSON.toJson(value);
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String text) {
        return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return json(404, "{\"success\":false,\"message\":\"not found\"}");
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                open.add(s);
                pool.execute(() -> serve(s));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String[] request = line.split(" ");
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
                byte[] body = readBody(in, headers);
                Reply reply;
                try {
                    reply = handle(request[0].toUpperCase(Locale.ROOT), request.length > 1 ? request[1] : "/",
                            headers.getOrDefault("Content-Type", ""), body);
                } catch (Exception e) {
                    JsonObject error = new JsonObject();
                    error.addProperty("success", false);
                    error.addProperty("message", String.valueOf(e));
                    reply = json(500, error);
                }
                out.write(("HTTP/1.1 " + reply.status + (reply.status < 400 ? " OK" : " Error") + "\r\nContent-Type: "
                        + reply.type + "\r\nContent-Length: " + reply.body.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.write(reply.body);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("Connection"))) break;
            }
        } catch (IOException ignored) {
        } finally {
            open.remove(s);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') line.write(b);
        if (b == -1 && line.size() == 0) return null;
        String text = line.toString(StandardCharsets.ISO_8859_1);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                body.write(in.readNBytes(size));
            }
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                // trailer lines
            }
            return body.toByteArray();
        }
        String length = headers.get("Content-Length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    // ---- routing ----

    private Reply handle(String method, String target, String contentType, byte[] body) {
        int q = target.indexOf('?');
        String path = decode(q < 0 ? target : target.substring(0, q));
        Map<String, String> params = query(q < 0 ? "" : target.substring(q + 1));
        // A host setting with a path of its own (e.g. ".../landing/" + ":443") can leave a prefix.
        String lower = path.toLowerCase(Locale.ROOT);
        int cut = -1;
        for (String mark : new String[]{"/handler/", "/rest/", "/applicense/", "/spservices/", "/gallery/"}) {
            int at = lower.indexOf(mark);
            if (at > 0 && (cut < 0 || at < cut)) cut = at;
        }
        if (cut > 0) path = path.substring(cut);
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) seg.add(s);
        String first = seg.isEmpty() ? "" : seg.get(0).toLowerCase(Locale.ROOT);
        String second = seg.size() > 1 ? seg.get(1).toLowerCase(Locale.ROOT) : "";

        if (first.equals("handler")) return handler(second, params, body);
        if (first.equals("rest")) return rest(method, seg, params, contentType, body);
        if (first.equals("gallery") && path.toLowerCase(Locale.ROOT).endsWith("/banners/config.json"))
            return json(200, rows("banners"));
        if (first.equals("applicense") && seg.size() == 3) {
            JsonObject terms = first(rows("terms"), "lang", seg.get(1));
            return terms == null ? notFound() : json(200, terms);
        }
        if (first.equals("landing")) return landing(path);
        if (first.equals("spservices") && seg.size() >= 4) {
            List<JsonObject> found = search(seg.get(1), params).rows;
            if (!seg.get(3).equalsIgnoreCase("findById")) return json(200, found);
            return found.isEmpty() ? notFound() : json(200, found.get(0));
        }
        if (method.equals("GET") && !seg.isEmpty()) {
            String last = seg.get(seg.size() - 1);
            if (tables.containsKey(resolve(last))) return json(200, result(search(last, params)));
            return sendFile(last, null, null);
        }
        return notFound();
    }

    private Reply handler(String name, Map<String, String> params, byte[] body) {
        switch (name) {
            case "smartpanicsloginhandler":
                return login(parseBody(body));
            case "smartpanicsalarmhandler": {
                if (body.length > 0) rows("events").add(parseBody(body));
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                if ("true".equalsIgnoreCase(params.get("data"))) heartbeat(answer, params.getOrDefault("imei", ""));
                return json(200, answer);
            }
            case "sendpushfromqueue": {
                int sent = 0;
                for (JsonObject push : rows("p_push_queue")) {
                    if (!"0".equals(str(push, "ppq_estado"))) continue;
                    push.addProperty("ppq_estado", 1);
                    sent++;
                }
                JsonObject call = new JsonObject();
                call.addProperty("time", System.currentTimeMillis());
                call.addProperty("sent", sent);
                rows("sendPushFromQueue").add(call);
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                answer.addProperty("sent", sent);
                return json(200, answer);
            }
            case "irs_sendcommand_handler": {
                JsonObject call = new JsonObject();
                call.addProperty("id", params.get("id"));
                call.addProperty("time", System.currentTimeMillis());
                rows("IRS_SENDCOMMAND_handler").add(call);
                return json(200, "{\"success\":true}");
            }
            case "encuestahtml": {
                JsonObject survey = byId("Encuesta", params.getOrDefault("Id", ""));
                if (survey == null) return notFound();
                if (survey.has("html")) return html(str(survey, "html"));
                StringBuilder page = new StringBuilder("<html><body><h1>").append(escape(str(survey, "Name"))).append("</h1>");
                for (Map.Entry<String, JsonElement> e : survey.entrySet())
                    page.append("<p>").append(escape(e.getKey())).append(": ").append(escape(text(e.getValue()))).append("</p>");
                return html(page.append("</body></html>").toString());
            }
            case "getimage": {
                String u = params.getOrDefault("u", "");
                return sendFile(u.substring(u.lastIndexOf('/') + 1), null, null);
            }
            default:
                return notFound();
        }
    }

    private Reply rest(String method, List<String> seg, Map<String, String> params, String contentType, byte[] body) {
        String second = seg.size() > 1 ? seg.get(1).toLowerCase(Locale.ROOT) : "";
        String third = seg.size() > 2 ? seg.get(2) : "";
        if (second.equals("upload") && third.equalsIgnoreCase("new")) return upload(params, contentType, body);
        if (second.equals("upload") && third.equalsIgnoreCase("get")) {
            String path = params.containsKey("path") ? params.get("path") : params.get("Path");
            return sendFile(params.getOrDefault("filename", ""), path, params.get("mimetype"));
        }
        if (second.equals("security") && third.equalsIgnoreCase("modules")) {
            if (seg.size() == 3) return json(200, rows("SecurityModules"));
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("modules", GSON.toJsonTree(rows("Modules")));
            return json(200, answer);
        }
        if (second.equals("search") && seg.size() == 3) {
            if (third.equalsIgnoreCase("savesms")) return saveSms(params);
            if (third.equalsIgnoreCase("SgGeocodeSearch") && params.containsKey("GPSLatitude")) return geocode(params);
            return json(200, result(search(third, params)));
        }
        if (seg.size() < 2) return notFound();
        String table = seg.get(1);
        if (seg.size() == 2) {
            if (method.equals("POST")) return json(200, answerRow(create(table, parseBody(body))));
            return json(200, result(search(table, params)));
        }
        if (seg.size() == 4 && method.equals("GET")) {
            // /Rest/Cuenta/<id>/<Table>: the rows of <Table> that belong to account <id>, as an array
            Map<String, String> own = new TreeMap<>(params);
            JsonObject link = new JsonObject();
            link.addProperty("property", "cue_iid");
            link.addProperty("value", third);
            own.put("filter", "[" + link + "]");
            return json(200, search(seg.get(3), own).rows);
        }
        List<JsonObject> rows = rows(table);
        JsonObject row = byId(table, third);
        if (row == null) return notFound();
        switch (method) {
            case "GET":
                return json(200, row);
            case "PUT":
            case "POST":
                String id = idField(table, rows);
                for (Map.Entry<String, JsonElement> e : parseBody(body).entrySet())
                    if (!e.getKey().equals(id)) row.add(e.getKey(), e.getValue());
                return json(200, answerRow(row));
            case "DELETE":
                rows.remove(row);
                return json(200, "{\"success\":true}");
            default:
                return notFound();
        }
    }

    // ---- endpoints with their own rules ----

    /** Finds the user by name and phone; answers the login answer that the data holds for it. */
    private Reply login(JsonObject request) {
        rows("logins").add(request);
        String name = norm(str(request, "name"));
        String phone = digits(str(request, "phone"));
        for (JsonObject user : rows("users")) {
            if (norm(str(user, "name")).equals(name) && digits(str(user, "phone")).equals(phone) && user.has("login"))
                return json(200, user.get("login"));
        }
        return json(200, "{\"success\":true,\"account\":null}");
    }

    /** The heartbeat answer: the device's Config (from its SmartPanic row) and its geofences. */
    private void heartbeat(JsonObject answer, String imei) {
        JsonObject device = first(rows("SmartPanic"), "Imei", imei);
        JsonElement config = device == null ? null : device.get("Config");
        if (config != null && config.isJsonPrimitive()) config = lenient(config.getAsString());
        if (config != null && config.isJsonObject()) answer.add("Config", config);
        JsonArray fences = new JsonArray();
        for (JsonObject fence : rows("smarttrackgeofense")) if (imei.equalsIgnoreCase(str(fence, "Imei"))) fences.add(fence);
        JsonObject geocercas = new JsonObject();
        geocercas.add("rows", fences);
        geocercas.addProperty("total", fences.size());
        answer.add("Geocercas", geocercas);
    }

    private Reply upload(Map<String, String> params, String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!m.find()) return json(400, "{\"success\":false,\"message\":\"not multipart\"}");
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        JsonArray kept = new JsonArray();
        List<JsonObject> uploads = rows("uploads");
        for (int at = indexOf(body, delimiter, 0); at >= 0; ) {
            int headStart = at + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (fileName.find()) {
                byte[] bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                JsonObject row = new JsonObject();
                synchronized (uploads) {
                    row.addProperty("Id", nextId(uploads, "Id"));
                    row.addProperty("filename", fileName.group(1));
                    row.addProperty("contentType", type.find() ? type.group(1) : "application/octet-stream");
                    row.addProperty("size", bytes.length);
                    row.addProperty("path", params.containsKey("path") ? params.get("path") : params.get("Path"));
                    files.put(str(row, "Id"), bytes);
                    uploads.add(row);
                }
                kept.add(row);
            }
            at = next;
        }
        return json(200, kept);
    }

    private JsonObject findFile(String name, String path) {
        JsonObject found = null;
        for (JsonObject row : rows("uploads")) {
            if (!name.equalsIgnoreCase(str(row, "filename"))) continue;
            if (found == null || path == null || samePath(path, str(row, "path"))) found = row;
        }
        return found;
    }

    private Reply sendFile(String name, String path, String type) {
        JsonObject row = findFile(name, path);
        byte[] bytes = row == null ? null : files.get(str(row, "Id"));
        if (bytes == null) return notFound();
        return new Reply(200, type != null ? type : str(row, "contentType"), bytes);
    }

    /** A GET that keeps an SMS for the account: it joins the account's SMS queue. */
    private Reply saveSms(Map<String, String> params) {
        JsonObject sms = new JsonObject();
        List<JsonObject> queue = rows("smsqueue");
        synchronized (queue) {
            sms.addProperty(idField("smsqueue", queue), nextId(queue, idField("smsqueue", queue)));
            sms.addProperty("cue_iid", params.get("iCuenta"));
            sms.addProperty("que_cAsunto", params.get("cMessageMerge"));
            sms.addProperty("que_cDestino", params.get("cDestinoSMS"));
            sms.addProperty("que_nEstado", 0);
            sms.addProperty("que_tfechahora", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            sms.addProperty("iModemSMS", params.get("iModemSMS"));
            sms.addProperty("idCmd", params.get("idCmd"));
            queue.add(sms);
        }
        return json(200, "{\"success\":true}");
    }

    /** The stored address nearest to the asked point. */
    private Reply geocode(Map<String, String> params) {
        double lat = number(params.get("GPSLatitude")), lng = number(params.get("GPSLongitude"));
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject row : rows("SgGeocodeSearch")) {
            double d = Math.pow(number(str(row, "GPSLatitude")) - lat, 2) + Math.pow(number(str(row, "GPSLongitude")) - lng, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = row;
            }
        }
        Found found = new Found();
        if (best != null) found.rows.add(best);
        found.total = found.rows.size();
        return json(200, result(found));
    }

    private Reply landing(String path) {
        JsonObject page = first(rows("landing"), "path", path);
        return page != null && page.has("html") ? html(str(page, "html")) : notFound();
    }

    // ---- tables ----

    private String idField(String table, List<JsonObject> rows) {
        String key = keys.get(resolve(table));
        if (key != null) return key;
        for (JsonObject row : rows) {
            for (String name : new String[]{"Id", "id", "ID"}) if (row.has(name)) return name;
            for (String name : row.keySet()) if (name.toLowerCase(Locale.ROOT).endsWith("_iid")) return name;
        }
        return "Id";
    }

    private static long nextId(List<JsonObject> rows, String field) {
        long max = 0;
        for (JsonObject row : rows) {
            try {
                max = Math.max(max, (long) Double.parseDouble(str(row, field)));
            } catch (RuntimeException ignored) {
            }
        }
        return max + 1;
    }

    private JsonObject byId(String table, String id) {
        List<JsonObject> rows = rows(table);
        return first(rows, idField(table, rows), id);
    }

    private JsonObject create(String table, JsonObject row) {
        List<JsonObject> rows = rows(table);
        synchronized (rows) {
            String id = idField(table, rows);
            String value = str(row, id);
            if (value == null || value.isEmpty() || value.equals("0")) row.addProperty(id, nextId(rows, id));
            rows.add(row);
        }
        return row;
    }

    private static JsonObject answerRow(JsonObject row) {
        JsonObject answer = row.deepCopy();
        answer.addProperty("success", true);
        return answer;
    }

    private static final class Found {
        List<JsonObject> rows = new ArrayList<>();
        int total;
    }

    private static JsonObject result(Found found) {
        JsonObject answer = new JsonObject();
        answer.add("rows", GSON.toJsonTree(found.rows));
        answer.addProperty("success", true);
        answer.addProperty("total", found.total);
        return answer;
    }

    /** Filters a table by the request's filter and row-selecting parameters, then sorts and pages it. */
    private Found search(String table, Map<String, String> params) {
        List<JsonObject> all = new ArrayList<>(rows(table));
        List<JsonElement> sort = new ArrayList<>();
        JsonElement sortSpec = params.containsKey("sort") ? lenient(params.get("sort")) : defaultSorts.get(resolve(table));
        if (sortSpec != null) for (JsonElement s : sortSpec.isJsonArray() ? sortSpec.getAsJsonArray() : single(sortSpec)) sort.add(s);
        String dateField = sort.isEmpty() || !sort.get(0).isJsonObject() ? null : field(str(sort.get(0).getAsJsonObject(), "property"));

        List<String[]> conditions = new ArrayList<>();   // {field, operator, value}
        JsonElement filter = params.containsKey("filter") ? lenient(params.get("filter")) : null;
        if (filter != null) {
            for (JsonElement f : filter.isJsonArray() ? filter.getAsJsonArray() : single(filter)) {
                if (!f.isJsonObject()) continue;
                String property = str(f.getAsJsonObject(), "property");
                if (property == null) continue;
                String[] parts = property.split(":", 2);
                String op = parts.length > 1 ? parts[1] : str(f.getAsJsonObject(), "operator");
                conditions.add(new String[]{field(parts[0]), op == null ? "" : op.toUpperCase(Locale.ROOT),
                        text(f.getAsJsonObject().get("value"))});
            }
        }
        for (Map.Entry<String, String> p : params.entrySet()) {
            String name = p.getKey(), value = p.getValue();
            String lowerName = name.toLowerCase(Locale.ROOT);
            if (RESERVED.contains(lowerName) || value.isEmpty()) continue;
            if (lowerName.equals("cuentas")) conditions.add(new String[]{"cue_iid", "", value});
            else if (lowerName.equals("onlyrec_iid")) conditions.add(new String[]{"rec_iid", "", value});
            else if (lowerName.equals("fechadesde") || lowerName.equals("fechahasta")) conditions.add(new String[]{lowerName, "", value});
            else if (all.stream().anyMatch(r -> r.has(name))) conditions.add(new String[]{name, "", value});
        }

        Found found = new Found();
        for (JsonObject row : all) {
            boolean keep = true;
            for (String[] c : conditions) keep &= matches(row, c[0], c[1], c[2], dateField);
            if (keep) found.rows.add(row);
        }
        Comparator<JsonObject> order = null;
        for (JsonElement s : sort) {
            if (!s.isJsonObject()) continue;
            String property = field(str(s.getAsJsonObject(), "property"));
            Comparator<JsonObject> by = (a, b) -> compare(str(a, property), str(b, property));
            if ("DESC".equalsIgnoreCase(str(s.getAsJsonObject(), "direction"))) by = by.reversed();
            order = order == null ? by : order.thenComparing(by);
        }
        if (order != null) found.rows.sort(order);
        found.total = found.rows.size();

        int limit = (int) number(params.getOrDefault("limit", "0"));
        int start = (int) number(params.getOrDefault("start", "0"));
        int page = (int) number(params.getOrDefault("page", "0"));
        if (start <= 0 && page > 1 && limit > 0) start = (page - 1) * limit;
        int from = Math.min(Math.max(start, 0), found.rows.size());
        int to = limit > 0 ? Math.min(from + limit, found.rows.size()) : found.rows.size();
        found.rows = new ArrayList<>(found.rows.subList(from, to));
        return found;
    }

    private static boolean matches(JsonObject row, String field, String op, String value, String dateField) {
        if (field.equalsIgnoreCase("fechadesde") || field.equalsIgnoreCase("fechahasta")) {
            String date = str(row, dateField != null ? dateField : dateFieldOf(row));
            if (date == null) return false;
            int c = compare(date, value);
            return field.equalsIgnoreCase("fechadesde") ? c >= 0 : c <= 0;
        }
        String actual = str(row, field);
        switch (op) {
            case "NOT":
                for (String v : list(value)) if (equal(actual, v)) return false;
                return true;
            case "IN":
                for (String v : list(value)) if (equal(actual, v)) return true;
                return false;
            case "GT":
                return actual != null && compare(actual, value) > 0;
            case "LT":
                return actual != null && compare(actual, value) < 0;
            case "LIKENOT":
                return actual == null || !actual.toLowerCase(Locale.ROOT).contains(like(value));
            case "ISNOTNULLOREMPTYTRIM":
                return actual != null && !actual.trim().isEmpty();
            default:
                return equal(actual, value);
        }
    }

    // ---- values ----

    /** A row's field by name; the name may carry a table prefix ("o2.rec_iidcuenta") and any case. */
    static String str(JsonObject row, String name) {
        if (row == null || name == null) return null;
        JsonElement value = row.get(name);
        if (value == null) {
            for (Map.Entry<String, JsonElement> e : row.entrySet()) if (e.getKey().equalsIgnoreCase(name)) value = e.getValue();
        }
        return value == null || value.isJsonNull() ? null : text(value);
    }

    private static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) return null;
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static String field(String property) {
        return property == null ? null : property.substring(property.lastIndexOf('.') + 1);
    }

    private static String dateFieldOf(JsonObject row) {
        for (String name : row.keySet()) if (name.toLowerCase(Locale.ROOT).contains("fecha")) return name;
        return null;
    }

    private static List<String> list(String value) {
        List<String> values = new ArrayList<>();
        if (value == null) return values;
        JsonElement parsed = value.startsWith("[") ? lenient(value) : null;
        if (parsed != null && parsed.isJsonArray()) for (JsonElement e : parsed.getAsJsonArray()) values.add(text(e));
        else for (String v : value.split(",")) values.add(v.trim());
        return values;
    }

    private static String like(String value) {
        return value == null ? "" : value.replace("%", "").toLowerCase(Locale.ROOT);
    }

    private static boolean equal(String a, String b) {
        if (a == null || b == null) return a == b;
        BigDecimal x = toNumber(a), y = toNumber(b);
        if (x != null && y != null) return x.compareTo(y) == 0;
        return a.trim().equalsIgnoreCase(b.trim());
    }

    /** Numbers by value, dates by time, else text without case; a missing value comes first. */
    static int compare(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        BigDecimal x = toNumber(a), y = toNumber(b);
        if (x != null && y != null) return x.compareTo(y);
        Long d = toDate(a), e = toDate(b);
        if (d != null && e != null) return Long.compare(d, e);
        return a.compareToIgnoreCase(b);
    }

    private static BigDecimal toNumber(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double number(String s) {
        BigDecimal n = s == null ? null : toNumber(s);
        return n == null ? 0 : n.doubleValue();
    }

    private static Long toDate(String s) {
        s = s.trim();
        Matcher net = NET_DATE.matcher(s);
        if (net.matches()) return Long.parseLong(net.group(1));
        if (s.startsWith("@")) s = s.substring(1);
        for (String format : DATE_FORMATS) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setLenient(false);
            ParsePosition at = new ParsePosition(0);
            Date date = parser.parse(s, at);
            if (date != null && at.getIndex() == s.length()) return date.getTime();
        }
        return null;
    }

    private static String norm(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static boolean samePath(String a, String b) {
        if (b == null) return false;
        return a.replace('\\', '/').replaceAll("^/+|/+$", "").equalsIgnoreCase(b.replace('\\', '/').replaceAll("^/+|/+$", ""));
    }

    private static JsonObject first(List<JsonObject> rows, String field, String value) {
        for (JsonObject row : rows) if (equal(str(row, field), value)) return row;
        return null;
    }

    private static List<JsonElement> single(JsonElement e) {
        return Collections.singletonList(e);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- parsing ----

    /** JSON as the app writes it: single quotes, unquoted keys and values ("@yyyyMMddHHmmss") allowed. */
    static JsonElement lenient(String text) {
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setStrictness(Strictness.LENIENT);
            return JsonParser.parseReader(reader);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A request body: lenient JSON, or form fields (a field holding a JSON object stands for the body). */
    private static JsonObject parseBody(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonElement parsed = text.startsWith("{") ? lenient(text) : null;
        if (parsed != null && parsed.isJsonObject()) return parsed.getAsJsonObject();
        JsonObject form = new JsonObject();
        for (Map.Entry<String, String> e : query(text).entrySet()) {
            JsonElement inner = e.getValue().startsWith("{") ? lenient(e.getValue()) : null;
            if (inner != null && inner.isJsonObject()) return inner.getAsJsonObject();
            form.add(e.getKey(), new JsonPrimitive(e.getValue()));
        }
        return form;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new TreeMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
