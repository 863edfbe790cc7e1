// Stand-in for the app-grid server: serves the "more apps" grid from a catalogue file on loopback.
package appgrid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers POST /api/GetAppGrid.php (a multipart form with packageName) with
 * {"data":[{"appName","appIcon","appPackageName"}]} for every catalogue app but the asking one,
 * and serves the catalogue's icons under /icons/.
 *
 * Catalogue: UTF-8, one app a line, appName TAB appPackageName TAB iconFileName; blank lines and
 * lines starting with # are skipped. Icon files are read from the catalogue's folder icons/.
 */
public class AppGridServer {

    private static final String GRID_PATH = "/api/GetAppGrid.php";
    private static final String ICONS_PATH = "/icons/";

    private final HttpServer server;
    private final List<String[]> apps;
    private final File iconDir;
    private final String base;

    private AppGridServer(HttpServer server, List<String[]> apps, File iconDir) {
        this.server = server;
        this.apps = apps;
        this.iconDir = iconDir;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static AppGridServer start(File catalogue) throws IOException {
        List<String[]> apps = readCatalogue(catalogue);
        File iconDir = new File(catalogue.getAbsoluteFile().getParentFile(), "icons");
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        final AppGridServer grid = new AppGridServer(server, apps, iconDir);
        server.createContext("/", exchange -> {
            try {
                grid.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return grid;
    }

    public String url() {
        return base + GRID_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private static List<String[]> readCatalogue(File catalogue) throws IOException {
        List<String[]> apps = new ArrayList<>();
        for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            if (fields.length < 3) {
                throw new IOException("Bad catalogue line: " + line);
            }
            apps.add(new String[] {fields[0].trim(), fields[1].trim(), fields[2].trim()});
        }
        return apps;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();

        if (path.equals(GRID_PATH)) {
            if (!method.equals("POST")) {
                send(exchange, 405, "text/plain", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String asking = formField(contentType, exchange.getRequestBody().readAllBytes(), "packageName");
            send(exchange, 200, "application/json; charset=utf-8",
                    gridJson(asking).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(ICONS_PATH)) {
            String name = path.substring(ICONS_PATH.length());
            File icon = new File(iconDir, name);
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(exchange, 405, "text/plain", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
            } else if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")
                    || !icon.isFile()) {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, -1);
            } else {
                send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
            }
        } else {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String gridJson(String asking) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        boolean first = true;
        for (String[] app : apps) {
            if (app[1].equals(asking)) {
                continue;
            }
            String icon = app[2].contains("://") ? app[2] : base + ICONS_PATH + app[2];
            if (!first) {
                json.append(',');
            }
            first = false;
            json.append("{\"appName\":").append(quote(app[0]))
                    .append(",\"appIcon\":").append(quote(icon))
                    .append(",\"appPackageName\":").append(quote(app[1]))
                    .append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.append('"').toString();
    }

    /**
     * Returns the value of the multipart/form-data field with the given name, or null when the
     * body is not such a form or has no such field.
     */
    private static String formField(String contentType, byte[] body, String field) {
        String boundary = headerParam(contentType, "boundary");
        if (contentType == null || boundary == null
                || !contentType.trim().toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        // ISO-8859-1 keeps one char per byte, so offsets match the raw body.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = raw.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (raw.startsWith("--", start)) {
                break;
            }
            int next = raw.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = raw.substring(start, next);
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0) {
                String name = null;
                for (String header : part.substring(0, headersEnd).split("\r\n")) {
                    int colon = header.indexOf(':');
                    if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                        name = headerParam(header.substring(colon + 1), "name");
                    }
                }
                if (field.equals(name)) {
                    byte[] value = part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
            pos = next + 2;
        }
        return null;
    }

    // Reads a ;-separated parameter such as boundary=... or name="..." from a header value.
    private static String headerParam(String header, String param) {
        if (header == null) {
            return null;
        }
        for (String piece : header.split(";")) {
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(param)) {
                String value = piece.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
