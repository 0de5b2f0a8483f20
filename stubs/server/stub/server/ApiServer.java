/*
 * Stand-in for the app's API server (Config.API_URL, Api.ApiInterface) and its static JSON host
 * (Config.JSON_URL, Api.JsonInterface): one HTTPS server on this machine's loopback address that serves the API under "/api/",
 * mall.json, kampus.json and office.json under "/json/", and generated PNG images under "/img/" and
 * "/json/images/", and Branch's link server under "/branch/" (BranchServer). The answers are computed by Store
 * from the seed files in stubs/data.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Each exchange reads its whole body first, then branches on the path prefix. Branch requests are
 * logged as method and path only, and their JSON answer comes from BranchServer. Every other
 * request has its query and then form pairs decoded into one Store.Params, and is logged with
 * them. Images are drawn by png. The three JSON files are read from the data directory, with
 * "/json/images/ links rewritten to this server's base. API calls need a non-blank Authorization
 * header and are routed by "METHOD path" to Store. A Store.ApiError is sent with its code, and any
 * other RuntimeException as 500, both in a {"status":"error","code","message":[...]} body.
 * Handlers run on daemon threads, and the shared request log is copied under its lock.
 */
public final class ApiServer {

    private static final Set<String> JSON_FILES = Set.of("mall.json", "kampus.json", "office.json");
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpsServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final String base;
    private final Store store;
    private final BranchServer branch;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private ApiServer(HttpsServer server, Path dataDir) throws IOException {
        this.server = server;
        this.dataDir = dataDir;
        this.base = "https://localhost:" + server.getAddress().getPort();
        this.store = new Store(dataDir, base);
        this.branch = new BranchServer(base);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /**
     * Starts the server on the loopback address (port 0 = any free port) with the PKCS12 key store named by the
     * system properties stub.keystore and stub.password, and the seed data of stub.data (default "stubs/data").
     */
    public static ApiServer start(int port) {
        String keystore = System.getProperty("stub.keystore"), password = System.getProperty("stub.password");
        if (keystore == null || password == null) {
            throw new IllegalStateException("set the system properties stub.keystore (PKCS12 file) and stub.password");
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(keystore))) {
                ks.load(in, password.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ApiServer api = new ApiServer(https, Path.of(System.getProperty("stub.data", "stubs/data")));
            https.start();
            return api;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot start the API stand-in: " + e, e);
        }
    }

    /** Starts on a free port and points the app's Config at it (system properties infokost.api.url and infokost.json.url). */
    public static ApiServer startForApp() {
        ApiServer api = start(0);
        System.setProperty("infokost.api.url", api.apiUrl());
        System.setProperty("infokost.json.url", api.jsonUrl());
        return api;
    }

    public static void main(String[] args) {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println(api.apiUrl());
        System.out.println(api.jsonUrl());
    }

    /** Under its own path, so that the JSON host's URL does not start with it (Api adds the key to API calls only). */
    public String apiUrl() {
        return base + "/api/";
    }

    public String jsonUrl() {
        return base + "/json/";
    }

    /** The Branch stand-in's API (BranchServer), for Branch.setAPIUrl. */
    public String branchUrl() {
        return base + "/branch/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every request received so far, oldest first, as "METHOD /path" plus "?" and the decoded query and form parameters. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/branch/")) {
                requests.add(method + " " + path);
                send(ex, 200, JSON, gson.toJson(branch.route(method, path.substring("/branch/".length()), body)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Store.Params p = new Store.Params();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(body, p);
            StringBuilder line = new StringBuilder(method).append(' ').append(path);
            for (int i = 0; i < p.pairs.size(); i++) {
                line.append(i == 0 ? '?' : '&').append(p.pairs.get(i)[0]).append('=').append(p.pairs.get(i)[1]);
            }
            requests.add(line.toString());

            if (path.startsWith("/img/") || path.startsWith("/json/images/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/json/")) {
                String name = path.substring("/json/".length());
                if (!JSON_FILES.contains(name)) throw new Store.ApiError(404, "not found: " + path);
                send(ex, 200, JSON, Files.readString(dataDir.resolve(name)).replace("\"/json/images/", "\"" + base + "/json/images/").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || auth.trim().isEmpty()) throw new Store.ApiError(401, "missing Authorization header");
                send(ex, 200, JSON, gson.toJson(route(method, path.substring("/api/".length()), p)).getBytes(StandardCharsets.UTF_8));
            } else {
                throw new Store.ApiError(404, "not found: " + path);
            }
        } catch (Store.ApiError e) {
            send(ex, e.code, JSON, error(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String method, String path, Store.Params p) {
        switch (method + " " + path) {
            case "GET banner/lists": return store.banners(p);
            case "POST es/suggester": return store.suggest(p);
            case "GET seltevia_host/lists": return store.hostLists(p);
            case "GET seltevia_host/info": return store.hostInfo(p);
            case "GET property_flag/lists": return store.flags(p);
            case "GET property_type/lists": return store.list("property_type", p);
            case "GET facility/lists": return store.list("facility", p);
            case "GET near_facility/lists": return store.list("near_facility", p);
            case "GET occupant/lists": return store.list("occupant", p);
            case "GET mayor_occupant/lists": return store.list("mayor_occupant", p);
            case "GET provinsi/lists": return store.areaList("provinsi", p);
            case "GET kota/lists": return store.areaList("kota", p);
            case "GET kecamatan/lists": return store.areaList("kecamatan", p);
            case "GET kelurahan/lists": return store.areaList("kelurahan", p);
            case "GET page/lists": return store.pages(p);
            case "POST member/login": return store.login(p);
            case "GET member/info": return store.memberInfo(p);
            case "POST member/update": return store.memberUpdate(p);
            case "POST member/fcm": return store.fcm(p);
            case "GET bookmark_host/lists": return store.bookmarks(p);
            case "POST bookmark_host/store": return store.bookmarkStore(p);
            case "POST bookmark_host/delete": return store.bookmarkDelete(p);
            default: throw new Store.ApiError(404, "unknown path: " + method + " /" + path);
        }
    }

    /** Adds the pairs of a query string or form body ("a=1&b=x+y") in order. */
    private static void parse(String encoded, Store.Params p) {
        if (encoded == null || encoded.isEmpty()) return;
        try {
            for (String pair : encoded.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                p.pairs.add(new String[]{URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8)});
            }
        } catch (IllegalArgumentException e) {
            throw new Store.ApiError(400, "malformed parameters");
        }
    }

    private byte[] error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("code", code);
        JsonArray messages = new JsonArray();
        messages.add(message);
        o.add("message", messages);
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small solid-colour PNG; the colour follows the path, so different images look different. */
    static byte[] png(String path) throws IOException {
        int w = 60, h = 35, rgb = path.hashCode() | 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
