/*
 * Drives the circle screens end to end under Robolectric: each test signs in as a fixture account
 * by phone number, clicks real views, and checks both what the screens show and what the backend
 * returns when asked directly over HTTP. Some tests first set up state through answer, for example
 * likes and comments by other accounts, so the screens load it when opened. The private helpers do
 * the repeated work. feed and pageList find a circle page's list, rows and row read through the
 * pull-to-refresh wrapper, text reads labels, and confirm accepts a SweetAlert dialog. answer and
 * token call backend APIs as another client. Moving between activities and waiting for
 * asynchronous loads go through AppTestBase's signIn, next, settle and await.
 */
package com.telvetra.app.qfund.ui.mcircles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.AppTestBase;
import com.telvetra.app.im.ui.RichFriendActivity;
import com.telvetra.app.qfund.BMapActivity;
import com.telvetra.app.qfund.KHFatChoyActivity;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.login.FlushActivity;
import com.telvetra.app.qfund.ui.login.LoginActivity;
import com.telvetra.app.qfund.ui.login.UserHomePagerActivity;
import com.telvetra.app.qfund.ui.mine.UserCaiyouActivity;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Coins;

/** The circle's feeds, a post's details, posting, tips, notifications and one user's posts. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest extends AppTestBase {

    @Test
    public void feedsLikeDeleteMyPostAndOpenPictures() throws Exception {
        // Account 3 opens page 0, the hot feed, whose wrapped adapter holds two posts once loaded.
        ListView hot = feed(signIn("13800000003", "123456"), 0);
        assertEquals(2, rows(hot).getCount());
        assertEquals("老王", text(row(hot, 0), R.id.item_circles_name));

        // The like count on the row changes at once. The await then keeps asking the backend for
        // post 1's likers until the asynchronous like request has landed.
        row(hot, 1).findViewById(R.id.praise_View).performClick();
        assertEquals("1次", text(row(hot, 1), R.id.item_circles_praise_count));
        await(() -> answer("app2/circle/onclick_like_list/", "{\"id\":\"1\"}").optJSONArray("data").length() == 1);

        // The main image opens the picture viewer with every picture of the post under
        // "image_urls", two for this post.
        row(hot, 0).findViewById(R.id.item_circles_main_image).performClick();
        Intent pictures = startedActivity();
        assertEquals(ScanPictureActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(2, pictures.getStringArrayListExtra("image_urls").size());

        // After the delete is confirmed the feed shrinks from two rows to one, and the backend
        // reports post 2 as deleted, so row 0 held post 2.
        row(hot, 0).findViewById(R.id.item_circles_delete).performClick();
        confirm();
        assertEquals(1, rows(hot).getCount());
        String token = token("13800000003");
        await(() -> "该财友圈已被删除".equals(answer("app2/circle/circle_news_detail/",
                "{\"token\":\"" + token + "\",\"id\":\"2\"}").optString("errdesc")));
    }

    @Test
    public void detailsCommentReplyLikersAndDeleteAComment() throws Exception {
        // Before anyone signs in, account 4 likes post 1 and account 2 comments on it through the
        // API, so the details screen opens with one like and one comment.
        answer("app2/circle/onclick_like/", "{\"token\":\"" + token("13800000004") + "\",\"id\":\"1\",\"click_like\":\"y\"}");
        answer("app2/comment_new/add_comment/", "{\"token\":\"" + token("13800000002")
                + "\",\"content\":\"欢迎\",\"object_type\":\"circle_news\",\"object_id\":\"1\",\"reply_to_user_id\":\"\"}");
        ListView all = feed(signIn("13800000003", "123456"), 1);
        // Unlike row(), performItemClick positions count the list's header rows, so position 2 is
        // not wrapped row 2.
        all.performItemClick(null, 2, 0);
        CircleDetailsActivity details = next(CircleDetailsActivity.class);
        // memos is null until the comment list has an adapter, so the null check comes before the
        // count.
        await(() -> memos(details) != null && memos(details).getCount() == 1);
        assertEquals("今天第一次做了基金定投，记录一下。", text(details.getWindow().getDecorView(), R.id.moreTextView));
        assertEquals("1次", text(details.getWindow().getDecorView(), R.id.item_circles_praise_count));

        // With an empty input box, send is refused with a toast and the comment count stays at
        // one.
        details.findViewById(R.id.btn_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        type(details, R.id.et_sendmessage, "学习了");
        details.findViewById(R.id.btn_send).performClick();
        await(() -> memos(details).getCount() == 2);
        ((ListView) details.findViewById(R.id.memo_list)).performItemClick(null, 0, 0);
        assertEquals("回复:小美", ((TextView) details.findViewById(R.id.et_sendmessage)).getHint().toString());
        type(details, R.id.et_sendmessage, "谢谢");
        details.findViewById(R.id.btn_send).performClick();
        await(() -> memos(details).getCount() == 3);
        assertEquals("回复@小美:谢谢", text(memos(details).getView(2, null, null), R.id.comment_user_content));
        JSONArray comments = answer("app2/circle/circle_news_detail/", "{\"token\":\"" + token("13800000002") + "\",\"id\":\"1\"}")
                .getJSONObject("data").getJSONArray("comments");
        assertEquals(3, comments.length());
        assertEquals("小美", comments.getJSONObject(2).getJSONObject("reply_to_user").getString("nickname"));

        // This button reveals the likers grid, whose first cell is account 4's like from the
        // setup.
        details.findViewById(R.id.detail_button2).performClick();
        GridView likers = details.findViewById(R.id.praise_list);
        assertEquals(View.VISIBLE, likers.getVisibility());
        assertEquals("主播小财", text(likers.getAdapter().getView(0, null, likers), R.id.praise_name));

        // Deleting the comment at index 1 brings the count from 3 back to 2, both on screen and in
        // the backend's details.
        memos(details).getView(1, null, null).findViewById(R.id.comment_delete).performClick();
        confirm();
        await(() -> memos(details).getCount() == 2);
        assertEquals(2, answer("app2/circle/circle_news_detail/", "{\"token\":\"" + token("13800000002") + "\",\"id\":\"1\"}")
                .getJSONObject("data").getJSONArray("comments").length());
    }

    @Test
    public void postWithTextEmojiPhotosAndAPlaceOnAFirstStart() throws Exception {
        // The first-start guide is flipped to page 4, whose play button leads to the login screen.
        ViewPager guide = Robolectric.buildActivity(FlushActivity.class).setup().get().findViewById(R.id.flush_pager);
        guide.setCurrentItem(4);
        guide.findViewById(R.id.play_now).performClick();
        assertEquals(LoginActivity.class.getName(), startedActivity().getComponent().getClassName());
        MenuActivity menu = signIn("13800000002", "123456");
        feed(menu, 0);
        menu.findViewById(R.id.onCreateNews).performClick();
        CirclePostActivity post = next(CirclePostActivity.class);
        // Saving before any main image is chosen is refused with a toast.
        post.findViewById(R.id.savePost).performClick();
        assertEquals("请上传主图", ShadowToast.getTextOfLatestToast());

        // Two five-byte files that differ only in their last byte are put in the public pictures
        // folder, so the image picker has something to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new File(pictures, "park.png").toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1});
        Files.write(new File(pictures, "lake.png").toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 2});
        // The picker is started for a result. The test builds that activity from the same intent,
        // picks the first two cells and hands the picker's result back with receiveResult, because
        // Robolectric does not pass results between activities by itself.
        post.findViewById(R.id.main_imageview_button).performClick();
        Intent pick = Shadows.shadowOf(post).getNextStartedActivityForResult().intent;
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(com.lzy.imagepicker.R.id.imagepicker_grid);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        picker.findViewById(com.lzy.imagepicker.R.id.imagepicker_done).performClick();
        Shadows.shadowOf(post).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());

        type(post, R.id.circle_create_post_content, "湖边散步");
        // Picking the first emoji adds a bracketed code after the typed text, which is why the
        // saved content is only checked to start with the text and "[".
        post.onWxEmojClick(true);
        GridView emoji = post.findViewById(com.easemob.easeui.R.id.ease_emojicon_grid);
        emoji.performItemClick(null, 0, 0);

        // The address typed on the map screen comes back as the post's place once confirmed.
        post.findViewById(R.id.loc_btn).performClick();
        BMapActivity map = next(BMapActivity.class);
        settle();
        type(map, R.id.bmap_address_et, "北京市东城区");
        map.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("北京市东城区", text(post.getWindow().getDecorView(), R.id.loc_tv));

        post.findViewById(R.id.savePost).performClick();
        await(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Account 1 reads page 1 of the public feed, where the new post is first. The second
        // picture's original is fetched back at 5 bytes, the size written above.
        JSONObject news = answer("app2/circle/get_public_circle_news/", "{\"token\":\"" + token("13800000001") + "\",\"page\":1}")
                .getJSONArray("data").getJSONObject(0);
        assertTrue(news.getString("content").startsWith("湖边散步["));
        assertEquals("北京市东城区", news.getString("address"));
        assertEquals(2, news.getJSONArray("pics").length());
        assertTrue(fetch(news.getJSONArray("pics").getJSONObject(1).getString("pic_original")).length == 5);
    }

    @Test
    public void tipAnAuthorAndListWhoTipped() throws Exception {
        // Account 3, the tipper, gets 1000 coins to spend.
        Coins.give(backend, "3", 1000);
        // a like puts 小美's post first in the hot feed: the rows of the two feeds hold different posts
        answer("app2/circle/onclick_like/", "{\"token\":\"" + token("13800000004") + "\",\"id\":\"1\",\"click_like\":\"y\"}");
        MenuActivity menu = signIn("13800000003", "123456");
        ListView hot = feed(menu, 0);
        // The hot feed's row 1 tip count is kept. After tipping, it must not change, because only
        // the public feed's row 1 is the tipped post.
        String hotTips = text(row(hot, 1), R.id.item_circles_money_count);
        ListView all = feed(menu, 1);
        row(all, 1).findViewById(R.id.item_on_money).performClick();
        KHFatChoyActivity tip = next(KHFatChoyActivity.class);
        GridView types = tip.findViewById(R.id.khfc_typ_gridview);
        // The screen is ready once the gift types have loaded and the balance reads 1000.
        await(() -> types.getAdapter() != null && "钱袋:  1000个财币".equals(text(tip.getWindow().getDecorView(), R.id.khfc_account_money)));
        assertEquals(3, types.getAdapter().getCount());

        // The third gift type at its default count costs more than the 1000 coins held, so it is
        // refused with a toast.
        types.performItemClick(null, 2, 0);
        latestDialog().findViewById(R.id.dialog_button_present).performClick();
        assertEquals("您的账户财币余额不足,请充值", ShadowToast.getTextOfLatestToast());

        // The first type, with the count menu's fourth item, means 5 gifts. The balance falls from
        // 1000 to 500, so each gift costs 100, and the author, account 2, gains those 500 on top
        // of its 30000.
        types.performItemClick(null, 0, 0);
        latestDialog().findViewById(R.id.dialog_open_menu).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_select_item4).performClick();
        assertEquals("5个礼物", text(latestDialog().getWindow().getDecorView(), R.id.presentCount));
        latestDialog().findViewById(R.id.dialog_button_present).performClick();
        await(() -> "已打赏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500, Coins.of(backend, "3"));
        assertEquals(30000 + 500, Coins.of(backend, "2"));
        settle();
        assertEquals("500币", text(row(all, 1), R.id.item_circles_money_count));
        // the other feed's post at that row is another one
        assertEquals(hotTips, text(row(hot, 1), R.id.item_circles_money_count));

        // The list of tippers has one row: the tipper's name, the 500 coins and the 5 gifts.
        row(all, 1).findViewById(R.id.item_on_people).performClick();
        GratuityListActivity tippers = next(GratuityListActivity.class);
        ListView list = tippers.findViewById(R.id.gratuityListView);
        await(() -> list.getAdapter() != null && rows(list).getCount() == 1);
        assertEquals("老王", text(row(list, 0), R.id.nearby_name));
        assertEquals("打赏500个财币", text(row(list, 0), R.id.gratuityCount));
        assertEquals("x5", text(row(list, 0), R.id.type_count));
    }

    /** The view of a screen that shows the text (a title bar's button). */
    private static View button(View view, String text) {
        // The search is depth first, and the first match in child order wins. It returns null when
        // no TextView has exactly that text, and a leaf that is neither a match nor a ViewGroup
        // ends its branch.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void notificationsOfLikesAndCommentsShowListAndClear() throws Exception {
        // Account 2 owns post 1. Account 3 likes it and comments on it through the API after the
        // sign-in, so the notices reach a running app.
        MenuActivity menu = signIn("13800000002", "123456");
        String wang = token("13800000003");
        answer("app2/circle/onclick_like/", "{\"token\":\"" + wang + "\",\"id\":\"1\",\"click_like\":\"y\"}");
        answer("app2/comment_new/add_comment/", "{\"token\":\"" + wang
                + "\",\"content\":\"不错\",\"object_type\":\"circle_news\",\"object_id\":\"1\",\"reply_to_user_id\":\"\"}");
        // The circle tab's badge is a sibling of the bottom tab group, reached through the group's
        // parent.
        View findTabBadge = ((View) menu.findViewById(R.id.bottom_tab_rdg).getParent()).findViewById(R.id.circle_message_tips);
        await(() -> findTabBadge.getVisibility() == View.VISIBLE);
        feed(menu, 0);
        TextView badge = menu.findViewById(R.id.new_cmd_msg);
        await(() -> "2条新消息".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Tapping the banner hides the tab badge and opens the notices, newest first: the comment,
        // then the like.
        badge.performClick();
        assertEquals(View.GONE, findTabBadge.getVisibility());
        NewCmdMsgActivity notices = next(NewCmdMsgActivity.class);
        ListView list = notices.findViewById(R.id.listview);
        assertEquals(2, rows(list).getCount());
        assertEquals("不错", text(row(list, 0), R.id.cmd_msg_content));
        assertEquals("老王", text(row(list, 1), R.id.cmd_msg_name));
        // Position 2 includes the header, so it is the like's row. It opens post 1's details with
        // the form_msg flag set.
        list.performItemClick(null, 2, 0);
        Intent liked = startedActivity();
        assertEquals(CircleDetailsActivity.class.getName(), liked.getComponent().getClassName());
        assertEquals("1", liked.getStringExtra("circle_id"));
        assertTrue(liked.getBooleanExtra("form_msg", false));

        // "清空" is the title bar's button. After confirming, the list is empty, and a freshly built
        // notices screen gets no adapter at all, so the clearing was kept.
        button(notices.getWindow().getDecorView(), "清空").performClick();
        confirm();
        assertEquals(0, rows(list).getCount());
        ListView again = Robolectric.buildActivity(NewCmdMsgActivity.class).setup().get().findViewById(R.id.listview);
        assertNull(again.getAdapter());
    }

    @Test
    public void oneUsersPostsLikePicturesAndDeleteMine() throws Exception {
        // Account 3 reaches another user's posts through the avatar on the public feed's row 1,
        // then that user's home screen, then their circle button.
        MenuActivity menu = signIn("13800000003", "123456");
        ListView all = feed(menu, 1);
        row(all, 1).findViewById(R.id.item_circles_circularImage).performClick();
        UserHomePagerActivity home = next(UserHomePagerActivity.class);
        await(() -> "小美".equals(text(home.getWindow().getDecorView(), R.id.user_nick_name)));
        home.findViewById(R.id.user_circles_button).performClick();
        UserCaiyouActivity theirs = next(UserCaiyouActivity.class);
        ListView list = theirs.findViewById(R.id.xlistview);
        await(() -> list.getAdapter() != null);
        assertEquals(1, rows(list).getCount());
        assertEquals("小美", text(theirs.getWindow().getDecorView(), R.id.title));
        row(list, 0).findViewById(R.id.praise_View).performClick();
        assertEquals("1次", text(row(list, 0), R.id.item_circles_praise_count));
        await(() -> answer("app2/circle/onclick_like_list/", "{\"id\":\"1\"}").optJSONArray("data").length() == 1);
        row(list, 0).findViewById(R.id.item_circles_main_image).performClick();
        assertEquals(ScanPictureActivity.class.getName(), startedActivity().getComponent().getClassName());

        // The mine tab leads to the account's own posts. Deleting the only one empties the list,
        // and the backend then returns no posts for user 3.
        menu.findViewById(R.id.mine_tab).performClick();
        settle();
        menu.findViewById(R.id.mine_friends_rl).performClick();
        RichFriendActivity mine = next(RichFriendActivity.class);
        ListView myList = mine.findViewById(R.id.xlistviewR);
        await(() -> myList.getAdapter() != null);
        row(myList, 0).findViewById(R.id.item_circles_delete).performClick();
        confirm();
        await(() -> rows(myList).getCount() == 0);
        assertEquals(0, answer("app2/circle/get_news_in_circle/", "{\"token\":\"" + token("13800000003") + "\",\"page\":1,\"user_id\":\"3\"}")
                .getJSONArray("data").length());
        // The first item of the title bar's popup menu opens the notices screen.
        mine.findViewById(R.id.mine_cmd_msg).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_select_item1).performClick();
        assertEquals(NewCmdMsgActivity.class.getName(), startedActivity().getComponent().getClassName());

        // Building this screen directly, rather than through the mine tab, ends in the
        // not-signed-in dialog.
        Robolectric.buildActivity(RichFriendActivity.class).setup();
        assertEquals("您还未登陆,请先去登录", text(latestDialog().getWindow().getDecorView(), com.wenhui.pedant.SweetAlert.R.id.title_text));
    }

    private static ListAdapter memos(CircleDetailsActivity details) {
        // The comment list is read without unwrapping, so the positions given to getView here are
        // comment indexes.
        return ((ListView) details.findViewById(R.id.memo_list)).getAdapter();
    }

    /** The main screen's circle tab, and the list of its page (0 hot, 1 public) once loaded. */
    private static ListView feed(MenuActivity menu, int page) throws Exception {
        // The circle tab is opened and the pager is moved to the page, with a settle after each
        // step so fragment views can be created.
        menu.findViewById(R.id.find_tab).performClick();
        settle();
        ViewPager pager = menu.findViewById(R.id.circle_pager);
        pager.setCurrentItem(page);
        settle();
        // The one-element array lets the await condition store the list it found, since a lambda
        // can only capture effectively final locals.
        ListView[] list = new ListView[1];
        await(() -> (list[0] = pageList(pager, page)) != null && list[0].getAdapter() != null);
        return list[0];
    }

    private static ListView pageList(ViewPager pager, int page) {
        // The page's fragment has no view until it is created, so this returns null and the await
        // in feed tries again.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return view == null ? null : (ListView) view.findViewById(R.id.xListView);
    }

    /** The list's own adapter, without the pull-to-refresh header and footer. */
    private static ListAdapter rows(ListView list) {
        // This cast assumes the list wraps its adapter for headers or footers. A list set up
        // without them would fail here.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** A row as the list shows it, with its listeners. */
    private static View row(ListView list, int position) {
        // Passing no convertView builds a fresh row with its listeners on every call, so two calls
        // never share a view.
        return rows(list).getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void confirm() throws Exception {
        // The wait lasts until the newest dialog is a SweetAlertDialog that is actually showing.
        // The settle after the click lets the confirmed action and its UI updates run.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.wenhui.pedant.SweetAlert.R.id.confirm_button).performClick();
        settle();
    }

    /** A token of the account, as its owner's phone gets one by logging in. */
    private String token(String mobile) throws Exception {
        // It logs in again through the API with the password every fixture account uses here, and
        // returns the fresh token.
        return answer("app2/login/user_login/", "{\"mobile\":\"" + mobile + "\",\"password\":\"123456\"}")
                .getJSONObject("data").getString("token");
    }

    /** The backend's whole answer to an API call, as another phone would get it. */
    private JSONObject answer(String api, String json) {
        // The URL is built on the backend's port. Any failure, whether network, decoding or JSON,
        // is rethrown as an AssertionError, so answer has no throws clause and can be used inside
        // await conditions.
        try {
            return new JSONObject(new String(fetch("http://127.0.0.1:" + backend.port() + "/loofee_project/index.php/"
                    + api(api, json)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
