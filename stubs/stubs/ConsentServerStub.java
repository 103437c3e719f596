/*
 * Serves HTTP on a loopback port picked by the OS, storing each request body and answering 200
 * with no content.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the consent server (not rebuilt): keeps each posted body and answers 200. */
public class ConsentServerStub {
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ConsentServerStub() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
