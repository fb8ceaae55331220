// Stand-in for the news service FeederBig reads (setting "orbit.news_url"): serves the headlines and
// placeholder images it holds, on this machine.
package localservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class NewsServer {
    /** title, description, source, date, image colour */
    static final String[][] ENTRIES = {
            {"City opens its first solar-powered library", "The new branch runs entirely on rooftop panels and stays open late on weekdays.", "Local Desk", "12 Dec 2025", "3949AB"},
            {"Rail line extension finishes ahead of schedule", "Four new stations join the network next month, cutting the airport trip to twenty minutes.", "Transit Today", "12 Dec 2025", "00897B"},
            {"Researchers map a deep-sea coral reef", "An underwater survey charted a reef twice the size scientists had expected.", "Science Weekly", "11 Dec 2025", "FB8C00"},
            {"Winter storm brings snow to the hills", "Forecasters expect up to 20 cm over the weekend, with roads cleared by Monday.", "Weather Watch", "11 Dec 2025", "546E7A"},
            {"Home team wins the cup final on penalties", "A late equaliser forced extra time before the keeper saved the decisive kick.", "Sport Now", "10 Dec 2025", "E53935"},
    };

    private final HttpServer server;

    private NewsServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the port (0 = a free one); the news list is at url(). */
    public static NewsServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        NewsServer news = new NewsServer(server);
        server.createContext("/news", news::list);
        server.createContext("/images/", news::image);
        server.createContext("/article/", news::article);
        server.start();
        return news;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return base() + "news";
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void list(HttpExchange exchange) throws IOException {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < ENTRIES.length; i++) {
                String[] e = ENTRIES[i];
                array.put(new JSONObject().put("title", e[0]).put("description", e[1])
                        .put("image", base() + "images/" + i + ".png").put("link", base() + "article/" + i)
                        .put("source", e[2]).put("date", e[3]));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json", array.toString().getBytes(StandardCharsets.UTF_8));
    }

    void image(HttpExchange exchange) throws IOException {
        int i = entry(exchange);
        if (i < 0) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(ENTRIES[i][4], 16);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    void article(HttpExchange exchange) throws IOException {
        int i = entry(exchange);
        if (i < 0) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String html = "<html><body><h1>" + ENTRIES[i][0] + "</h1><p>" + ENTRIES[i][1] + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The entry index the path ends with ("/images/2.png" gives 2), or -1. */
    static int entry(HttpExchange exchange) {
        String name = exchange.getRequestURI().getPath().replaceAll(".*/", "").replace(".png", "");
        try {
            int i = Integer.parseInt(name);
            return i < ENTRIES.length ? i : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
