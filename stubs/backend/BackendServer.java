/*
 * Stand-in for the app's backend, which cannot be reached here: a small working HTTP server
 * (com.sun.net.httpserver + Gson) that answers login, amenities, form create, image upload and
 * status sync. Users and amenities come from dataDir (users.json, amenities.json); forms are kept
 * in stateDir/forms.json and images under stateDir/images/<supplierId>/. forms.json is re-read on
 * every request, so a reviewer can edit a form's status (2 approved, 3 rejected) and message by hand.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final File dataDir;
    private final File stateDir;
    private final File formsFile;
    private final AtomicLong counter = new AtomicLong();
    private HttpServer server;
    private int port;

    public BackendServer(File dataDir, File stateDir) {
        this.dataDir = dataDir;
        this.stateDir = stateDir;
        this.formsFile = new File(stateDir, "forms.json");
    }

    public int start(int port) throws IOException {
        stateDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public static void main(String[] args) throws IOException {
        File state = new File(args.length > 0 ? args[0] : "stubs/state");
        int p = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        BackendServer s = new BackendServer(new File("stubs/data"), state);
        s.start(p);
        System.out.println(s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String m = ex.getRequestMethod();
            if (path.equals("/") && m.equals("GET")) send(ex, 200, "{}");
            else if (path.equals("/api/admin/login") && m.equals("POST")) login(ex);
            else if (path.equals("/api/sales/getAmenities") && m.equals("GET")) send(ex, 200, read(new File(dataDir, "amenities.json")).toString());
            else if (path.equals("/api/sales/create") && m.equals("POST")) create(ex);
            else if (path.equals("/api/media/upload/images") && m.equals("POST")) upload(ex);
            else if (path.equals("/api/sync/status") && m.equals("POST")) sync(ex);
            else send(ex, 404, error("not found"));
        } catch (RuntimeException e) {
            send(ex, 400, error("bad request: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private void login(HttpExchange ex) throws IOException {
        JsonObject req = JsonParser.parseString(form(ex).getOrDefault("requestor", "")).getAsJsonObject();
        for (JsonElement e : read(new File(dataDir, "users.json")).getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userName").getAsString().equals(str(req, "username"))
                    && u.get("password").getAsString().equals(str(req, "password"))) {
                JsonObject out = new JsonObject();
                for (String k : new String[]{"userId", "userName", "firstName", "lastName", "appId", "cipher"}) out.add(k, u.get(k));
                send(ex, 200, out.toString());
                return;
            }
        }
        send(ex, 401, error("invalid username or password"));
    }

    private void create(HttpExchange ex) throws IOException {
        String values = form(ex).get("values");
        if (values == null) throw new IllegalArgumentException("missing values");
        JsonObject info = JsonParser.parseString(values).getAsJsonObject();
        JsonObject sec = info.getAsJsonObject("securityInformation");
        JsonObject sales = info.getAsJsonObject("salesInformation");
        JsonObject company = info.getAsJsonObject("company");
        if (sec == null || sales == null || company == null || company.getAsJsonObject("supplier") == null)
            throw new IllegalArgumentException("incomplete form");
        JsonObject supplier = company.getAsJsonObject("supplier");
        int userId = sec.get("userId").getAsInt();
        if (!checkUser(userId, str(sec, "appId"), str(sec, "cipher"))) {
            send(ex, 401, error("unauthorized"));
            return;
        }
        String formId = sales.get("formId").getAsString();
        JsonObject out = new JsonObject();
        synchronized (this) {
            JsonArray forms = loadForms();
            int maxCompany = 0, maxSupplier = 0;
            for (JsonElement e : forms) {
                JsonObject c = e.getAsJsonObject().getAsJsonObject("form").getAsJsonObject("company");
                maxCompany = Math.max(maxCompany, c.get("companyId").getAsInt());
                maxSupplier = Math.max(maxSupplier, c.getAsJsonObject("supplier").get("supplierId").getAsInt());
            }
            int companyId = company.has("companyId") ? company.get("companyId").getAsInt() : 0;
            int supplierId = supplier.has("supplierId") ? supplier.get("supplierId").getAsInt() : 0;
            if (companyId <= 0) companyId = maxCompany + 1;
            if (supplierId <= 0) supplierId = maxSupplier + 1;
            company.addProperty("companyId", companyId);
            supplier.addProperty("supplierId", supplierId);
            for (int i = forms.size() - 1; i >= 0; i--) {
                JsonObject f = forms.get(i).getAsJsonObject();
                if (f.get("formId").getAsString().equals(formId) && f.get("userId").getAsInt() == userId) forms.remove(i);
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("formId", formId);
            stored.addProperty("userId", userId);
            stored.addProperty("status", 1);
            stored.addProperty("message", "Yet to verify");
            stored.add("form", info);
            forms.add(stored);
            Files.write(formsFile.toPath(), GSON.toJson(forms).getBytes(StandardCharsets.UTF_8));
            out.addProperty("formId", formId);
            out.addProperty("userId", userId);
            out.addProperty("companyId", companyId);
            out.addProperty("supplierId", supplierId);
        }
        send(ex, 200, out.toString());
    }

    private void upload(HttpExchange ex) throws IOException {
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        int categoryId = Integer.parseInt(q.getOrDefault("categoryId", ""));
        String supplierId = q.getOrDefault("supplierId", "");
        if (!supplierId.matches("-?\\d+")) throw new IllegalArgumentException("bad supplierId");
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) throw new IllegalArgumentException("no boundary");
        String boundary = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            int hEnd = indexOf(body, sep, start);
            if (next < 0 || hEnd < 0 || hEnd > next) break;
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            int fi = headers.indexOf("filename=\"");
            if (fi >= 0) {
                String name = headers.substring(fi + 10, headers.indexOf('"', fi + 10));
                name = new File(name.replace('\\', '/')).getName().replaceAll("[^A-Za-z0-9._-]", "_");
                if (name.isEmpty()) name = "image";
                File dir = new File(stateDir, "images/" + supplierId);
                dir.mkdirs();
                File f = new File(dir, System.currentTimeMillis() + "_" + counter.incrementAndGet() + "_" + name);
                int dataStart = hEnd + sep.length;
                Files.write(f.toPath(), java.util.Arrays.copyOfRange(body, dataStart, next));
                JsonObject out = new JsonObject();
                out.addProperty("categoryId", categoryId);
                out.addProperty("imagePath", f.getAbsolutePath());
                send(ex, 200, out.toString());
                return;
            }
            pos = next + 2;
        }
        send(ex, 400, error("no file part"));
    }

    private void sync(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex);
        int userId = Integer.parseInt(p.getOrDefault("userId", ""));
        if (!checkUser(userId, p.get("appId"), p.get("cipher"))) {
            send(ex, 401, error("unauthorized"));
            return;
        }
        JsonArray out = new JsonArray();
        synchronized (this) {
            for (JsonElement e : loadForms()) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("userId").getAsInt() != userId) continue;
                JsonObject o = new JsonObject();
                o.add("formId", f.get("formId"));
                o.addProperty("userId", userId);
                o.addProperty("status", f.get("status").getAsInt());
                o.add("message", f.get("message"));
                o.addProperty("formData", f.get("form").toString());
                out.add(o);
            }
        }
        send(ex, 200, out.toString());
    }

    private boolean checkUser(int userId, String appId, String cipher) throws IOException {
        for (JsonElement e : read(new File(dataDir, "users.json")).getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userId").getAsInt() == userId && u.get("appId").getAsString().equals(appId)
                    && u.get("cipher").getAsString().equals(cipher)) return true;
        }
        return false;
    }

    private JsonArray loadForms() throws IOException {
        return formsFile.exists() ? read(formsFile).getAsJsonArray() : new JsonArray();
    }

    private static JsonElement read(File f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o.toString();
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
