// The backend replacement's live-room endpoints: rooms, who is in them, their chat, gifts and scattered coins, told to the room by IM command messages; memos to the anchor.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.Refused;
import stub.backend.Store.Account;

import static stub.backend.BackendServer.ok;

/**
 * Rooms come from seed.json's "zhibojian"; their anchor is the account of zhubo_id. Each message,
 * gift and scattering is kept in the room's history and sent to everyone in the room (the sender
 * too) as an IM command message "zhibojian_msg", whose attributes LiveFragment reads.
 */
class LiveApi {

    static final String ROOM_MESSAGE = "zhibojian_msg";
    /** The IM command message that tells the anchor of a new memo (attribute room_id). */
    static final String ROOM_MEMO = "zhibojian_liuyan";
    /** The statuses of the rooms that the list shows when no zhuangtai is asked: preparing, live, on demand. */
    private static final List<Integer> ON_AIR = Arrays.asList(0, 1, 4);
    private static final int HISTORY_PAGE = 10;

    private final BackendServer server;
    private final Store store;
    private final GiftTypes gifts;
    /** room_id → room, as in the seed */
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    /** room_id → user_ids of those in the room */
    private final Map<String, Set<String>> members = new HashMap<>();
    /** room_id → its messages, oldest first */
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    /** room_id → the memos left in it, oldest first */
    private final Map<String, List<JsonObject>> memos = new HashMap<>();

    LiveApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
        this.gifts = new GiftTypes(store);
        for (JsonElement room : store.seed.getAsJsonArray("zhibojian")) {
            rooms.put(room.getAsJsonObject().get("room_id").getAsString(), room.getAsJsonObject());
        }
        server.api("app2/zhibo/list_zhibojian", this::list);
        server.api("app2/zhibo/into_exit_zhibojian", this::intoExit);
        server.api("app2/zhibo/get_zhibojian_registed_tourist_user_count", this::count);
        server.api("app2/zhibo/get_register_users", this::registered);
        server.api("app2/zhibo/list_history_msg", this::history);
        server.api("app2/zhibo/send_zhibojian_msg", this::send);
        server.api("app2/caifu/give_zhubo_caifubi", this::gift);
        server.api("app2/zhibo/saqian_zhibojian", this::scatter);
        server.api("app2/zhibo/list_zhibojian_liuyan", this::listMemos);
        server.api("app2/zhibo/send_zhibojian_liuyan", this::sendMemo);
    }

    /** The rooms of the asked zhuangtai (-1 upcoming, 2 the finished ones with their recording), else those on the air; ten a page. */
    private JsonObject list(Call call) {
        String zhuangtai = call.param("zhuangtai");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject room : rooms.values()) {
            int status = room.get("zhuangtai").getAsInt();
            if (zhuangtai.isEmpty() ? ON_AIR.contains(status) : zhuangtai.equals(String.valueOf(status))) {
                found.add(roomItem(room, call));
            }
        }
        return ok("成功", SocialApi.page(found, call.param("page")));
    }

    /** A room as LiveRoom reads it, with its anchor's name, avatar and IM id. */
    private JsonObject roomItem(JsonObject room, Call call) {
        JsonObject item = new JsonObject();
        for (String name : new String[] {"room_id", "zhubo_id", "max_tourist_num", "zhuangtai", "start_time", "title",
                "rtmpPublishUrl", "dianbodizhi", "history_full_url", "streamInfo"}) {
            item.add(name, room.get(name));
        }
        Account anchor = store.accounts.get(room.get("zhubo_id").getAsString());
        item.addProperty("pic", Pictures.url(call, room.get("pic").getAsString()));
        item.addProperty("zhubo_nickname", anchor.nickname);
        item.addProperty("zhubo_fileurl", anchor.fileurl);
        item.addProperty("zhubo_im_user_id", anchor.im_user_id);
        return item;
    }

    private JsonObject room(Call call) throws Refused {
        JsonObject room = rooms.get(call.param("room_id"));
        if (room == null) {
            throw new Refused("直播间不存在");
        }
        return room;
    }

    private Set<String> members(JsonObject room) {
        return members.computeIfAbsent(room.get("room_id").getAsString(), id -> new LinkedHashSet<>());
    }

    /** type 1: I come into the room; type 2: I leave it. */
    private JsonObject intoExit(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        Set<String> in = members(room(call));
        if (call.param("type").equals("1")) {
            in.add(me.user_id);
        } else if (call.param("type").equals("2")) {
            in.remove(me.user_id);
        } else {
            throw new Refused("参数错误");
        }
        return ok("成功", "");
    }

    /** How many of those in the room are registered users and how many tourists. */
    private JsonObject count(Call call) throws Refused {
        int tourists = 0;
        Set<String> in = members(room(call));
        for (String userId : in) {
            if (store.accounts.get(userId).user_type == 0) {
                tourists++;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("registed_count", in.size() - tourists);
        counts.addProperty("tourist_count", tourists);
        return ok("成功", counts);
    }

    /** The registered users in the room, in the order they came in; ten a page. */
    private JsonObject registered(Call call) throws Refused {
        SocialApi.user(store, call);
        List<JsonObject> users = new ArrayList<>();
        for (String userId : members(room(call))) {
            Account account = store.accounts.get(userId);
            if (account.user_type != 0) {
                users.add(Store.fields(account, "user_id", "nickname", "fileurl", "im_user_id", "xingbie"));
            }
        }
        return ok("成功", SocialApi.page(users, call.param("page")));
    }

    /** The room's messages: page 1 the latest ten, page 2 the ten before them; each page oldest first. */
    private JsonObject history(Call call) throws Refused {
        SocialApi.user(store, call);
        List<JsonObject> all = history.getOrDefault(room(call).get("room_id").getAsString(), new ArrayList<>());
        int page;
        try {
            page = Math.max(1, Integer.parseInt(call.param("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray messages = new JsonArray();
        for (int i = Math.max(0, all.size() - page * HISTORY_PAGE); i < all.size() - (page - 1) * HISTORY_PAGE; i++) {
            messages.add(all.get(i));
        }
        return ok("成功", messages);
    }

    /** A chat message in the room, to everyone or to one user (to_user_im_id; "0" when none). */
    private JsonObject send(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        JsonObject room = room(call);
        String content = call.param("content").trim();
        if (content.isEmpty()) {
            throw new Refused("内容不能为空");
        }
        int msgType;
        try {
            msgType = Integer.parseInt(call.param("msgType"));
        } catch (NumberFormatException e) {
            msgType = 0;
        }
        String to = call.param("to_user_im_id");
        tell(room, me, msgType, to.isEmpty() ? "0" : to, call.param("to_user_nickname"), content);
        return ok("发送成功", "");
    }

    /** A gift to the anchor: its cost in coins moves to the anchor, and the room sees it (msgType = the gift type). */
    private JsonObject gift(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        JsonObject room = room(call);
        Account anchor = store.byImId(call.param("to_im_user_id"));
        if (anchor == null) {
            throw new Refused("主播不存在");
        }
        String type = call.param("caifuleixing_id");
        long coins = gifts.cost(type, call.param("shuliang"));
        server.wallet.moveCoins(me, anchor, coins,
                "直播间礼物 " + gifts.type(type).get("mingcheng").getAsString() + "x" + call.param("shuliang"));
        tell(room, me, Integer.parseInt(type), anchor.im_user_id, anchor.nickname, call.param("shuliang"));
        return ok("礼物已送出", "");
    }

    /** Coins scattered in the room (caibushu, 10000 a unit): they move to the anchor, and the room sees it (msgType 4). */
    private JsonObject scatter(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        JsonObject room = room(call);
        long coins;
        try {
            coins = Long.parseLong(call.param("caibushu"));
        } catch (NumberFormatException e) {
            throw new Refused("数量不能为空");
        }
        if (coins < 1) {
            throw new Refused("数量不能为零");
        }
        server.wallet.moveCoins(me, store.accounts.get(room.get("zhubo_id").getAsString()), coins, "直播间撒钱");
        tell(room, me, 4, "0", "", String.valueOf(coins / 10000));
        return ok("撒钱成功", "");
    }

    /** Keeps a message in the room's history and sends it to everyone in the room. */
    private void tell(JsonObject room, Account from, int msgType, String toImId, String toNickname, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("from_im_user_id", from.im_user_id);
        message.addProperty("from_user_nickname", from.nickname);
        message.addProperty("from_user_fileurl", from.fileurl);
        message.addProperty("to_user_im_id", toImId);
        message.addProperty("to_user_nickname", toNickname);
        message.addProperty("content", content);
        message.addProperty("msgType", msgType);
        history.computeIfAbsent(room.get("room_id").getAsString(), id -> new ArrayList<>()).add(message);
        Map<String, String> attributes = new HashMap<>();
        attributes.put("msgType", String.valueOf(msgType));
        attributes.put("from_im_user_id", from.im_user_id);
        attributes.put("from_user_nickname", from.nickname);
        attributes.put("from_user_fileurl", from.fileurl);
        attributes.put("to_user_im_id", toImId);
        attributes.put("to_user_nickname", toNickname);
        attributes.put("msg", content);
        for (String userId : members(room)) {
            server.im.sendCmd(from.im_user_id, store.accounts.get(userId).im_user_id, ROOM_MESSAGE, attributes);
        }
    }

    /** The room's memos that I left or that were left to me, oldest first. */
    private JsonObject listMemos(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject memo : memos.getOrDefault(room(call).get("room_id").getAsString(), new ArrayList<>())) {
            if (me.user_id.equals(memo.get("from_user_id").getAsString())
                    || me.user_id.equals(memo.get("to_user_id").getAsString())) {
                mine.add(memo);
            }
        }
        return ok("成功", mine);
    }

    /** A memo to a user (to_im_user_id, the anchor), kept with the room and told to them by an IM command message. */
    private JsonObject sendMemo(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        JsonObject room = room(call);
        Account to = store.byImId(call.param("to_im_user_id"));
        if (to == null) {
            throw new Refused("用户不存在");
        }
        String content = call.param("content").trim();
        if (content.isEmpty()) {
            throw new Refused("内容不能为空");
        }
        List<JsonObject> roomMemos = memos.computeIfAbsent(room.get("room_id").getAsString(), id -> new ArrayList<>());
        JsonObject memo = new JsonObject();
        memo.addProperty("id", String.valueOf(roomMemos.size() + 1));
        for (String side : new String[] {"from", "to"}) {
            Account account = side.equals("from") ? me : to;
            memo.addProperty(side + "_user_id", account.user_id);
            memo.addProperty(side + "_user_nickname", account.nickname);
            memo.addProperty(side + "_user_fileurl", account.fileurl);
            memo.addProperty(side + "_user_im_user_id", account.im_user_id);
        }
        memo.addProperty("content", content);
        memo.addProperty("create_time", CircleApi.now());
        roomMemos.add(memo);
        Map<String, String> attributes = new HashMap<>();
        attributes.put("room_id", room.get("room_id").getAsString());
        server.im.sendCmd(me.im_user_id, to.im_user_id, ROOM_MEMO, attributes);
        return ok("留言成功", "");
    }
}
