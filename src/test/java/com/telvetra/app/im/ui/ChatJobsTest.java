/*
 * Drives the app's IM features end to end under Robolectric: the club tab's conversation and
 * contact lists, chat with emoji, copy, delete and gifts, friend search and requests, a user's
 * home page, the blacklist, the QR card and the notification switch. Each test signs in as ME
 * through the login screen. The other accounts act directly on the backend's /im/ endpoints
 * through imAs, which logs that account in and then posts the operation. Screens are built from
 * the Intents the app started, because Robolectric runs no started activity itself. Lists are
 * counted after a forced layout pass, because ListView only creates its rows during layout.
 */
package com.telvetra.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obsessive.all.zxing.CaptureActivity;
import com.telvetra.app.AppTestBase;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.qchat.ContextMenuActivity;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.im.widget.SwitchButton;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.login.QrCodeCardActivity;
import com.telvetra.app.qfund.ui.login.UserHomePagerActivity;
import com.telvetra.app.qfund.ui.mine.PrivateSettingActivity;
import com.telvetra.app.qfund.ui.mine.SettingActivity;
import com.telvetra.app.qfund.ui.mine.UserInfoActivity;
import com.telvetra.app.qfund.ui.supermarket.BuyCaiBiActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The club tab, chats, gifts, friends, the blacklist, a user's home page and the QR card. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends AppTestBase {

    /**
     * Phone numbers of three backend accounts. They also serve as IM user names, since chat
     * Intents carry them as userId.
     */
    private static final String ME = "13800000001";
    private static final String XIAOMEI = "13800000002";
    private static final String LAOWANG = "13800000003";

    /** The chat screen is kept in a static field too: one test's chat must not stand in the next one's way. */
    @After
    public void logOutOfIm() throws Exception {
        ChatActivity.activityInstance = null;
        CountDownLatch done = new CountDownLatch(1);
        // An error releases the latch as well, so a failed logout does not fail the test here;
        // only getting no answer within 10 s does.
        EMHelper.getInstance().logout(true, new EMCallBack() {
            public void onSuccess() {
                done.countDown();
            }

            public void onError(int code, String message) {
                done.countDown();
            }

            public void onProgress(int progress, String status) {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void clubTabListsConversationsAndContactsAndOpensChats() throws Exception {
        // Sets up the state before ME signs in. XIAOMEI invites and ME accepts, so the two are
        // contacts, and then each sender sends one message.
        imAs(XIAOMEI, "invite", new JSONObject().put("user", ME).put("reason", "hi"));
        imAs(ME, "accept", new JSONObject().put("user", XIAOMEI));
        messageFrom(XIAOMEI, "你好");
        // Separates the two messages in time; the list then shows LAOWANG's newer one on top.
        passTime(1000);
        messageFrom(LAOWANG, "晚上好");
        MenuActivity menu = signIn(ME, "123456");
        menu.findViewById(R.id.club_tab).performClick();
        // Two rows, one conversation per sender.
        await(() -> shown(menu, R.id.message_listview) == 2);
        ListView conversations = menu.findViewById(R.id.message_listview);
        TextView unread = conversations.getChildAt(0).findViewById(R.id.msg_state);
        assertEquals("晚上好", text(conversations.getChildAt(0), R.id.msg_content));
        // msg_state carries the unread count, which is 1 for the single message.
        assertEquals("1", unread.getText().toString());
        assertEquals(LAOWANG, text(conversations.getChildAt(0), R.id.msg_name));
        // Row 1's name is awaited rather than asserted, because XIAOMEI is shown by nickname, and
        // that nickname can be filled in after the row first appears.
        await(() -> shown(menu, R.id.message_listview) == 2 && "小美".equals(text(conversations.getChildAt(1), R.id.msg_name)));
        // Position 1 and id 1 act as a tap on the second row.
        conversations.performItemClick(conversations.getChildAt(1), 1, 1);
        ChatActivity chat = next(ChatActivity.class);
        assertEquals(XIAOMEI, chat.getIntent().getStringExtra("userId"));
        assertEquals("小美", text(chat.getWindow().getDecorView(), com.easemob.easeui.R.id.ease_chat_title));

        menu.findViewById(R.id.contact_btn).performClick();
        // Row 0 is the entry that opens NewFriendsMsgActivity and row 1 is the contact XIAOMEI, as
        // the two clicks below show.
        await(() -> shown(menu, R.id.contact_list) == 2);
        ListView contacts = menu.findViewById(R.id.contact_list);
        assertEquals("小美", text(contacts.getChildAt(1), R.id.contactItemName));
        contacts.performItemClick(contacts.getChildAt(1), 1, 1);
        // startedActivity takes the Intent out of the queue, so each assertion sees the start
        // caused by the click just before it.
        assertEquals(XIAOMEI, startedActivity().getStringExtra("userId"));
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        assertEquals(NewFriendsMsgActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void chatSendsTextWithEmojiThenCopiesAndDeletesAMessage() throws Exception {
        signIn(ME, "123456");
        ChatActivity chat = chatWith(XIAOMEI);
        type(chat, com.easemob.easeui.R.id.et_sendmessage, "早上好");
        chat.findViewById(com.easemob.easeui.R.id.rl_face).performClick();
        GridView emoji = chat.findViewById(com.easemob.easeui.R.id.ease_emojicon_grid);
        // Emoji cell 0 is tapped with a null view and appends to the typed text. The sent string
        // must therefore start with the three typed characters and be longer than them.
        emoji.performItemClick(null, 0, 0);
        // Read before sending, so it can be compared with what XIAOMEI receives.
        String sent = text(chat.getWindow().getDecorView(), com.easemob.easeui.R.id.et_sendmessage);
        chat.findViewById(com.easemob.easeui.R.id.btn_send).performClick();
        // Waits both for the row and for the SDK to mark the message SUCCESS, so the fetch below
        // finds it at the service.
        await(() -> shown(chat, com.easemob.easeui.R.id.message_list) == 1
                && EMChatManager.getInstance().getConversation(XIAOMEI).getLastMessage().status == EMMessage.Status.SUCCESS);
        assertTrue(sent, sent.startsWith("早上好") && sent.length() > 3);
        // XIAOMEI's first waiting event must carry the exact text, emoji included.
        assertEquals(sent, imAs(XIAOMEI, "fetch", new JSONObject()).getJSONArray("events").getJSONObject(0).getString("text"));

        ListView messages = chat.findViewById(com.easemob.easeui.R.id.message_list);
        // A long click on the bubble starts ContextMenuActivity. Its result is fed back by hand,
        // because Robolectric does not run the started screen.
        messages.getChildAt(0).findViewById(com.easemob.easeui.R.id.tv_chatcontent).performLongClick();
        Intent menu = startedActivity();
        assertEquals(ContextMenuActivity.class.getName(), menu.getComponent().getClassName());
        // Result code 1 copies the message, as the clipboard check shows. Code 2 below deletes it
        // and leaves the list empty.
        shadowOf(chat).receiveResult(menu, 1, null);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sent, clipboard.getText().toString());
        messages.getChildAt(0).findViewById(com.easemob.easeui.R.id.tv_chatcontent).performLongClick();
        shadowOf(chat).receiveResult(startedActivity(), 2, null);
        await(() -> shown(chat, com.easemob.easeui.R.id.message_list) == 0);
    }

    @Test
    public void chatGiftIsPaidForThenSent() throws Exception {
        signIn(ME, "123456");
        ChatActivity chat = chatWith(XIAOMEI);
        // Gift 0 with count 3; the conversation's last text then names the gift with "x3".
        sendGift(chat, 0, "3");
        await(() -> "金种子 x3".equals(lastText(XIAOMEI)));
        // Asks the backend directly for ME's balance, using the token saved at sign-in and params
        // encoded by api(), and expects 700 after the payment.
        assertEquals("700", new JSONObject(new String(fetch(server(api("app2/caifu/get_user_caifu_total/",
                new JSONObject().put("token", new SharePreferenceUtil(chat, "userLogin").getToken()).toString()))),
                StandardCharsets.UTF_8)).getString("data"));
    }

    @Test
    public void giftCountMustBeANumberAboveZeroAndCoveredByTheBalance() throws Exception {
        signIn(ME, "123456");
        ChatActivity chat = chatWith(XIAOMEI);
        // Gift 2 with an empty count, and then with zero, each only produce a toast.
        sendGift(chat, 2, "");
        assertEquals("数量不能为空", ShadowToast.getTextOfLatestToast());
        sendGift(chat, 2, "0");
        assertEquals("数量不能为零", ShadowToast.getTextOfLatestToast());
        // A count of 1 gets past those checks but is not covered by ME's balance. The confirmed
        // dialog leads to BuyCaiBiActivity, and no message is sent.
        sendGift(chat, 2, "1");
        confirmDialog();
        assertEquals(BuyCaiBiActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertEquals(null, EMChatManager.getInstance().getConversation(XIAOMEI).getLastMessage());
    }

    @Test
    public void findAUserByNicknameAndSendAFriendRequest() throws Exception {
        // The club tab's + menu leads to the search screen.
        AddFriendsActivity find = findFriendsFromClubTab(signIn(ME, "123456"));
        type(find, R.id.find_friends_input, "小美");
        find.findViewById(R.id.search_button).performClick();
        await(() -> shown(find, R.id.search_list_view) == 1);
        ListView results = find.findViewById(R.id.search_list_view);
        results.getChildAt(0).findViewById(R.id.friends_add_button).performClick();
        await(() -> "财友申请已发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first event waiting for XIAOMEI is ME's invite, read without XIAOMEI's app running.
        JSONObject invite = imAs(XIAOMEI, "fetch", new JSONObject()).getJSONArray("events").getJSONObject(0);
        assertEquals("invited " + ME, invite.getString("event") + " " + invite.getString("user"));
        // A tap on the row, not on its button, passes the found user's IM id as user_hx_id.
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals(XIAOMEI, startedActivity().getStringExtra("user_hx_id"));
    }

    @Test
    public void searchNeedsANicknameAndRefusesAddingMyself() throws Exception {
        AddFriendsActivity find = findFriendsFromClubTab(signIn(ME, "123456"));
        // An empty query is refused as an error on the input field.
        find.findViewById(R.id.search_button).performClick();
        assertEquals("内容不能为空", ((TextView) find.findViewById(R.id.find_friends_input)).getError().toString());
        // 示例用户 is ME's own nickname, as the QR card test shows, so adding the single result must
        // be refused.
        type(find, R.id.find_friends_input, "示例用户");
        find.findViewById(R.id.search_button).performClick();
        await(() -> shown(find, R.id.search_list_view) == 1);
        ((ListView) find.findViewById(R.id.search_list_view)).getChildAt(0).findViewById(R.id.friends_add_button).performClick();
        // The refusal comes as a SweetAlertDialog whose title view holds the message.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("不能添加自己", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                com.wenhui.pedant.SweetAlert.R.id.title_text));
    }

    @Test
    public void friendRequestsAreAgreedToAndDeleted() throws Exception {
        // Both requests wait at the service before ME signs in.
        imAs(XIAOMEI, "invite", new JSONObject().put("user", ME).put("reason", "加个财友呗"));
        imAs(LAOWANG, "invite", new JSONObject().put("user", ME).put("reason", "你好"));
        MenuActivity menu = signIn(ME, "123456");
        menu.findViewById(R.id.club_tab).performClick();
        settle();
        // Waits for both the unread badge and the two stored request rows.
        await(() -> menu.findViewById(R.id.friends_unread).getVisibility() == View.VISIBLE
                && new InviteMessgeDao(menu).getMessagesList().size() == 2);
        menu.findViewById(R.id.contact_btn).performClick();
        await(() -> shown(menu, R.id.contact_list) == 1);
        ListView contacts = menu.findViewById(R.id.contact_list);
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        // Kept as a controller so that pause and resume can be driven below.
        ActivityController<NewFriendsMsgActivity> screen = Robolectric.buildActivity(NewFriendsMsgActivity.class,
                startedActivity()).setup();
        NewFriendsMsgActivity requests = screen.get();
        // Opening the requests screen leaves no request unread.
        assertEquals(0, new InviteMessgeDao(requests).getUnreadMessagesCount());
        assertEquals(2, shown(requests, R.id.list));
        ListView list = requests.findViewById(R.id.list);
        // LAOWANG's request is on top, so XIAOMEI's is row 1.
        assertEquals(LAOWANG, text(list.getChildAt(0), R.id.name));
        list.getChildAt(1).findViewById(R.id.agree).performClick();
        await(() -> EMHelper.getInstance().getContactList().containsKey(XIAOMEI));
        // A fresh layout pass so that row 1 shows the agreed state.
        shown(requests, R.id.list);
        assertEquals("已同意", text(list.getChildAt(1), R.id.agree));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(LAOWANG, startedActivity().getStringExtra("user_hx_id"));
        // After pause and resume the list reloads with LAOWANG in row 1, and that row's long click
        // and confirm delete it, leaving only XIAOMEI's request.
        screen.pause().resume();
        shown(requests, R.id.list);
        assertEquals(LAOWANG, text(list.getChildAt(1), R.id.name));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        confirmDialog();
        assertEquals(1, shown(requests, R.id.list));
        assertEquals(XIAOMEI, text(list.getChildAt(0), R.id.name));
    }

    @Test
    public void homePageShowsAUserAndAddsThemThenOpensAChat() throws Exception {
        signIn(ME, "123456");
        UserHomePagerActivity home = homePageOf(XIAOMEI);
        // The nickname arrives from the backend after the page opens, so it is awaited.
        await(() -> "小美".equals(text(home.getWindow().getDecorView(), R.id.user_nick_name)));
        home.findViewById(R.id.user_circles_button).performClick();
        assertEquals("2", startedActivity().getStringExtra("User_id"));
        home.findViewById(R.id.user_pictureButton).performClick();
        assertEquals("2", startedActivity().getStringExtra("user_id"));

        home.findViewById(R.id.menuButton).performClick();
        // The menu is a PopupWindow; Robolectric keeps the latest one so the test can tap into it.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("加为财友", text(menu, R.id.itemName1));
        menu.findViewById(R.id.pop_select_item1).performClick();
        await(() -> "好友申请已发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // XIAOMEI accepts from the service side. The page then turns its first button into the
        // message entry, and that button opens the chat by userId.
        imAs(XIAOMEI, "accept", new JSONObject().put("user", ME));
        await(() -> "发消息".equals(text(home.getWindow().getDecorView(), R.id.user_Txt_01)));
        home.findViewById(R.id.user_button_01).performClick();
        assertEquals(XIAOMEI, startedActivity().getStringExtra("userId"));
    }

    @Test
    public void homePageBlacklistsAUser() throws Exception {
        signIn(ME, "123456");
        UserHomePagerActivity home = homePageOf(LAOWANG);
        home.findViewById(R.id.menuButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_select_item2).performClick();
        // Blacklisting ends the home page, and LAOWANG is then first in the SDK's blacklist.
        await(home::isFinishing);
        assertEquals("已将该用户加入黑名单", ShadowToast.getTextOfLatestToast());
        assertEquals(LAOWANG, EMContactManager.getInstance().getBlackListUsernames().get(0));
    }

    @Test
    public void blacklistShowsBlockedUsersAndRemovesOne() throws Exception {
        // ME blocks LAOWANG at the service before signing in, so the blacklist screen has one user
        // to load.
        imAs(ME, "block", new JSONObject().put("user", LAOWANG));
        signIn(ME, "123456");
        // The settings screen's click handler is called directly with no view.
        privateSettings().blackLists(null);
        BlackListActivity blacklist = next(BlackListActivity.class);
        await(() -> shown(blacklist, R.id.blacklistView) == 1);
        ListView list = blacklist.findViewById(R.id.blacklistView);
        assertEquals("老王", ((TextView) list.getChildAt(0).findViewById(R.id.contactItemName)).getText().toString());

        // The long-click listener is called directly. Confirming then empties both the adapter and
        // the SDK's blacklist.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirmDialog();
        await(() -> list.getAdapter().getCount() == 0);
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().isEmpty());
    }

    @Test
    public void qrCardCodesAnAddFriendActionForMeAndTheClubMenuOpensTheScanner() throws Exception {
        // The club menu's scan entry starts the capture screen, which is only checked by class.
        clubMenuEntry(signIn(ME, "123456"), R.id.pop_qr_scan);
        assertEquals(CaptureActivity.class.getName(), startedActivity().getComponent().getClassName());
        // UserInfoActivity is built directly, and its QR button starts the card screen.
        Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.qcode_btn).performClick();
        QrCodeCardActivity card = next(QrCodeCardActivity.class);
        assertEquals("示例用户", ((TextView) card.findViewById(R.id.qrName)).getText().toString());
        // The QR image is read back pixel by pixel and decoded with ZXing, so the check covers
        // what a scanner would read.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrCodeImg)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        JSONObject code = new JSONObject(text);
        // The code is JSON naming the add_friend action with ME's number as the id.
        assertEquals("add_friend " + ME, code.getString("qr_action") + " " + code.getString("qr_act_id"));
    }

    @Test
    public void notificationSwitchStopsAndRestartsMessageNotifications() throws Exception {
        signIn(ME, "123456");
        PrivateSettingActivity settings = privateSettings();
        SwitchButton notification = settings.findViewById(R.id.switch_notification);
        // Notifications start switched on.
        assertTrue(notification.isChoose());
        notification.performClick();
        // Switching them off hides the sound row and stores the off state in EMHelper's model.
        assertEquals(View.GONE, settings.findViewById(R.id.sound_layout).getVisibility());
        assertFalse(EMHelper.getInstance().getModel().getSettingMsgNotification());
        messageFrom(XIAOMEI, "在吗");
        // The message still arrives while notifications are off. settle gives a late notification
        // time to post before zero notifications are asserted.
        await(() -> EMChatManager.getInstance().getConversation(XIAOMEI).getAllMessages().size() == 1);
        settle();
        NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        // Notifications back on and sound off; the next message must give exactly one
        // notification.
        notification.performClick();
        settings.findViewById(R.id.switch_sound).performClick();
        assertFalse(EMHelper.getInstance().getModel().getSettingMsgSound());
        messageFrom(XIAOMEI, "你好");
        await(() -> shadowOf(manager).size() == 1);
        // sound off, vibrate on
        assertEquals(Notification.DEFAULT_VIBRATE,
                shadowOf(manager).getAllNotifications().get(0).defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
    }

    /** Settings, then its privacy entry. */
    private static PrivateSettingActivity privateSettings() {
        // Builds the settings screen fresh and taps its privacy entry; the privacy screen is then
        // built from the started Intent.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.private_setting_btn).performClick();
        return next(PrivateSettingActivity.class);
    }

    private static ChatActivity chatWith(String user) {
        // Opened straight from an Intent carrying userId, the same extra that the conversation
        // list passes.
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", user)).setup().get();
    }

    private static UserHomePagerActivity homePageOf(String user) {
        // user_hx_id is the key that search results and request rows pass to home pages.
        return Robolectric.buildActivity(UserHomePagerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserHomePagerActivity.class).putExtra("user_hx_id", user)).setup().get();
    }

    private static AddFriendsActivity findFriendsFromClubTab(MenuActivity menu) throws Exception {
        clubMenuEntry(menu, R.id.pop_find_friends);
        return next(AddFriendsActivity.class);
    }

    /** Taps an entry of the club tab's + menu. */
    private static void clubMenuEntry(MenuActivity menu, int entry) throws Exception {
        // The + button belongs to the club tab, so the tab is selected first, and settle lets it
        // finish loading.
        menu.findViewById(R.id.club_tab).performClick();
        settle();
        menu.findViewById(R.id.open_club_menu_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(entry).performClick();
    }

    /** Picks the chat's gift (0 金种子, 1 金元宝, 2 摇钱树), types the count and sends it. */
    private static void sendGift(ChatActivity chat, int gift, String count) {
        chat.findViewById(com.easemob.easeui.R.id.btn_more).performClick();
        ((ViewGroup) chat.findViewById(com.easemob.easeui.R.id.extend_menu)).getChildAt(gift).performClick();
        // The count input opens as a PopupWindow.
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) input.findViewById(R.id.chat_editText)).setText(count);
        input.findViewById(R.id.chat_send_btn).performClick();
    }

    private static String lastText(String user) {
        EMMessage last = EMChatManager.getInstance().getConversation(user).getLastMessage();
        // Returns null when the conversation has no message yet.
        return last == null ? null : ((TextMessageBody) last.getBody()).getMessage();
    }

    private String server(String path) {
        // Prefix of the app's API routes on the backend replacement; path is an API path as api()
        // builds it.
        return "http://127.0.0.1:" + backend.port() + "/loofee_project/index.php/" + path;
    }

    /** The rows that a screen's list shows, after a layout pass of the screen. */
    private static int shown(Activity screen, int list) {
        View root = screen.getWindow().getDecorView();
        // A fixed 480 by 800 pixel pass. ListView only creates rows that fit during layout, so the
        // count is of the rows on screen, not the adapter's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        ListView view = screen.findViewById(list);
        // -1 tells a missing list apart from an empty one.
        return view == null ? -1 : view.getChildCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void messageFrom(String user, String text) throws Exception {
        // Each message gets a fresh random id.
        imAs(user, "send", new JSONObject().put("msg", new JSONObject().put("id", UUID.randomUUID().toString())
                .put("to", ME).put("type", "txt").put("text", text).put("attrs", new JSONObject())));
    }

    private static void confirmDialog() throws InterruptedException {
        // The dialog must be both the latest one and showing before its confirm button is pressed.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.wenhui.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** Another account's action at the IM service, as its own app sends it: log in, then the operation. */
    private JSONObject imAs(String user, String op, JSONObject body) throws Exception {
        // Every call logs the account in anew and adds the returned token to the body.
        body.put("token", im("login", new JSONObject().put("user", user).put("password", "EM_PASSWORD_PLACEHOLDER"))
                .getString("token"));
        return im(op, body);
    }

    private JSONObject im(String op, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/im/" + op)
                .openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the JSON body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Any code other than 0 fails the test, with the whole reply as the message.
            assertEquals(answer.toString(), 0, answer.getInt("code"));
            return answer;
        }
    }
}
