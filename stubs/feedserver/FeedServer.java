package feedserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Small working replacement of the apps feed server behind StartScreen.MAIN_URL, on loopback.
 * GET /feed_api/index.php/App/getApps answers {"AdActivity":[{app_id,name,link,image}]} from a
 * tab-separated data file (one app a line: app_id, name, link, icon file), leaving out every app whose link
 * is one of the request's "link" values; GET /icons/NAME serves the file NAME beside the data file.
 * Any other path answers 404.
 */
public class FeedServer {
    public static final String FEED_PATH = "/feed_api/index.php/App/getApps";
    private final HttpServer server;
    private final Path apps;

    public FeedServer(Path apps) throws IOException {
        this.apps = apps;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(FEED_PATH, this::feed);
        server.createContext("/icons/", this::icon);
        server.start();
    }

    /** The base address, as http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void feed(HttpExchange exchange) throws IOException {
        List<String> links = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("link") && kv.length == 2) {
                links.add(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (String line : Files.readAllLines(apps, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 4 && !links.contains(f[2])) {
                Map<String, String> app = new LinkedHashMap<>();
                app.put("app_id", f[0]);
                app.put("name", f[1]);
                app.put("link", f[2]);
                app.put("image", url() + "/icons/" + f[3]);
                list.add(app);
            }
        }
        send(exchange, "application/json", new Gson().toJson(Map.of("AdActivity", list)).getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        Path file = apps.resolveSibling(Path.of(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) {
            send(exchange, "image/png", Files.readAllBytes(file));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
