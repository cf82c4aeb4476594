package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the stations' stream servers, their artwork and the album-info web service: one
 * small HTTP server on this machine's loopback, which the app reaches as its HTTP proxy. Its data
 * is radio.txt beside it. Run from the project folder: java stubs/server/RadioServer.java PORT
 */
public class RadioServer {
    static final int METAINT = 8192;
    /** What the server saw: "GET path user-agent" for each request, "closed path" for each stream's end. */
    public static final List<String> log = new CopyOnWriteArrayList<>();
    static final Map<String, String> titles = new HashMap<>();
    static final Set<String> albums = new HashSet<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/radio.txt"))) {
            String[] fields = line.split("\t");
            if (fields[0].equals("title")) {
                titles.put(fields[1], fields[2]);
            } else if (fields[0].equals("album")) {
                albums.add(fields[1] + "-" + fields[2]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", RadioServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        note(exchange.getRequestMethod() + " " + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
        try {
            if (titles.containsKey(path)) {
                stream(exchange, path);
            } else if (path.endsWith(".png")) {
                BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 120 * 120; i++) {
                    image.setRGB(i % 120, i / 120, path.hashCode() & 0xffffff);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, "image/png", png.toByteArray());
            } else if (path.equals("/2.0/")) {
                send(exchange, "application/json", albumInfo(uri.getRawQuery()).getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    /** An endless stream of silence; with "Icy-MetaData: 1", the station's title every METAINT bytes. */
    static void stream(HttpExchange exchange, String path) throws IOException {
        boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        Headers headers = exchange.getResponseHeaders();
        headers.add("Content-Type", "audio/mpeg");
        headers.add("icy-name", path.substring(path.lastIndexOf('/') + 1));
        headers.add("icy-br", "128");
        if (icy) {
            headers.add("icy-metaint", String.valueOf(METAINT));
        }
        byte[] text = ("StreamTitle='" + titles.get(path) + "';").getBytes(StandardCharsets.UTF_8);
        byte[] metadata = new byte[1 + (text.length + 15) / 16 * 16];
        metadata[0] = (byte) ((text.length + 15) / 16);
        System.arraycopy(text, 0, metadata, 1, text.length);

        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        try {
            while (true) {
                out.write(new byte[METAINT]);
                if (icy) {
                    out.write(metadata);
                }
                out.flush();
                Thread.sleep(500);
            }
        } catch (IOException | InterruptedException e) {
            note("closed " + path + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
        }
    }

    /** The album.getinfo answer: four image URLs of a known album, or JSON without "album". */
    static String albumInfo(String query) {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            parameters.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8));
        }
        String key = parameters.get("artist") + "-" + parameters.get("album");
        // Only method, artist and album are read here, while the real album.getinfo also requires
        // api_key and answers in XML unless format=json is given.
        if (!"album.getinfo".equals(parameters.get("method")) || !albums.contains(key)) {
            return "{\"error\":6,\"message\":\"Album not found\"}";
        }
        String slug = key.toLowerCase().replaceAll("[^a-z0-9]+", "-");
        StringBuilder images = new StringBuilder();
        for (String size : new String[] {"small", "medium", "large", "extralarge"}) {
            images.append(images.length() == 0 ? "" : ",").append("{\"#text\":\"http://img.radioding.example/album/")
                    .append(slug).append('/').append(size).append(".png\",\"size\":\"").append(size).append("\"}");
        }
        // The answer holds only name, artist and image, while the real service also returns fields
        // such as url, listeners, playcount, tracks and tags.
        return "{\"album\":{\"name\":\"" + parameters.get("album") + "\",\"artist\":\"" + parameters.get("artist")
                + "\",\"image\":[" + images + "]}}";
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    static void note(String line) {
        log.add(line);
        System.out.println(line);
    }
}
