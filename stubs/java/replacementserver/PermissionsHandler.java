/*
 * Stand-in for the Preflight permissions service (GET /auth/permissions), computed per access token
 * (Authorization: Bearer <token>) from stubs/server-data/auth/permissions.json: "accounts" (id to
 * title and projects, project id to title) and "users" (token to the accounts the user belongs to,
 * with the user's account permissions and per-project permissions). An account lists the projects
 * the user holds permissions in, or all of them for a master_admin. Unknown token: 401; a user
 * without accounts: 404. The data file is read on every request, so edits show on the next refresh.
 */
package replacementserver;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PermissionsHandler implements HttpHandler {
    private static final JsonFactory JSON = new JsonFactory();

    private final File _data;

    PermissionsHandler(File root) {
        _data = new File(root, "permissions.json");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/auth/permissions")) {
            ReplacementServer.send(exchange, 404, null, null);
            return;
        }
        Map<String, Object> data = (Map<String, Object>) read(_data);
        Map<String, Object> accounts = (Map<String, Object>) data.get("accounts");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Map<String, Object> memberships = auth == null || !auth.startsWith("Bearer ") ? null
                : (Map<String, Object>) ((Map<String, Object>) data.get("users")).get(auth.substring(7));
        if (memberships == null || memberships.isEmpty()) {
            ReplacementServer.send(exchange, memberships == null ? 401 : 404, null, null);
            return;
        }
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, Object> membership : memberships.entrySet()) {
            Map<String, Object> account = (Map<String, Object>) accounts.get(membership.getKey());
            Map<String, Object> member = (Map<String, Object>) membership.getValue();
            List<Object> permissions = (List<Object>) member.getOrDefault("permissions", Collections.emptyList());
            Map<String, Object> granted = (Map<String, Object>) member.getOrDefault("projects", Collections.emptyMap());
            List<Object> publications = new ArrayList<>();
            for (Map.Entry<String, Object> project : ((Map<String, Object>) account.get("projects")).entrySet()) {
                if (permissions.contains("master_admin") || granted.containsKey(project.getKey())) {
                    publications.add(Map.of("id", project.getKey(), "title", project.getValue(),
                            "permissions", granted.getOrDefault(project.getKey(), Collections.emptyList())));
                }
            }
            result.add(Map.of("id", membership.getKey(), "title", account.get("title"),
                    "permissions", permissions, "publications", publications));
        }
        ReplacementServer.send(exchange, 200, "application/json", write(Map.of("accounts", result)));
    }

    /** Reads a JSON file into maps, lists and scalars. */
    static Object read(File file) throws IOException {
        try (JsonParser parser = JSON.createParser(file)) {
            return readValue(parser, parser.nextToken());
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
        }
        return token.isBoolean() ? (Object) parser.getBooleanValue() : token == JsonToken.VALUE_NULL ? null : parser.getText();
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
}
