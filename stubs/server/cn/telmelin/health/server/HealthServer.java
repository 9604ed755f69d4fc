package cn.telmelin.health.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

// Stands in for the app's HTTP backend (healthssm/...): JDK HttpServer + Gson, in-memory Store,
// seed data from seed.json, uploads kept in a temp dir and served under files/, h5 pages under h5/.
public class HealthServer {
    public final Store store = new Store();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private Path dir;
    private int fileNo;

    public static HealthServer start() {
        try {
            HealthServer s = new HealthServer();
            s.dir = Files.createTempDirectory("health-files");
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            InputStream in = HealthServer.class.getResourceAsStream("seed.json");
            if (in == null) in = new FileInputStream("stubs/server/cn/telmelin/health/server/seed.json");
            try (InputStream i = in) {
                s.store.load(new String(i.readAllBytes(), StandardCharsets.UTF_8).replace("${domain}", s.domain()));
            }
            AccountApi.register(s);
            InfoSquareApi.register(s);
            H5Pages.register(s);
            UserCenterApi.register(s);
            s.http.createContext("/", s::serve);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String domain() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Handler h) {
        if (handlers.put(path, h) != null) throw new IllegalStateException("served twice: " + path);
    }

    // the user row of an id (users.user_id), or null
    public Map<String, Object> user(Object id) {
        return store.find("users", "user_id", id);
    }

    // points: adds the integral_rules row named rule to the user's ledger "integral"
    // (user_id, integral_rules_name, integral_rules_score, integral_type 1 ordinary/2 professional, integral_create_time)
    public void award(Object userId, String rule) {
        Map<String, Object> r = store.find("integral_rules", "integral_rules_name", rule);
        if (r == null || user(userId) == null) return;
        Map<String, Object> row = new LinkedHashMap<>(r);
        row.remove("id");
        row.put("user_id", Store.s(userId));
        row.put("integral_create_time", store.now());
        store.insert("integral", row);
    }

    // width and height of a stored upload given by its URL ({0,0} when unknown)
    public int[] imageSize(String url) {
        try {
            java.awt.image.BufferedImage i = javax.imageio.ImageIO.read(dir.resolve(url.substring(url.lastIndexOf('/') + 1)).toFile());
            if (i != null) return new int[]{i.getWidth(), i.getHeight()};
        } catch (Exception ignored) {
        }
        return new int[]{0, 0};
    }

    // stores an uploaded file and answers its URL on this server
    public synchronized String saveFile(String name, byte[] bytes) throws IOException {
        String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : ".jpg";
        String f = (++fileNo) + ext;
        Files.write(dir.resolve(f), bytes);
        return domain() + "files/" + f;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "").replaceAll("/+", "/");
        try {
            Map<String, String> params = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            if (path.startsWith("files/")) {
                Path f = dir.resolve(path.substring(6).replace("/", ""));
                if (!Files.exists(f) && f.getFileName().toString().matches("pic-[0-9a-f]{6}\\.png")) solid(f);
                if (Files.isRegularFile(f)) send(ex, 200, f.toString().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
                else send(ex, 404, "text/plain", "no file".getBytes());
                return;
            }
            List<String> files = new ArrayList<>();
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, params, files);
            else if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), params);
            JsonObject data = new JsonObject();
            String d = params.get("data");
            if (d != null && !d.trim().isEmpty()) {
                JsonElement e = new JsonParser().parse(d);
                if (e.isJsonObject()) data = e.getAsJsonObject();
            } else for (Map.Entry<String, String> p : params.entrySet()) data.addProperty(p.getKey(), p.getValue());
            Req req = new Req(path, data, files, params);
            Handler h = path.startsWith("h5/") ? r -> H5Pages.page(this, path.substring(3), r) : handlers.get(path);
            if (h == null) {
                System.err.println("HealthServer: no address " + path);
                send(ex, 404, "text/plain", ("no address " + path).getBytes());
                return;
            }
            Object out;
            synchronized (store) {
                out = h.handle(req);
            }
            if (out instanceof String) send(ex, 200, "text/html;charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json;charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // a plain square of one colour for the seed's pic-RRGGBB.png addresses
    private static void solid(Path f) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(f.getFileName().toString().substring(4, 10), 16);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, rgb);
        javax.imageio.ImageIO.write(img, "png", f.toFile());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static void parse(String q, Map<String, String> into) throws UnsupportedEncodingException {
        if (q == null) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8").replaceFirst("^\\?+", ""), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, String ct, Map<String, String> params, List<String> files) throws IOException {
        String b = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] sep = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int p = indexOf(body, sep, 0);
        while (p >= 0) {
            int start = p + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int hEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            String head = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, hEnd + 4, next - 2);
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) files.add(saveFile(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), content));
            else params.put(name, new String(content, StandardCharsets.UTF_8));
            p = next;
        }
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = from; i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (a[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }
}
