/*
 * Stand-in for the publisher's entitlement service, computed from
 * stubs/server-data/entitlement/entitlement.json: "projects" (id to its sign-in configuration) and
 * "users" (user id to password, entitled "products" and visible restricted "collections") and
 * "offers" (product id to the offer's title). The sign-in is kept per device (x-dps-device-id) while
 * the server runs; x-dps-project-id names the project. The delivery service asks it which entities
 * a device may read (entitled).
 *   GET  /entitlement/project                  sign-in configuration and the device's sign-in state
 *   POST /entitlement/sign-in (username, password) 200, or 401 for a wrong user id or password
 *   POST /entitlement/sign-out
 *   POST /entitlement/visibility (name=hash...)    {"visible": [the names the user may see]}
 *   GET  /entitlement/entitlements?productId=...   {"entitled": [the user's products among them],
 *                                                  "offers": [those on offer], "offerTitles": [their titles]}
 *   GET  /entitlement/web-sign-in?uuid&redirectUrl the web sign-in page; its POST signs the device
 *        in and redirects to redirectUrl with requestId, or errorCode=error / user_cancelled
 */
package replacementserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

final class EntitlementHandler implements HttpHandler {
    private final File _data;
    private final Map<String, String> _signedIn = new ConcurrentHashMap<>();
    private final AtomicInteger _requestIds = new AtomicInteger();

    EntitlementHandler(File root) {
        _data = new File(root, "entitlement.json");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> data = ReplacementServer.read(_data);
        Map<String, Object> users = (Map<String, Object>) data.get("users");
        Map<String, List<String>> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String device = String.valueOf(exchange.getRequestHeaders().getFirst("x-dps-device-id"));
        String userId = first(params, "username");
        boolean passwordOk = users.get(userId) != null && ((Map<String, Object>) users.get(userId)).get("password").equals(first(params, "password"));
        Map<String, Object> user = (Map<String, Object>) users.get(_signedIn.get(device));
        Object answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/entitlement/project":
                Map<String, Object> project = (Map<String, Object>) ((Map<String, Object>) data.get("projects"))
                        .getOrDefault(String.valueOf(exchange.getRequestHeaders().getFirst("x-dps-project-id")), Collections.emptyMap());
                answer = Map.of("authenticationEnabled", project.getOrDefault("authenticationEnabled", false),
                        "webViewAuthentication", project.getOrDefault("webViewAuthentication", false),
                        "webAuthenticationUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
                                + "/entitlement/web-sign-in{?uuid,bundleVersion,bundleId,redirectUrl}",
                        "authenticated", user != null);
                break;
            case "/entitlement/sign-in":
                if (!passwordOk) {
                    ReplacementServer.send(exchange, 401, null, null);
                    return;
                }
                _signedIn.put(device, userId);
                answer = Map.of();
                break;
            case "/entitlement/sign-out":
                _signedIn.remove(device);
                answer = Map.of();
                break;
            case "/entitlement/visibility":
                answer = Map.of("visible", granted(user, "collections", new ArrayList<>(params.keySet())));
                break;
            case "/entitlement/entitlements":
                Map<String, Object> offers = (Map<String, Object>) data.getOrDefault("offers", Map.of());
                List<String> offered = new ArrayList<>(params.getOrDefault("productId", List.of()));
                offered.retainAll(offers.keySet());
                answer = Map.of("entitled", granted(user, "products", params.getOrDefault("productId", List.of())),
                        "offers", offered, "offerTitles", offered.stream().map(offers::get).collect(Collectors.toList()));
                break;
            case "/entitlement/web-sign-in":
                webSignIn(exchange, params, passwordOk);
                return;
            default:
                ReplacementServer.send(exchange, 404, null, null);
                return;
        }
        ReplacementServer.send(exchange, 200, "application/json", ReplacementServer.write(answer));
    }

    /** The page's form, or (POST) the redirect back to the app with the outcome. */
    private void webSignIn(HttpExchange exchange, Map<String, List<String>> params, boolean passwordOk) throws IOException {
        String redirect = String.valueOf(first(params, "redirectUrl")).replaceAll("\\{.*}$", "");
        if (exchange.getRequestMethod().equals("POST")) {
            if (passwordOk) {
                _signedIn.put(String.valueOf(first(params, "uuid")), first(params, "username"));
            }
            exchange.getResponseHeaders().set("Location", redirect + (passwordOk ? "?requestId=" + _requestIds.incrementAndGet()
                    : "?errorCode=error&errorMessage=" + URLEncoder.encode("Wrong user ID or password", StandardCharsets.UTF_8)));
            ReplacementServer.send(exchange, 302, null, null);
            return;
        }
        String page = "<html><body><form method='post'>"
                + "<input type='hidden' name='uuid' value='" + escape(first(params, "uuid")) + "'>"
                + "<input type='hidden' name='redirectUrl' value='" + escape(first(params, "redirectUrl")) + "'>"
                + "<p><input name='username' placeholder='User ID'></p><p><input name='password' type='password' placeholder='Password'></p>"
                + "<p><button>Sign in</button> <a href='" + escape(redirect) + "?errorCode=user_cancelled'>Cancel</a></p></form></body></html>";
        ReplacementServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Whether the device's signed-in user may read an entity of the delivery data: a "restricted"
     * one when his "collections" name it, one with "productIds" when his "products" hold one of them.
     */
    @SuppressWarnings("unchecked")
    boolean entitled(String device, String name, Map<String, Object> entity) throws IOException {
        Map<String, Object> users = (Map<String, Object>) ReplacementServer.read(_data).get("users");
        Map<String, Object> user = (Map<String, Object>) users.get(_signedIn.get(String.valueOf(device)));
        List<Object> productIds = (List<Object>) entity.getOrDefault("productIds", List.of());
        return (!Boolean.TRUE.equals(entity.get("restricted")) || !granted(user, "collections", List.of(name)).isEmpty())
                && (productIds.isEmpty() || !granted(user, "products", (List<String>) (List<?>) productIds).isEmpty());
    }

    /** The asked names that the signed-in user's list under key holds; none when signed out. */
    @SuppressWarnings("unchecked")
    private static List<String> granted(Map<String, Object> user, String key, List<String> asked) {
        List<String> result = new ArrayList<>(asked);
        result.retainAll(user == null ? List.of() : (List<Object>) user.getOrDefault(key, List.of()));
        return result;
    }

    private static Map<String, List<String>> params(String encoded) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            params.computeIfAbsent(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name) {
        return params.containsKey(name) ? params.get(name).get(0) : null;
    }

    private static String escape(String value) {
        return String.valueOf(value).replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;");
    }
}
