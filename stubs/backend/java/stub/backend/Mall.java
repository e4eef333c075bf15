// The backend replacement's shop state, in memory: goods, reviews, projects and tiers, carts, favourites, addresses, orders, supports.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.Refused;
import stub.backend.Store.Account;

/**
 * What the shop and its orders keep, read at the start from seed.json ("goods", "xiangmu", "pingjia",
 * "dizhi", "quyu", ...). Goods of the coin market have obj_type "1" and are priced in coins (danjia
 * equals caibidanjia, since the app's lists and cart count danjia as coins); mall goods have obj_type
 * "0", a price in yuan and no coin price. Pictures are object keys, answered as URLs at the address
 * the app reached.
 */
class Mall {

    static final int PAGE = 10;

    static class Goods {
        String shangpin_id = "";
        String mingcheng = "";
        String fenlei = "";
        String obj_type = "";
        String zhichituihuo = "";
        String zhuangtai = "";
        String fileurl = "";
        List<String> tupian = new ArrayList<>();
        double danjia;
        int caibidanjia;
        double yunfei;
        int kucun;
        int goumaishu;
        int ziyoupinpai;

        /** The unit price in coins or in yuan. */
        double price(boolean coins) {
            return coins ? caibidanjia : danjia;
        }

        /** The freight of one line in coins (yuan × 100, as the app counts it) or in yuan. */
        double freight(boolean coins) {
            return coins ? (int) yunfei * 100 : yunfei;
        }
    }

    static class Review {
        int pingjia_id;
        String shangpin_id = "";
        String user_id = "";
        String createtime = "";
        String neirong = "";
        String fenshu = "";
    }

    static class Tier {
        String shiwu_id = "";
        String qitoue = "";
        int xiantoubishu;
        String jieshao = "";
        String createtime = "";
    }

    static class Project {
        String xiangmu_id = "";
        String mingcheng = "";
        String fenlei = "";
        String chengshi = "";
        double mubiaoe;
        int mubiaoshu;
        String qitoue = "";
        String jiandanjieshao = "";
        String createtime = "";
        String endtime = "";
        String xiantoubishu = "";
        String nianshouyilv = "";
        int chakanrenshu;
        String pingjiashu = "";
        String touzileixing = "";
        String fileurl = "";
        List<String> tupian = new ArrayList<>();
        List<Tier> shiwu = new ArrayList<>();
    }

    static class Address {
        String dizhi_id = "";
        transient String user_id = "";
        String lianxiren = "";
        String lianxidianhua = "";
        String province_id = "";
        String city_id = "";
        String district_id = "";
        String province_name = "";
        String city_name = "";
        String district_name = "";
        String dizhi = "";
        String youbian = "";
        String changyong = "0";
    }

    static class CartRow {
        String gouwuche_id;
        String shangpin_id;
        String user_id;
        int shuliang;
        String createtime;
    }

    /** One line of an order; tuihuo_zhuangtai "1" once a return is applied for. */
    static class Line {
        int mingxi_id;
        int dingdan_id;
        int shangpin_id;
        double danjia;
        int shuliang;
        double heji;
        String mingxi_zhangtai = "1";
        String tuihuo_zhuangtai = "0";
        transient JsonObject tuihuo;
    }

    /** An order: zhuangtai "1" unpaid, "2" paid; obj_type "1" in coins, "0" in yuan (cash). */
    static class Order {
        int dingdan_id;
        String dingdanhao;
        int user_id;
        double zongjia;
        double yunfei;
        double zongji;
        String zhifulaiyuan = "";
        String createtime;
        String liuyan = "";
        String endtime = "";
        String zhuangtai = "1";
        String obj_type;
        transient List<Line> lines = new ArrayList<>();
        transient Address receiver;
        transient String taitou = "";
        transient String neirong = "";
    }

    /** A subscription to a project tier: an order paid in cash, so unpaid until the payment service says so. */
    static class Support {
        String user_id;
        String xiangmu_id;
        String shiwu_id;
        String dingdanhao;
        double danbijine;
        int touzibishu;
        int tihuishu;
        String touzhiliyou;
        String dizhi_id;
        String touzishijian;
    }

    final BackendServer server;
    final Store store;
    final Map<String, Goods> goods = new HashMap<>();
    final List<Goods> goodsInOrder = new ArrayList<>();
    final List<Review> reviews = new ArrayList<>();
    final Map<String, Project> projects = new HashMap<>();
    final List<Project> projectsInOrder = new ArrayList<>();
    final JsonArray regions;
    final List<Address> addresses = new ArrayList<>();
    final List<CartRow> cart = new ArrayList<>();
    /** user_id → "shangpin:<id>" / "xiangmu:<id>", in the order they were marked */
    final Map<String, Set<String>> favourites = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Support> supports = new ArrayList<>();
    private int lastId;

    Mall(BackendServer server) {
        this.server = server;
        this.store = server.store;
        JsonObject seed = store.seed;
        for (JsonElement element : seed.getAsJsonArray("goods")) {
            Goods item = BackendServer.GSON.fromJson(element, Goods.class);
            goods.put(item.shangpin_id, item);
            goodsInOrder.add(item);
            placeholders(item.fileurl, item.tupian);
        }
        for (JsonElement element : seed.getAsJsonArray("pingjia")) {
            reviews.add(BackendServer.GSON.fromJson(element, Review.class));
        }
        for (JsonElement element : seed.getAsJsonArray("xiangmu")) {
            Project project = BackendServer.GSON.fromJson(element, Project.class);
            projects.put(project.xiangmu_id, project);
            projectsInOrder.add(project);
            placeholders(project.fileurl, project.tupian);
        }
        regions = seed.getAsJsonArray("quyu");
        for (JsonElement element : seed.getAsJsonArray("dizhi")) {
            Address address = BackendServer.GSON.fromJson(element, Address.class);
            address.user_id = element.getAsJsonObject().get("user_id").getAsString();
            name(address);
            addresses.add(address);
            lastId = Math.max(lastId, Integer.parseInt(address.dizhi_id));
        }
    }

    /** A new id, unique among the ids this state hands out. */
    synchronized int nextId() {
        return ++lastId;
    }

    Account user(Call call) throws Refused {
        return user(store, call);
    }

    /** The account of the call's token; 90000 when the token is unknown. */
    static Account user(Store store, Call call) throws Refused {
        Account account = store.byToken(call.param("token"));
        if (account == null) {
            throw new Refused(BackendServer.UNKNOWN_TOKEN, "登录已失效，请重新登录");
        }
        return account;
    }

    Goods goods(String id) throws Refused {
        Goods item = goods.get(id);
        if (item == null) {
            throw new Refused("商品不存在");
        }
        return item;
    }

    Project project(String id) throws Refused {
        Project project = projects.get(id);
        if (project == null) {
            throw new Refused("项目不存在");
        }
        return project;
    }

    /** The account's address of that id; refused with the message when there is none. */
    Address address(Account account, String id, String message) throws Refused {
        for (Address address : addresses) {
            if (address.dizhi_id.equals(id) && address.user_id.equals(account.user_id)) {
                return address;
            }
        }
        throw new Refused(message);
    }

    /** Fills the province, city and district names from the region tree; false when an id isn't in it. */
    boolean name(Address address) {
        for (JsonElement p : regions) {
            JsonObject province = p.getAsJsonObject();
            if (!province.get("province_id").getAsString().equals(address.province_id)) {
                continue;
            }
            for (JsonElement c : province.getAsJsonArray("cityinfo")) {
                JsonObject city = c.getAsJsonObject();
                if (!city.get("city_id").getAsString().equals(address.city_id)) {
                    continue;
                }
                for (JsonElement d : city.getAsJsonArray("districtinfo")) {
                    JsonObject district = d.getAsJsonObject();
                    if (district.get("district_id").getAsString().equals(address.district_id)) {
                        address.province_name = province.get("name").getAsString();
                        address.city_name = city.get("name").getAsString();
                        address.district_name = district.get("name").getAsString();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    boolean isFavourite(Account account, String type, String id) {
        return account != null && favourites.getOrDefault(account.user_id, new LinkedHashSet<>()).contains(type + ":" + id);
    }

    /** The goods fields that a list row, a cart row and an order line read (shangpin_xq). */
    JsonObject goodsFields(Goods item, Call call) {
        JsonObject fields = new JsonObject();
        fields.addProperty("shangpin_id", item.shangpin_id);
        fields.addProperty("mingcheng", item.mingcheng);
        fields.addProperty("fenlei", item.fenlei);
        fields.addProperty("fileurl", url(call, item.fileurl));
        fields.addProperty("danjia", item.danjia);
        fields.addProperty("caibidanjia", item.caibidanjia);
        fields.addProperty("kucun", item.kucun);
        fields.addProperty("yunfei", item.yunfei);
        fields.addProperty("goumaishu", item.goumaishu);
        fields.addProperty("pingjiashu", reviewCount(item.shangpin_id));
        fields.addProperty("ziyoupinpai", item.ziyoupinpai);
        fields.addProperty("zhuangtai", item.zhuangtai);
        fields.addProperty("obj_type", item.obj_type);
        fields.addProperty("zhichituihuo", item.zhichituihuo);
        return fields;
    }

    int reviewCount(String goodsId) {
        int count = 0;
        for (Review review : reviews) {
            if (review.shangpin_id.equals(goodsId)) {
                count++;
            }
        }
        return count;
    }

    /** The supports of one project, or of one of its tiers (null: any). */
    List<Support> supports(String projectId, String tierId) {
        List<Support> found = new ArrayList<>();
        for (Support support : supports) {
            if ((projectId == null || support.xiangmu_id.equals(projectId))
                    && (tierId == null || support.shiwu_id.equals(tierId))) {
                found.add(support);
            }
        }
        return found;
    }

    static int units(List<Support> supports) {
        int units = 0;
        for (Support support : supports) {
            units += support.touzibishu;
        }
        return units;
    }

    static double amount(List<Support> supports) {
        double amount = 0;
        for (Support support : supports) {
            amount += support.danbijine * support.touzibishu;
        }
        return amount;
    }

    static int people(List<Support> supports) {
        Set<String> users = new LinkedHashSet<>();
        for (Support support : supports) {
            users.add(support.user_id);
        }
        return users.size();
    }

    /** The share of a project's target amount that its supports reach (0.25 for a quarter). */
    double completion(Project project) {
        return project.mubiaoe <= 0 ? 0 : amount(supports(project.xiangmu_id, null)) / project.mubiaoe;
    }

    /** An object key as the URL that the app loads it from; "" stays "". */
    static String url(Call call, String key) {
        return key.isEmpty() ? "" : "http://" + call.address + "/" + key;
    }

    /** The call's uploaded "uploadfile", kept in the object store under folder/user_id; its URL. */
    static String upload(BackendServer server, Call call, Account account, String folder) throws Refused {
        BackendServer.Part file = call.files.get("uploadfile");
        if (file == null || file.bytes.length == 0) {
            throw new Refused("请选择图片");
        }
        String suffix = file.fileName.contains(".") ? file.fileName.substring(file.fileName.lastIndexOf('.')) : "";
        String key = "media/" + folder + "/" + account.user_id + "/" + UUID.randomUUID() + suffix;
        server.objects.put(key, file.bytes, suffix.equalsIgnoreCase(".png") ? "image/png" : "image/jpeg");
        return url(call, key);
    }

    /** An amount as the app shows it: whole numbers without ".0". */
    static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A unique order number: prefix, time, then an id. */
    String orderNumber(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId();
    }

    static int intParam(Call call, String name, int otherwise) {
        try {
            return (int) Double.parseDouble(call.param(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The items of one page (from 1) of a list, PAGE at a time. */
    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static String required(Call call, String name, String message) throws Refused {
        String value = call.param(name).trim();
        if (value.isEmpty()) {
            throw new Refused(message);
        }
        return value;
    }

    /** A plain solid picture for each seed picture key, so that the pictures the app loads show. */
    private void placeholders(String fileurl, List<String> keys) {
        List<String> all = new ArrayList<>(keys);
        all.add(fileurl);
        for (String key : all) {
            if (key.isEmpty() || server.objects.get(key) != null) {
                continue;
            }
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.objects.put(key, png.toByteArray(), "image/png");
        }
    }
}
