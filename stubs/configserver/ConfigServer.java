// Stand-in for the box's config server, which can't be had: serves /home from a JSON file when the
// request's "vc" is what ParamsBuilder.computeSign makes of its ts, app, appvn and locale (403
// otherwise), and any other path from a folder (icons and the banner pages). "{base}"
// in the JSON becomes this server's own address. Listens on loopback only.
package configserver;

import com.lorrodex.sdk.net.ParamsBuilder;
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
import java.util.HashMap;

public class ConfigServer {
    private final HttpServer server;
    private final File homeJson;
    private final File folder;

    public ConfigServer(File homeJson, File folder) throws IOException {
        this.homeJson = homeJson;
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/home")) {
            HashMap<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            String vc = params.get("vc");
            if (vc == null || !vc.equals(ParamsBuilder.computeSign(params, "/home"))) {
                send(exchange, 403, "forbidden".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = new String(Files.readAllBytes(homeJson.toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, json.replace("{base}", getUrl()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(folder, path).getCanonicalFile();
        if (!file.getPath().startsWith(folder.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static HashMap<String, String> parseQuery(String query) {
        HashMap<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
