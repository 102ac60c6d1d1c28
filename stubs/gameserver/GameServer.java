// Stand-in for the game's server (not the real one): a small HTTP server on this machine that
// keeps players' names and best scores in memory. Start it from code with new GameServer(port),
// or from the command line: java -cp target/classes gameserver.GameServer PORT
//   GET /checkName?name=N        -> "taken" once a score was sent under N, else "free"
//   GET /rates?login=L&score=S   -> keeps S as L's best (when L is given), then one line per
//                                   player, "name<TAB>score", best first
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    private final HttpServer server;
    private final Map<String, Integer> bestScores = new HashMap<>();

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/checkName", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = query(exchange).get("name");
                synchronized (bestScores) {
                    answer(exchange, bestScores.containsKey(name) ? "taken" : "free");
                }
            }
        });
        server.createContext("/rates", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                String login = query.get("login");
                StringBuilder table = new StringBuilder();
                synchronized (bestScores) {
                    if (login != null && !login.isEmpty())
                        bestScores.merge(login, Integer.parseInt(query.get("score")), Math::max);
                    List<Map.Entry<String, Integer>> rows = new ArrayList<>(bestScores.entrySet());
                    rows.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
                    for (Map.Entry<String, Integer> row : rows)
                        table.append(row.getKey()).append('\t').append(row.getValue()).append('\n');
                }
                answer(exchange, table.toString());
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                String[] nameAndValue = pair.split("=", 2);
                values.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
                        nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
            }
        return values;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new GameServer(Integer.parseInt(args[0]));
        System.out.println("game server on 127.0.0.1:" + args[0]);
    }
}
