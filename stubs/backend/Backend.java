// Backend stand-in: stands in for the app's server (every host name the app names, under /motor/api,
// /api and /app/api, with images under .../uploadImages/ and .../profileImage/) and for Google's place
// autocomplete and place details web service (maps.googleapis.com/maps/api/place/...).
// Plain JDK: com.sun.net.httpserver on 127.0.0.1:80 (http) and 127.0.0.1:443 (https). This file is the
// web side (listening, reading GET queries, url-encoded forms and multipart bodies, serving images);
// Api.java answers the endpoints, Store.java holds the data, Places.java the place look-ups.
// Usage: java -cp target/backend Backend <data dir> <files dir> <keystore.p12> <keystore password>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    /** One request as the handlers see it: the endpoint name, every parameter, and uploaded files. */
    static final class Req {
        String endpoint;
        String host;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        /** The value, or "" when missing, blank or "0" (the app's "no choice"). */
        String choice(String name) {
            String value = get(name);
            return value.equals("0") ? "" : value;
        }
    }

    /** A file part of a multipart body. */
    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    static Path filesDir;
    static Store store;
    static Api api;
    static Places places;

    public static void main(String[] args) throws Exception {
        Path dataDir = Paths.get(args[0]);
        filesDir = Paths.get(args[1]);
        store = new Store(dataDir, filesDir);
        api = new Api(store);
        places = new Places(dataDir.resolve("places.txt"));

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[2], args[3].toCharArray())));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newFixedThreadPool(8));
            server.start();
        }
        log("backend stand-in listening on 127.0.0.1:80 and 127.0.0.1:443");
    }

    private static SSLContext sslContext(String keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static void log(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + line);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            int images = path.indexOf("/uploadImages/");
            int profiles = path.indexOf("/profileImage/");
            if (path.equals("/")) {
                String hello = "backend stand-in pid " + ProcessHandle.current().pid() + "\n";
                send(ex, 200, "text/plain", hello.getBytes(StandardCharsets.UTF_8));
            } else if (images >= 0 || profiles >= 0) {
                String folder = images >= 0 ? "uploadImages" : "profileImage";
                String name = decode(path.substring(path.lastIndexOf('/') + 1));
                if (images >= 0) store.drawCataloguePicture(name);
                serveFile(ex, filesDir.resolve(folder).resolve(name));
            } else if (path.startsWith("/maps/api/place/")) {
                Req req = read(ex);
                log(ex.getRequestMethod() + " " + host + path + " input=" + req.get("input") + req.get("placeid"));
                Object answer = path.contains("/autocomplete/") ? places.autocomplete(req.get("input"))
                        : places.details(req.get("placeid"));
                sendJson(ex, answer);
            } else {
                Req req = read(ex);
                req.host = host;
                req.endpoint = decode(path.substring(path.lastIndexOf('/') + 1));
                log(ex.getRequestMethod() + " " + host + path);
                Object answer = api.answer(req);
                if (answer == null) {
                    send(ex, 404, "application/json", Json.write(Json.obj("status", "false",
                            "message", "Unknown endpoint " + req.endpoint)).getBytes(StandardCharsets.UTF_8));
                } else {
                    sendJson(ex, answer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            send(ex, 500, "application/json", Json.write(Json.obj("status", "false",
                    "message", "Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void serveFile(HttpExchange ex, Path file) throws IOException {
        if (!file.normalize().startsWith(filesDir.normalize()) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".webp") ? "image/webp" : "image/jpeg";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    // ---- reading requests ----

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return req;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/")) {
            String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            parseMultipart(body, boundary, req);
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Splits a multipart body on its boundary; parts with a filename are files, the rest text. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName != null) req.files.put(name, new Upload(fileName, content));
                else req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
