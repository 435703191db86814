// Stand-in for the app's own backend (cannot be had): the HTTP server core, routing, form/multipart parsing, data files and stored files.
package backend;

/*
 * Endpoints (POST forms unless noted; "api/x" and "/api/x" are the same route):
 *   ConfigApi   api/queryAdIdByPackage, api/switch/getSwitchValueByParam, api/appIsRenew,
 *               api/getPolicyInfo, api/getPrivateSdkInfo, GET m/<page> (policy pages, templates),
 *               api/queryVipPriceByKey, api/vip/queryActivityConfig, api/barcode/getQrCodeTemplate
 *   AccountApi  api/doRegisterOnNew, api/doLoginOnNew, api/doRegister, api/dologin, api/delAccount,
 *               api/updatePassword, api/userIsVip, sms/sendcode.action (the SMS sign-in service)
 *   VipApi      api/updateVip (only for orders marked paid by markOrderPaid, never over HTTP)
 *   GoodsApi    barcode2/query (the goods-lookup service)
 *   BarcodeApi  barcode/generate (the barcode-drawing service), api/barcode/generatePdf
 *   QrApi       api/barcode/addQrCodeData, getUserQrCodeOnPage, updateQrCodeName, updateQrCodeData,
 *               updateQrCodeImage, deleteQrCode, deleteQrCodeList, oss/upload (multipart: objectName, file),
 *               GET qr/<qrCodeNo> (the page a made QR code points at)
 *   FeedbackApi api/baZi/saveUserContact, api/baZi/getUserContactOnPage
 *   GET files/<path>: uploaded and generated files.
 * Data files are read from the class path under /backend/ (stubs/backend/data/backend/).
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class Backend {

    public static final int DEFAULT_PORT = 18089;

    /** One endpoint: returns an object that is sent as JSON, or a Raw reply. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A parsed request. */
    public static final class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        /** "http://host:port/" as the client addressed this server. */
        final String base;

        Req(String path, String base) {
            this.path = path;
            this.base = base;
        }

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A reply that is not JSON (pages, files, redirects). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Raw(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Path fileDir;
    private final HttpServer server;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final List<Req> received = new ArrayList<>();
    final AccountApi accounts;
    final VipApi vip;

    private Backend(int port) throws IOException {
        fileDir = Files.createTempDirectory("backend-files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        ConfigApi.register(this);
        accounts = new AccountApi(this);
        vip = new VipApi(this);
        new GoodsApi(this);
        new BarcodeApi(this);
        new QrApi(this);
        new FeedbackApi(this);
        routePrefix("files/", r -> file(fileDir, r.path.substring("files/".length())));
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try (Stream<Path> s = Files.walk(fileDir)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    /** Marks an order as paid; only a test (or a person at the console) does this, never HTTP. */
    public synchronized void markOrderPaid(String orderNo) {
        vip.markOrderPaid(orderNo);
    }

    /** The parameters of each request this server received on a route ("api/updateVip"), oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Req r : received) {
            if (r.path.equals(path)) {
                out.add(r.params);
            }
        }
        return out;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Backend b = start(port);
        System.out.println("backend on http://127.0.0.1:" + b.port() + "/");
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    void routePrefix(String prefix, Handler h) {
        prefixRoutes.put(prefix, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        try {
            java.net.URI uri = ex.getRequestURI();
            // "//api/x" (a rooted path joined to the base URL) comes in parsed as authority "api", path "/x".
            String rawPath = uri.getRawAuthority() != null && uri.getScheme() == null ? uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            String path = rawPath.replaceAll("/+", "/").replaceFirst("^/", "");
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(path, "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/");
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            parseBody(ex, readAll(ex.getRequestBody()), r);
            synchronized (this) {
                received.add(r);
                Handler h = routes.get(path);
                if (h == null) {
                    for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                        if (path.startsWith(e.getKey())) {
                            h = e.getValue();
                        }
                    }
                }
                reply = h == null ? new Raw(404, "application/json", reply(404, "not found").toString().getBytes(StandardCharsets.UTF_8), null) : h.handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Raw(500, "application/json", gson.toJson(reply(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8), null);
        }
        Raw raw = reply instanceof Raw ? (Raw) reply
                : new Raw(200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8), null);
        ex.getResponseHeaders().set("Content-Type", raw.type);
        if (raw.location != null) {
            ex.getResponseHeaders().set("Location", raw.location);
        }
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseBody(HttpExchange ex, byte[] body, Req r) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), r);
        } else if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                json.getAsJsonObject().entrySet().forEach(e -> r.params.put(e.getKey(),
                        e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }

    private static void parseMultipart(byte[] body, byte[] delim, Req r) {
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            start += 2; // CRLF after the boundary line
            int next = indexOf(body, delim, start);
            if (next < 0) {
                return;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4;
            int to = next - 2; // CRLF before the next boundary
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
            if (fileName != null) {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            is.transferTo(out);
            return out.toByteArray();
        }
    }

    /** A data file from the class path (/backend/<name>), or null when there is none. */
    static byte[] dataBytes(String name) throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend/" + name);
        return in == null ? null : readAll(in);
    }

    /** A JSON data file, with "{base}" replaced by this server's URL as the client sees it. */
    static JsonElement data(String name, Req r) throws IOException {
        String text = new String(dataBytes(name), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", r.base));
    }

    /** The usual {code, msg} reply. */
    static com.google.gson.JsonObject reply(int code, String msg) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Stores bytes under the file dir and answers their URL on this server. */
    String store(String relPath, byte[] bytes, Req r) throws IOException {
        Path p = fileDir.resolve(relPath).normalize();
        if (!p.startsWith(fileDir)) {
            throw new IOException("bad path " + relPath);
        }
        Files.createDirectories(p.getParent());
        Files.write(p, bytes);
        StringBuilder url = new StringBuilder(r.base + "files");
        for (Path part : fileDir.relativize(p)) {
            url.append('/').append(java.net.URLEncoder.encode(part.toString(), "UTF-8").replace("+", "%20"));
        }
        return url.toString();
    }

    /** A file below dir, or 404. */
    static Raw file(Path dir, String rel) throws IOException {
        Path p = dir.resolve(rel).normalize();
        if (!p.startsWith(dir) || !Files.isRegularFile(p)) {
            return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
        }
        return new Raw(200, typeOf(p.toString()), Files.readAllBytes(p), null);
    }

    static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }
}
