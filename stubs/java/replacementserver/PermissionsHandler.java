/*
 * Stand-in for the Preflight permissions service (GET /auth/permissions), computed per access token
 * (Authorization: Bearer <token>) from stubs/server-data/auth/permissions.json: "accounts" (id to
 * title and projects, project id to title) and "users" (token to the accounts the user belongs to,
 * with the user's account permissions and per-project permissions). An account lists the projects
 * the user holds permissions in, or all of them for a master_admin. Unknown token: 401; a user
 * without accounts: 404. The data file is read on every request, so edits show on the next refresh.
 */
package replacementserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class PermissionsHandler implements HttpHandler {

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
        Map<String, Object> data = ReplacementServer.read(_data);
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
        ReplacementServer.send(exchange, 200, "application/json", ReplacementServer.write(Map.of("accounts", result)));
    }
}
