// Stand-in for the app's remote feed host: serves the apps feed (json_ads/ads_txt1.json), the
// template feed (rakshabandhan/rakshabandhan_jsonfile.json) and their files from stubs/feed on
// this machine.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * GET /path answers the file root/path. In .json files the placeholder {BASE} is replaced by the
 * server's own address (http://127.0.0.1:port, no trailing slash), so the feeds' links resolve.
 */
public class FeedServer {
    public static final String PLACEHOLDER = "{BASE}";

    private final HttpServer server;
    private final Path root;

    /** Starts serving {@code root} on 127.0.0.1:{@code port} (0: any free port). */
    public FeedServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile().toPath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The folder of the repository's feed files, relative to the project folder. */
    public static FeedServer start(int port) throws IOException {
        return new FeedServer(new File("stubs/feed"), port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address the feed paths are resolved against, e.g. http://127.0.0.1:8765/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            Path file = root.resolve(path.substring(1)).normalize();
            boolean get = exchange.getRequestMethod().equals("GET");
            if (!get && !exchange.getRequestMethod().equals("HEAD")) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String name = file.getFileName().toString();
            byte[] body = Files.readAllBytes(file);
            if (name.endsWith(".json")) {
                String base = getBaseUrl().substring(0, getBaseUrl().length() - 1);
                body = new String(body, StandardCharsets.UTF_8).replace(PLACEHOLDER, base)
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", typeOf(name));
            exchange.sendResponseHeaders(200, get ? body.length : -1);
            if (get) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }

    private static String typeOf(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    /** For tries by hand: java feedserver.FeedServer [port [folder]] (run from the project folder). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        FeedServer server = args.length > 1 ? new FeedServer(new File(args[1]), port) : start(port);
        System.out.println("Feed server at " + server.getBaseUrl());
    }
}
