// The backend replacement's web pages that screens open in a WebView, as plain HTML made from seed.json.
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import stub.backend.BackendServer.Call;

/** About and agreement pages, a project's support agreement, home page and news, goods intro and parameters, an upcoming show. */
class WebPages {

    private final JsonObject seed;

    WebPages(BackendServer server) {
        seed = server.store.seed;
        // <type>: "clause" (agreement), "about"
        server.page("app2/common/guanyuwomen_app_web", call -> {
            JsonObject page = seed.getAsJsonObject("pages").getAsJsonObject(call.rest);
            return page == null ? null : html(text(page, "title"), paragraphs(text(page, "body")));
        });
        // <xiangmu_id>
        server.page("app2/xiangmu/detail_xiangmu_xieyi_web", call -> {
            JsonObject project = find("xiangmu", "xiangmu_id", call);
            return project == null ? null : html(text(project, "mingcheng"), paragraphs(text(project, "xieyi")));
        });
        // <xiangmu_id>: a project's home page and its news
        server.page("app2/xiangmu/detail_xiangmu_zhuye_web", call -> {
            JsonObject project = find("xiangmu", "xiangmu_id", call);
            return project == null ? null : html(text(project, "mingcheng"), paragraphs(text(project, "zhuye")));
        });
        server.page("app2/xiangmu/detail_xiangmu_dongtai_web", call -> {
            JsonObject project = find("xiangmu", "xiangmu_id", call);
            if (project == null) {
                return null;
            }
            StringBuilder news = new StringBuilder();
            for (JsonElement item : project.getAsJsonArray("dongtai")) {
                news.append("<p>").append(escape(text(item.getAsJsonObject(), "time"))).append(" ")
                        .append(escape(text(item.getAsJsonObject(), "text"))).append("</p>");
            }
            return html(text(project, "mingcheng"), news.toString());
        });
        // <shangpin_id>
        server.page("app2/shangpin/detail_shangpin_jieshao_web", call -> {
            JsonObject goods = find("goods", "shangpin_id", call);
            return goods == null ? null : html(text(goods, "mingcheng"), paragraphs(text(goods, "jieshao")));
        });
        server.page("app2/shangpin/detail_shangpin_canshu_web", call -> {
            JsonObject goods = find("goods", "shangpin_id", call);
            if (goods == null) {
                return null;
            }
            StringBuilder rows = new StringBuilder("<table>");
            for (Map.Entry<String, JsonElement> row : goods.getAsJsonObject("canshu").entrySet()) {
                rows.append("<tr><th>").append(escape(row.getKey())).append("</th><td>")
                        .append(escape(row.getValue().getAsString())).append("</td></tr>");
            }
            return html(text(goods, "mingcheng"), rows.append("</table>").toString());
        });
        // <room_id>/zhibo/content
        server.page("app/zhibo/detail_field_web", call -> {
            JsonObject room = find("zhibojian", "room_id", call);
            return room == null ? null : html(text(room, "title"),
                    "<p>" + escape(text(room, "start_time")) + "</p>" + paragraphs(text(room, "content")));
        });
    }

    /** The seed record of the list whose id is the first segment after the page's path. */
    private JsonObject find(String list, String idField, Call call) {
        String id = call.rest.split("/")[0];
        for (JsonElement element : seed.getAsJsonArray(list)) {
            if (id.equals(text(element.getAsJsonObject(), idField))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    private static String paragraphs(String text) {
        StringBuilder html = new StringBuilder();
        for (String line : text.split("\n")) {
            html.append("<p>").append(escape(line)).append("</p>");
        }
        return html.toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title)
                + "</title></head><body><h3>" + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
