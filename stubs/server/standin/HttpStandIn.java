package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's web server (feedback list, notices, profile, first-page nodes,
 * user-centre entries, business service, uploads, update package), on 127.0.0.1. A GET is
 * answered with the file under the data folder at the request's path (stubs/data/http by
 * default), or 404 when there is none; /ucenter/profile?userid=ID answers the file ucenter/profile/ID.json
 * there, or flag 0 for a user it does not know. A POST or PUT body is stored under the store folder at the
 * request's path (a second one at the same path gets ".1", and so on), and answered with the data
 * file at that path if there is one, or else with the name it was stored under.
 *
 * Alone: java standin.HttpStandIn [port [data folder [store folder]]]
 */
public class HttpStandIn {
    public static final int PORT = 18080;

    private final HttpServer server;
    private final File root;
    private final File store;

    public HttpStandIn(int port, File root, File store) throws IOException {
        this.root = root;
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * The stand-in on its port, serving stubs/data/http and storing under target/http-stand-in.
     */
    public static HttpStandIn start() throws IOException {
        return start(new File("stubs/data/http"));
    }

    public static HttpStandIn start(File root) throws IOException {
        HttpStandIn standIn = new HttpStandIn(PORT, root, new File("target/http-stand-in"));
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        File file = new File(root, path);
        byte[] answer = null;
        if (path.contains("..")) {
            file = null;
        } else if ("/ucenter/profile".equals(path)) {
            // the account profile of the user asked for, flag 0 for a user it does not know
            String query = exchange.getRequestURI().getQuery();
            file = new File(root, path + "/" + (query == null ? "" : query.replaceFirst("^userid=", "")) + ".json");
            answer = "{\"flag\":0}".getBytes(StandardCharsets.UTF_8);
        } else if ("/cityjson".equals(path)) {
            // the public-address lookup: the caller's own address
            answer = ("var returnCitySN = {\"cip\": \"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"};").getBytes(StandardCharsets.UTF_8);
        } else if ("POST".equals(method) || "PUT".equals(method)) {
            File stored = new File(store, path);
            for (int i = 1; stored.exists(); i++) {
                stored = new File(store, path + "." + i);
            }
            stored.getParentFile().mkdirs();
            Files.write(stored.toPath(), readAll(exchange.getRequestBody()));
            answer = ("{\"stored\":\"" + store.toPath().relativize(stored.toPath()) + "\"}").getBytes(StandardCharsets.UTF_8);
            if ("/business".equals(path)) {
                // the business server: the posted fields come back as its one result row
                answer = businessAnswer(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
            }
        }
        if (file != null && file.isFile()) {
            answer = Files.readAllBytes(file.toPath());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            exchange.getResponseHeaders().set("Content-Type", type != null ? type + "; charset=utf-8" : "application/json; charset=utf-8");
        }
        System.out.println("[http stand-in] " + method + " " + exchange.getRequestURI() + " -> " + (answer == null ? 404 : 200));
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) {
                out.write(answer);
            }
        }
    }

    private static byte[] businessAnswer(String form) throws IOException {
        StringBuilder row = new StringBuilder();
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                row.append(row.length() == 0 ? "" : ",").append('"').append(URLDecoder.decode(pair[0], "UTF-8"))
                        .append("\":\"").append(URLDecoder.decode(pair[1], "UTF-8").replace("\"", "\\\"")).append('"');
            }
        }
        return ("{\"errorNo\":0,\"errorInfo\":\"\",\"results\":[{" + row + "}]}").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File root = new File(args.length > 1 ? args[1] : "stubs/data/http");
        File store = new File(args.length > 2 ? args[2] : "target/http-stand-in");
        new HttpStandIn(port, root, store).server.start();
        System.out.println("HTTP stand-in on http://127.0.0.1:" + port + "/ serving " + root + ", storing in " + store);
    }
}
