// Stands in for the launcher's wallpaper server (Constants.BASE_URL): POST api/get answers the wallpaper list and
// every other path serves a file, both from the data folder it is given (stubs/localservice/wallpapers by default).
package localservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WallpaperServer {
    private final HttpServer server;

    private WallpaperServer(HttpServer server) {
        this.server = server;
    }

    public static WallpaperServer start(int port) throws IOException {
        return start(port, new File("stubs/localservice/wallpapers"));
    }

    /** dir holds list.json (the "msg" array) and the files it names; port 0 takes a free port. */
    public static WallpaperServer start(int port, File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath().substring(1);
                if (path.equals("api/get")) {
                    exchange.getRequestBody().readAllBytes();
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    send(exchange, 200, list(new File(dir, "list.json")).getBytes(StandardCharsets.UTF_8));
                } else {
                    File file = new File(dir, path);
                    boolean inside = file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
                    if (inside && file.isFile()) {
                        send(exchange, 200, Files.readAllBytes(file.toPath()));
                    } else {
                        send(exchange, 404, new byte[0]);
                    }
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return new WallpaperServer(server);
    }

    private static String list(File file) {
        try {
            return "{\"success\":true,\"msg\":" + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) + "}";
        } catch (IOException e) {
            return "{\"success\":false,\"msg\":\"no wallpapers\"}";
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The address to give Constants.BASE_URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
