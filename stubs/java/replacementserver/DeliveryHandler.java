/*
 * Stand-in for the entity delivery service: entity metadata and content files, all computed from
 * stubs/server-data/delivery/. An entity is the JSON file <type>/<name>.json ("version" and its own
 * keys); the server adds entityId, name, type, self and latest hrefs, embeds summaries (shells) of
 * the entities it names and lists the files of content/<name>/ with their MD5s; a name <base>-<n>
 * without data of its own is copy n of <base> (its data and files, its title numbered). Documents
 * carry the versioned media type, Last-Modified (honouring If-Modified-Since) and a fresh edge token
 * in the x-dps-edgeauth-* headers; content files need a valid token (else 401) and answer Range
 * (206) and If-Modified-Since (304). A collection lists its "restricted" elements in
 * restrictedCollectionMap (name to a hash of name and version). A restricted entity's documents go
 * only to a device (x-dps-device-id) whose user the entitlement service lets see it (else 403); one
 * with "productIds" carries its edge token only for a user entitled to one of them.
 *   GET /delivery/{type}/{name}[/{version}]            an entity document (the data holds one
 *                                                      version: it is served whatever version is asked)
 *   GET /delivery/collection/{name}/{version}/elements?page=N   elements, "pageSize" a page
 *   GET /delivery/content/{name}/{path}                a content file
 */
package replacementserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Routes each request by its path: paths under content go to serveFile, and any other path maps
 * through entityFile to a JSON file whose document entity builds, calling itself for embedded
 * summaries, or which elements pages. A token is the expiry time plus a SHA-256 of the run's
 * secret and that time, so isValidToken checks it by recomputing, with no stored state.
 */
final class DeliveryHandler implements HttpHandler {
    private static final Map<String, String> MEDIA_TYPES = Map.of(
            "publication", "application/vnd.adobe.publication+json; version=1",
            "collection", "application/vnd.adobe.view+json; version=2",
            "elements", "application/vnd.adobe.viewelements+json; version=2",
            "layout", "application/vnd.adobe.layout+json; version=1",
            "article", "application/vnd.adobe.article+json; version=2",
            "banner", "application/vnd.adobe.banner+json; version=1",
            "dynamicBanner", "application/vnd.adobe.dynamicbanner+json; version=1",
            "cardTemplate", "application/vnd.adobe.cardtemplate+json; version=1",
            "sharedResource", "application/vnd.adobe.sharedresource+json; version=1");
    /** Data keys that name other entities or files; the documents hold what is computed from them. */
    private static final List<String> COMPUTED = List.of("topLevelContent", "elements", "layout", "cardTemplates", "sharedResources",
            "thumbnail", "logo", "pageSize");
    static final long TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000;
    private static final int DEFAULT_PAGE_SIZE = 20;

    private final File _root;
    private final EntitlementHandler _entitlement;
    /** Tokens are signed with a secret of this server run, so tokens of an earlier run are refused. */
    private final String _secret = Long.toHexString(new SecureRandom().nextLong());

    DeliveryHandler(File root, EntitlementHandler entitlement) {
        _root = root;
        _entitlement = entitlement;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String[] parts = exchange.getRequestURI().getPath().substring("/delivery/".length()).split("/");
            if (parts[0].equals("content") && parts.length > 2) {
                serveFile(exchange, parts);
                return;
            }
            File file = entityFile(parts[0], parts.length > 1 ? parts[1] : "");
            if (file == null) {
                ReplacementServer.send(exchange, 404, null, null);
            } else if (notModified(exchange, file)) {
                ReplacementServer.send(exchange, 304, null, null);
            } else {
                Map<String, Object> data = ReplacementServer.read(file);
                boolean entitled = _entitlement.entitled(exchange.getRequestHeaders().getFirst("x-dps-device-id"), parts[1], data);
                if (!entitled && Boolean.TRUE.equals(data.get("restricted"))) {
                    ReplacementServer.send(exchange, 403, null, null);
                    return;
                }
                boolean elements = parts.length > 3 && parts[3].equals("elements");
                Object doc = elements ? elements(parts[1], exchange.getRequestURI().getQuery()) : entity(parts[0], parts[1], true);
                long expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
                if (entitled) {
                    exchange.getResponseHeaders().set("x-dps-edgeauth-token", token(expiresAt));
                    exchange.getResponseHeaders().set("x-dps-edgeauth-expires-at", Long.toString(expiresAt));
                    exchange.getResponseHeaders().set("x-dps-edgeauth-scope", "content");
                }
                ReplacementServer.send(exchange, 200, MEDIA_TYPES.get(elements ? "elements" : parts[0]), ReplacementServer.write(doc));
            }
        } catch (RuntimeException e) {
            ReplacementServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private File entityFile(String type, String name) {
        File file = new File(_root, type + "/" + name + ".json");
        if (!file.isFile()) {
            file = new File(_root, type + "/" + name.replaceFirst("-\\d+$", "") + ".json");
        }
        return MEDIA_TYPES.containsKey(type) && !name.isEmpty() && !name.contains("..") && file.isFile() ? file : null;
    }

    /**
     * The document of an entity; a summary (shell) holds only what names and shows it.
     */
    Map<String, Object> entity(String type, String name, boolean full) throws IOException {
        File file = entityFile(type, name);
        Map<String, Object> data = ReplacementServer.read(file);
        String source = file.getName().substring(0, file.getName().length() - ".json".length()); // the name a copy shares data with
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("type", type);
        doc.put("entityId", name);
        doc.put("name", name);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (!COMPUTED.contains(entry.getKey()) && (full || List.of("version", "title", "productIds").contains(entry.getKey()))) {
                doc.put(entry.getKey(), entry.getValue());
            }
        }
        if (!source.equals(name)) {
            doc.put("title", data.get("title") + " " + name.substring(source.length() + 1));
        }
        doc.put("selfHref", "/" + type + "/" + name + "/" + data.get("version"));
        doc.put("latestVersionHref", "/" + type + "/" + name);
        if (data.get("thumbnail") != null) {
            doc.put("thumbnailHref", "/content/" + source + "/" + data.get("thumbnail"));
        }
        if (!full) {
            doc.put("isShell", true);
            return doc;
        }
        if (data.get("logo") != null) {
            doc.put("logoHref", "/content/" + name + "/" + data.get("logo"));
        }
        if (data.get("topLevelContent") != null) {
            doc.put("topLevelContent", entity("collection", (String) data.get("topLevelContent"), false));
        }
        if (data.get("elements") != null) {
            Map<String, Object> links = new LinkedHashMap<>();
            links.put("elements", Map.of("href", doc.get("selfHref") + "/elements"));
            String layout = (String) data.get("layout");
            if (layout != null) {
                links.put("layout", Map.of("href", "/layout/" + layout + "/" + ReplacementServer.read(entityFile("layout", layout)).get("version")));
            }
            doc.put("links", links);
            Map<String, Object> restricted = new LinkedHashMap<>();
            for (Object element : (List<?>) data.get("elements")) {
                String[] typeAndName = ((String) element).split("/");
                Map<String, Object> child = ReplacementServer.read(entityFile(typeAndName[0], typeAndName[1]));
                if (Boolean.TRUE.equals(child.get("restricted"))) {
                    restricted.put(typeAndName[1], Integer.toHexString((typeAndName[1] + "/" + child.get("version")).hashCode()));
                }
            }
            if (!restricted.isEmpty()) {
                doc.put("restrictedCollectionMap", restricted);
            }
        }
        if (data.get("cardTemplates") != null) {
            List<Object> templates = new ArrayList<>();
            for (Object template : (List<?>) data.get("cardTemplates")) {
                templates.add(entity("cardTemplate", (String) template, true));
            }
            doc.put("cardTemplates", templates);
        }
        if (data.get("sharedResources") != null) {
            List<Object> resources = new ArrayList<>();
            for (Object resource : (List<?>) data.get("sharedResources")) {
                resources.add(entity("sharedResource", (String) resource, false));
            }
            doc.put("sharedResources", resources);
        }
        File content = new File(_root, "content/" + source);
        if (content.isDirectory()) {
            Map<String, Object> files = new TreeMap<>();
            listFiles(content, "", files, Arrays.asList(data.get("thumbnail"), data.get("logo")));
            if (!files.isEmpty()) {
                doc.put("contentUrl", "/content/" + source + "/");
                doc.put("files", files);
            }
        }
        return doc;
    }

    /**
     * One page (1-based "page" query) of a collection's elements, as summaries, with a link to the next.
     */
    private Map<String, Object> elements(String name, String query) throws IOException {
        Map<String, Object> data = ReplacementServer.read(entityFile("collection", name));
        List<?> names = (List<?>) data.get("elements");
        int pageSize = data.get("pageSize") == null ? DEFAULT_PAGE_SIZE : ((Number) data.get("pageSize")).intValue();
        int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
        List<Object> entries = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(names.size(), page * pageSize); i++) {
            String[] typeAndName = ((String) names.get(i)).split("/");
            entries.add(entity(typeAndName[0], typeAndName[1], false));
        }
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("elements", entries);
        if (page * pageSize < names.size()) {
            doc.put("next", Map.of("href", "/collection/" + name + "/" + data.get("version") + "/elements?page=" + (page + 1)));
        }
        return doc;
    }

    private void listFiles(File dir, String prefix, Map<String, Object> files, List<Object> left) throws IOException {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                listFiles(file, prefix + file.getName() + "/", files, left);
            } else if (!left.contains(prefix + file.getName())) {
                files.put(prefix + file.getName(), Base64.getEncoder().encodeToString(digest("MD5", Files.readAllBytes(file.toPath()))));
            }
        }
    }

    private void serveFile(HttpExchange exchange, String[] parts) throws IOException {
        String path = String.join("/", Arrays.copyOfRange(parts, 1, parts.length));
        File file = new File(_root, "content/" + path);
        if (path.contains("..") || !file.isFile()) {
            ReplacementServer.send(exchange, 404, null, null);
            return;
        }
        if (!isValidToken(exchange.getRequestHeaders().getFirst("x-dps-edgeauth-token"))) {
            ReplacementServer.send(exchange, 401, null, null);
            return;
        }
        if (notModified(exchange, file)) {
            ReplacementServer.send(exchange, 304, null, null);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        String type = Files.probeContentType(file.toPath());
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] bounds = range.substring(6).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(bounds[1]));
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ReplacementServer.send(exchange, 416, null, null);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            ReplacementServer.send(exchange, 206, type, Arrays.copyOfRange(bytes, from, to + 1));
        } else {
            ReplacementServer.send(exchange, 200, type, bytes);
        }
    }

    /**
     * Sets Last-Modified from the file; true when If-Modified-Since is at or after it.
     */
    private static boolean notModified(HttpExchange exchange, File file) {
        long modified = file.lastModified() / 1000 * 1000;
        exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(modified), ZoneOffset.UTC)));
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        try {
            return since != null && ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= modified;
        } catch (RuntimeException e) {
            return false;
        }
    }

    String token(long expiresAt) {
        byte[] signature = digest("SHA-256", (_secret + expiresAt).getBytes(StandardCharsets.UTF_8));
        return expiresAt + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(signature);
    }

    private boolean isValidToken(String token) {
        try {
            long expiresAt = Long.parseLong(token.substring(0, token.indexOf('.')));
            return expiresAt > System.currentTimeMillis() && token.equals(token(expiresAt));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
