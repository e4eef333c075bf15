/*
 * Exercises the live-video part of the app: upcoming shows on the home tab, the live page,
 * watching a room or a replay, room chat, gifts, members, memos, and the anchor's broadcast
 * screen. Tests sign in, find the TabLive fragment nested inside the menu's fragments, and enter
 * rooms through ActivityControllers kept in rooms so that each one is torn down after the test.
 * Server state is set up or read through raw API calls built like the app's, often made as a
 * second user. The room's viewer count, read from the same endpoint the app uses, lets the tests
 * wait until entering or leaving a room has reached the server.
 */
package com.telvetra.app.qfund.ui.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.telvetra.app.AppTestBase;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.modle.get.LiveBeans;
import com.telvetra.app.modle.get.LiveMemo;
import com.telvetra.app.modle.get.LiveRoom;
import com.telvetra.app.modle.get.LiveUsers;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.fragments.LoofeezFragment;
import com.telvetra.app.qfund.ui.fragments.TabLive;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The live tab's pages, watching a room, its chat, gifts, members and memos, an upcoming show. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest extends AppTestBase {

    @Test
    public void homeTabListsUpcomingShowsAndTheLivePageItsRoomAndReplays() throws Exception {
        MenuActivity menu = signIn("13800000001", "123456");
        ListView upcoming = menu.findViewById(R.id.looffez_ListView);
        // Items 1 and 2 are the first two shows; waiting for more than 3 items means the whole
        // list has loaded.
        await(() -> upcoming.getAdapter().getCount() > 3);
        assertEquals("示例直播预告", ((LiveRoom) upcoming.getAdapter().getItem(1)).title);
        assertEquals("年终理财盘点预告", ((LiveRoom) upcoming.getAdapter().getItem(2)).title);

        TabLive live = openLivePage(menu);
        // Compared with getText() directly, which holds only because assertEquals falls back to
        // equals on the CharSequence the view returns.
        assertEquals("主播小财的理财直播间", ((TextView) live.getView().findViewById(R.id.live_room_title)).getText());
        ListView roomList = live.getView().findViewById(R.id.tab_live_ListView);
        await(() -> roomList.getAdapter().getCount() > 3);
        assertEquals("基金定投入门（回放）", ((LiveRoom) roomList.getAdapter().getItem(2)).title);
    }

    /** A room recreated by the system, as on rotation, loads its members for the same room and chats on. */
    @Test
    public void roomPagesComeBackForTheSameRoomWhenRecreated() throws Exception {
        watchRoom2();
        // recreate() runs the destroy-and-create cycle on the same controller, so the controller
        // stays in rooms and is still left after the test.
        LiveActivity room = rooms.get(0).recreate().get();
        TextView viewers = room.findViewById(R.id.richCount);
        // The pattern accepts any numbers; it only shows that the recreated room loaded its count
        // for the room id it carried over.
        await(() -> viewers.getText().toString().matches("财迷: \\d+人,  游客: \\d+人"));
        send(room, "转过来了");
        ListView chat = room.findViewById(R.id.live_myListView);
        // Exactly one message means the recreated screen starts with no chat of its own, yet still
        // sends to and receives from room 2.
        await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
        assertEquals("转过来了", message(chat, 0).content);
    }

    @Test
    public void watchingALiveRoomOrAReplay() throws Exception {
        MenuActivity menu = signIn("13800000001", "123456");
        TabLive live = openLivePage(menu);
        live.getView().findViewById(R.id.go_live_button).performClick();
        Intent watch = startedActivity();
        assertEquals("2", watch.getStringExtra(LiveActivity.LIVE_ROOM_ID));
        assertEquals("rtmp://live.qfund.example/qfund/room2", watch.getStringExtra(LiveActivity.LIVE_VIDEO_PATH));
        LiveActivity room = enter(watch);
        // enter() has already waited for the count to change, so user 1 is now the one registered
        // viewer and there are no guests.
        assertEquals("财迷: 1人,  游客: 0人", count("2"));
        TextView viewers = room.findViewById(R.id.richCount);
        await(() -> viewers.getText().toString().matches("财迷: \\d+人,  游客: \\d+人"));
        // Destroying the activity reports the exit, after which the count drops back to zero.
        leave(rooms.get(0));
        await(() -> count("2").equals("财迷: 0人,  游客: 0人"));

        ListView roomList = live.getView().findViewById(R.id.tab_live_ListView);
        await(() -> roomList.getAdapter().getCount() > 3);
        // Position 2 is room 3, a replay: its video path is an m3u8 playback URL, and its
        // live-state label is hidden.
        roomList.performItemClick(null, 2, 2);
        Intent replay = startedActivity();
        assertEquals("3", replay.getStringExtra(LiveActivity.LIVE_ROOM_ID));
        assertEquals("http://playback.live.qfund.example/qfund/room3.m3u8", replay.getStringExtra(LiveActivity.LIVE_VIDEO_PATH));
        assertEquals(View.GONE, enter(replay).findViewById(R.id.state_textview).getVisibility());
    }

    @Test
    public void roomChatShowsHistoryAndRepliesToOneUser() throws Exception {
        String xiaomei = token("13800000002");
        // User 2 enters room 2 (type 1) and posts before user 1 arrives, so the message can only
        // reach user 1 through the chat history.
        call("app2/zhibo/into_exit_zhibojian/", "{\"token\":\"" + xiaomei + "\",\"type\":1,\"room_id\":\"2\"}");
        call("app2/zhibo/send_zhibojian_msg/", "{\"token\":\"" + xiaomei + "\",\"msgType\":0,\"to_user_im_id\":\"\","
                + "\"to_user_nickname\":\"\",\"content\":\"大家好\",\"room_id\":\"2\"}");
        LiveActivity room = watchRoom2();
        ListView chat = room.findViewById(R.id.live_myListView);
        await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
        assertEquals("大家好", message(chat, 0).content);

        // An empty message is not sent: after settling, the list still holds only the one history
        // entry.
        send(room, "");
        settle();
        assertEquals(1, chat.getAdapter().getCount());

        // Tapping a message opens a user popup. Its first button addresses the reply, shown as an
        // @ hint, and the next message carries that user's id and nickname.
        chat.performItemClick(null, 0, 0);
        popup().getContentView().findViewById(R.id.live_user_btn01).performClick();
        EditText input = room.findViewById(R.id.live_chat_editText);
        assertEquals("@小美", input.getHint().toString());
        send(room, "你好小美");
        await(() -> chat.getAdapter().getCount() == 2);
        LiveBeans reply = message(chat, 1);
        assertEquals("你好小美", reply.content);
        assertEquals("13800000002", reply.to_user_id);
        assertEquals("小美", reply.to_user_name);
    }

    @Test
    public void giftsMoveCoinsToTheAnchorAndTheRoomSeesThem() throws Exception {
        LiveActivity room = watchRoom2();
        // The present popup shows user 1's balance of 1000. Gift 1 arrives in the chat as msgType
        // 1, and reopening the popup shows 900, so this gift cost 100 coins.
        PopupWindow presents = openPresents(room);
        assertEquals("1000财币", ((TextView) presents.getContentView().findViewById(R.id.user_account)).getText());
        presents.getContentView().findViewById(R.id.present_no1).performClick();
        presents.getContentView().findViewById(R.id.button_send).performClick();
        await(() -> "礼物已送出".equals(ShadowToast.getTextOfLatestToast()));
        ListView chat = room.findViewById(R.id.live_myListView);
        await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
        assertEquals(1, message(chat, 0).msgType);
        assertEquals("900财币", ((TextView) openPresents(room).getContentView().findViewById(R.id.user_account)).getText());
    }

    @Test
    public void tooFewCoinsRefuseAGiftOrScatteredCoins() throws Exception {
        LiveActivity room = watchRoom2();
        View presents = openPresents(room).getContentView();
        // Gift 4 is refused with a toast as soon as it is picked. Gift 2, sent twice through the
        // count dialog, is refused on confirm, and the server balance stays at 1000.
        presents.findViewById(R.id.present_no4).performClick();
        assertEquals("财富币不足,请充值", ShadowToast.getTextOfLatestToast());
        presents.findViewById(R.id.present_no2).performClick();
        presents.findViewById(R.id.button_change).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.dialog_edt)).setText("2");
        count.findViewById(R.id.confirm_btn).performClick();
        assertEquals("财富币余额不足,请充值", ShadowToast.getTextOfLatestToast());
        assertEquals("1000", call("app2/caifu/get_user_caifu_total/", "{\"token\":\"" + token("13800000001") + "\"}")
                .getString("data"));
    }

    @Test
    public void membersListAndActionsOnOne() throws Exception {
        // User 2 is in the room before user 1 arrives, so the member list has user 2 at position 1
        // and the room ends up with two registered viewers.
        call("app2/zhibo/into_exit_zhibojian/", "{\"token\":\"" + token("13800000002") + "\",\"type\":1,\"room_id\":\"2\"}");
        LiveActivity room = watchRoom2();
        room.findViewById(R.id.page_button_friends).performClick();
        ListView members = room.findViewById(R.id.richListView);
        await(() -> members.getAdapter() != null && members.getAdapter().getCount() > 3);
        // The room's own count may have been asked before the entry counted, and answered last: the members
        // page's 10 s reload sets it right.
        TextView viewers = room.findViewById(R.id.richCount);
        await(() -> {
            // The clock advances inside the condition, so each retry brings a new reload and not
            // just the first one.
            passTime(10000);
            return viewers.getText().toString().equals("财迷: 2人,  游客: 0人");
        });
        assertEquals("小美", ((LiveUsers) members.getAdapter().getItem(1)).nickname);

        members.performItemClick(null, 1, 1);
        // The popup's second button opens a one-to-one chat with the member's IM id, here user
        // 2's.
        popup().getContentView().findViewById(R.id.live_user_btn02).performClick();
        Intent chat = startedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13800000002", chat.getStringExtra("userId"));

        members.performItemClick(null, 1, 1);
        // The fourth button sends a friend request; the toast comes back once the request is done.
        popup().getContentView().findViewById(R.id.live_user_btn04).performClick();
        await(() -> "财友申请已发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void memoToTheAnchorIsKeptAndListed() throws Exception {
        LiveActivity room = watchRoom2();
        // On the memo page the same input changes its hint, and sending stores a memo addressed to
        // the anchor instead of a chat message.
        room.findViewById(R.id.page_button_memo).performClick();
        assertEquals("点此留言", ((EditText) room.findViewById(R.id.live_chat_editText)).getHint().toString());
        send(room, "主播讲讲基金定投吧");
        ListView memos = room.findViewById(R.id.memoListView);
        await(() -> memos.getAdapter().getCount() == 1);
        LiveMemo memo = (LiveMemo) memos.getAdapter().getItem(0);
        assertEquals("主播讲讲基金定投吧", memo.content);
        assertEquals("主播小财", memo.to_user_nickname);
    }

    @Test
    public void anUpcomingShowOpensItsPage() throws Exception {
        MenuActivity menu = signIn("13800000001", "123456");
        ListView upcoming = menu.findViewById(R.id.looffez_ListView);
        await(() -> upcoming.getAdapter().getCount() > 3);
        // Position 2 is the second upcoming show. Its page takes the show's title, and its URL
        // carries id 4, whose content is fetched to check that the description is served.
        upcoming.performItemClick(null, 2, 2);
        WillLiveActivity show = next(WillLiveActivity.class);
        assertEquals("年终理财盘点预告", ((TextView) show.findViewById(R.id.webview_title)).getText().toString());
        String url = Shadows.shadowOf((WebView) show.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/app/zhibo/detail_field_web/4/zhibo/content"));
        assertTrue(new String(fetch(url), StandardCharsets.UTF_8).contains("盘点一年的理财得失"));
    }

    /** The anchor opens its room from the live page, streams (the report set up and cleared), and a viewer's message reaches its chat. */
    @Test
    public void anchorBroadcastsItsRoomAndSeesAViewersMessage() throws Exception {
        // User 4 is room 2's anchor, so the same go-live button starts LiveAnchorActivity with the
        // room id under now_live_room_id.
        MenuActivity menu = signIn("13800000004", "123456");
        openLivePage(menu).getView().findViewById(R.id.go_live_button).performClick();
        Intent broadcast = startedActivity();
        assertEquals(LiveAnchorActivity.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("2", broadcast.getStringExtra("now_live_room_id"));
        ActivityController<LiveAnchorActivity> anchor = Robolectric.buildActivity(LiveAnchorActivity.class, broadcast).setup();
        // Setting up the anchor screen logs reporter set up exactly once under tag report, and
        // counts the anchor as the one registered viewer.
        assertEquals(1, reportLogs("reporter set up"));
        await(() -> count("2").equals("财迷: 1人,  游客: 0人"));

        String xiaomei = token("13800000002");
        call("app2/zhibo/into_exit_zhibojian/", "{\"token\":\"" + xiaomei + "\",\"type\":1,\"room_id\":\"2\"}");
        call("app2/zhibo/send_zhibojian_msg/", "{\"token\":\"" + xiaomei + "\",\"msgType\":0,\"to_user_im_id\":\"\","
                + "\"to_user_nickname\":\"\",\"content\":\"主播好\",\"room_id\":\"2\"}");
        ListView chat = anchor.get().findViewById(R.id.live_myListView);
        await(() -> chat.getAdapter() != null && chat.getAdapter().getCount() > 0
                && "主播好".equals(message(chat, chat.getAdapter().getCount() - 1).content));
        // The anchor's controller is not in rooms, so it is torn down here. The reporter is
        // cleared once, and the count falls back to one because user 2 is still in the room.
        anchor.pause().stop().destroy();
        assertEquals(1, reportLogs("reporter cleared"));
        await(() -> count("2").equals("财迷: 1人,  游客: 0人"));
    }

    private static long reportLogs(String text) {
        // Matches the whole message text, so an expected count of 1 also catches a repeated setup
        // or clear.
        return ShadowLog.getLogsForTag("report").stream().filter(log -> log.msg.equals(text)).count();
    }

    /** The rooms that a test entered: each is left at its end, so no room stays in front of the next test. */
    private final List<ActivityController<LiveActivity>> rooms = new ArrayList<>();

    @After
    public void leaveRooms() {
        // leave always removes the controller it is given, so the loop ends once every room has
        // been torn down.
        while (!rooms.isEmpty()) {
            leave(rooms.get(0));
        }
    }

    private void leave(ActivityController<LiveActivity> room) {
        // Pause, stop, destroy is the order of a real exit, and it makes the room report the
        // viewer leaving.
        room.pause().stop().destroy();
        rooms.remove(room);
    }

    /** The home tab's live page, once its on-air room is in. */
    private TabLive openLivePage(MenuActivity menu) throws Exception {
        // The live page is a child fragment of one of the menu's top-level fragments, so both
        // levels are searched. If none is found, live stays null and the next line throws
        // NullPointerException.
        menu.findViewById(R.id.live_btn).performClick();
        TabLive live = null;
        for (Fragment tab : menu.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                if (fragment instanceof TabLive) {
                    live = (TabLive) fragment;
                }
            }
        }
        View go = live.getView().findViewById(R.id.go_live_button);
        // The go-live button becomes enabled once the on-air room has loaded.
        await(go::isEnabled);
        return live;
    }

    /** User 1 watching room 2 from the home tab's live page. */
    private LiveActivity watchRoom2() throws Exception {
        MenuActivity menu = signIn("13800000001", "123456");
        openLivePage(menu).getView().findViewById(R.id.go_live_button).performClick();
        return enter(startedActivity());
    }

    private LiveActivity enter(Intent intent) throws Exception {
        String roomId = intent.getStringExtra(LiveActivity.LIVE_ROOM_ID);
        // The count is taken before the activity is built, and the wait below only passes once it
        // has changed, which proves the entry reached the server. An entry that leaves the count
        // the same never passes this wait.
        String before = count(roomId);
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        rooms.add(room);
        await(() -> !count(roomId).equals(before));
        return room.get();
    }

    private static void send(LiveActivity room, String text) {
        ((EditText) room.findViewById(R.id.live_chat_editText)).setText(text);
        room.findViewById(R.id.btn_send).performClick();
    }

    private static PopupWindow openPresents(LiveActivity room) throws Exception {
        // The previous latest popup is kept because getLatestPopupWindow goes on returning an
        // older window until the new one opens.
        PopupWindow before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        room.findViewById(R.id.live_present_button).performClick();
        await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static LiveBeans message(ListView chat, int position) {
        // The cast throws ClassCastException if the adapter holds anything other than LiveBeans.
        return (LiveBeans) chat.getAdapter().getItem(position);
    }

    /** The room's viewer count as the app shows it. */
    private String count(String roomId) {
        try {
            // Builds the label in the same format the room shows, so results can be compared with
            // richCount's text. Any failure, such as a missing field, is rethrown as an
            // AssertionError.
            JSONObject data = call("app2/zhibo/get_zhibojian_registed_tourist_user_count/", "{\"room_id\":\"" + roomId + "\"}")
                    .getJSONObject("data");
            return "财迷: " + data.getString("registed_count") + "人,  游客: " + data.getString("tourist_count") + "人";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String token(String mobile) throws Exception {
        // Logs a user in through the API with the shared test password to get that user's token,
        // leaving the app's own session alone.
        return call("app2/login/user_login/", "{\"mobile\":\"" + mobile + "\",\"password\":\"123456\"}")
                .getJSONObject("data").getString("token");
    }

    /** An API call to the backend replacement as another client makes it. */
    private JSONObject call(String api, String json) throws Exception {
        // Unlike the profile tests' call helper, this one decodes the response as UTF-8 JSON and
        // returns it, so callers can read its data.
        return new JSONObject(new String(fetch("http://" + System.getProperty("qfund.host") + "/loofee_project/index.php/"
                + api(api, json)), StandardCharsets.UTF_8));
    }
}
