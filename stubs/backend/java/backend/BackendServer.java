// A stand-in for the app's backend: serves the endpoints the app reads, from its own data file and media folder, on this machine's loopback.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class BackendServer {
    static final int DEFAULT_PORT = 8089;
    static final int RECORDS_PER_PAGE = 8;
    static final List<String> LISTS = List.of("malayalam", "popular", "malayalamtrending");
    static final String JSON = "application/json; charset=utf-8";
    private static volatile String lastBaseUrl = "http://127.0.0.1:" + DEFAULT_PORT + "/";

    private final HttpServer server;
    private final String base;
    private final Path media;
    // Each clip: id, list, title, video. Each app: "promoted", name, image, link.
    private final List<String[]> clips = new ArrayList<>(), apps = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        Path dir = Path.of(System.getProperty("backend.dir", "stubs/backend"));
        media = dir.resolve("media").toAbsolutePath().normalize();
        for (String line : Files.readAllLines(dir.resolve("data.tsv"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] fields = line.split("\t");
            (fields[0].equals("promoted") ? apps : clips).add(fields);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
        lastBaseUrl = base;
    }

    /** Starts a server on 127.0.0.1 at the given port (0 picks a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** The base URL of the server started last, e.g. http://127.0.0.1:8089/ */
    public static String baseUrl() {
        return lastBaseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", DEFAULT_PORT));
        System.out.println("Backend stand-in at " + baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Only GET is served: any other method gets an empty path, which matches nothing.
        String path = exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getPath() : "";
        String query = exchange.getRequestURI().getRawQuery(), body = null;
        if (path.equals("/config")) {
            body = data(List.of(object("Malyalam", base + "list", "Promoted", base + "promoted", "Promoted_prelink", base + "media/",
                    "playStoreVersionCode1", "1", "malyalam_ad_status", "true")));
        } else if (path.equals("/list")) {
            body = data(List.of(object("Video", base + "videos/", "Search", base + "search?q=", "Prelink", base + "media/")));
        } else if (path.equals("/promoted")) {
            body = data(apps.stream().map(a -> object("appImage", a[2], "Application Name", a[1], "Application Link", a[3])).toList());
        } else if (path.startsWith("/videos/") && LISTS.contains(path.substring(8))) {
            String list = path.substring(8);
            body = page(clips.stream().filter(c -> c[1].equals(list)).toList(), parameter(query, "page"), "Video", "Thumbnail");
        } else if (path.equals("/search")) {
            String typed = parameter(query, "q"), text = typed == null ? "" : typed.toLowerCase(Locale.ROOT);
            body = page(clips.stream().filter(c -> c[2].toLowerCase(Locale.ROOT).contains(text)).toList(),
                    parameter(query, "currentpage"), "valbumImage", "videoThumb");
        } else if (path.startsWith("/media/")) {
            Path file = media.resolve(path.substring(7)).normalize();
            if (file.startsWith(media) && Files.isRegularFile(file)) {
                send(exchange, 200, contentType(file.toString()), Files.readAllBytes(file));
                return;
            }
        }
        if (body == null) {
            send(exchange, 404, JSON, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, JSON, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The last value of the named parameter in the raw query, decoded, or null. */
    private static String parameter(String query, String name) {
        String value = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) value = URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return value;
    }

    /** One page of rows (page 1 when the number is missing or not a number), with the app's paging keys. */
    private static String page(List<String[]> rows, String pageNumber, String videoKey, String thumbnailKey) {
        int number = 1;
        try {
            number = Math.max(1, Integer.parseInt(pageNumber));
        } catch (NumberFormatException e) {
            // keep page 1
        }
        String counters = fields("Current Page", String.valueOf(number), "Total Records", String.valueOf(rows.size()),
                "Records/page", String.valueOf(RECORDS_PER_PAGE));
        String shown = rows.stream().skip((number - 1L) * RECORDS_PER_PAGE).limit(RECORDS_PER_PAGE)
                .map(c -> object("vimageID", c[0], videoKey, c[3], thumbnailKey, "thumbnails/" + c[2] + ".jpeg")).collect(Collectors.joining(","));
        return "{" + counters + ",\"Data\":[" + shown + "]}";
    }

    private static String data(List<String> objects) {
        return "{\"Data\":[" + String.join(",", objects) + "]}";
    }

    private static String object(String... keysAndValues) {
        return "{" + fields(keysAndValues) + "}";
    }

    private static String fields(String... keysAndValues) {
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2) fields.add(quote(keysAndValues[i]) + ":" + quote(keysAndValues[i + 1]));
        return String.join(",", fields);
    }

    private static String quote(String text) {
        return text.chars().mapToObj(c -> c == '"' || c == '\\' ? "\\" + (char) c : c < 0x20 ? String.format("\\u%04x", c) : String.valueOf((char) c))
                .collect(Collectors.joining("", "\"", "\""));
    }

    private static String contentType(String name) {
        return name.endsWith(".jpeg") || name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
