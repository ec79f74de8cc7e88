// Stand-in for the station-list server: on loopback, at the address app_radios_url names, it serves
// the list JSON and the logos from the class path's server/ folder (stubs/server), and each station's
// stream: the bytes of server/stream.wav sent over and over for a bounded time.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StationServer {
    public static final int PORT = 18080;

    private static HttpServer server;
    private static ExecutorService pool;
    private static volatile String list;
    private static volatile long streamMillis = 8000;

    /** Starts serving on 127.0.0.1:18080; does nothing if already serving. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/radios/", StationServer::file);
        server.createContext("/stream/", StationServer::stream);
        pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "StationServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Stops serving (the device is then offline from the app's point of view); open streams end. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** Serves this JSON as /radios/list.json from now on; null goes back to server/list.json. */
    public static void serveList(String json) {
        list = json;
    }

    /** How long each stream request is fed before the response ends (default 8000 ms). */
    public static void setStreamMillis(long millis) {
        streamMillis = millis;
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = StationServer.class.getResourceAsStream("/server/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/radios/".length());
        String json = list;
        byte[] body = name.equals("list.json") && json != null ? json.getBytes(StandardCharsets.UTF_8) : read(name);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static void stream(HttpExchange exchange) throws IOException {
        byte[] audio = read("stream.wav");
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 0);
        // A tenth of the file every 100 ms: the one-second file plays in real time, on repeat.
        try (OutputStream out = exchange.getResponseBody()) {
            for (long i = 0; i < streamMillis / 100; i++) {
                int part = (int) (i % 10);
                out.write(audio, part * audio.length / 10, (part + 1) * audio.length / 10 - part * audio.length / 10);
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the listener hung up, or the server stopped
        }
        exchange.close();
    }
}
