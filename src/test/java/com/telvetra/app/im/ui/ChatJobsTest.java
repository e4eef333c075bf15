package com.telvetra.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telvetra.app.AppTestBase;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.im.widget.SwitchButton;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.login.QrCodeCardActivity;
import com.telvetra.app.qfund.ui.mine.PrivateSettingActivity;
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
import org.robolectric.shadows.ShadowDialog;

/** J10-J18: the club tab, chats, gifts, friends, the blacklist, a user's home page and the QR card. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends AppTestBase {

    private static final String ME = "13800000001";
    private static final String XIAOMEI = "13800000002";
    private static final String LAOWANG = "13800000003";

    @After
    public void logOutOfIm() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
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
    public void blacklistShowsBlockedUsersAndRemovesOne() throws Exception {
        imAs(ME, "block", new JSONObject().put("user", LAOWANG));
        signIn(ME, "123456");
        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView list = blacklist.findViewById(R.id.blacklistView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("老王", ((TextView) list.getChildAt(0).findViewById(R.id.contactItemName)).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirmDialog();
        await(() -> list.getAdapter().getCount() == 0);
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().isEmpty());
    }

    @Test
    public void qrCardCodesAnAddFriendActionForMe() throws Exception {
        signIn(ME, "123456");
        QrCodeCardActivity card = Robolectric.buildActivity(QrCodeCardActivity.class).setup().get();
        assertEquals("示例用户", ((TextView) card.findViewById(R.id.qrName)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrCodeImg)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        JSONObject code = new JSONObject(text);
        assertTrue(text, code.toString().contains("add_friend") && code.toString().contains(ME));
    }

    @Test
    public void notificationSwitchStopsAndRestartsMessageNotifications() throws Exception {
        signIn(ME, "123456");
        PrivateSettingActivity settings = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
        SwitchButton notification = settings.findViewById(R.id.switch_notification);
        assertTrue(notification.isChoose());
        notification.performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.sound_layout).getVisibility());
        assertFalse(EMHelper.getInstance().getModel().getSettingMsgNotification());
        messageFrom(XIAOMEI, "在吗");
        await(() -> EMChatManager.getInstance().getConversation(XIAOMEI).getAllMessages().size() == 1);
        settle();
        NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());

        notification.performClick();
        settings.findViewById(R.id.switch_sound).performClick();
        assertFalse(EMHelper.getInstance().getModel().getSettingMsgSound());
        messageFrom(XIAOMEI, "你好");
        await(() -> shadowOf(manager).size() == 1);
    }

    private void messageFrom(String user, String text) throws Exception {
        imAs(user, "send", new JSONObject().put("msg", new JSONObject().put("id", UUID.randomUUID().toString())
                .put("to", ME).put("type", "txt").put("text", text).put("attrs", new JSONObject())));
    }

    private static void confirmDialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.wenhui.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** Another account's action at the IM service, as its own app sends it: log in, then the operation. */
    private JSONObject imAs(String user, String op, JSONObject body) throws Exception {
        body.put("token", im("login", new JSONObject().put("user", user).put("password", "EM_PASSWORD_PLACEHOLDER"))
                .getString("token"));
        return im(op, body);
    }

    private JSONObject im(String op, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/im/" + op)
                .openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(answer.toString(), 0, answer.getInt("code"));
            return answer;
        }
    }
}
