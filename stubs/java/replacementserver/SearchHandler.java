/*
 * Stand-in for the delivery service's search: the search results collection of a query, computed
 * from the delivery data (stubs/server-data/delivery/). An article matches when every word of the
 * query is a word of its title or of its HTML content (tags left out), case ignored. Documents
 * carry the search (collection) and elements media types and an edge token of the delivery service.
 *   GET /delivery/search/{query}            the search collection
 *   GET /delivery/search/{query}/elements   the matching articles, as summaries
 */
package replacementserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SearchHandler implements HttpHandler {
    private static final String SEARCH_TYPE = "application/vnd.adobe.search+json; version=2";
    private static final String ELEMENTS_TYPE = "application/vnd.adobe.viewelements+json; version=2";

    private final File _root;
    private final DeliveryHandler _delivery;

    SearchHandler(File root, DeliveryHandler delivery) {
        _root = root;
        _delivery = delivery;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().substring("/delivery/search/".length()).split("/");
            String query = parts[0].trim().toLowerCase(Locale.ROOT);
            String selfHref = new URI(null, null, "/search/" + query, null).getRawPath();
            Map<String, Object> doc = new LinkedHashMap<>();
            if (parts.length > 1 && parts[1].equals("elements")) {
                List<Object> matches = new ArrayList<>();
                File[] articles = new File(_root, "article").listFiles((dir, name) -> name.endsWith(".json"));
                Arrays.sort(articles);
                for (File article : articles) {
                    String name = article.getName().substring(0, article.getName().length() - ".json".length());
                    Map<String, Object> summary = _delivery.entity("article", name, false);
                    if (words(summary.get("title") + " " + html(name)).containsAll(words(query))) {
                        matches.add(summary);
                    }
                }
                doc.put("elements", matches);
            } else {
                doc.put("type", "collection");
                doc.put("entityId", "search-" + query);
                doc.put("name", "search-" + query);
                doc.put("version", "1");
                doc.put("title", query);
                doc.put("isSearch", true);
                doc.put("selfHref", selfHref);
                doc.put("latestVersionHref", selfHref);
                doc.put("links", Map.of("elements", Map.of("href", selfHref + "/elements")));
            }
            long expiresAt = System.currentTimeMillis() + DeliveryHandler.TOKEN_LIFETIME_MILLIS;
            exchange.getResponseHeaders().set("x-dps-edgeauth-token", _delivery.token(expiresAt));
            exchange.getResponseHeaders().set("x-dps-edgeauth-expires-at", Long.toString(expiresAt));
            exchange.getResponseHeaders().set("x-dps-edgeauth-scope", "content");
            ReplacementServer.send(exchange, 200, doc.containsKey("elements") ? ELEMENTS_TYPE : SEARCH_TYPE, ReplacementServer.write(doc));
        } catch (RuntimeException | URISyntaxException e) {
            ReplacementServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The text of an article's index.html without tags and character references; empty when it has none. */
    private String html(String name) throws IOException {
        File file = new File(_root, "content/" + name + "/index.html");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replaceAll("<[^>]*>|&[#\\w]+;", " ") : "";
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("\\W+")));
        words.remove("");
        return words;
    }
}
