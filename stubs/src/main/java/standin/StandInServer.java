// Stand-in for the vendor's servers: one HTTP server (the JDK's com.sun.net.httpserver) on a
// loopback port. The code's fixed http://...example addresses reach it when the JVM's
// http.proxyHost/http.proxyPort point at it. It keeps every request it receives and answers each
// path with the endpoint registered for it (404 for other paths, or when the endpoint has no
// answer).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    /** Answers one path: the body of a 200 answer, or null for 404. */
    public interface Endpoint {
        byte[] answer(Request request) throws IOException;
    }

    /** A request as received. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final byte[] body;

        Request(String method, String host, String path, String query, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<Request> received = new ArrayList<>();

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    public static StandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final StandInServer stand = new StandInServer(http);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stand.handle(exchange);
            }
        });
        http.start();
        return stand;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public StandInServer on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        return this;
    }

    /** The requests received so far on a path. */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.equals(path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** Waits until a path has received count requests; returns them (fewer after the timeout). */
    public List<Request> await(String path, int count, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + timeoutMs * 1000000L;
        synchronized (received) {
            while (received(path).size() < count && System.nanoTime() < end) {
                received.wait(50);
            }
        }
        return received(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Request request = new Request(exchange.getRequestMethod(), host, uri.getPath(), uri.getRawQuery(),
                readAll(exchange.getRequestBody()));
        synchronized (received) {
            received.add(request);
            received.notifyAll();
        }
        Endpoint endpoint = endpoints.get(request.path);
        byte[] answer = endpoint != null ? endpoint.answer(request) : null;
        exchange.sendResponseHeaders(answer != null ? 200 : 404, answer != null && answer.length > 0 ? answer.length : -1);
        OutputStream out = exchange.getResponseBody();
        if (answer != null) {
            out.write(answer);
        }
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
