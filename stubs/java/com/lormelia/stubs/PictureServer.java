/*
 * Stand-in for the picture servers that the app reads and that can't be had here: the wallpaper servers
 * (wallpaper.apc.360.cn, openbox.mobilem.360.cn, service.picasso.adesk.com) and the avatar server
 * (service.avatar.adesk.com). One small local HTTP server answers every endpoint that
 * com.lormelia.core.bizhi.api.ApiImage and com.lormelia.coreocr.tools.head.ApiHead call, in the JSON
 * shape they parse, computed from a folder of pictures, and serves the pictures themselves.
 *
 * The folder: each sub-folder is a category (also an album and a 360 topic); a folder named
 * "<id>_<name>" has that id, any other has its number in name order. A picture's name is its file name
 * without the extension; the hot keywords are those names without trailing digits; a search finds the
 * pictures whose name or category contains the keyword. Lists page by the offset and count the app
 * sends; order=new puts the newest files first, any other order is by name.
 *
 * The app reaches it through the proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>):
 * HttpURLConnection then sends each plain-http request, full URL included, to this server.
 * Run: java com.lormelia.stubs.PictureServer <picture folder> [port]
 */
package com.lormelia.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PictureServer {

    private static final Pattern PICTURE_PATH = Pattern.compile("^/(?:pic|bdr/__85|bdm/[^/]+)/(.+)$");
    private static final Pattern CATEGORY_LIST = Pattern.compile("^/v1/(vertical|wallpaper)/category/([^/]+)/(vertical|wallpaper)$");
    private static final Pattern ALBUM_LIST = Pattern.compile("^/v1/wallpaper/album/([^/]+)/wallpaper$");
    private static final Gson GSON = new Gson();

    static final class Category {
        String id;
        String name;
        final List<Picture> pictures = new ArrayList<>();
    }

    static final class Picture {
        String id;
        String name;
        String path;
        Category category;
        long modified;
    }

    private final File root;
    private final List<Category> categories = new ArrayList<>();
    private final List<Picture> pictures = new ArrayList<>();

    private PictureServer(File root) {
        this.root = root;
        File[] files = root.listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                Category category = new Category();
                String folder = file.getName();
                int cut = folder.indexOf('_');
                category.id = cut > 0 ? folder.substring(0, cut) : String.valueOf(categories.size() + 1);
                category.name = cut > 0 ? folder.substring(cut + 1) : folder;
                File[] inner = file.listFiles();
                if (inner != null) {
                    Arrays.sort(inner);
                    for (File picture : inner) {
                        addPicture(picture, folder + "/" + picture.getName(), category);
                    }
                }
                categories.add(category);
            } else {
                addPicture(file, file.getName(), null);
            }
        }
    }

    private void addPicture(File file, String path, Category category) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (!file.isFile() || dot < 0 || !"png jpg jpeg webp gif".contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
            return;
        }
        Picture picture = new Picture();
        picture.id = String.valueOf(pictures.size() + 1);
        picture.name = name.substring(0, dot);
        picture.path = path;
        picture.category = category;
        picture.modified = file.lastModified();
        pictures.add(picture);
        if (category != null) {
            category.pictures.add(picture);
        }
    }

    /**
     * Starts the server on a free port of 127.0.0.1 and returns that port.
     */
    public static int start(File pictureDir) throws IOException {
        return start(pictureDir, 0);
    }

    public static int start(File pictureDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                // The folder is read again for each request, so pictures added later are served too.
                new PictureServer(pictureDir).handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "PictureServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("PictureServer on 127.0.0.1:" + port + " (set http.proxyHost=127.0.0.1 http.proxyPort=" + port + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + host;
        String path = uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());

        Matcher matcher = PICTURE_PATH.matcher(path);
        if (matcher.matches()) {
            File file = new File(root, matcher.group(1));
            if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }

        Object answer = answer(path, query, base);
        if (answer == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The JSON of one endpoint, or null for a path that no endpoint has.
     */
    private Object answer(String path, Map<String, String> query, String base) {
        Matcher matcher;
        switch (path) {
            // 360 wallpapers: the category, list and search actions of one script
            case "/index.php":
                String action = query.getOrDefault("a", "");
                if (action.equals("getAllCategoriesV2")) {
                    List<Object> data = new ArrayList<>();
                    for (Category category : categories) {
                        data.add(object("id", category.id, "name", category.name));
                    }
                    return object("data", data);
                } else if (action.equals("getAppsByCategory")) {
                    return object("data", items360(page(byCategory(query.get("cid")), query, "start", "count"), base));
                } else if (action.equals("search")) {
                    return object("data", items360(page(search(query.getOrDefault("kw", "")), query, "start", "count"), base));
                }
                return null;
            case "/html/api/wallpaperhot.html":
                Set<String> keys = new LinkedHashSet<>();
                for (Picture picture : pictures) {
                    String key = picture.name.replaceAll("[\\d_\\- ]+$", "");
                    keys.add(key.isEmpty() ? picture.name : key);
                }
                return object("data", new ArrayList<>(keys));
            // adesk wallpapers
            case "/v1/vertical/category":
            case "/v1/wallpaper/category":
                List<Object> category = new ArrayList<>();
                for (Category c : categories) {
                    category.add(object("id", c.id, "name", c.name, "cover", cover(c, base)));
                }
                return res("category", category);
            case "/v1/vertical/vertical":
                return res("vertical", itemsAdesk(page(ordered(pictures, query), query, "skip", "limit"), base));
            case "/v1/wallpaper/wallpaper":
            case "/v3/homepage":
                return res("wallpaper", itemsAdesk(page(ordered(pictures, query), query, "skip", "limit"), base));
            case "/v1/wallpaper/album":
                List<Object> album = new ArrayList<>();
                for (Category c : page(categories, query, "skip", "limit")) {
                    album.add(object("id", c.id, "name", c.name, "desc", c.pictures.size() + "张", "cover", cover(c, base)));
                }
                return res("album", album);
            // avatars
            case "/v1/avatar/category":
                List<Object> avatarCategory = new ArrayList<>();
                for (Category c : categories) {
                    avatarCategory.add(object("_id", c.id, "name", c.name, "img", cover(c, base)));
                }
                return res("category", avatarCategory);
            case "/v1/avatar/avatar":
                List<Picture> list = query.containsKey("cid") ? byCategory(query.get("cid")) : pictures;
                return res("avatar", itemsAvatar(page(ordered(list, query), query, "skip", "limit"), base));
            case "/v1/avatar/recommend":
                return res("avatar", itemsAvatar(page(pictures, query, "skip", "limit"), base));
            default:
                if ((matcher = CATEGORY_LIST.matcher(path)).matches() && matcher.group(1).equals(matcher.group(3))) {
                    return res(matcher.group(3), itemsAdesk(page(ordered(byCategory(matcher.group(2)), query), query, "skip", "limit"), base));
                }
                if ((matcher = ALBUM_LIST.matcher(path)).matches()) {
                    return res("wallpaper", itemsAdesk(page(ordered(byCategory(matcher.group(1)), query), query, "skip", "limit"), base));
                }
                return null;
        }
    }

    private List<Picture> byCategory(String id) {
        for (Category category : categories) {
            if (category.id.equals(id)) {
                return category.pictures;
            }
        }
        return new ArrayList<>();
    }

    private List<Picture> search(String key) {
        String lower = key.toLowerCase(Locale.ROOT);
        List<Picture> found = new ArrayList<>();
        for (Picture picture : pictures) {
            String category = picture.category == null ? "" : picture.category.name;
            if ((picture.name + "\n" + category).toLowerCase(Locale.ROOT).contains(lower)) {
                found.add(picture);
            }
        }
        return found;
    }

    /**
     * order=new: the newest file first (a later name first on equal times); otherwise by name.
     */
    private static List<Picture> ordered(List<Picture> list, Map<String, String> query) {
        List<Picture> sorted = new ArrayList<>(list);
        Comparator<Picture> byName = Comparator.comparing(p -> p.path);
        if ("new".equals(query.get("order"))) {
            sorted.sort(Comparator.<Picture>comparingLong(p -> p.modified).thenComparing(byName).reversed());
        } else {
            sorted.sort(byName);
        }
        return sorted;
    }

    private static <T> List<T> page(List<T> list, Map<String, String> query, String offsetKey, String countKey) {
        int offset = Math.max(0, number(query.get(offsetKey), 0));
        int count = Math.max(0, number(query.get(countKey), 20));
        return new ArrayList<>(list.subList(Math.min(offset, list.size()), (int) Math.min((long) offset + count, list.size())));
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<Object> items360(List<Picture> list, String base) {
        List<Object> items = new ArrayList<>();
        for (Picture picture : list) {
            // The app makes its sizes by replacing "bdr/__85/" in this address.
            items.add(object("id", picture.id, "url", base + "/bdr/__85/" + encode(picture.path)));
        }
        return items;
    }

    private static List<Object> itemsAdesk(List<Picture> list, String base) {
        List<Object> items = new ArrayList<>();
        for (Picture picture : list) {
            String url = base + "/pic/" + encode(picture.path);
            items.add(object("id", picture.id, "preview", url, "thumb", url, "img", url, "xr", false));
        }
        return items;
    }

    private static List<Object> itemsAvatar(List<Picture> list, String base) {
        List<Object> items = new ArrayList<>();
        for (Picture picture : list) {
            items.add(object("_id", picture.id, "name", picture.name, "thumb", base + "/pic/" + encode(picture.path)));
        }
        return items;
    }

    private static String cover(Category category, String base) {
        return category.pictures.isEmpty() ? "" : base + "/pic/" + encode(category.pictures.get(0).path);
    }

    private static Map<String, Object> res(String key, Object value) {
        return object("res", object(key, value));
    }

    private static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String encode(String path) {
        StringBuilder out = new StringBuilder();
        for (String part : path.split("/")) {
            out.append(out.length() == 0 ? "" : "/").append(URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return out.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
