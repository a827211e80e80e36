/*
 * Stand-in for the school's server, which cannot be had here: a small HTTP server that answers the
 * eight calls of the app's Api_Interface under schoolapp/mobile_app_api/ and serves the gate photos
 * that it keeps under school/upload/. The school, its guard, staff, classes, sections, students and
 * purposes come from seed.json beside this file; the gate entries and photos are kept in memory for
 * as long as it runs. Compiled for the tests, not into the app.
 * By itself: SchoolServer PORT (see the README).
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolServer {
    public static final String API = "/schoolapp/mobile_app_api/";
    /** Where the app loads photos from: {schoolcode}/gate_manage/{name} for a gate photo. */
    public static final String UPLOAD = "/school/upload/";
    /** Closed entries per page of gate_in_list. */
    public static final int PAGE_SIZE = 5;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject seed;
    private final JsonObject school;
    /** Name of everyone an entry can name, by empid or stu_id. */
    private final Map<String, String> names = new HashMap<>();
    private final List<JsonObject> entries = new ArrayList<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private HttpServer server;

    public SchoolServer() {
        InputStream in = SchoolServer.class.getResourceAsStream("seed.json");
        seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        school = seed.getAsJsonObject("school");
        for (JsonElement e : seed.getAsJsonArray("employees")) {
            names.put(str(e, "empid"), str(e, "name"));
        }
        for (JsonElement g : seed.getAsJsonArray("guards")) {
            JsonObject profile = g.getAsJsonObject().getAsJsonObject("profile");
            names.put(str(profile, "empid"), str(profile, "name"));
        }
        for (JsonObject section : sections()) {
            for (JsonElement s : section.getAsJsonArray("students")) {
                names.put(str(s, "stu_id"), str(s, "name"));
            }
        }
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the app's base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(API, this::handle);
        server.createContext(UPLOAD, this::photo);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String url = new SchoolServer().start(Integer.parseInt(args[0]));
        System.out.println("School server stand-in at " + url + " (the app's Global_Class.BASE_URL)");
    }

    /** Answers a gate photo that an insert kept, under the name that the entry gives it. */
    private synchronized void photo(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(UPLOAD.length());
        String folder = str(school, "schoolcode") + "/gate_manage/";
        byte[] bytes = path.startsWith(folder) ? photos.get(path.substring(folder.length())) : null;
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "image/jpeg", bytes);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(API.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject reply;
        if (call.equals("guard_login.php")) {
            // The sign-in is a form in the body (POST), not in the URL.
            reply = login(parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } else if (!school.get("school_id").getAsString().equals(query.get("school_id"))) {
            reply = refuse("Unknown school");
        } else if (call.equals("get_employee_list.php")) {
            reply = lists();
            reply.add("data", reply.remove("data5"));
        } else if (call.equals("gate_home_data.php")) {
            reply = homeData();
        } else if (call.equals("gate_in_list.php")) {
            reply = gateInList(query.getOrDefault("tag", ""), query.getOrDefault("page", "1"));
        } else if (call.equals("gate_out.php")) {
            reply = gateOut(query.getOrDefault("gate_id", ""));
        } else if (call.equals("insert_gate_in_detail.php")) {
            reply = insert(query, exchange);
        } else if (call.equals("admin_class_home_work.php")) {
            reply = sectionList(query);
        } else if (call.equals("search_student.php")) {
            reply = students(query.getOrDefault("batch_id", ""));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject login(Map<String, String> form) {
        if (!str(school, "schoolcode").equals(form.get("school_id"))) {
            return refuse("Invalid school code");
        }
        for (JsonElement g : seed.getAsJsonArray("guards")) {
            JsonObject guard = g.getAsJsonObject();
            if (str(guard, "username").equals(form.get("username")) && str(guard, "password").equals(form.get("pass"))) {
                JsonObject profile = guard.getAsJsonObject("profile").deepCopy();
                for (Map.Entry<String, JsonElement> field : school.entrySet()) {
                    profile.add(field.getKey(), field.getValue());
                }
                JsonObject reply = lists();
                reply.addProperty("msg", "Login successful");
                reply.add("data", list(profile));
                return reply;
            }
        }
        return refuse("Invalid username or password");
    }

    /** The principal and the lists that login and get_employee_list share. */
    private JsonObject lists() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "TRUE");
        String principal = seed.get("principal").getAsString();
        reply.addProperty("empid", principal);
        reply.addProperty("name", names.get(principal));
        reply.add("data2", seed.get("purposes"));
        JsonArray permitBy = new JsonArray();
        for (JsonElement id : seed.getAsJsonArray("permitted_by")) {
            for (JsonElement e : seed.getAsJsonArray("employees")) {
                if (str(e, "empid").equals(id.getAsString())) {
                    JsonObject person = e.getAsJsonObject().deepCopy();
                    person.remove("class_name");
                    permitBy.add(person);
                }
            }
        }
        reply.add("data3", permitBy);
        reply.add("data4", seed.get("employees"));
        JsonArray classes = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("classes")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(c, "id"));
            item.addProperty("name", str(c, "name"));
            classes.add(item);
        }
        reply.add("data5", classes);
        return reply;
    }

    private JsonObject homeData() {
        String today = LocalDate.now().toString();
        int total = 0, visitors = 0, gateIn = 0, gateOut = 0;
        for (JsonObject entry : entries) {
            boolean in = str(entry, "gatein_time").startsWith(today);
            boolean out = str(entry, "gateout_time").startsWith(today);
            if (in || out) {
                total++;
                visitors += str(entry, "gatein_type").equals("1") ? 1 : 0;
                gateIn += in ? 1 : 0;
                gateOut += out ? 1 : 0;
            }
        }
        JsonArray data = new JsonArray();
        if (total > 0) {
            JsonObject counts = new JsonObject();
            counts.addProperty("total_gate_in", String.valueOf(gateIn));
            counts.addProperty("total_gate_out", String.valueOf(gateOut));
            counts.addProperty("total", String.valueOf(total));
            counts.addProperty("total_visitor", String.valueOf(visitors));
            counts.addProperty("total_staff", String.valueOf(total - visitors));
            data.add(counts);
        }
        return success("", data);
    }

    /** Tag "New": the open entries. Tag "": the closed ones, newest first, a page at a time. */
    private JsonObject gateInList(String tag, String page) {
        boolean open = tag.equals("New");
        List<JsonObject> found = new ArrayList<>();
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).get("open").getAsBoolean() == open) {
                found.add(entries.get(i));
            }
        }
        if (!open) {
            int from = Math.max(0, (Integer.parseInt(page) - 1) * PAGE_SIZE);
            found = found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()));
        }
        JsonArray data = new JsonArray();
        found.forEach(data::add);
        return success("", data);
    }

    /** Closes an open entry: a visitor leaves, or a staff member comes back. */
    private JsonObject gateOut(String gateId) {
        for (JsonObject entry : entries) {
            if (str(entry, "gate_id").equals(gateId)) {
                if (!entry.get("open").getAsBoolean()) {
                    return refuse("This entry is already closed");
                }
                boolean visitor = str(entry, "gatein_type").equals("1");
                entry.addProperty(visitor ? "gateout_time" : "gatein_time", LocalDateTime.now().format(TIME));
                entry.addProperty("open", false);
                return success(visitor ? "Visitor gated out" : "Staff member is back", new JsonArray());
            }
        }
        return refuse("No such gate entry");
    }

    /** Opens an entry from the data array of one item and the photo part. */
    private JsonObject insert(Map<String, String> query, HttpExchange exchange) throws IOException {
        boolean visitor = "Visitor".equals(query.get("tag"));
        if (!visitor && !"Staff".equals(query.get("tag"))) {
            return refuse("Unknown tag");
        }
        JsonObject item;
        try {
            JsonArray data = new JsonParser().parse(query.getOrDefault("data", "")).getAsJsonArray();
            item = data.size() == 1 ? data.get(0).getAsJsonObject() : null;
        } catch (RuntimeException e) {
            item = null;
        }
        if (item == null) {
            return refuse("data must be a JSON array of one entry");
        }
        String[] needed = visitor
                ? new String[]{"mobile", "name", "address", "visitor_type", "ptm_id", "purpose", "purpose_id"}
                : new String[]{"mobile", "name", "empid", "purpose", "purpose_id"};
        for (String field : needed) {
            if (str(item, field).isEmpty()) {
                return refuse("Missing " + field);
            }
        }
        String photo = photoPart(exchange);
        if (photo == null) {
            return refuse("Missing photo");
        }
        String now = LocalDateTime.now().format(TIME);
        JsonObject entry = new JsonObject();
        entry.addProperty("gate_id", String.valueOf(entries.size() + 1));
        entry.addProperty("gatein_type", visitor ? "1" : "2");
        entry.addProperty("name", str(item, "name"));
        entry.addProperty("mobile", str(item, "mobile"));
        entry.addProperty("purpose", str(item, "purpose"));
        entry.addProperty("address", str(item, "address"));
        entry.addProperty("ptm_id", names.getOrDefault(str(item, "ptm_id"), str(item, "ptm_id")));
        entry.addProperty("permitted_by", names.getOrDefault(str(item, "permitted_by"), str(item, "permitted_by")));
        entry.addProperty("remark", str(item, "remark"));
        entry.addProperty("gatein_time", visitor ? now : "");
        entry.addProperty("gateout_time", visitor ? "" : now);
        entry.addProperty("gatein_img", visitor ? photo : "");
        entry.addProperty("gate_out_img", visitor ? "" : photo);
        entry.addProperty("open", true);
        entries.add(entry);
        return success("Gate entry saved", new JsonArray());
    }

    /** Keeps the multipart part named "file" that has a filename; returns its stored name. */
    private String photoPart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buffer);
        // ISO-8859-1 maps each byte to one char, so the photo's bytes come back unchanged.
        String body = buffer.toString(StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            int nameAt = headers.indexOf("filename=\"");
            if (headers.contains("name=\"file\"") && nameAt >= 0) {
                String fileName = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
                byte[] bytes = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (bytes.length == 0) {
                    return null;
                }
                String stored = (photos.size() + 1) + "_" + fileName;
                photos.put(stored, bytes);
                return stored;
            }
        }
        return null;
    }

    private JsonObject sectionList(Map<String, String> query) {
        if (!"section_list".equals(query.get("tag"))) {
            return refuse("Unknown tag");
        }
        for (JsonElement c : seed.getAsJsonArray("classes")) {
            if (str(c, "id").equals(query.get("class_id"))) {
                JsonArray data = new JsonArray();
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sections")) {
                    JsonObject section = s.getAsJsonObject().deepCopy();
                    section.remove("students");
                    data.add(section);
                }
                return success("", data);
            }
        }
        return refuse("No such class");
    }

    private JsonObject students(String batchId) {
        for (JsonObject section : sections()) {
            if (str(section, "batch_id").equals(batchId)) {
                return success("", section.getAsJsonArray("students"));
            }
        }
        return success("", new JsonArray());
    }

    private List<JsonObject> sections() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement c : seed.getAsJsonArray("classes")) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sections")) {
                all.add(s.getAsJsonObject());
            }
        }
        return all;
    }

    private static JsonObject success(String msg, JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "TRUE");
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject refuse(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "FALSE");
        reply.addProperty("msg", msg);
        reply.add("data", new JsonArray());
        return reply;
    }

    private static JsonArray list(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static String str(JsonElement object, String field) {
        JsonElement value = object.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
