/*
 * Replacement for the app's servers (the real ones can't be had here): the game catalogue with its
 * purchase list, ROM zips, covers and screenshots, the market's version page and, over https, the
 * notification server. One JDK HttpServer on 127.0.0.1:80 and one HttpsServer on :443 serve every
 * host name the app uses (stubs/hosts points them here). Every answer is computed from the data in
 * stubs/catalogue.tsv and stubs/notifications.tsv; the ROMs are made from the catalogue at start.
 */
package stubs.server;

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
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {

    public static final String PACKAGE = "selrotia.android.sega";
    public static final int PAGE = 6;
    public static final int THREADS = 4;

    public static final class Game {
        public int id, platform, downloads, published, version;
        public boolean free;
        public String title;
        public byte[] zip;
        public int extracted;
    }

    public static final class Record {
        public int id, version;
        public String application, json;
    }

    public static final Map<Integer, Game> games = new LinkedHashMap<>();
    public static final List<Record> records = new ArrayList<>();
    /** Games each Android ID asked a ROM of. */
    public static final Map<String, Set<Integer>> owned = new ConcurrentHashMap<>();
    /** Newest version code of each package in the market. */
    public static final Map<String, Integer> versions = new ConcurrentHashMap<>();
    /** Paths asked, in order, as "METHOD path?query". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Milliseconds the zip server waits after each 8 KB it sends, to slow a download down. */
    public static volatile int delayPer8k = 0;
    /** While false every request answers 503, as a server that can't be reached. */
    public static volatile boolean available = true;
    /** While true each picture stops halfway and its connection drops. */
    public static volatile boolean cutImages = false;

    private static HttpServer http;
    private static HttpsServer https;

    public static synchronized void start(String keyStore, String password) throws Exception {
        if (http != null)
            return;
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", Servers::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore, password)));
        https.createContext("/", Servers::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    /** Back to the state at start: no purchases recorded, the market at the app's version. */
    public static void reset() {
        owned.clear();
        requests.clear();
        versions.clear();
        versions.put(PACKAGE, 10);
        available = true;
        cutImages = false;
        delayPer8k = 0;
    }

    private static SSLContext sslContext(String keyStore, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        // Robolectric puts Conscrypt first; a SunJSSE server context dies in its first handshake then.
        SSLContext context = SSLContext.getInstance("TLS", Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void load() throws IOException {
        for (String[] f : rows("stubs/catalogue.tsv")) {
            Game game = new Game();
            game.id = Integer.parseInt(f[0]);
            game.title = f[1];
            game.platform = Integer.parseInt(f[2]);
            game.free = f[3].equals("2");
            game.downloads = Integer.parseInt(f[4]);
            game.published = Integer.parseInt(f[5]);
            game.version = Integer.parseInt(f[7]);
            makeZip(game, Integer.parseInt(f[6]) * 1024);
            games.put(game.id, game);
        }
        for (String[] f : rows("stubs/notifications.tsv")) {
            Record record = new Record();
            record.id = Integer.parseInt(f[0]);
            record.version = Integer.parseInt(f[1]);
            record.application = f[2];
            record.json = f[3];
            records.add(record);
        }
        reset();
    }

    /** The tab-separated fields of each line of a data file, comments and blank lines left out. */
    private static List<String[]> rows(String path) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(path)))
            if (!line.startsWith("#") && !line.isEmpty())
                rows.add(line.split("\t"));
        return rows;
    }

    /** ROM bytes made from the game's id, zipped as one .rom, or for platform 2 as a .cue and its .bin. */
    public static void makeZip(Game game, int romSize) throws IOException {
        byte[] rom = new byte[romSize];
        new Random(game.id).nextBytes(rom);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (game.platform == 2) {
                byte[] cue = ("FILE \"" + game.id + ".bin\" BINARY\n  TRACK 01 MODE2/2352\n    INDEX 01 00:00:00\n").getBytes(StandardCharsets.US_ASCII);
                zip.putNextEntry(new ZipEntry(game.id + ".cue"));
                zip.write(cue);
                zip.putNextEntry(new ZipEntry(game.id + ".bin"));
                zip.write(rom);
                game.extracted = cue.length + rom.length;
            } else {
                zip.putNextEntry(new ZipEntry(game.id + ".rom"));
                zip.write(rom);
                game.extracted = rom.length;
            }
        }
        game.zip = bytes.toByteArray();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : "") + (range != null ? " " + range : ""));
            if (!available) {
                send(exchange, 503, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> params = parse(query);
            String[] parts = path.split("/");
            String last = parts.length > 0 ? parts[parts.length - 1] : "";
            if (path.startsWith("/api/game/list7"))
                send(exchange, 200, "application/json", list(params).getBytes(StandardCharsets.UTF_8));
            else if (path.startsWith("/api/purchase/list7"))
                send(exchange, 200, "application/json", purchases(parse(body(exchange))).getBytes(StandardCharsets.UTF_8));
            else if (path.startsWith("/api/game/rom7/"))
                rom(exchange, Integer.parseInt(last));
            else if (path.matches("/api/game/(cover|sc1|sc2|sc3)/\\d+") && cutImages)
                cut(exchange, image(parts[3], Integer.parseInt(last)));
            else if (path.matches("/api/game/(cover|sc1|sc2|sc3)/\\d+"))
                send(exchange, 200, "image/png", image(parts[3], Integer.parseInt(last)));
            else if (path.matches("/rom/\\d+\\.zip"))
                zip(exchange, games.get(Integer.parseInt(last.replace(".zip", ""))));
            else if (path.startsWith("/app/version"))
                send(exchange, 200, "text/plain", String.valueOf(versions.getOrDefault(params.get("app"), 0)).getBytes(StandardCharsets.UTF_8));
            else if (path.startsWith("/api/notification/get/"))
                notification(exchange, Integer.parseInt(last));
            else
                send(exchange, 404, "text/plain", new byte[0]);
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One page of the catalogue, filtered by platform (0 = all) and free (2 = free only), in the order asked. */
    static String list(Map<String, String> params) {
        int platform = Integer.parseInt(params.getOrDefault("platform", "0"));
        boolean free = "2".equals(params.get("free"));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        List<Game> found = new ArrayList<>();
        for (Game game : games.values())
            if ((platform == 0 || game.platform == platform) && (!free || game.free))
                found.add(game);
        String order = params.getOrDefault("order", "downloads");
        Comparator<Game> comparator = order.equals("title") ? Comparator.comparing((Game g) -> g.title)
                : order.equals("published") ? Comparator.comparingInt((Game g) -> -g.published)
                : order.equals("size") ? Comparator.comparingInt((Game g) -> -g.zip.length)
                : Comparator.comparingInt((Game g) -> -g.downloads);
        found.sort(comparator);
        StringBuilder items = new StringBuilder();
        for (int i = offset; i < Math.min(found.size(), offset + PAGE); i++)
            items.append(items.length() > 0 ? "," : "").append(json(found.get(i)));
        return "{\"more\":" + (offset + PAGE < found.size()) + ",\"items\":[" + items + "]}";
    }

    /** The games of an Android ID: those its ROM requests recorded, and those it names that the catalogue holds. */
    static String purchases(Map<String, String> params) {
        Set<Integer> ids = new TreeSet<>(owned.getOrDefault(params.getOrDefault("android", ""), Collections.<Integer>emptySet()));
        for (String id : params.getOrDefault("games", "").replaceAll("[\\[\\] ]", "").split(","))
            if (id.matches("\\d+") && games.containsKey(Integer.parseInt(id)))
                ids.add(Integer.parseInt(id));
        StringBuilder array = new StringBuilder();
        for (int id : ids)
            array.append(array.length() > 0 ? "," : "").append(json(games.get(id)));
        return "[" + array + "]";
    }

    static String json(Game game) {
        return "{\"id\":" + game.id + ",\"title\":\"" + game.title.replace("\"", "\\\"") + "\",\"platform\":" + game.platform
                + ",\"size\":" + game.zip.length + ",\"extracted\":" + game.extracted + ",\"free\":" + (game.free ? 2 : 1)
                + (game.version > 0 ? ",\"version\":" + game.version : "") + "}";
    }

    private static void rom(HttpExchange exchange, int id) throws IOException {
        Game game = games.get(id);
        if (game == null) {
            exchange.getResponseHeaders().add("Error", "1");
        } else {
            String android = exchange.getRequestHeaders().getFirst("Android");
            if (android != null)
                owned.computeIfAbsent(android, key -> new TreeSet<Integer>()).add(id);
            exchange.getResponseHeaders().add("Url", "http://games.example/rom/" + id + ".zip");
            exchange.getResponseHeaders().add("Platform", String.valueOf(game.platform));
            exchange.getResponseHeaders().add("Size", String.valueOf(game.zip.length));
            exchange.getResponseHeaders().add("Extracted", String.valueOf(game.extracted));
            exchange.getResponseHeaders().add("Threads", String.valueOf(THREADS));
        }
        send(exchange, 200, "text/plain", new byte[0]);
    }

    /** The zip, whole or the range asked ("bytes=first-last", last inclusive, clamped to the end). */
    private static void zip(HttpExchange exchange, Game game) throws IOException {
        if (game == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null) {
            send(exchange, 200, "application/zip", game.zip);
            return;
        }
        String[] bounds = range.replace("bytes=", "").split("-", -1);
        int first = Integer.parseInt(bounds[0]);
        int last = bounds[1].isEmpty() ? game.zip.length - 1 : Math.min(Integer.parseInt(bounds[1]), game.zip.length - 1);
        if (first > last) {
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().add("Content-Range", "bytes " + first + "-" + last + "/" + game.zip.length);
        byte[] part = new byte[last - first + 1];
        System.arraycopy(game.zip, first, part, 0, part.length);
        exchange.getResponseHeaders().add("Content-Type", "application/zip");
        exchange.sendResponseHeaders(206, part.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < part.length; i += 8192) {
                out.write(part, i, Math.min(8192, part.length - i));
                if (delayPer8k > 0)
                    Thread.sleep(delayPer8k);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The record after the id asked, as headers, with its icon as the body; none left: no headers. */
    private static void notification(HttpExchange exchange, int after) throws IOException {
        for (Record record : records)
            if (record.id > after) {
                exchange.getResponseHeaders().add("Id", String.valueOf(record.id));
                exchange.getResponseHeaders().add("Version", String.valueOf(record.version));
                exchange.getResponseHeaders().add("Application", record.application);
                exchange.getResponseHeaders().add("Json", URLEncoder.encode(record.json, "utf-8"));
                send(exchange, 200, "image/png", image("icon", record.id));
                return;
            }
        send(exchange, 200, "text/plain", new byte[0]);
    }

    /** A picture in one colour of its own for each game and kind, as a PNG. */
    static byte[] image(String kind, int id) throws IOException {
        boolean cover = kind.equals("cover") || kind.equals("icon");
        int width = cover ? 96 : 128, height = cover ? 120 : 96;
        int rgb = java.awt.Color.HSBtoRGB((id * 37 + Math.abs(kind.hashCode())) % 360 / 360f, 0.6f, 0.8f);
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(data)) {
            deflater.write(raw);
        }
        chunk(png, "IDAT", data.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1).replace("+", "%2B"), "utf-8"));
            }
        return params;
    }

    /** Sends the headers and half the body; the exception then makes the server drop the connection. */
    private static void cut(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body, 0, body.length / 2);
        exchange.getResponseBody().flush();
        throw new IOException("connection dropped");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
