/*
 * Drives the profile-side screens under Robolectric against a backend reached through the
 * qfund.host system property, checking both what each screen shows and what the server keeps. A
 * test logs a user in, opens a screen through the base class, clicks or types into its views, and
 * then waits on something that changes later: the user object in ACache, a toast, a confirmation
 * dialog, a finishing screen or the next started activity. Several tests open the same screen a
 * second time, so the values shown must come back from the server and not from the first screen's
 * fields. Small helpers read view text and the cached user, unwrap pull-to-refresh list adapters,
 * and make raw API calls with the stored login token so that other screens have data to show.
 */
package com.telvetra.app.qfund.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.get.OursBean;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.supermarket.GoodsDetailsActivity;
import com.telvetra.app.qfund.ui.supermarket.OursDetailActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, verification, system messages, settings, password, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends MineTestBase {

    /**
     * Reads the shown text of any TextView, EditText included; a view of another type makes the
     * cast throw ClassCastException.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static UserInfo cachedUser() {
        // Stays null until the app stores a user under this key, and parts of it are filled in
        // only after uploads finish, so callers poll it rather than read it once.
        return (UserInfo) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("UserInfos_cache_file");
    }

    @Test
    public void verificationSendsPhotosNamesAndIsFilledInAndLockedAfterwards() throws Exception {
        // Each picture upload completes asynchronously, and only then is its URL written into the
        // cached user, so every pick is followed by a wait on that field.
        logIn("13800000001", "123456");
        AccreditationActivity form = open(AccreditationActivity.class, AccreditationActivity.USERID, myUserId());
        form.findViewById(R.id.pic_head).performClick();
        pickPictures(form, "head.jpg");
        await(() -> cachedUser().getPicHead_url() != null);
        form.findViewById(R.id.pic_id_card).performClick();
        pickPictures(form, "card.jpg");
        await(() -> cachedUser().getIdCardPic() != null);
        // The fetched bytes equal the name passed to pickPictures, which ties the stored ID-card
        // URL to this upload and not to the head picture sent just before.
        assertEquals("card.jpg", new String(fetch(cachedUser().getIdCardPic()), "UTF-8"));
        type(form, R.id.real_name, "张三");
        type(form, R.id.id_card_num, "110101199001011234");
        form.findViewById(R.id.btn_ok).performClick();
        // A successful submit finishes the form, so waiting on isFinishing also waits for the
        // server to accept the request before the second login.
        await(form::isFinishing);

        // A fresh login and a new form: the name and ID number below can only have come back from
        // the server.
        logIn("13800000001", "123456");
        AccreditationActivity again = open(AccreditationActivity.class, AccreditationActivity.USERID, myUserId());
        await(() -> text(again, R.id.real_name).equals("张三"));
        assertEquals("110101199001011234", text(again, R.id.id_card_num));
        // After verification the name field and the ID-card picture are disabled, so the stored
        // data can't be edited from this form.
        assertFalse(again.findViewById(R.id.real_name).isEnabled());
        assertFalse(again.findViewById(R.id.pic_id_card).isEnabled());
    }

    @Test
    public void verificationNeedsNameAndIdNumber() throws Exception {
        logIn("13800000002", "123456");
        AccreditationActivity form = open(AccreditationActivity.class, AccreditationActivity.USERID, myUserId());
        // The checks run in order: an empty name is reported first, and the missing ID number only
        // once a name is typed. Neither failure finishes the form.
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
        // Registered before the message is sent, so the new_cmd_msg broadcast can't be missed;
        // waiting on it makes sure the message has reached the app before the list is opened.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter("new_cmd_msg"));
        // The title and body sent here show up in the row's name and content fields.
        backend.sendSystemMessage("13800000001", "认证通过", "您的实名认证已通过");
        await(() -> !told.isEmpty());

        MineMessageActivity messages = open(MineMessageActivity.class);
        ListView list = messages.findViewById(R.id.message_listview);
        assertEquals(1, list.getCount());
        // The row view is built straight from the adapter, so the test doesn't depend on the list
        // being laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("认证通过", ((TextView) row.findViewById(R.id.cmd_msg_name)).getText().toString());
        assertEquals("您的实名认证已通过", ((TextView) row.findViewById(R.id.cmd_msg_content)).getText().toString());
        // A long press asks for confirmation in a SweetAlert dialog. Confirming empties the open
        // list, and the screen opened afterwards shows that the message was removed for good.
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
        // A wrong old password with two matching new ones: the old password is checked first, and
        // only that field is cleared.
        type(screen, R.id.old_psd, "654321");
        type(screen, R.id.new_psd, "abcdef1");
        type(screen, R.id.new_pwd_again, "abcdef1");
        screen.findViewById(R.id.save_psd).performClick();
        assertEquals("原密码不正确！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.old_psd));

        // Right old password but different new ones: only the confirmation field is cleared.
        // new_psd keeps abcdef1, so the next step retypes just the confirmation.
        type(screen, R.id.old_psd, "123456");
        type(screen, R.id.new_pwd_again, "abcdef2");
        screen.findViewById(R.id.save_psd).performClick();
        assertEquals("两次密码不相同！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.new_pwd_again));

        type(screen, R.id.new_pwd_again, "abcdef1");
        screen.findViewById(R.id.save_psd).performClick();
        // The change is posted to modify_password, and the last line then logs in with the new
        // password.
        await(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertPosted("app2/register/modify_password/");
        logIn("13800000003", "abcdef1");
    }

    @Test
    public void feedbackIsSentWithContentAndContact() throws Exception {
        logIn("13800000002", "123456");
        OpinionActivity screen = open(OpinionActivity.class);
        // A contact alone is not enough: empty content is refused with a toast, and the screen
        // stays open.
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
        // The label must equal versionName from the package manager for the app's own package.
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        assertEquals(version, text(about, R.id.version));
        about.findViewById(R.id.function_rl).performClick();
        // The function-introduction row opens a web page whose URL ends in the about path, and
        // whose body, fetched directly, contains markup.
        CommonWebViewIntroduceActivity page = next(CommonWebViewIntroduceActivity.class);
        assertEquals("功能介绍", text(page, R.id.webview_title));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/app2/common/guanyuwomen_app_web/about"));
        assertTrue(new String(fetch(url), "UTF-8").contains("<"));
    }

    /** An API call of the app's kind, made on the user's behalf to set up state that other screens make. */
    private static void call(String path, String json) throws Exception {
        // Builds the same URL shape the app uses: the host from the qfund.host property, the
        // index.php prefix, then the path and JSON as encoded by the base class's api helper. The
        // response body is ignored.
        fetch("http://" + System.getProperty("qfund.host") + "/loofee_project/index.php/" + api(path, json));
    }

    private static String token() {
        // The token stored in the userLogin preferences after login. The raw calls below put it
        // into their JSON, and after logout it reads as an empty string.
        return new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "userLogin").getToken();
    }

    /** The rows of a pull-to-refresh list, without its header. */
    private static ListAdapter rows(ListView list) {
        // The cast throws until the list has been given its header wrapper, which is why callers
        // first wait for the adapter to be a HeaderViewListAdapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void profileEditSavesNicknameSexCityJobSignAndAvatar() throws Exception {
        logIn("13800000003", "123456");
        // Waits until login has cached the UserInfos_cache_oss entry before the profile screen is
        // opened.
        await(() -> ACache.get(RuntimeEnvironment.getApplication()).getAsObject("UserInfos_cache_oss") != null);
        UserInfoActivity info = open(UserInfoActivity.class);
        // The stored profile loads asynchronously; the nickname appearing marks the end of that
        // load.
        await(() -> text(info, R.id.user_nickname).equals("老王"));
        assertEquals("男", text(info, R.id.sex_text));
        type(info, R.id.user_nickname, "王老板");
        type(info, R.id.user_job, "会计");
        type(info, R.id.user_desc, "稳健理财");
        info.findViewById(R.id.sex_btn).performClick();
        // Sex is chosen in a separate activity. The test builds it from the started intent, checks
        // that the current choice (male) is marked, picks female, and passes its result code and
        // intent back to the profile screen as the system would.
        Intent pickSex = startedActivity();
        SelectSexActivity sex = Robolectric.buildActivity(SelectSexActivity.class, pickSex).setup().get();
        assertEquals(View.VISIBLE, sex.findViewById(R.id.male_icon).getVisibility());
        sex.findViewById(R.id.female_btn).performClick();
        shadowOf(info).receiveResult(pickSex, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("女", text(info, R.id.sex_text));
        // The city popup can only open once its data is there, so the click is repeated inside the
        // wait until a popup window exists.
        await(() -> { info.findViewById(R.id.user_city).performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null; });
        PopupWindow cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView districts = (ListView) cities.getContentView().findViewById(R.id.couny);
        // Picking district position 1 and confirming writes province, city and district joined by
        // spaces.
        districts.performItemClick(null, 1, 1);
        cities.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("北京市 北京市 朝阳区", text(info, R.id.user_city));
        info.findViewById(R.id.user_avartar).performClick();
        pickPictures(info, "me.jpg");
        // The save handler is called directly with a null view instead of through a button click.
        info.saveUserInfo(null);
        await(info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Every edited field must come back from the server on a screen opened afresh.
        UserInfoActivity again = open(UserInfoActivity.class);
        await(() -> text(again, R.id.user_nickname).equals("王老板"));
        assertEquals("女", text(again, R.id.sex_text));
        assertEquals("北京市 北京市 朝阳区", text(again, R.id.user_city));
        assertEquals("会计", text(again, R.id.user_job));
        assertEquals("稳健理财", text(again, R.id.user_desc));
        String avatar = cachedUser().getHeadicon();
        // The avatar URL lies under user 3's headpic oss path. Its content is polled until it
        // equals the picked file's, since the stored file may lag behind the save.
        assertTrue(avatar, avatar.contains("/media/headpic/3/oss"));
        await(() -> { try { return "me.jpg".equals(new String(fetch(avatar), "UTF-8")); } catch (Exception e) { return false; } });
    }

    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        logIn("13800000001", "123456");
        // 2048 zero bytes put a nonzero size in the cache directory, so the label shows a KB
        // amount before clearing.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[2048]);
        SettingActivity settings = open(SettingActivity.class);
        assertTrue(text(settings, R.id.cacheTv).endsWith("KB)"));
        // clearCache is called directly and asks for confirmation. Once confirmed, the label reads
        // (0B) and the file is gone.
        settings.clearCache(null);
        ShadowDialog.getLatestDialog().findViewById(com.wenhui.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("(0B)", text(settings, R.id.cacheTv));
        assertFalse(junk.exists());

        // Logout signs out of the chat SDK, starts another activity, empties the stored token and
        // finishes settings. The wait covers the asynchronous chat logout.
        settings.findViewById(R.id.exit_app).performClick();
        await(() -> EMChatManager.getInstance().getCurrentUser() == null && startedActivity() != null);
        assertEquals("", token());
        await(settings::isFinishing);
    }

    @Test
    public void favouritesListMyProjectsAndGoodsAndOpenThem() throws Exception {
        logIn("13800000002", "123456");
        // Marks project 1 and goods item 5 as favourites through the API, so each tab of the
        // screen has exactly one row.
        call("app2/shoucang/biaoji_shoucang/", "{\"token\":\"" + token() + "\",\"type\":\"xiangmu\",\"wenzhang_id\":\"1\",\"biaoshi\":\"1\"}");
        call("app2/shoucang/biaoji_shoucang/", "{\"token\":\"" + token() + "\",\"type\":\"shangpin\",\"wenzhang_id\":\"5\",\"biaoshi\":\"1\"}");
        MineCollecttionActivity favourites = open(MineCollecttionActivity.class);
        ViewPager pager = favourites.findViewById(R.id.viewPager);
        ListView projects = pager.getChildAt(0).findViewById(R.id.xListView);
        // The adapter is swapped for a HeaderViewListAdapter once the list has its header, so
        // waiting on that also makes rows() safe to call.
        await(() -> projects.getAdapter() instanceof HeaderViewListAdapter);
        assertEquals(1, rows(projects).getCount());
        // Position 1 is the first data row, since position 0 is the header.
        projects.performItemClick(null, 1, 1);
        Intent project = startedActivity();
        assertEquals(OursDetailActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("示例农场项目", ((OursBean) project.getSerializableExtra("project_bean")).getMingcheng());

        // Switching to the goods tab makes the pager's second page load its own list.
        favourites.findViewById(R.id.goods_text).performClick();
        ListView goods = pager.getChildAt(1).findViewById(R.id.xListView);
        await(() -> goods.getAdapter() instanceof HeaderViewListAdapter);
        assertEquals(1, rows(goods).getCount());
        goods.performItemClick(null, 1, 1);
        Intent item = startedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("5", item.getStringExtra(GoodsDetailsActivity.GOODS_ID));
        // The goods detail gets the item's id and a WHICH_PAGE of 2 when opened from favourites.
        assertEquals("2", item.getStringExtra(GoodsDetailsActivity.WHICH_PAGE));
    }

    @Test
    public void supportedProjectsAreListedAndOpenTheirProject() throws Exception {
        logIn("13800000001", "123456");
        // Supports project 1 with touzibishu 2 through the API, so the list has one row whose
        // quantity text reads 2.
        call("app2/xiangmu/shiwu_xiangmu_zhichi/", "{\"token\":\"" + token()
                + "\",\"xiangmu_id\":\"1\",\"shiwu_id\":\"2\",\"touzibishu\":2,\"tihuishu\":0,\"dizhi_id\":\"1\"}");
        MineSurpportActivity supported = open(MineSurpportActivity.class);
        ListView list = supported.findViewById(R.id.listview);
        await(() -> list.getAdapter() instanceof HeaderViewListAdapter);
        assertEquals(1, rows(list).getCount());
        View row = rows(list).getView(0, null, list);
        assertEquals("示例农场项目", ((TextView) row.findViewById(R.id.shopcar_goods_name)).getText().toString());
        assertEquals("数量：2", ((TextView) row.findViewById(R.id.shopcar_goods_num)).getText().toString());
        list.performItemClick(null, 1, 1);
        Intent project = startedActivity();
        assertEquals(OursDetailActivity.class.getName(), project.getComponent().getClassName());
        // The project bean passed to the detail screen carries id 1, the project supported above.
        assertEquals("1", ((OursBean) project.getSerializableExtra("project_bean")).getProjectId());
    }

    @Test
    public void mineTabOpensTheProfileVerificationAlbumsMessagesSettingsFavouritesAndSupports() throws Exception {
        MenuActivity menu = signIn("13800000001", "123456");
        menu.findViewById(R.id.mine_tab).performClick();
        settle();
        // Each pair holds a view id name, resolved at run time with getIdentifier, and the
        // activity that clicking it must start. The id name also serves as the assertion message.
        String[][] entries = {{"manage", UserInfoActivity.class.getName()},
                {"mine_goods_rl", MineSurpportActivity.class.getName()},
                {"mine_collection_rl", MineCollecttionActivity.class.getName()},
                {"mine_message_rl", MineMessageActivity.class.getName()},
                {"mine_setting_rl", SettingActivity.class.getName()}};
        for (String[] entry : entries) {
            menu.findViewById(menu.getResources().getIdentifier(entry[0], "id", menu.getPackageName())).performClick();
            assertEquals(entry[0], entry[1], startedActivity().getComponent().getClassName());
        }
        menu.findViewById(R.id.mine_gallary_rl).performClick();
        // Albums and verification are checked on their own because both must pass the user id as
        // an extra. Verification starts its activity asynchronously, hence the wait on
        // peekNextStartedActivity.
        assertEquals(myUserId(), next(PhotoFilesActivity.class).getIntent().getStringExtra(PhotoFilesActivity.USERID));
        menu.findViewById(R.id.mine_accreditation_rl).performClick();
        await(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(myUserId(), next(AccreditationActivity.class).getIntent().getStringExtra(AccreditationActivity.USERID));
    }
}
