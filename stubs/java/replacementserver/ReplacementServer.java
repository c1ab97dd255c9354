/*
 * Stand-in for the publisher's servers, which can't be had here: the permissions service, the
 * entity delivery service with its content files, the entitlement service, the web sign-in page
 * and the project logos. One small HTTP server on this machine (the JDK's com.sun.net.httpserver)
 * that computes every answer from the files in its data folder, stubs/server-data. The app's
 * settings (src/main/res/raw/settings.json) point every endpoint at 127.0.0.1 and this port.
 * Start it alone with: java -cp target/classes replacementserver.ReplacementServer [port] [dataDir]
 */
package replacementserver;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ReplacementServer {
    public static final int DEFAULT_PORT = 8765;

    private static final JsonFactory JSON = new JsonFactory();

    private final HttpServer _server;

    private ReplacementServer(int port, File dataDir) throws IOException {
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        _server.setExecutor(Executors.newCachedThreadPool());
        EntitlementHandler entitlement = new EntitlementHandler(new File(dataDir, "entitlement"));
        DeliveryHandler delivery = new DeliveryHandler(new File(dataDir, "delivery"), entitlement);
        _server.createContext("/delivery/", delivery);
        _server.createContext("/delivery/search/", new SearchHandler(new File(dataDir, "delivery"), delivery));
        _server.createContext("/auth/", new PermissionsHandler(new File(dataDir, "auth")));
        _server.createContext("/entitlement/", entitlement);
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

    /** Reads a JSON file of the data folder into maps, lists and scalars. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> read(File file) throws IOException {
        try (JsonParser parser = JSON.createParser(file)) {
            return (Map<String, Object>) readValue(parser, parser.nextToken());
        }
    }

    private static Object readValue(JsonParser parser, JsonToken token) throws IOException {
        if (token == JsonToken.START_OBJECT) {
            Map<String, Object> map = new LinkedHashMap<>();
            while (parser.nextToken() == JsonToken.FIELD_NAME) {
                String name = parser.getCurrentName();
                map.put(name, readValue(parser, parser.nextToken()));
            }
            return map;
        } else if (token == JsonToken.START_ARRAY) {
            List<Object> list = new ArrayList<>();
            for (JsonToken next = parser.nextToken(); next != JsonToken.END_ARRAY; next = parser.nextToken()) {
                list.add(readValue(parser, next));
            }
            return list;
        } else if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        return token.isBoolean() ? (Object) parser.getBooleanValue() : token.isNumeric() ? parser.getNumberValue() : parser.getText();
    }

    /** Writes maps, lists and scalars as JSON. */
    static byte[] write(Object value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JsonGenerator generator = JSON.createGenerator(out)) {
            writeValue(generator, value);
        }
        return out.toByteArray();
    }

    private static void writeValue(JsonGenerator generator, Object value) throws IOException {
        if (value instanceof Map) {
            generator.writeStartObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                generator.writeFieldName(entry.getKey().toString());
                writeValue(generator, entry.getValue());
            }
            generator.writeEndObject();
        } else if (value instanceof List) {
            generator.writeStartArray();
            for (Object element : (List<?>) value) {
                writeValue(generator, element);
            }
            generator.writeEndArray();
        } else {
            generator.writeObject(value);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server-data");
        start(port, dataDir);
        System.out.println("Replacement server on http://127.0.0.1:" + port + " serving " + dataDir);
    }
}
