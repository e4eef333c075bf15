package com.telvetra.app.qfund.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.qfund.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J37, J38, J40-J44: profile, verification, system messages, settings, password, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends MineTestBase {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static UserInfo cachedUser() {
        return (UserInfo) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("UserInfos_cache_file");
    }

    @Test
    public void verificationSendsPhotosNamesAndIsFilledInAndLockedAfterwards() throws Exception {
        logIn("13800000001", "123456");
        AccreditationActivity form = open(AccreditationActivity.class, AccreditationActivity.USERID, myUserId());
        form.findViewById(R.id.pic_head).performClick();
        pickPictures(form, "head.jpg");
        await(() -> cachedUser().getPicHead_url() != null);
        form.findViewById(R.id.pic_id_card).performClick();
        pickPictures(form, "card.jpg");
        await(() -> cachedUser().getIdCardPic() != null);
        assertEquals("card.jpg", new String(fetch(cachedUser().getIdCardPic()), "UTF-8"));
        type(form, R.id.real_name, "张三");
        type(form, R.id.id_card_num, "110101199001011234");
        form.findViewById(R.id.btn_ok).performClick();
        await(form::isFinishing);

        logIn("13800000001", "123456");
        AccreditationActivity again = open(AccreditationActivity.class, AccreditationActivity.USERID, myUserId());
        await(() -> text(again, R.id.real_name).equals("张三"));
        assertEquals("110101199001011234", text(again, R.id.id_card_num));
        assertFalse(again.findViewById(R.id.real_name).isEnabled());
        assertFalse(again.findViewById(R.id.pic_id_card).isEnabled());
    }

    @Test
    public void verificationNeedsNameAndIdNumber() throws Exception {
        logIn("13800000002", "123456");
        AccreditationActivity form = open(AccreditationActivity.class, AccreditationActivity.USERID, myUserId());
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.real_name, "小美");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("证件号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void systemMessagesAreListedAndDeleted() throws Exception {
        logIn("13800000001", "123456");
        List<Intent> told = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter("new_cmd_msg"));
        backend.sendSystemMessage("13800000001", "认证通过", "您的实名认证已通过");
        await(() -> !told.isEmpty());

        MineMessageActivity messages = open(MineMessageActivity.class);
        ListView list = messages.findViewById(R.id.message_listview);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("认证通过", ((TextView) row.findViewById(R.id.cmd_msg_name)).getText().toString());
        assertEquals("您的实名认证已通过", ((TextView) row.findViewById(R.id.cmd_msg_content)).getText().toString());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(com.wenhui.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(0, list.getCount());
        ListView again = open(MineMessageActivity.class).findViewById(R.id.message_listview);
        assertEquals(0, again.getCount());
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndTwoEqualNewOnes() throws Exception {
        logIn("13800000003", "123456");
        ModifyPasswordActivity screen = open(ModifyPasswordActivity.class);
        type(screen, R.id.old_psd, "654321");
        type(screen, R.id.new_psd, "abcdef1");
        type(screen, R.id.new_pwd_again, "abcdef1");
        screen.findViewById(R.id.save_psd).performClick();
        assertEquals("原密码不正确！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.old_psd));

        type(screen, R.id.old_psd, "123456");
        type(screen, R.id.new_pwd_again, "abcdef2");
        screen.findViewById(R.id.save_psd).performClick();
        assertEquals("两次密码不相同！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.new_pwd_again));

        type(screen, R.id.new_pwd_again, "abcdef1");
        screen.findViewById(R.id.save_psd).performClick();
        await(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        logIn("13800000003", "abcdef1");
    }

    @Test
    public void feedbackIsSentWithContentAndContact() throws Exception {
        logIn("13800000002", "123456");
        OpinionActivity screen = open(OpinionActivity.class);
        type(screen, R.id.contact, "13800000002");
        screen.findViewById(R.id.commit_opinion).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.content, "希望多一些项目");
        screen.findViewById(R.id.commit_opinion).performClick();
        await(screen::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheIntroPage() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class);
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        assertEquals(version, text(about, R.id.version));
        about.findViewById(R.id.function_rl).performClick();
        CommonWebViewIntroduceActivity page = next(CommonWebViewIntroduceActivity.class);
        assertEquals("功能介绍", text(page, R.id.webview_title));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/app2/common/guanyuwomen_app_web/about"));
        assertTrue(new String(fetch(url), "UTF-8").contains("<"));
    }
}
