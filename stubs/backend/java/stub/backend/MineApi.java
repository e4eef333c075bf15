// The backend replacement's "mine" endpoints: coin and cash balances and histories, buying coins, withdrawals, profile, verification, albums, password, feedback.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.Refused;
import stub.backend.Store.Account;
import stub.backend.Wallet.Entry;

import static stub.backend.BackendServer.ok;

/**
 * Balances and histories are the {@link Wallet}'s (coins, and cash in fen, answered in yuan); an entry's
 * "what" is answered as the obj_type that the app names a line by (coins: zengsong, chongzhi, chaoshi,
 * goumai, saqian; cash: shouru, else a withdrawal). The seed's "wallets" fill the balances at the start.
 * Buying coins makes an order for the payment service, a billing stand-in that answers unpaid, so it
 * adds no coins here.
 */
class MineApi {

    private static final long DAILY_WITHDRAWAL = 200000 * 100L;

    /** A folder of photos, as the app's PhotoFilesBean reads it. */
    static class Album {
        String id;
        transient String create_id;
        String create_date;
        String folder_name;
        String description;
        List<Photo> pics = new ArrayList<>();
    }

    static class Photo {
        String id;
        String pic;
        String original_pic;
        String folder_id;
    }

    private final BackendServer server;
    private final Store store;
    private final Wallet wallet;
    /** order_no → the coin order: user_id, shuliang (yuan), caibishu, createtime, zhuangtai ("1": unpaid) */
    final Map<String, JsonObject> coinOrders = new HashMap<>();
    final List<JsonObject> withdrawals = new ArrayList<>();
    /** user_id → the head picture uploaded for identity verification */
    final Map<String, String> verificationPictures = new HashMap<>();
    final List<JsonObject> suggestions = new ArrayList<>();
    final List<Album> albums = new ArrayList<>();
    private int lastId;

    MineApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
        this.wallet = server.wallet;
        for (JsonElement element : store.seed.getAsJsonArray("wallets")) {
            JsonObject seeded = element.getAsJsonObject();
            Account account = store.accounts.get(seeded.get("user_id").getAsString());
            try {
                wallet.addCoins(account, seeded.get("coins").getAsLong(), "chongzhi");
                if (seeded.has("cash")) {
                    wallet.addCash(account, seeded.get("cash").getAsLong(), "shouru");
                }
            } catch (Refused refused) {
                throw new IllegalStateException(refused);
            }
        }
        server.api("app2/caifu/get_user_caifu_total", call -> ok("成功", wallet.coins(user(call))));
        server.api("app2/caifu/get_user_caifu_total_xinjian", call -> ok("成功", yuan(wallet.cash(user(call)))));
        server.api("app2/caifu/get_user_caifubi_list", call -> history(call, wallet.coinHistory, true));
        server.api("app2/caifu/get_user_xianjin_list", call -> history(call, wallet.cashHistory, false));
        server.api("app2/caifu/create_caifubi_order", this::buyCoins);
        server.api("app2/caifu/apply_tixian", this::withdraw);
        server.api("app2/my/my_xiangqing", this::profile);
        server.api("app2/my/save_my_info", this::saveProfile);
        server.api("app2/my/save_my_avatar", this::saveAvatar);
        server.api("app2/register/upload_back_pic", this::background);
        server.api("app2/my/get_zhuangtai", call -> ok("成功", Store.fields(user(call), "zhuangtai", "rzsb_yuanyin")));
        server.api("app2/my/uploadUserPic", this::verificationPicture);
        server.api("app2/register/renzheng_user_saveinfo", this::verify);
        server.api("app2/register/modify_password", this::changePassword);
        server.api("users/submit_suggestion", this::suggest);
        server.api("app2/my/get_group_pics", this::albumList);
        server.api("app2/my/create_group_pic_folder", this::createAlbum);
        server.api("app2/my/delete_group_pic_folder", this::deleteAlbum);
        server.api("app2/my/add_group_pic", this::addPhoto);
        server.api("app2/my/delete_group_pic", this::deletePhoto);
    }

    private Account user(Call call) throws Refused {
        return Mall.user(store, call);
    }

    private static String yuan(long fen) {
        return String.format("%.2f", fen / 100.0);
    }

    /** One page of a history, newest first. */
    private JsonObject history(Call call, Map<String, List<Entry>> histories, boolean coins) throws Refused {
        List<Entry> entries = new ArrayList<>(histories.getOrDefault(user(call).user_id, new ArrayList<>()));
        List<JsonObject> lines = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            JsonObject line = new JsonObject();
            line.addProperty("caifu_id", String.valueOf(i + 1));
            line.addProperty("caibishu", coins ? String.valueOf(entry.amount) : "");
            line.addProperty("jine", coins ? "" : yuan(entry.amount));
            line.addProperty("obj_type", entry.what);
            line.addProperty("shijian", entry.time);
            lines.add(0, line);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject line : Mall.page(lines, Mall.intParam(call, "page", 1))) {
            rows.add(line);
        }
        return ok("成功", rows);
    }

    /** An order for coins (100 a yuan), paid through the payment service. */
    private JsonObject buyCoins(Call call) throws Refused {
        Account account = user(call);
        long amount;
        try {
            amount = Long.parseLong(call.param("shuliang").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Refused("请输入金额");
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_no", "CB" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++lastId));
        order.addProperty("user_id", account.user_id);
        order.addProperty("shuliang", amount);
        order.addProperty("caibishu", amount * 100);
        order.addProperty("createtime", Mall.now());
        order.addProperty("zhuangtai", "1");
        coinOrders.put(order.get("order_no").getAsString(), order);
        JsonObject data = new JsonObject();
        data.addProperty("order_no", order.get("order_no").getAsString());
        return ok("成功", data);
    }

    /** Takes cash (yuan) off the balance towards a bank card; the app shows a refusal's data, so it carries the message. */
    private JsonObject withdraw(Call call) throws Refused {
        Account account = user(call);
        try {
            long fen;
            try {
                fen = Math.round(Double.parseDouble(call.param("jine").trim()) * 100);
            } catch (NumberFormatException e) {
                fen = 0;
            }
            if (fen <= 0) {
                throw new Refused("请输入金额！");
            }
            String bank = Mall.required(call, "card_bankname", "请输入开户银行！");
            String card = Mall.required(call, "card_no", "请输入卡号！");
            String name = Mall.required(call, "card_name", "请输入姓名！");
            String today = Mall.now().substring(0, 10);
            long taken = fen;
            for (JsonObject done : withdrawals) {
                if (done.get("user_id").getAsString().equals(account.user_id)
                        && done.get("create_time").getAsString().startsWith(today)) {
                    taken += Math.round(done.get("jine").getAsDouble() * 100);
                }
            }
            if (taken > DAILY_WITHDRAWAL) {
                throw new Refused("每日最高只能提现20万元");
            }
            wallet.addCash(account, -fen, "tixian");
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("tixian_id", String.valueOf(++lastId));
            withdrawal.addProperty("user_id", account.user_id);
            withdrawal.addProperty("jine", yuan(fen));
            withdrawal.addProperty("card_no", card);
            withdrawal.addProperty("card_bankname", bank);
            withdrawal.addProperty("card_bankaddress", call.param("card_bankaddress"));
            withdrawal.addProperty("card_name", name);
            withdrawal.addProperty("st", "0");
            withdrawal.addProperty("create_time", Mall.now());
            withdrawals.add(withdrawal);
            return ok("提现申请已提交", withdrawal);
        } catch (Refused refused) {
            return BackendServer.answer(refused.code, refused.getMessage(), new JsonPrimitive(refused.getMessage()));
        }
    }

    private JsonObject profile(Call call) throws Refused {
        JsonObject profile = Store.fields(user(call), "user_id", "name", "nickname", "mobile", "chengshi", "nianling",
                "fileurl", "zhuangtai", "rzsb_yuanyin", "idhao", "im_user_id", "weixin", "zhiye", "zhengjianhaoma",
                "shenfenzhengfileurl", "user_type", "shuoming", "xingbie");
        profile.addProperty("token", call.param("token"));
        return ok("成功", profile);
    }

    /** The avatar's URL from the file name that the app put in the object store (media/headpic/<user_id>/). */
    private static String avatar(Call call, Account account, String fileName) {
        return fileName.startsWith("http") ? fileName
                : Mall.url(call, "media/headpic/" + account.user_id + "/" + fileName);
    }

    private JsonObject saveProfile(Call call) throws Refused {
        Account account = user(call);
        account.nickname = Mall.required(call, "nickname", "昵称不能为空");
        account.chengshi = call.param("chengshi");
        account.zhiye = call.param("zhiye");
        account.shuoming = call.param("shuoming");
        account.xingbie = Mall.intParam(call, "xingbie", account.xingbie);
        if (!call.param("fileurl").isEmpty()) {
            account.fileurl = avatar(call, account, call.param("fileurl"));
        }
        return ok("保存成功", "");
    }

    private JsonObject saveAvatar(Call call) throws Refused {
        Account account = user(call);
        account.fileurl = avatar(call, account, Mall.required(call, "fileurl", "请选择图片"));
        return ok("上传成功", account.fileurl);
    }

    private JsonObject background(Call call) throws Refused {
        Account account = user(call);
        account.backgroundpic = Mall.upload(server, call, account, "backpic");
        return ok("上传成功", account.backgroundpic);
    }

    private JsonObject verificationPicture(Call call) throws Refused {
        Account account = user(call);
        String url = Mall.upload(server, call, account, "userpic");
        verificationPictures.put(account.user_id, url);
        return ok("上传成功", url);
    }

    /** Names and ID number for identity verification; the account then waits for review (state 1). */
    private JsonObject verify(Call call) throws Refused {
        Account account = user(call);
        String name = Mall.required(call, "name", "姓名不能为空");
        account.zhengjianhaoma = Mall.required(call, "zhengjianhaoma", "证件号不能为空");
        account.name = name;
        account.zhuangtai = 1;
        account.rzsb_yuanyin = "";
        return ok("已提交认证，请等待审核", "");
    }

    private JsonObject changePassword(Call call) throws Refused {
        Account account = user(call);
        if (!account.password.equals(call.param("oldpassword"))) {
            throw new Refused("原密码不正确！");
        }
        account.password = Mall.required(call, "newpassword", "新密码不能为空");
        return ok("密码修改成功", "");
    }

    private JsonObject suggest(Call call) throws Refused {
        Account account = user(call);
        JsonObject suggestion = new JsonObject();
        suggestion.addProperty("user_id", account.user_id);
        suggestion.addProperty("content", Mall.required(call, "content", "内容不能为空"));
        suggestion.addProperty("contact", Mall.required(call, "contact", "联系方式不能为空"));
        suggestion.addProperty("createtime", Mall.now());
        suggestions.add(suggestion);
        return ok("提交成功，感谢您的反馈", "");
    }

    /** One page of a user's albums (the app sends the user id under "string", with no token). */
    private JsonObject albumList(Call call) {
        List<Album> owned = new ArrayList<>();
        for (Album album : albums) {
            if (album.create_id.equals(call.param("string"))) {
                owned.add(album);
            }
        }
        return ok("成功", Mall.page(owned, Mall.intParam(call, "page", 1)));
    }

    private JsonObject createAlbum(Call call) throws Refused {
        Account account = user(call);
        Album album = new Album();
        album.folder_name = Mall.required(call, "folder_name", "相册名称不能为空");
        album.create_date = Mall.required(call, "date", "请选择创建时间");
        album.description = call.param("description");
        album.create_id = account.user_id;
        album.id = String.valueOf(++lastId);
        albums.add(album);
        JsonObject data = BackendServer.GSON.toJsonTree(album).getAsJsonObject();
        data.addProperty("create_id", album.create_id);
        return ok("创建成功", data);
    }

    private Album album(Account account, String id) throws Refused {
        for (Album album : albums) {
            if (album.id.equals(id) && album.create_id.equals(account.user_id)) {
                return album;
            }
        }
        throw new Refused("相册不存在");
    }

    private JsonObject deleteAlbum(Call call) throws Refused {
        albums.remove(album(user(call), call.param("folder_id")));
        return ok("删除成功", "");
    }

    private JsonObject addPhoto(Call call) throws Refused {
        Account account = user(call);
        Album album = album(account, call.param("folder_id"));
        Photo photo = new Photo();
        photo.id = String.valueOf(++lastId);
        photo.original_pic = Mall.upload(server, call, account, "album");
        photo.pic = photo.original_pic;
        photo.folder_id = album.id;
        album.pics.add(photo);
        return ok("上传成功", photo);
    }

    private JsonObject deletePhoto(Call call) throws Refused {
        Account account = user(call);
        for (Album album : albums) {
            for (Photo photo : album.pics) {
                if (photo.id.equals(call.param("id")) && album.create_id.equals(account.user_id)) {
                    album.pics.remove(photo);
                    return ok("删除成功", "");
                }
            }
        }
        throw new Refused("照片不存在");
    }
}
