// The backend replacement's shop endpoints: goods lists and details, reviews, favourites, the cart, invoice contents, the return rules page.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.Refused;
import stub.backend.Mall.CartRow;
import stub.backend.Mall.Goods;
import stub.backend.Mall.Project;
import stub.backend.Mall.Review;
import stub.backend.Store.Account;

import static stub.backend.BackendServer.ok;

/**
 * Answers from the shop's state (see {@link Mall}), which it creates and hands to the project and
 * order endpoints. Lists and details need no known token (guests browse); a known one marks its
 * favourites. The cart and favourites are per account.
 */
class ShopApi {

    private static final String RULES_PAGE = "app2/shangpin/detail_shangpin_tuihuoguize_web";

    private final Mall mall;
    private final JsonObject seed;

    ShopApi(BackendServer server) {
        mall = new Mall(server);
        seed = server.store.seed;
        server.api("app2/shangpin/list_chaoshi", call -> goodsList(call, "1"));
        server.api("app2/shangpin/list_shangpin", call -> goodsList(call, "0"));
        server.api("app2/shangpin/detail_shangpin", this::goodsDetail);
        server.api("app2/shangpin/list_pingjia", this::reviews);
        server.api("app2/shoucang/biaoji_shoucang", this::markFavourite);
        server.api("app2/shoucang/list_my_shoucang", this::favourites);
        server.api("app2/gouwuche/add_gouwuche", this::addToCart);
        server.api("app2/gouwuche/list_gouwuche", this::cart);
        server.api("app2/gouwuche/jj_gouwuche", this::changeQuantity);
        server.api("app2/gouwuche/del_gouwuche", this::removeFromCart);
        server.api("app2/gouwuche/gouwuche_jiesuan", this::checkout);
        server.api("app2/common/list_fapiaoneirong", call -> ok("成功", seed.getAsJsonArray("fapiaoneirong")));
        // <shangpin_id>: the page that a goods item's tuihuoguize URL opens
        server.page(RULES_PAGE, call -> mall.goods.containsKey(call.rest.split("/")[0])
                ? "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>退货规则</title></head><body><h3>退货规则</h3><p>"
                + seed.get("tuihuoguize").getAsString().replace("&", "&amp;").replace("<", "&lt;").replace("\n", "</p><p>")
                + "</p></body></html>" : null);
        new ProjectApi(server, mall);
        new OrderApi(server, mall);
    }

    /** One page of the coin market ("1") or the mall ("0"), as the app's GoodsInfo reads a row. */
    private JsonObject goodsList(Call call, String objType) {
        List<Goods> found = new ArrayList<>();
        for (Goods item : mall.goodsInOrder) {
            if (item.obj_type.equals(objType)) {
                found.add(item);
            }
        }
        JsonArray rows = new JsonArray();
        for (Goods item : Mall.page(found, Mall.intParam(call, "page", 1))) {
            rows.add(mall.goodsFields(item, call));
        }
        return ok("成功", rows);
    }

    private JsonObject goodsDetail(Call call) throws Refused {
        Goods item = mall.goods(call.param("shangpin_id"));
        JsonObject detail = mall.goodsFields(item, call);
        // the detail parser reads the coin price under this name, the list rows under caibidanjia
        detail.addProperty("jinbidanjia", item.caibidanjia);
        detail.addProperty("shoucangbiaoshi",
                mall.isFavourite(mall.store.byToken(call.param("token")), "shangpin", item.shangpin_id) ? "1" : "0");
        detail.addProperty("tuihuoguize", "http://" + call.address + "/loofee_project/index.php/" + RULES_PAGE + "/"
                + item.shangpin_id);
        JsonArray pictures = new JsonArray();
        for (String key : item.tupian) {
            JsonObject picture = new JsonObject();
            picture.addProperty("fileurl", Mall.url(call, key));
            pictures.add(picture);
        }
        detail.add("tupian", pictures);
        return ok("成功", detail);
    }

    /** Ten reviews of a goods item, newest first; after lastid, the ten older than that review. */
    private JsonObject reviews(Call call) throws Refused {
        Goods item = mall.goods(call.param("shangpin_id"));
        int lastId = Mall.intParam(call, "lastid", 0);
        JsonArray rows = new JsonArray();
        for (int i = mall.reviews.size() - 1; i >= 0 && rows.size() < Mall.PAGE; i--) {
            Review review = mall.reviews.get(i);
            if (!review.shangpin_id.equals(item.shangpin_id) || (lastId != 0 && review.pingjia_id >= lastId)) {
                continue;
            }
            Account author = mall.store.accounts.get(review.user_id);
            JsonObject user = new JsonObject();
            user.addProperty("user_id", review.user_id);
            user.addProperty("name", author == null ? "" : author.nickname);
            user.addProperty("fileurl", author == null ? "" : author.fileurl);
            JsonObject row = new JsonObject();
            row.addProperty("pingjia_id", review.pingjia_id);
            row.addProperty("createtime", review.createtime);
            row.addProperty("neirong", review.neirong);
            row.addProperty("fenshu", review.fenshu);
            row.add("userinfo", user);
            rows.add(row);
        }
        return ok("成功", rows);
    }

    /** biaoshi "1" marks a goods item or project as a favourite, "0" unmarks it. */
    private JsonObject markFavourite(Call call) throws Refused {
        Account account = mall.user(call);
        String type = call.param("type");
        String id = call.param("wenzhang_id");
        if (type.equals("shangpin")) {
            mall.goods(id);
        } else if (type.equals("xiangmu")) {
            mall.project(id);
        } else {
            throw new Refused("参数错误");
        }
        Set<String> marked = mall.favourites.computeIfAbsent(account.user_id, user -> new LinkedHashSet<>());
        switch (call.param("biaoshi")) {
            case "1":
                marked.add(type + ":" + id);
                return ok("已收藏", "");
            case "0":
                marked.remove(type + ":" + id);
                return ok("已取消收藏", "");
            default:
                throw new Refused("参数错误");
        }
    }

    /** My favourites of one type ("shangpin" or "xiangmu"), as the app's CollectionBean reads them. */
    private JsonObject favourites(Call call) throws Refused {
        Account account = mall.user(call);
        String type = call.param("type");
        JsonArray rows = new JsonArray();
        for (String marked : mall.favourites.getOrDefault(account.user_id, new LinkedHashSet<>())) {
            if (!marked.startsWith(type + ":")) {
                continue;
            }
            String id = marked.substring(type.length() + 1);
            JsonObject row = new JsonObject();
            row.addProperty("wenzhang_id", id);
            if (type.equals("shangpin")) {
                Goods item = mall.goods.get(id);
                row.addProperty("ziyoupinpai", String.valueOf(item.ziyoupinpai));
                row.addProperty("touzileixing", "");
                row.addProperty("obj_type", item.obj_type);
                row.addProperty("fenlei", item.fenlei);
                row.addProperty("danjia", Mall.number(item.danjia));
                row.addProperty("mingcheng", item.mingcheng);
                row.addProperty("jiandanjieshao", "");
                row.addProperty("fileurl", Mall.url(call, item.fileurl));
            } else {
                Project project = mall.projects.get(id);
                row.addProperty("ziyoupinpai", "");
                row.addProperty("touzileixing", project.touzileixing);
                row.addProperty("obj_type", type);
                row.addProperty("fenlei", project.fenlei);
                row.addProperty("danjia", project.qitoue);
                row.addProperty("mingcheng", project.mingcheng);
                row.addProperty("jiandanjieshao", project.jiandanjieshao);
                row.addProperty("fileurl", Mall.url(call, project.fileurl));
            }
            rows.add(row);
        }
        return ok("成功", rows);
    }

    /** Puts a goods item in the cart, or adds to the quantity of its row. */
    private JsonObject addToCart(Call call) throws Refused {
        Account account = mall.user(call);
        Goods item = mall.goods(call.param("shangpin_id"));
        int quantity = Mall.intParam(call, "shuliang", 0);
        if (quantity < 1) {
            throw new Refused("至少选择一件商品");
        }
        for (CartRow row : mall.cart) {
            if (row.user_id.equals(account.user_id) && row.shangpin_id.equals(item.shangpin_id)) {
                row.shuliang += quantity;
                return ok("已添加到购物车", "");
            }
        }
        CartRow row = new CartRow();
        row.gouwuche_id = String.valueOf(mall.nextId());
        row.shangpin_id = item.shangpin_id;
        row.user_id = account.user_id;
        row.shuliang = quantity;
        row.createtime = Mall.now();
        mall.cart.add(row);
        return ok("已添加到购物车", "");
    }

    private JsonObject cart(Call call) throws Refused {
        Account account = mall.user(call);
        JsonArray rows = new JsonArray();
        for (CartRow row : mall.cart) {
            if (row.user_id.equals(account.user_id)) {
                rows.add(cartRow(row, call));
            }
        }
        JsonObject data = new JsonObject();
        data.add("mingxi", rows);
        return ok("成功", data);
    }

    private JsonObject cartRow(CartRow row, Call call) {
        JsonObject json = BackendServer.GSON.toJsonTree(row).getAsJsonObject();
        json.add("shangpin_xq", mall.goodsFields(mall.goods.get(row.shangpin_id), call));
        return json;
    }

    /** The account's cart row of that id. */
    private static CartRow row(Account account, String id, Mall mall) throws Refused {
        for (CartRow row : mall.cart) {
            if (row.gouwuche_id.equals(id) && row.user_id.equals(account.user_id)) {
                return row;
            }
        }
        throw new Refused("购物车里没有这件商品");
    }

    private JsonObject changeQuantity(Call call) throws Refused {
        CartRow row = row(mall.user(call), call.param("gouwuche_id"), mall);
        int quantity = Mall.intParam(call, "shuliang", 0);
        if (quantity < 1) {
            throw new Refused("至少选择一件商品");
        }
        row.shuliang = quantity;
        return ok("修改成功", "");
    }

    private JsonObject removeFromCart(Call call) throws Refused {
        mall.cart.remove(row(mall.user(call), call.param("gouwuche_id"), mall));
        return ok("删除成功", "");
    }

    /** The totals of the ticked cart rows in coins (goods, freight, both), which the app pays with coins, and the rows. */
    private JsonObject checkout(Call call) throws Refused {
        Account account = mall.user(call);
        List<CartRow> rows = rows(call, account, mall);
        double goodsTotal = 0;
        double freight = 0;
        JsonArray lines = new JsonArray();
        for (CartRow row : rows) {
            Goods item = mall.goods.get(row.shangpin_id);
            goodsTotal += row.shuliang * item.price(true);
            freight += item.freight(true);
            lines.add(cartRow(row, call));
        }
        JsonObject data = new JsonObject();
        data.addProperty("zongji", goodsTotal);
        data.addProperty("youjifei", freight);
        data.addProperty("zongjia", goodsTotal + freight);
        data.add("mingxi", lines);
        return ok("成功", data);
    }

    /** The account's cart rows named by the call's gouwuche_id (a JSON array of ids); none is refused. */
    static List<CartRow> rows(Call call, Account account, Mall mall) throws Refused {
        List<String> ids = new ArrayList<>();
        JsonElement value = call.params != null && call.params.isJsonObject()
                ? call.params.getAsJsonObject().get("gouwuche_id") : null;
        if (value != null && value.isJsonArray()) {
            for (JsonElement id : value.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        } else if (!call.param("gouwuche_id").isEmpty()) {
            ids.add(call.param("gouwuche_id"));
        }
        List<CartRow> rows = new ArrayList<>();
        for (String id : ids) {
            rows.add(row(account, id, mall));
        }
        if (rows.isEmpty()) {
            throw new Refused("你还未选择结算商品");
        }
        return rows;
    }
}
