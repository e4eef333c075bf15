// The backend replacement's order endpoints: orders from the cart or one item, coin payment, order lists and details, returns, delivery addresses, the region tree.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.Refused;
import stub.backend.Mall.Address;
import stub.backend.Mall.CartRow;
import stub.backend.Mall.Goods;
import stub.backend.Mall.Line;
import stub.backend.Mall.Order;
import stub.backend.Store.Account;

import static stub.backend.BackendServer.ok;

/**
 * An order is made unpaid and takes its goods from stock at once (a deleted unpaid order gives them
 * back). Coin orders (the cart, "buy now" with coins) are paid by caifubi_zhifu from the account's
 * coins; cash orders are paid through the payment service, a billing stand-in that answers unpaid, so
 * they stay unpaid here.
 */
class OrderApi {

    private final BackendServer server;
    private final Mall mall;

    OrderApi(BackendServer server, Mall mall) {
        this.server = server;
        this.mall = mall;
        server.api("app2/dingdan/gouwuche_shengchengdingdan", this::orderCart);
        server.api("app2/dingdan/liji_duihuan", call -> orderOne(call, true));
        server.api("app2/dingdan/liji_zhifu", call -> orderOne(call, false));
        server.api("app2/dingdan/caifubi_zhifu", this::payWithCoins);
        server.api("app2/dingdan/list_dingdan", this::orders);
        server.api("app2/dingdan/detail_dingdan", this::detail);
        server.api("app2/dingdan/delete_dingdan", this::delete);
        server.api("app2/dingdan/get_dingdan_shangpin_total", this::counts);
        server.api("app2/tuihuo/list_tuikuanyuanyin", call -> ok("成功", server.store.seed.getAsJsonArray("tuikuanyuanyin")));
        server.api("app2/tuihuo/shangchuan_tupian", this::returnPicture);
        server.api("app2/tuihuo/shenqing_tuihuo", this::applyForReturn);
        server.api("app2/dizhi/list_dizhi", this::addresses);
        server.api("app2/dizhi/save_dizhi", this::saveAddress);
        server.api("app2/dizhi/delete_dizhi", this::deleteAddress);
        server.api("app/common/get_all_province_city_district", call -> ok("成功", mall.regions));
    }

    /** An order of the ticked cart rows, in coins; the rows leave the cart. */
    private JsonObject orderCart(Call call) throws Refused {
        Account account = mall.user(call);
        List<CartRow> rows = ShopApi.rows(call, account, mall);
        Map<Goods, Integer> items = new LinkedHashMap<>();
        for (CartRow row : rows) {
            items.merge(mall.goods.get(row.shangpin_id), row.shuliang, Integer::sum);
        }
        Order order = order(call, account, items, true);
        mall.cart.removeAll(rows);
        return ok("订单已生成", order);
    }

    /** An order of one goods item: in coins ("buy now" in the coin market) or in yuan. */
    private JsonObject orderOne(Call call, boolean coins) throws Refused {
        Account account = mall.user(call);
        Goods item = mall.goods(call.param("shangpin_id"));
        if (coins && item.caibidanjia <= 0) {
            throw new Refused("该商品不能用财币兑换");
        }
        Map<Goods, Integer> items = new LinkedHashMap<>();
        items.put(item, Mall.intParam(call, "shuliang", 0));
        return ok("订单已生成", order(call, account, items, coins));
    }

    private Order order(Call call, Account account, Map<Goods, Integer> items, boolean coins) throws Refused {
        Address address = mall.address(account, call.param("dizhi_id"), "请设置你的收获地址");
        for (Map.Entry<Goods, Integer> item : items.entrySet()) {
            if (item.getValue() < 1) {
                throw new Refused("至少选择一件商品");
            } else if (item.getKey().kucun == 0) {
                throw new Refused("该商品库存不足！");
            } else if (item.getValue() > item.getKey().kucun) {
                throw new Refused("已经没那么多库存了哦");
            }
        }
        Order order = new Order();
        order.dingdan_id = mall.nextId();
        order.dingdanhao = mall.orderNumber("DD");
        order.user_id = Integer.parseInt(account.user_id);
        order.zhifulaiyuan = call.param("zhifulaiyuan");
        order.liuyan = call.param("liuyan");
        order.createtime = Mall.now();
        order.obj_type = coins ? "1" : "0";
        for (Map.Entry<Goods, Integer> item : items.entrySet()) {
            Goods goods = item.getKey();
            goods.kucun -= item.getValue();
            Line line = new Line();
            line.mingxi_id = mall.nextId();
            line.dingdan_id = order.dingdan_id;
            line.shangpin_id = Integer.parseInt(goods.shangpin_id);
            line.danjia = goods.price(coins);
            line.shuliang = item.getValue();
            line.heji = line.danjia * line.shuliang;
            order.lines.add(line);
            order.zongji += line.heji;
            order.yunfei += goods.freight(coins);
        }
        order.zongjia = order.zongji + order.yunfei;
        order.receiver = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(address), Address.class);
        // an invoice needs both a title and a content (the app sends a default title without one)
        if (!call.param("taitou").isEmpty() && !call.param("neirong").isEmpty()) {
            order.taitou = call.param("taitou");
            order.neirong = call.param("neirong");
        }
        mall.orders.add(order);
        return order;
    }

    /** The account's order of that number or id. */
    private Order order(Account account, String number, int id) throws Refused {
        for (Order order : mall.orders) {
            if (String.valueOf(order.user_id).equals(account.user_id)
                    && (order.dingdanhao.equals(number) || order.dingdan_id == id)) {
                return order;
            }
        }
        throw new Refused("订单不存在");
    }

    /** Pays an unpaid coin order with the account's coins. */
    private JsonObject payWithCoins(Call call) throws Refused {
        Account account = mall.user(call);
        Order order = order(account, call.param("dingdanhao"), -1);
        if (!order.zhuangtai.equals("1")) {
            throw new Refused("该订单已支付");
        } else if (!order.obj_type.equals("1")) {
            throw new Refused("该订单需要现金支付");
        }
        server.wallet.addCoins(account, -(long) order.zongjia, "chaoshi");
        order.zhuangtai = "2";
        order.endtime = Mall.now();
        for (Line line : order.lines) {
            mall.goods.get(String.valueOf(line.shangpin_id)).goumaishu += line.shuliang;
        }
        return ok("兑换成功", "");
    }

    /** My orders, newest first, ten at a time; after lastid, the ten older than that order. */
    private JsonObject orders(Call call) throws Refused {
        Account account = mall.user(call);
        int lastId = Mall.intParam(call, "lastid", 0);
        JsonArray rows = new JsonArray();
        for (int i = mall.orders.size() - 1; i >= 0 && rows.size() < Mall.PAGE; i--) {
            Order order = mall.orders.get(i);
            if (String.valueOf(order.user_id).equals(account.user_id) && (lastId == 0 || order.dingdan_id < lastId)) {
                JsonObject row = BackendServer.GSON.toJsonTree(order).getAsJsonObject();
                row.add("dingdan_mx", lines(order, call));
                rows.add(row);
            }
        }
        return ok("成功", rows);
    }

    private JsonArray lines(Order order, Call call) {
        JsonArray lines = new JsonArray();
        for (Line line : order.lines) {
            JsonObject json = BackendServer.GSON.toJsonTree(line).getAsJsonObject();
            json.add("shangpin_xq", mall.goodsFields(mall.goods.get(String.valueOf(line.shangpin_id)), call));
            lines.add(json);
        }
        return lines;
    }

    private JsonObject detail(Call call) throws Refused {
        Order order = order(mall.user(call), null, Mall.intParam(call, "dingdan_id", -1));
        Address to = order.receiver;
        JsonObject receiver = new JsonObject();
        receiver.addProperty("dingdan_id", order.dingdan_id);
        receiver.addProperty("shouhuoren_id", Integer.parseInt(to.dizhi_id));
        receiver.addProperty("lianxiren", to.lianxiren);
        receiver.addProperty("dizhi", to.province_name + " " + to.city_name + " " + to.district_name + " " + to.dizhi);
        receiver.addProperty("lianxidianhua", to.lianxidianhua);
        receiver.addProperty("peisongfangshi", "快递");
        receiver.addProperty("peisonggongsi", "");
        receiver.addProperty("peisongdanhao", "");
        JsonArray invoices = new JsonArray();
        if (!order.taitou.isEmpty()) {
            JsonObject invoice = new JsonObject();
            invoice.addProperty("fapiao_id", order.dingdan_id);
            invoice.addProperty("dingdan_id", order.dingdan_id);
            invoice.addProperty("taitou", order.taitou);
            invoice.addProperty("jine", order.zongjia);
            invoice.addProperty("neirong", order.neirong);
            invoice.addProperty("fapiaohaoma", "");
            invoice.addProperty("createtime", order.createtime);
            invoices.add(invoice);
        }
        JsonObject data = new JsonObject();
        data.add("dingdan_xq", BackendServer.GSON.toJsonTree(order));
        data.add("shangpin_lb", lines(order, call));
        data.add("shouhuoren_xq", receiver);
        data.add("fapiao_xq", invoices);
        return ok("成功", data);
    }

    /** Deletes an unpaid order; its goods go back to stock. */
    private JsonObject delete(Call call) throws Refused {
        Order order = order(mall.user(call), null, Mall.intParam(call, "dingdan_id", -1));
        if (!order.zhuangtai.equals("1")) {
            throw new Refused("只能删除未支付的订单");
        }
        for (Line line : order.lines) {
            mall.goods.get(String.valueOf(line.shangpin_id)).kucun += line.shuliang;
        }
        mall.orders.remove(order);
        return ok("删除成功", "");
    }

    /** How many orders and project supports the account has. */
    private JsonObject counts(Call call) throws Refused {
        Account account = mall.user(call);
        int orders = 0;
        for (Order order : mall.orders) {
            orders += String.valueOf(order.user_id).equals(account.user_id) ? 1 : 0;
        }
        int supports = 0;
        for (Mall.Support support : mall.supports) {
            supports += support.user_id.equals(account.user_id) ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("dingdan_num", orders);
        data.addProperty("shiwu_num", supports);
        return ok("成功", data);
    }

    private JsonObject returnPicture(Call call) throws Refused {
        JsonObject data = new JsonObject();
        data.addProperty("fileurl", Mall.upload(server, call, mall.user(call), "tuihuo"));
        return ok("上传成功", data);
    }

    /** A return of one line of a paid order, with its reason, description and pictures. */
    private JsonObject applyForReturn(Call call) throws Refused {
        Order order = order(mall.user(call), null, Mall.intParam(call, "dingdan_id", -1));
        Line line = null;
        for (Line each : order.lines) {
            line = each.mingxi_id == Mall.intParam(call, "mingxi_id", -1) ? each : line;
        }
        if (line == null) {
            throw new Refused("订单里没有这件商品");
        } else if (order.zhuangtai.equals("1")) {
            throw new Refused("未支付的订单不能退货");
        } else if (!mall.goods.get(String.valueOf(line.shangpin_id)).zhichituihuo.equals("1")) {
            throw new Refused("该商品不支持退货");
        } else if (line.tuihuo_zhuangtai.equals("1")) {
            throw new Refused("已经申请过退货了");
        }
        line.tuihuo = new JsonObject();
        line.tuihuo.addProperty("tuihuoyuanyin", call.param("tuihuoyuanyin"));
        line.tuihuo.addProperty("tuihuoliyou", call.param("tuihuoliyou"));
        line.tuihuo.addProperty("wenjianming", call.param("wenjianming"));
        line.tuihuo_zhuangtai = "1";
        return ok("申请已提交", "");
    }

    private JsonObject addresses(Call call) throws Refused {
        Account account = mall.user(call);
        JsonArray rows = new JsonArray();
        for (Address address : mall.addresses) {
            if (address.user_id.equals(account.user_id)) {
                rows.add(BackendServer.GSON.toJsonTree(address));
            }
        }
        return ok("成功", rows);
    }

    /** Adds an address (no dizhi_id) or changes one; a default one ("changyong" 1) makes the others not. */
    private JsonObject saveAddress(Call call) throws Refused {
        Account account = mall.user(call);
        String id = call.param("dizhi_id");
        Address old = id.isEmpty() ? null : mall.address(account, id, "地址不存在");
        Address form = new Address();
        form.lianxiren = Mall.required(call, "lianxiren", "姓名不能为空");
        form.lianxidianhua = Mall.required(call, "lianxidianhua", "手机号不能为空");
        form.province_id = call.param("province_id");
        form.city_id = call.param("city_id");
        form.district_id = call.param("district_id");
        if (!mall.name(form)) {
            throw new Refused("所在区域不能为空");
        }
        form.dizhi = Mall.required(call, "dizhi", "详细地址不能为空");
        form.youbian = call.param("youbian");
        form.changyong = call.param("changyong").equals("1") ? "1" : "0";
        form.user_id = account.user_id;
        form.dizhi_id = id.isEmpty() ? String.valueOf(mall.nextId()) : id;
        if (form.changyong.equals("1")) {
            for (Address other : mall.addresses) {
                if (other.user_id.equals(account.user_id)) {
                    other.changyong = "0";
                }
            }
        }
        if (old == null) {
            mall.addresses.add(form);
        } else {
            mall.addresses.set(mall.addresses.indexOf(old), form);
        }
        return ok("保存成功", BackendServer.GSON.toJsonTree(form));
    }

    private JsonObject deleteAddress(Call call) throws Refused {
        mall.addresses.remove(mall.address(mall.user(call), call.param("dizhi_id"), "地址不存在"));
        return ok("删除成功", "");
    }
}
