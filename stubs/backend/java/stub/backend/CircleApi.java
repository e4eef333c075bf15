// The backend replacement's circle endpoints: feeds, posts and their pictures, likes, comments, tips, and the command messages that tell an author of them.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.Refused;
import stub.backend.Store.Account;

import static stub.backend.BackendServer.ok;

/** Posts (seed.json's "circle_news", then those posted) with their likes, comments and tips, in memory. */
class CircleApi {

    private static final String PUBLIC = "PUBLIC";

    /** A post; its pictures are object-store keys, the first one the main picture. */
    private static class Post {
        String id;
        String user_id;
        String content = "";
        String create_time;
        String address = "";
        String latitude = "";
        String longitude = "";
        String visibility = PUBLIC;
        String visible_users = "";
        List<String> pics = new ArrayList<>();
        /** user_ids, in the order they liked */
        final Set<String> likers = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        final List<Tip> tips = new ArrayList<>();
    }

    private static class Comment {
        String id;
        String user_id;
        /** the user_id replied to, or "" */
        String reply_to;
        String content;
        String create_time;
    }

    private static class Tip {
        String user_id;
        String type;
        long count;
        long coins;
        String time;
    }

    private final BackendServer server;
    private final Store store;
    private final GiftTypes gifts;
    /** id → post, oldest first */
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private int lastPostId;
    private int lastCommentId;

    CircleApi(BackendServer server) {
        this.server = server;
        this.store = server.store;
        this.gifts = new GiftTypes(store);
        for (JsonElement element : store.seed.getAsJsonArray("circle_news")) {
            add(BackendServer.GSON.fromJson(element, Post.class));
        }
        server.api("app2/circle/get_public_circle_news", call -> feed(call, false));
        server.api("app2/circle/get_public_circle_hot_news", call -> feed(call, true));
        server.api("app2/circle/get_news_in_circle", this::userPosts);
        server.api("app2/circle/my_circle_news_new", this::userPosts);
        server.api("app2/circle/circle_news_detail", this::detail);
        server.api("app2/circle/create_circle_news", this::create);
        server.api("app2/circle/upload_circle_pic", this::upload);
        server.api("app2/circle/delete_circle_news", this::delete);
        server.api("app2/circle/onclick_like", this::like);
        server.api("app2/circle/onclick_like_list", this::likers);
        server.api("app2/comment_new/add_comment", this::comment);
        server.api("app2/comment_new/delete_comment", this::deleteComment);
        server.api("app2/caifu/list_caifuleixing", call -> ok("成功", gifts.list(call)));
        server.api("app2/caifu/zengsong_caifu", this::tip);
        server.api("app2/caifu/list_cicle_news_caifu", this::tips);
    }

    private Post add(Post post) {
        if (post.id == null) {
            post.id = String.valueOf(lastPostId + 1);
        }
        lastPostId = Math.max(lastPostId, Integer.parseInt(post.id));
        posts.put(post.id, post);
        return post;
    }

    /** The public posts, newest first, or the most liked, commented and tipped first (hot). */
    private JsonObject feed(Call call, boolean hot) throws Refused {
        Account me = SocialApi.user(store, call);
        List<Post> found = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.visibility.equals(PUBLIC)) {
                found.add(post);
            }
        }
        if (hot) {
            found.sort((a, b) -> Integer.compare(heat(b), heat(a)));
        }
        return ok("成功", items(found, me, call));
    }

    private static int heat(Post post) {
        return post.likers.size() + post.comments.size() + post.tips.size();
    }

    /** One user's posts that I may see, newest first; every post I may see when no user_id is given. */
    private JsonObject userPosts(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        String userId = call.param("user_id");
        List<Post> found = new ArrayList<>();
        for (Post post : newestFirst()) {
            if ((userId.isEmpty() || userId.equals(post.user_id)) && visible(post, me)) {
                found.add(post);
            }
        }
        return ok("成功", items(found, me, call));
    }

    private static boolean visible(Post post, Account me) {
        return post.visibility.equals(PUBLIC) || post.user_id.equals(me.user_id)
                || post.visible_users.matches("(.*,)?" + me.user_id + "(,.*)?");
    }

    private List<Post> newestFirst() {
        List<Post> all = new ArrayList<>(posts.values());
        Collections.reverse(all);
        return all;
    }

    private JsonArray items(List<Post> found, Account me, Call call) {
        List<JsonObject> items = new ArrayList<>();
        for (Post post : found) {
            JsonObject item = new JsonObject();
            item.addProperty("id", post.id);
            item.addProperty("visibility", post.visibility);
            item.addProperty("content", post.content);
            item.addProperty("create_time", post.create_time);
            item.addProperty("address", post.address);
            addCounts(item, post, me);
            item.add("author", Store.fields(author(post), "user_id", "name", "nickname", "check_type", "fileurl",
                    "im_user_id"));
            item.add("pics", pics(post, call));
            items.add(item);
        }
        return SocialApi.page(items, call.param("page"));
    }

    private void addCounts(JsonObject item, Post post, Account me) {
        long coins = 0;
        for (Tip tip : post.tips) {
            coins += tip.coins;
        }
        item.addProperty("click_like", post.likers.contains(me.user_id) ? "y" : "n");
        item.addProperty("giving_total", String.valueOf(coins));
        item.addProperty("comment_count", post.comments.size());
        item.addProperty("giving_count", post.tips.size());
        item.addProperty("click_like_count", post.likers.size());
    }

    private JsonArray pics(Post post, Call call) {
        JsonArray pics = new JsonArray();
        for (String key : post.pics) {
            JsonObject pic = new JsonObject();
            pic.addProperty("pic_original", Pictures.url(call, key));
            pic.addProperty("pic", Pictures.url(call, key));
            pics.add(pic);
        }
        return pics;
    }

    private Account author(Post post) {
        return store.accounts.get(post.user_id);
    }

    private Post post(String id) throws Refused {
        Post post = posts.get(id);
        if (post == null) {
            throw new Refused("该财友圈已被删除");
        }
        return post;
    }

    /** A post with its author, pictures, counts and comments (oldest first). */
    private JsonObject detail(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        Post post = post(call.param("id"));
        JsonObject detail = Store.fields(author(post), "user_id", "nickname", "fileurl", "check_type");
        detail.addProperty("id", post.id);
        detail.addProperty("visibility", post.visibility);
        detail.addProperty("content", post.content);
        detail.addProperty("create_time", post.create_time);
        detail.addProperty("address", post.address);
        addCounts(detail, post, me);
        detail.add("pics", pics(post, call));
        JsonArray comments = new JsonArray();
        for (Comment comment : post.comments) {
            JsonObject item = new JsonObject();
            item.addProperty("id", comment.id);
            item.addProperty("content", comment.content);
            item.addProperty("create_time", comment.create_time);
            item.add("author", Store.fields(store.accounts.get(comment.user_id), "user_id", "name", "nickname",
                    "check_type", "fileurl", "im_user_id", "chengshi", "user_type"));
            Account replied = store.accounts.get(comment.reply_to);
            if (replied == null) {
                item.addProperty("reply_to_user", "");
            } else {
                item.add("reply_to_user", Store.fields(replied, "user_id", "name", "nickname", "fileurl", "im_user_id",
                        "user_type"));
            }
            comments.add(item);
        }
        detail.add("comments", comments);
        return ok("成功", detail);
    }

    /** A new post; its pictures are the names that the app stored under media/circle/<user_id>/, or keys. */
    private JsonObject create(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        List<String> pics = new ArrayList<>();
        JsonElement names = call.params != null && call.params.isJsonObject()
                ? call.params.getAsJsonObject().get("pics") : null;
        if (names != null && names.isJsonArray()) {
            for (JsonElement name : names.getAsJsonArray()) {
                String key = name.getAsString();
                pics.add(key.contains("/") ? key : "media/circle/" + me.user_id + "/" + key);
            }
        }
        if (pics.isEmpty()) {
            throw new Refused("请上传主图");
        }
        Post post = new Post();
        post.user_id = me.user_id;
        post.content = call.param("content");
        post.create_time = now();
        post.address = call.param("address");
        post.latitude = call.param("latitude");
        post.longitude = call.param("longitude");
        post.visibility = call.param("visibility").isEmpty() ? PUBLIC : call.param("visibility");
        post.visible_users = call.param("visible_users");
        post.pics = pics;
        add(post);
        JsonObject data = new JsonObject();
        data.addProperty("id", post.id);
        return ok("发布成功", data);
    }

    /** A POSTed picture, kept under media/circle/<user_id>/; its name is what create_circle_news takes. */
    private JsonObject upload(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        BackendServer.Part file = call.files.get("uploadfile");
        if (file == null || file.bytes.length == 0) {
            throw new Refused("请选择图片");
        }
        String suffix = file.fileName.contains(".") ? file.fileName.substring(file.fileName.lastIndexOf('.')) : "";
        String name = UUID.randomUUID() + suffix;
        server.objects.put("media/circle/" + me.user_id + "/" + name, file.bytes,
                suffix.equalsIgnoreCase(".png") ? "image/png" : "image/jpeg");
        JsonObject data = new JsonObject();
        data.addProperty("pic", name);
        return ok("上传成功", data);
    }

    private JsonObject delete(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        Post post = post(call.param("id"));
        if (!post.user_id.equals(me.user_id)) {
            throw new Refused("只能删除自己的财友圈");
        }
        posts.remove(post.id);
        return ok("删除成功", "");
    }

    /** click_like "y" likes (the author is told), "n" takes the like back. */
    private JsonObject like(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        Post post = post(call.param("id"));
        if (!call.param("click_like").equals("y")) {
            post.likers.remove(me.user_id);
            return ok("已取消", "");
        }
        if (post.likers.add(me.user_id)) {
            tell(post, me, "circle_clicklike", "赞了你的财友圈", call);
        }
        return ok("已赞", "");
    }

    private JsonObject likers(Call call) throws Refused {
        Post post = post(call.param("id"));
        JsonArray likers = new JsonArray();
        for (String userId : post.likers) {
            likers.add(Store.fields(store.accounts.get(userId), "user_id", "fileurl", "nickname", "im_user_id"));
        }
        return ok("成功", likers);
    }

    /** A comment on a post, or a reply to a user when reply_to_user_id is given; the post's author is told. */
    private JsonObject comment(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        String content = call.param("content").trim();
        if (content.isEmpty()) {
            throw new Refused("内容不能为空");
        } else if (!call.param("object_type").equals("circle_news") || !posts.containsKey(call.param("object_id"))) {
            throw new Refused("该贴已被删除");
        }
        Post post = posts.get(call.param("object_id"));
        Comment comment = new Comment();
        comment.id = String.valueOf(++lastCommentId);
        comment.user_id = me.user_id;
        comment.reply_to = store.accounts.containsKey(call.param("reply_to_user_id")) ? call.param("reply_to_user_id") : "";
        comment.content = content;
        comment.create_time = now();
        post.comments.add(comment);
        tell(post, me, "circle_comment", content, call);
        JsonObject data = new JsonObject();
        data.addProperty("id", comment.id);
        return ok("评论成功", data);
    }

    /** Deletes a comment: its author or the post's author may. */
    private JsonObject deleteComment(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        for (Post post : posts.values()) {
            for (Comment comment : post.comments) {
                if (comment.id.equals(call.param("id"))) {
                    if (!me.user_id.equals(comment.user_id) && !me.user_id.equals(post.user_id)) {
                        throw new Refused("无权删除该评论");
                    }
                    post.comments.remove(comment);
                    return ok("删除成功", "");
                }
            }
        }
        throw new Refused("该评论已被删除");
    }

    /** A tip on a post: its cost in coins moves from the tipper to the post's author, who is told. */
    private JsonObject tip(Call call) throws Refused {
        Account me = SocialApi.user(store, call);
        Post post = post(call.param("obj_id"));
        if (post.user_id.equals(me.user_id)) {
            throw new Refused("不能给自己送礼物");
        }
        String type = call.param("caifuleixing_id");
        long coins = gifts.cost(type, call.param("shuliang"));
        String name = gifts.type(type).get("mingcheng").getAsString();
        server.wallet.moveCoins(me, author(post), coins, "财友圈打赏 " + name + "x" + call.param("shuliang"));
        Tip tip = new Tip();
        tip.user_id = me.user_id;
        tip.type = type;
        tip.count = Long.parseLong(call.param("shuliang"));
        tip.coins = coins;
        tip.time = now();
        post.tips.add(tip);
        tell(post, me, "circle_zengsong", "打赏了你 " + name + "x" + tip.count, call);
        return ok("已打赏", "");
    }

    /** Who tipped a post, newest first, as GratuityBean reads them. */
    private JsonObject tips(Call call) throws Refused {
        SocialApi.user(store, call);
        Post post = post(call.param("obj_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (Tip tip : post.tips) {
            Account from = store.accounts.get(tip.user_id);
            JsonObject type = gifts.type(tip.type);
            JsonObject row = new JsonObject();
            row.addProperty("from_user_id", from.user_id);
            row.addProperty("from_user_fileurl", from.fileurl);
            row.addProperty("from_user_nickname", from.nickname);
            row.addProperty("from_im_user_id", from.im_user_id);
            row.addProperty("to_user_id", post.user_id);
            row.addProperty("caifuleixing_pic", Pictures.url(call, type.get("pic").getAsString()));
            row.addProperty("caifuleixing_mingcheng", type.get("mingcheng").getAsString());
            row.addProperty("shuliang", String.valueOf(tip.count));
            row.addProperty("shijian", tip.time);
            row.addProperty("heji", String.valueOf(tip.coins));
            rows.add(0, row);
        }
        return ok("成功", SocialApi.page(rows, call.param("page")));
    }

    /**
     * Tells a post's author of a like, comment or tip by an IM command message whose attributes
     * are the fields of the app's CmdLoaclMessage (msgId is the post's id) and the sender's nickname.
     */
    private void tell(Post post, Account from, String action, String content, Call call) {
        Account to = author(post);
        if (to == from) {
            return;
        }
        Map<String, String> attributes = new HashMap<>();
        attributes.put("msgId", post.id);
        attributes.put("content", content);
        attributes.put("time", now());
        attributes.put("avartar", from.fileurl);
        attributes.put("titile", from.nickname);
        attributes.put("ext", post.content);
        attributes.put("picture", post.pics.isEmpty() ? "" : Pictures.url(call, post.pics.get(0)));
        attributes.put("nickname", from.nickname);
        server.im.sendCmd(from.im_user_id, to.im_user_id, action, attributes);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
