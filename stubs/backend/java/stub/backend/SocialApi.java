// The backend replacement's chat and people endpoints: a paid gift in a chat, a user's home page, people nearby.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.Refused;
import stub.backend.Store.Account;

import static stub.backend.BackendServer.ok;

/** Gifts move coins through the Wallet; each account's last place is kept here, by user_id. */
class SocialApi {

    private static final int PAGE_SIZE = 10;
    private static final double EARTH_RADIUS_METRES = 6371000;

    private final BackendServer server;
    private final Store store;
    private final GiftTypes gifts;
    /** user_id → {latitude, longitude} */
    private final Map<String, double[]> places = new HashMap<>();

    SocialApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
        this.gifts = new GiftTypes(store);
        for (Map.Entry<String, JsonElement> place : store.seed.getAsJsonObject("nearby_places").entrySet()) {
            JsonObject at = place.getValue().getAsJsonObject();
            places.put(place.getKey(), new double[] {at.get("latitude").getAsDouble(), at.get("longitude").getAsDouble()});
        }
        server.api("app2/caifu/message_give_caifu", this::chatGift);
        server.api("app2/zhibo/get_user_info20160622", this::homePage);
        server.api("app2/common/update_UserXY", this::updatePlace);
        server.api("app2/zhibo/get_users_nearby", this::nearby);
        server.api("app2/zhibo/delete_users_nearby", call -> {
            places.remove(user(store, call).user_id);
            return ok("清除位置信息成功", "");
        });
    }

    /** A gift in a one-to-one chat: its cost in coins moves from the sender to the partner. */
    private JsonObject chatGift(Call call) throws Refused {
        Account me = user(store, call);
        Account partner = store.byImId(call.param("to_im_user_id"));
        if (partner == null) {
            throw new Refused("用户不存在");
        }
        String type = call.param("caifuleixing_id");
        long cost = gifts.cost(type, call.param("total"));
        server.wallet.moveCoins(me, partner, cost,
                "聊天礼物 " + gifts.type(type).get("mingcheng").getAsString() + "x" + call.param("total"));
        return ok("赠送成功", "");
    }

    /** A user's home page by IM id: profile, coins, friends and the photos of their albums. */
    private JsonObject homePage(Call call) throws Refused {
        Account account = store.byImId(call.param("im_user_id"));
        if (account == null) {
            throw new Refused("用户不存在");
        }
        JsonObject page = Store.fields(account, "user_id", "im_user_id", "name", "nickname", "fileurl", "check_type",
                "xingbie", "chengshi", "backgroundpic");
        page.addProperty("shuoming", field(account, "shuoming"));
        page.addProperty("caifubi", String.valueOf(server.wallet.coins(account)));
        page.addProperty("friendscount", String.valueOf(server.im.contactCount(account.im_user_id)));
        page.addProperty("fileurl_original", account.fileurl);
        page.add("photos", photos(account, call));
        return ok("成功", page);
    }

    /** The pictures of the first page of the user's albums, as the album endpoint answers them. */
    private JsonArray photos(Account account, Call call) {
        JsonArray photos = new JsonArray();
        JsonObject params = new JsonObject();
        params.addProperty("string", account.user_id);
        params.addProperty("page", 1);
        JsonObject albums;
        try {
            albums = server.callApi("app2/my/get_group_pics", params, call);
        } catch (Refused refused) {
            return photos;
        }
        if (albums == null || !albums.get("data").isJsonArray()) {
            return photos;
        }
        for (JsonElement album : albums.getAsJsonArray("data")) {
            for (JsonElement pic : album.getAsJsonObject().getAsJsonArray("pics")) {
                JsonObject photo = new JsonObject();
                photo.add("pic_square", pic.getAsJsonObject().get("pic"));
                photo.add("pic_original", pic.getAsJsonObject().get("original_pic"));
                photos.add(photo);
            }
        }
        return photos;
    }

    private JsonObject updatePlace(Call call) throws Refused {
        Account me = user(store, call);
        places.put(me.user_id, place(call));
        return ok("位置已更新", "");
    }

    /** Others with a place, nearest to the asker's place first, of one sex when xingbie is given; ten a page. */
    private JsonObject nearby(Call call) throws Refused {
        Account me = user(store, call);
        double[] here = place(call);
        String xingbie = call.param("xingbie");
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, double[]> place : places.entrySet()) {
            Account other = store.accounts.get(place.getKey());
            if (other == null || other == me || !(xingbie.isEmpty() || xingbie.equals(String.valueOf(other.xingbie)))) {
                continue;
            }
            JsonObject user = Store.fields(other, "user_id", "nickname", "fileurl", "im_user_id", "xingbie");
            user.addProperty("shuoming", field(other, "shuoming"));
            user.addProperty("latitude", String.valueOf(place.getValue()[0]));
            user.addProperty("longitude", String.valueOf(place.getValue()[1]));
            user.addProperty("distance", String.valueOf(Math.round(metres(here, place.getValue()))));
            found.add(user);
        }
        found.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        return ok("成功", page(found, call.param("page")));
    }

    private static double[] place(Call call) throws Refused {
        try {
            return new double[] {Double.parseDouble(call.param("latitude")), Double.parseDouble(call.param("longitude"))};
        } catch (NumberFormatException e) {
            throw new Refused("位置信息不能为空");
        }
    }

    /** Great-circle distance in metres. */
    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }

    /** One page (from 1) of ten of a list; a page past the end is empty. */
    static JsonArray page(List<JsonObject> all, String page) {
        int number;
        try {
            number = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            number = 1;
        }
        JsonArray items = new JsonArray();
        for (int i = (number - 1) * PAGE_SIZE; i < Math.min(all.size(), number * PAGE_SIZE); i++) {
            items.add(all.get(i));
        }
        return items;
    }

    /** The account of the call's token; 90000 when the token is unknown (as AccountApi answers it). */
    static Account user(Store store, Call call) throws Refused {
        Account account = store.byToken(call.param("token"));
        if (account == null) {
            throw new Refused(BackendServer.UNKNOWN_TOKEN, "登录已失效，请重新登录");
        }
        return account;
    }

    /** A text field of an account by the name the app reads, "" when the account has none. */
    static String field(Account account, String name) {
        JsonElement value = BackendServer.GSON.toJsonTree(account).getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
