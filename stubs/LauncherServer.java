// Stand-in for the WorldMC distribution server and for Azul's metadata API: serves a folder on
// localhost. Start: java stubs/LauncherServer.java <folder> [port]
//   GET /launchers.json  {"launchers":[...]}, one entry a .jar in the folder, in name order
//   GET /zulu/packages/  [{"name", "download_url"}], one a .zip whose name holds the query's os and arch
//   GET /<file>          that file, or 404
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Stream;

/**
 * Serves a folder on localhost: /launchers.json is built from its jars with their SHA-1 and size,
 * /zulu/packages/ lists its zips, and any other path is sent as a file or a 404.
 */
public class LauncherServer {
    static Path folder;
    static int port;

    public static void main(String[] args) throws Exception {
        folder = Path.of(args[0]);
        port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        server.start();
        System.out.println("Serving " + folder + " on http://localhost:" + port + "/");
    }

    static void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String body;
        if (path.equals("/launchers.json")) {
            StringJoiner launchers = new StringJoiner(",", "{\"launchers\":[", "]}");
            for (Path jar : files(".jar")) {
                byte[] bytes = Files.readAllBytes(jar);
                String sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
                launchers.add(String.format("{\"downloadURL\":\"%s\",\"sha1\":\"%s\",\"size\":%d}", url(jar), sha1, bytes.length));
            }
            body = launchers.toString();
        } else if (path.equals("/zulu/packages/")) {
            String query = "&" + exchange.getRequestURI().getQuery() + "&";
            StringJoiner builds = new StringJoiner(",", "[", "]");
            for (Path zip : files(".zip")) {
                String name = zip.getFileName().toString();
                // Builds are picked only by whether their name contains the query's os and arch.
                // java_version and the other parameters are ignored here, whereas Azul's metadata
                // API filters on them.
                if (name.contains(parameter(query, "os")) && name.contains(parameter(query, "arch"))) {
                    builds.add(String.format("{\"name\":\"%s\",\"download_url\":\"%s\"}", name, url(zip)));
                }
            }
            body = builds.toString();
        } else {
            Path file = folder.resolve(path.substring(1));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    static List<Path> files(String extension) throws Exception {
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(file -> file.toString().endsWith(extension)).sorted().toList();
        }
    }

    static String url(Path file) {
        return "http://localhost:" + port + "/" + file.getFileName();
    }

    static String parameter(String query, String name) {
        int start = query.indexOf("&" + name + "=");
        return start < 0 ? "" : query.substring(start + name.length() + 2, query.indexOf('&', start + 1));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws Exception {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
