// Stand-in for the Google spreadsheet query server that MainActivity.data_list points at: a small
// HTTP server on this machine that answers every GET with a Google Visualization query response
// built, on each request, from a tab-separated sheet file of rows "name, description, url, number".
package spreadsheet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class SheetServer {
    private static final String[] COLUMNS = {"A", "B", "C", "D"};
    private final HttpServer server;

    private SheetServer(HttpServer server) {
        this.server = server;
    }

    public static SheetServer start(int port, final Path sheet) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                try {
                    body = response(sheet).getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, body.length);
                } catch (IOException | JSONException | RuntimeException e) {
                    body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(500, body.length);
                }
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return new SheetServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    static String response(Path sheet) throws IOException, JSONException {
        JSONArray cols = new JSONArray();
        for (String id : COLUMNS) {
            cols.put(new JSONObject().put("id", id).put("label", "").put("type", "D".equals(id) ? "number" : "string"));
        }
        JSONArray rows = new JSONArray();
        for (String line : Files.readAllLines(sheet, StandardCharsets.UTF_8)) {
            if (line.isEmpty()) {
                continue;
            }
            String[] cells = line.split("\t");
            JSONArray c = new JSONArray();
            for (int i = 0; i < cells.length; i++) {
                c.put(new JSONObject().put("v", i == 3 ? number(cells[i]) : cells[i]));
            }
            rows.put(new JSONObject().put("c", c));
        }
        JSONObject table = new JSONObject().put("cols", cols).put("rows", rows);
        return "google.visualization.Query.setResponse({\"version\":\"0.6\",\"status\":\"ok\",\"table\":"
                + table + "});";
    }

    /** A number column's cell that holds no number comes back as null, as the query server sends it. */
    private static Object number(String cell) {
        try {
            return Double.valueOf(cell);
        } catch (NumberFormatException e) {
            return JSONObject.NULL;
        }
    }
}
