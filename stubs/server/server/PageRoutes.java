package server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The web pages the app opens (on m.fanclub.example, app.example and their kin): one route answers
 * every path ending in .html with a plain page of its title.
 */
class PageRoutes {
    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        TITLES.put("userWord", "用户协议");
        TITLES.put("privacyPolicy", "隐私政策");
        TITLES.put("rule", "规则");
        TITLES.put("question", "每日答题");
        TITLES.put("share", "分享");
        TITLES.put("activity", "活动");
        TITLES.put("DeyunChess", "游戏");
    }

    static void register(ApiServer server) {
        server.plain("*.html", exchange -> {
            // the page's name, or for activity/N.html and DeyunChess/index.html its folder
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.substring(1, path.length() - ".html".length()).split("/");
            String title = TITLES.get(parts.length > 1 ? parts[0] : parts[parts.length - 1]);
            if (title == null) {
                ApiServer.send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>";
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            ApiServer.send(exchange, 200, html.getBytes(StandardCharsets.UTF_8));
        });
    }
}
