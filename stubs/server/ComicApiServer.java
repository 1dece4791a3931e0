// Stand-in for the comic API (api.vendor.example, api.example, api.comicapp.example, api.comics.example),
// the wallpaper config service (onlineconfig.vendor.example/open/shuabao_key) and the image and video hosts
// their answers name (img.comics.example, video.vendor.example). Every answer is computed from
// /server/data/comics.json; the images and the video are plain placeholders from the same folder.
// The app's addresses stay as they are: start() points the JVM's http proxy at this server.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ComicApiServer {
    private static final String IMG = "http://img.comics.example";
    private static final String VIDEO = "http://video.vendor.example";
    private static final Gson gson = new Gson();

    private static int port = -1;
    private static Data data;
    // 答案里会出现的图片、视频路径：只有这些会被送出
    private static final Set<String> files = new HashSet<>();
    private static final Map<Integer, Category> categories = new HashMap<>();
    private static final Map<Integer, Comic> comics = new HashMap<>();
    private static final Map<Integer, Chapter> chapters = new HashMap<>();

    // comics.json
    static class Data { List<Category> categories; List<Wallpaper> wallpapers; }
    static class Category { int id; String cate; List<Comic> comics; }
    static class Comic { int id; String title; String intro; String tags; List<Chapter> chapters; List<Comment> comments; }
    static class Chapter { int id; String name; int pages; }
    static class Comment { String nickname; String content; int avatar; }
    static class Wallpaper { int type; String video; }

    /** Starts the server once and returns its port; http://*.example requests then reach it through the proxy setting. */
    public static synchronized int start() {
        if (port > 0) return port;
        try {
            InputStream in = ComicApiServer.class.getResourceAsStream("/server/data/comics.json");
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            in.close();
            index();
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return daemon(r);
                }
            }));
            // 分发线程随启动它的线程是否 daemon：从 daemon 线程里启动，服务不拖住 JVM 退出
            Thread starter = daemon(new Runnable() {
                @Override
                public void run() {
                    server.start();
                }
            });
            starter.start();
            starter.join();
            port = server.getAddress().getPort();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.clearProperty("http.nonProxyHosts");
        return port;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        // 经代理来的请求行带完整地址，只看 path 和 query
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> q = query(uri.getRawQuery());
        Object answer = null;
        try {
            if (path.equals("/cgi/api2021126.ashx/boutiqueList")) {
                answer = boutiqueList();
            } else if (path.equals("/cgi/api2021126.ashx/detail_static")) {
                answer = detail(Integer.parseInt(q.get("bookid")));
            } else if (path.equals("/cgi/api2021126.ashx/detailbookList")) {
                answer = bookList(Integer.parseInt(q.get("bookcateid")), Integer.parseInt(q.get("page")), Integer.parseInt(q.get("pagesize")));
            } else if (path.equals("/cgi/api2021126.ashx/chapterNew") || path.equals("/cgi/newapi.ashx/chapterNew")) {
                answer = chapter(Integer.parseInt(q.get("chapterid")));
            } else if (path.equals("/open/shuabao_key")) {
                answer = wallpapers();
            } else if (files.contains(path)) {
                String name = path.startsWith("/wallpaper/") ? "video.mp4"
                        : path.startsWith("/avatar/") ? "avatar.png" : path.startsWith("/page/") ? "page.png" : "cover.png";
                send(exchange, 200, name.endsWith(".mp4") ? "video/mp4" : "image/png", read("/server/data/" + name));
                return;
            }
        } catch (NumberFormatException e) {
            answer = null;
        }
        // 未知的地址、id 或分类：404 和一个失败答复，不编造内容
        int code = answer == null ? 404 : 200;
        if (answer == null) answer = map("status", "fail");
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    // 每个分类一节，每节六本（首页表格按六本一节排）
    private static Object boutiqueList() {
        List<Object> sections = new ArrayList<>();
        List<Object> cates = new ArrayList<>();
        for (Category c : data.categories) {
            List<Object> six = new ArrayList<>();
            for (Comic m : c.comics.subList(0, 6)) {
                six.add(map("id", m.id, "cover", IMG + "/cover/" + m.id + ".png", "title", m.title, "intro", m.intro));
            }
            sections.add(map("data_comics", six));
            cates.add(map("id", c.id, "cate", c.cate));
        }
        return map("dataAll", map("data", sections, "bookcateList", cates));
    }

    private static Object detail(int bookId) {
        Comic m = comics.get(bookId);
        if (m == null) return null;
        List<Object> chapters = new ArrayList<>();
        for (int i = 0; i < m.chapters.size(); i++) {
            // 前两章免费，第三章起 VIP
            chapters.add(map("id", m.chapters.get(i).id, "chaptername", m.chapters.get(i).name, "isvip", i < 2 ? 0 : 1));
        }
        List<Object> comments = new ArrayList<>();
        for (Comment t : m.comments) {
            comments.add(map("nickname", t.nickname, "content", t.content, "headimg", IMG + "/avatar/" + t.avatar + ".png"));
        }
        Object comic = map("id", m.id, "title", m.title, "intro", m.intro,
                "cover", IMG + "/cover/" + m.id + ".png", "coverl", IMG + "/bg/" + m.id + ".png");
        return map("dataAll", map("comic", comic, "data", map("list", chapters), "comment", comments));
    }

    private static Object bookList(int cateId, int page, int pageSize) {
        Category c = categories.get(cateId);
        if (c == null) return null;
        List<Object> list = new ArrayList<>();
        int from = Math.max(0, (page - 1) * pageSize);
        for (Comic m : c.comics.subList(Math.min(from, c.comics.size()), Math.min(from + pageSize, c.comics.size()))) {
            list.add(map("id", m.id, "cover", IMG + "/cover/" + m.id + ".png", "title", m.title, "intro", m.intro,
                    "category", m.tags, "bookcate", c.cate));
        }
        return map("dataAll", map("data", map("list", list, "totalCount", c.comics.size())));
    }

    private static Object chapter(int chapterId) {
        Chapter ch = chapters.get(chapterId);
        if (ch == null) return null;
        List<Object> pages = new ArrayList<>();
        for (int p = 1; p <= ch.pages; p++) {
            pages.add(map("imageurl", IMG + "/page/" + ch.id + "_" + p + ".png"));
        }
        return map("dataAll", map("data", pages));
    }

    private static Object wallpapers() {
        if (data.wallpapers == null || data.wallpapers.isEmpty()) return map("status", "fail");
        List<Object> list = new ArrayList<>();
        for (Wallpaper w : data.wallpapers) {
            list.add(map("type", w.type, "videoUrl", VIDEO + "/wallpaper/" + w.video + ".mp4"));
        }
        return map("status", "ok", "data", list);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "comic-api-server");
        t.setDaemon(true);
        return t;
    }

    // Looks up categories, comics and chapters by id, and collects the path of every image and video
    // the answers can name.
    private static void index() {
        for (Category c : data.categories) {
            categories.put(c.id, c);
            for (Comic m : c.comics) {
                comics.put(m.id, m);
                files.add("/cover/" + m.id + ".png");
                files.add("/bg/" + m.id + ".png");
                for (Chapter ch : m.chapters) {
                    chapters.put(ch.id, ch);
                    for (int p = 1; p <= ch.pages; p++) files.add("/page/" + ch.id + "_" + p + ".png");
                }
                for (Comment t : m.comments) files.add("/avatar/" + t.avatar + ".png");
            }
        }
        if (data.wallpapers != null) {
            for (Wallpaper w : data.wallpapers) files.add("/wallpaper/" + w.video + ".mp4");
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    // 参数都是数字，不用解码
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return q;
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = ComicApiServer.class.getResourceAsStream(resource)) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
