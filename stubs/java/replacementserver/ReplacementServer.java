/*
 * Stand-in for the publisher's servers, which can't be had here: the permissions service, the
 * entity delivery service with its content files, the entitlement service, the web sign-in page
 * and the project logos. One small HTTP server on this machine (the JDK's com.sun.net.httpserver)
 * that computes every answer from the files in its data folder, stubs/server-data. The app's
 * settings (src/main/res/raw/settings.json) point every endpoint at 127.0.0.1 and this port.
 * Start it alone with: java -cp target/classes replacementserver.ReplacementServer [port] [dataDir]
 */
package replacementserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class ReplacementServer {
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer _server;
    private final File _dataDir;

    private ReplacementServer(int port, File dataDir) throws IOException {
        _dataDir = dataDir;
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.setExecutor(Executors.newCachedThreadPool());
        DeliveryHandler delivery = new DeliveryHandler(new File(dataDir, "delivery"));
        _server.createContext("/delivery/", delivery);
        _server.createContext("/delivery/search/", new SearchHandler(new File(dataDir, "delivery"), delivery));
        _server.createContext("/auth/", new PermissionsHandler(new File(dataDir, "auth")));
        _server.createContext("/entitlement/", new EntitlementHandler(new File(dataDir, "entitlement")));
    }

    /** Starts a server on the port, answering from the data folder. */
    public static ReplacementServer start(int port, File dataDir) throws IOException {
        ReplacementServer server = new ReplacementServer(port, dataDir);
        server._server.start();
        return server;
    }

    public void stop() {
        _server.stop(0);
    }

    public File getDataDir() {
        return _dataDir;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean empty = body == null || body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server-data");
        start(port, dataDir);
        System.out.println("Replacement server on http://127.0.0.1:" + port + " serving " + dataDir);
    }
}
