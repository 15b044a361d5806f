package com.teldano.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A loopback HTTP server for the tests: serves the bodies put in it (404 for any other path) and
 * keeps each request's path and headers.
 */
public class Served implements AutoCloseable {
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final Map<String, Headers> headers = new ConcurrentHashMap<>();
    /** Paths whose body is followed by nothing more, the connection held open as a live stream's, until close. */
    public final Set<String> live = ConcurrentHashMap.newKeySet();
    private final CountDownLatch closed = new CountDownLatch(1);
    private final HttpServer server;

    public Served(int port) throws IOException {
        // Bound to loopback only. Port 0 takes any free port, and url() reads the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            // Only the latest request's headers are kept for each path.
            headers.put(path, exchange.getRequestHeaders());
            byte[] body = bodies.get(path);
            // -1 sends no body for a 404, 0 makes the body chunked with no length so a live path
            // can stay open, and any other value is the exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : live.contains(path) ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
                out.flush();
                // The response stays open until close() or 30 s, so the player sees a stream that
                // never ends.
                if (live.contains(path)) closed.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
        });
        // With the default executor one held live response would block every other request, so
        // each exchange gets its own pooled thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void put(String path, String body) {
        bodies.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Activities that earlier tests left running keep their receivers: a test starts with a new manager. */
    public static void newBroadcastManager() throws ReflectiveOperationException {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // This depends on LocalBroadcastManager's private field name; if it differs,
        // getDeclaredField throws NoSuchFieldException. The next getInstance builds a new manager.
        instance.set(null, null);
    }

    /** Runs the main looper, with the clock moving on, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The real sleep lets Volley and server threads make progress, and idleFor moves
            // Robolectric's clock so delayed posts run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Override
    public void close() {
        // Releases live handlers first so they can end their responses before the server stops.
        closed.countDown();
        server.stop(0);
    }
}
