/*
 * Robolectric tests for the mine tab and the screens it reaches: profile pictures and the message
 * badge, the order list (paying, exchanging for coins, details, deleting), return applications,
 * address management, the wallet and cash withdrawal. Orders and other state that other features
 * would produce are made by calling the backend API directly with the signed-in user's token. The
 * screens themselves are driven by clicks. Started screens are built with next() or Robolectric,
 * and their results go back through returnResult and pick. List rows are read from the adapter
 * that XListView wraps. Popups and dialogs are found through Robolectric shadows, and answers that
 * depend on the backend are waited for with await and settle.
 */
package com.telvetra.app.qfund.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.TextView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.AppTestBase;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.get.AddressBean;
import com.telvetra.app.modle.get.OrderBean;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.fragments.TabMine;
import com.telvetra.app.qfund.ui.supermarket.BackGoodsRulesActivity;
import com.telvetra.app.qfund.ui.supermarket.BuyCaiBiActivity;
import com.telvetra.app.qfund.ui.supermarket.GoodsDetailsActivity;
import com.telvetra.app.qfund.ui.supermarket.PayActivity;
import com.telvetra.app.widget.pulltorefresh.XListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab, orders, returns, addresses, the wallet and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends AppTestBase {

    /** A backend answer to a call with this token (setting up what another job would have made). */
    private JSONObject call(String path, String json) throws Exception {
        // The host comes from the qfund.host system property. The response body is decoded as
        // UTF-8 and must be a JSON object, or the constructor throws.
        String url = "http://" + System.getProperty("qfund.host") + "/loofee_project/index.php/" + api(path, json);
        return new JSONObject(new String(fetch(url), "UTF-8"));
    }

    private static String token() {
        // This is the token saved at sign-in, or an empty string when no one is signed in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userLogin", 0).getString("token", "");
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static ListView popupList(int id) {
        // Only the application's most recent popup is searched, so this must run after the popup
        // that holds the list has opened.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(id);
    }

    /** The view of that id in a dialog on the screen, or null. */
    private static View shown(int id) {
        // Only dialogs that are showing and contain the id count, and the first match wins. A null
        // result lets callers wait with await until a dialog appears.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        // getNextStartedActivity consumes the intent that `to` started, so the started screen must
        // have been read with a peek and not consumed.
        Shadows.shadowOf(to).receiveResult(Shadows.shadowOf(to).getNextStartedActivity(),
                Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The rows of a list with a header row (XListView), or null before it has any. */
    private static ListAdapter rows(ListView list) {
        // XListView wraps its adapter in a HeaderViewListAdapter because of its header row.
        // Unwrapping it makes position 0 the first data row.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(ListView list, int position) {
        // A fresh row view is built with no view to reuse, so clicks reach the listeners the
        // adapter binds at that moment.
        return rows(list).getView(position, null, list);
    }

    /** The mine tab, opened as a user opens it on the main screen. */
    private static TabMine mineTab(MenuActivity menu) {
        // The pending fragment transaction is run at once, so the mine tab is attached before the
        // fragment list is searched.
        menu.findViewById(R.id.mine_tab).performClick();
        menu.getSupportFragmentManager().executePendingTransactions();
        for (Fragment tab : menu.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TabMine) {
                return (TabMine) tab;
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** An order of one goods item in coins, unpaid, as the shop's "exchange now" makes it. */
    private JSONObject coinOrder(String goodsId, int count) throws Exception {
        // Only the "data" object is kept; callers read its "dingdanhao" order number.
        return call("app2/dingdan/liji_duihuan/", "{\"token\":\"" + token() + "\",\"shangpin_id\":\"" + goodsId
                + "\",\"dizhi_id\":\"1\",\"shuliang\":" + count + "}").getJSONObject("data");
    }

    /** Picture files that the image picker lists. */
    private static void pictures(int count) throws Exception {
        // The folder is created first so that writing does not fail when it is missing. Each
        // picture is an 8x8 RGB PNG named photo0, photo1 and so on, and picker positions refer to
        // these files.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "photo" + i + ".png"));
        }
    }

    /** Picks pictures in the image picker that the screen started for a result, and hands them back. */
    private static void pick(Activity screen, int... positions) {
        // The request is only peeked, not consumed, so the same intent both builds the picker and
        // matches the result handed back.
        Intent request = Shadows.shadowOf(screen).peekNextStartedActivityForResult().intent;
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, request).setup().get();
        GridView grid = picker.findViewById(com.lzy.imagepicker.R.id.imagepicker_grid);
        for (int position : positions) {
            grid.performItemClick(null, position, 0);
        }
        // A click can already finish the picker, and in that case the done button is not pressed
        // again.
        if (!picker.isFinishing()) {
            picker.findViewById(com.lzy.imagepicker.R.id.imagepicker_done).performClick();
        }
        Shadows.shadowOf(screen).receiveResult(request, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
    }

    private static UserInfo cachedProfile() {
        return (UserInfo) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("UserInfos_cache_file");
    }

    @Test
    public void mineTabShowsTheProfileAndCountsUploadsPicturesShowsTheMessageBadgeAndOpensItsScreens() throws Exception {
        // The token, held in a variable named phone, is got by logging in through the API. One
        // coin order is placed before signing in in the UI, so the tab's order count shows "1".
        String phone = call("app2/login/user_login/", "{\"mobile\":\"13800000001\",\"password\":\"123456\"}")
                .getJSONObject("data").getString("token");
        call("app2/dingdan/liji_duihuan/", "{\"token\":\"" + phone + "\",\"shangpin_id\":\"1\",\"dizhi_id\":\"1\",\"shuliang\":1}");
        MenuActivity menu = signIn("13800000001", "123456");
        // The system message is sent after sign-in. Its badge sits in the parent of the bottom tab
        // bar.
        backend.sendSystemMessage("13800000001", "系统通知", "欢迎使用");
        View bar = (View) menu.findViewById(R.id.bottom_tab_rdg).getParent();
        await(() -> bar.findViewById(R.id.system_message_tip).getVisibility() == View.VISIBLE);
        View tab = mineTab(menu).getView();
        await(() -> "1".equals(text(tab, R.id.mine_order_tv)));
        assertEquals(cachedProfile().getNickname(), text(tab, R.id.mine_name));

        pictures(1);
        // The avatar picker is started through the menu activity, so pick() answers on the menu,
        // not on the tab.
        tab.findViewById(R.id.mine_avatar).performClick();
        pick(menu, 0);
        await(() -> "上传成功".equals(toast()));
        String avatar = cachedProfile().getHeadicon();
        assertTrue(avatar, avatar.contains("/media/headpic/1/oss"));
        assertTrue(fetch(avatar).length > 0);

        // The info button sets the background picture, which shows up in the cached profile as a
        // non-empty userBg.
        tab.findViewById(R.id.mine_info_btn).performClick();
        pick(menu, 0);
        await(() -> !cachedProfile().getUserBg().isEmpty());
        assertTrue(fetch(cachedProfile().getUserBg()).length > 0);

        assertEquals(View.VISIBLE, tab.findViewById(R.id.system_message_tip).getVisibility());
        tab.findViewById(R.id.mine_message_rl).performClick();
        // Opening the messages clears the badge on the bottom bar at once, without waiting for the
        // backend.
        assertEquals(View.GONE, bar.findViewById(R.id.system_message_tip).getVisibility());
        assertEquals(MineMessageActivity.class.getName(), startedActivity().getComponent().getClassName());

        tab.findViewById(R.id.mine_order_rl).performClick();
        assertEquals(MineOrderListActivity.class.getName(), startedActivity().getComponent().getClassName());
        tab.findViewById(R.id.mine_money_rl).performClick();
        assertEquals(MineMoneyActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void ordersAreListedOpenedExchangedPaidAndDeleted() throws Exception {
        MenuActivity menu = signIn("13800000001", "123456");
        // The test makes three orders: two coins of goods 1, a cash order of goods 5 with invoice
        // title and content, and one coin of goods 3. The list shows them newest first: row 0 is
        // goods 3, row 1 the cash order, row 2 the two of goods 1.
        JSONObject coins = coinOrder("1", 2);
        call("app2/dingdan/liji_zhifu/", "{\"token\":\"" + token() + "\",\"shangpin_id\":\"5\",\"dizhi_id\":\"1\",\"shuliang\":1,"
                + "\"taitou\":\"示例公司\",\"neirong\":\"办公用品\"}");
        coinOrder("3", 1);
        mineTab(menu).getView().findViewById(R.id.mine_order_rl).performClick();
        MineOrderListActivity orders = next(MineOrderListActivity.class);
        XListView list = orders.findViewById(R.id.listview);
        await(() -> rows(list) != null && rows(list).getCount() == 3);
        View cash = row(list, 1);
        assertEquals("139.00", text(cash, R.id.total_price));
        assertEquals("未支付", text(cash, R.id.order_state));
        cash.findViewById(R.id.pay).performClick();
        // A cash order is not paid in place; it opens the payment screen.
        assertEquals(PayActivity.class.getName(), Shadows.shadowOf(orders).getNextStartedActivity().getComponent().getClassName());

        View coin = row(list, 2);
        assertEquals("600财币", text(coin, R.id.total_price));
        coin.findViewById(R.id.pay).performClick();
        // Exchanging needs a confirmation dialog first. After that the coin balance falls from
        // 1000 to 1000 - 600 = 400.
        shown(R.id.confirm_btn).performClick();
        await(() -> "兑换成功".equals(toast()));
        // The row is built again, so it shows the state the list holds after the exchange.
        assertEquals("已支付", text(row(list, 2), R.id.order_state));
        assertEquals("400", call("app2/caifu/get_user_caifu_total/", "{\"token\":\"" + token() + "\"}").getString("data"));

        row(list, 1).findViewById(R.id.mine_order).performClick();
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        await(() -> text(detail.getWindow().getDecorView(), R.id.order_state).equals("未支付"));
        // The invoice shows its type, title and content, each on its own line, using the platform
        // line separator.
        assertEquals("纸质发票" + System.getProperty("line.separator") + "示例公司" + System.getProperty("line.separator") + "办公用品",
                text(detail.getWindow().getDecorView(), R.id.buy_invoice_info));
        assertEquals("收货人:示例用户", text(detail.getWindow().getDecorView(), R.id.buy_address_name));
        assertEquals("139.00", text(detail.getWindow().getDecorView(), R.id.pay_fee));

        // Deleting row 0 (goods 3) leaves two orders. Item 1 is then the first coin order.
        row(list, 0).findViewById(R.id.delete).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        await(() -> rows(list).getCount() == 2);
        assertEquals(coins.getString("dingdanhao"), ((OrderBean) rows(list).getItem(1)).getDingdanhao());
    }

    @Test
    public void aReturnIsAppliedForWithAReasonAndPhotosAndTheRulesPageOpens() throws Exception {
        MenuActivity menu = signIn("13800000001", "123456");
        JSONObject order = coinOrder("1", 1);
        // Paying the order with coins through the API makes its goods line offer a return.
        call("app2/dingdan/caifubi_zhifu/", "{\"token\":\"" + token() + "\",\"dingdanhao\":\"" + order.getString("dingdanhao") + "\"}");
        mineTab(menu).getView().findViewById(R.id.mine_order_rl).performClick();
        MineOrderListActivity orders = next(MineOrderListActivity.class);
        XListView list = orders.findViewById(R.id.listview);
        await(() -> rows(list) != null);
        // Each order row holds a nested list with one line for each goods item.
        ListView goods = row(list, 0).findViewById(R.id.mListview);
        View line = goods.getAdapter().getView(0, null, goods);
        assertEquals(View.VISIBLE, line.findViewById(R.id.back_goods).getVisibility());

        pictures(2);
        line.findViewById(R.id.back_goods).performClick();
        BackGoodsActivity back = next(BackGoodsActivity.class);
        back.findViewById(R.id.back_goods_reason_btn).performClick();
        await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The reason at position 2 of the popup list is "发错货".
        popupList(R.id.reason_list).performItemClick(null, 2, 2);
        assertEquals("发错货", text(back.getWindow().getDecorView(), R.id.back_goods_reason_text));
        type(back, R.id.goods_desc, "颜色不对");
        GridView photos = back.findViewById(R.id.mGridview);
        // Position 0 of the empty photo grid opens the picker. Two picked photos plus the add cell
        // give 3 items.
        photos.performItemClick(null, 0, 0);
        pick(back, 0, 1);
        assertEquals(3, photos.getAdapter().getCount());
        back.findViewById(R.id.backGoodsBtn).performClick();
        await(back::isFinishing);
        assertEquals("申请已提交", toast());
        // The list is given time to reload before the row is read again to find the "return in
        // progress" mark.
        settle();
        ListView after = row(list, 0).findViewById(R.id.mListview);
        assertEquals(View.VISIBLE, after.getAdapter().getView(0, null, after).findViewById(R.id.back_goods_going).getVisibility());
        // Page lastid 0 is the first page. The backend records the return as state "1" on the
        // first line of the newest order.
        JSONObject applied = call("app2/dingdan/list_dingdan/", "{\"token\":\"" + token() + "\",\"lastid\":0}")
                .getJSONArray("data").getJSONObject(0).getJSONArray("dingdan_mx").getJSONObject(0);
        assertEquals("1", applied.getString("tuihuo_zhuangtai"));

        goods.performItemClick(null, 0, 0);
        GoodsDetailsActivity details = next(GoodsDetailsActivity.class);
        // The rules button waits until it is enabled and the goods name has loaded, since both
        // depend on the details answer.
        await(() -> details.findViewById(R.id.check_back_infos).isEnabled()
                && text(details.getWindow().getDecorView(), R.id.goods_name).length() > 0);
        details.findViewById(R.id.check_back_infos).performClick();
        BackGoodsRulesActivity rules = next(BackGoodsRulesActivity.class);
        assertEquals("退货规则", text(rules.getWindow().getDecorView(), R.id.webview_title));
        // The rules page loads a web page whose path ends with the goods id, 1.
        assertTrue(Shadows.shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl()
                .contains("detail_shangpin_tuihuoguize_web/1"));
    }

    @Test
    public void addressesAreAddedWithTheAreaPickerEditedDeletedAndPicked() throws Exception {
        mineTab(signIn("13800000001", "123456")).getView().findViewById(R.id.mine_setting_rl).performClick();
        next(SettingActivity.class).findViewById(R.id.address_manage_btn).performClick();
        Intent manage = startedActivity();
        // The address screen is built from the intent that settings started, so later screens can
        // use its own started intents.
        AddressManageActivity list = Robolectric.buildActivity(AddressManageActivity.class, manage).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        await(() -> rows.getAdapter() != null);
        // The user starts with one saved address.
        assertEquals(1, rows.getAdapter().getCount());

        list.findViewById(R.id.addAddress).performClick();
        // The form's intent is only peeked, so returnResult can later consume it to deliver the
        // form's result.
        AddModifyAddressActivity form = Robolectric.buildActivity(AddModifyAddressActivity.class,
                Shadows.shadowOf(list).peekNextStartedActivity()).setup().get();
        type(form, R.id.edit_addr_name_input, "张三");
        type(form, R.id.edit_addr_phone_input, "13912345678");
        form.findViewById(R.id.edit_addr_area_input).performClick();
        // Province 2, city 1 and county 0 give "广东省 深圳市 南山区" once the popup is confirmed.
        popupList(R.id.province).performItemClick(null, 2, 2);
        popupList(R.id.city).performItemClick(null, 1, 1);
        popupList(R.id.couny).performItemClick(null, 0, 0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_confirm).performClick();
        assertEquals("广东省 深圳市 南山区", ((TextView) form.findViewById(R.id.edit_addr_area_input)).getText().toString());
        type(form, R.id.edit_addr_detail_input, "科技园1号");
        // Marking the address as default shows up as changyong "1" on the saved address.
        form.findViewById(R.id.set_default).performClick();
        form.findViewById(R.id.saveAddress).performClick();
        await(form::isFinishing);
        assertEquals("保存成功", toast());
        returnResult(form, list);
        await(() -> rows.getAdapter().getCount() == 2);
        AddressBean added = (AddressBean) rows.getAdapter().getItem(1);
        assertEquals("深圳市", added.getCity_name());
        assertEquals("1", added.getChangyong());

        // Tapping a row opens the same form filled with that address for editing.
        rows.performItemClick(null, 1, 1);
        AddModifyAddressActivity edit = Robolectric.buildActivity(AddModifyAddressActivity.class,
                Shadows.shadowOf(list).peekNextStartedActivity()).setup().get();
        assertEquals("张三", ((TextView) edit.findViewById(R.id.edit_addr_name_input)).getText().toString());
        type(edit, R.id.edit_addr_detail_input, "科技园2号");
        edit.findViewById(R.id.saveAddress).performClick();
        await(edit::isFinishing);
        returnResult(edit, list);
        await(() -> "科技园2号".equals(((AddressBean) rows.getAdapter().getItem(1)).getDizhi()));

        // A long press on row 0 and confirming deletes the original address, so the edited one
        // becomes position 0.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        await(() -> rows.getAdapter().getCount() == 1);

        // In select mode, ticking an address ends the screen with RESULT_OK and the chosen
        // AddressBean under "AddressInfo".
        Intent select = new Intent(manage).putExtra(AddressManageActivity.ADDRESSTYPE, "select_address");
        AddressManageActivity pick = Robolectric.buildActivity(AddressManageActivity.class, select).setup().get();
        ListView choices = pick.findViewById(R.id.listview);
        await(() -> choices.getAdapter() != null);
        choices.getAdapter().getView(0, null, choices).findViewById(R.id.checkbox).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pick).getResultCode());
        AddressBean picked = (AddressBean) Shadows.shadowOf(pick).getResultIntent().getSerializableExtra("AddressInfo");
        assertEquals("科技园2号", picked.getDizhi());
    }

    @Test
    public void anAddressWithAnEmptyFieldIsRefused() throws Exception {
        // Signing in stores the token the form needs. The menu is finished, and the form is built
        // with no extras.
        signIn("13800000001", "123456").finish();
        AddModifyAddressActivity form = Robolectric.buildActivity(AddModifyAddressActivity.class).setup().get();
        // Checks run in order (name, then phone format, then area), and each failure stops the
        // save with its own toast.
        form.findViewById(R.id.saveAddress).performClick();
        assertEquals("姓名不能为空", toast());
        type(form, R.id.edit_addr_name_input, "张三");
        type(form, R.id.edit_addr_phone_input, "12345");
        form.findViewById(R.id.saveAddress).performClick();
        assertEquals("手机号不正确", toast());
        type(form, R.id.edit_addr_phone_input, "13912345678");
        form.findViewById(R.id.saveAddress).performClick();
        assertEquals("所在区域不能为空", toast());
        assertFalse(form.isFinishing());
    }

    /** The wallet screen, opened from the mine tab. */
    private ActivityController<MineMoneyActivity> wallet() throws Exception {
        mineTab(signIn("13800000001", "123456")).getView().findViewById(R.id.mine_money_rl).performClick();
        // The wallet is built from the intent the tab started, and the controller is returned so a
        // test can pause and resume it.
        return Robolectric.buildActivity(MineMoneyActivity.class, startedActivity()).setup();
    }

    /** The rows of a wallet history page (0 coins, 1 cash), pulled down to refresh. */
    private static ListAdapter history(MineMoneyActivity wallet, int page) throws Exception {
        ViewPager pager = wallet.findViewById(R.id.viewPager);
        // Paging and then settling lets the page's fragment create its view before its list is
        // read.
        pager.setCurrentItem(page);
        settle();
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        XListView list = (XListView) shown.getView().findViewById(R.id.xListView);
        await(() -> rows(list) != null);
        // The current adapter is kept so that a new adapter instance can mark the answer to the
        // refresh.
        ListAdapter before = rows(list);
        ((XListView.IXListViewListener) shown).onRefresh();
        await(() -> rows(list) != before);
        return rows(list);
    }

    @Test
    public void walletShowsCoinAndCashBalancesAndTheirHistories() throws Exception {
        MineMoneyActivity wallet = wallet().get();
        View screen = wallet.getWindow().getDecorView();
        // The seeded balances are 1000 coins and 500.00 cash.
        await(() -> "1000".equals(text(screen, R.id.money)) && "500.00".equals(text(screen, R.id.cash)));
        ListAdapter coins = history(wallet, 0);
        assertEquals("充值", text(coins.getView(0, null, null), R.id.money_type));
        assertEquals("1000", text(coins.getView(0, null, null), R.id.price));
        // The cash detail button is clicked before page 1 is read. The first cash record is the
        // 500.00 income.
        screen.findViewById(R.id.cash_detail).performClick();
        ListAdapter cash = history(wallet, 1);
        assertEquals("收入", text(cash.getView(0, null, null), R.id.money_type));
        assertEquals("500.00", text(cash.getView(0, null, null), R.id.price));
        screen.findViewById(R.id.chongzhiBtn).performClick();
        assertEquals(BuyCaiBiActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void cashIsWithdrawnToABankCardAndLowersTheBalance() throws Exception {
        ActivityController<MineMoneyActivity> screen = wallet();
        MineMoneyActivity wallet = screen.get();
        wallet.findViewById(R.id.getCashBtn).performClick();
        GetCashActivity withdraw = next(GetCashActivity.class);
        fillWithdrawal(withdraw, "120");
        withdraw.findViewById(R.id.commit).performClick();
        await(() -> shown(R.id.confirm_btn) != null);
        shown(R.id.confirm_btn).performClick();
        assertTrue(withdraw.isFinishing());
        // Pausing and resuming the wallet makes it load the balance again: 500.00 - 120 = 380.00.
        screen.pause().resume();
        await(() -> "380.00".equals(text(wallet.getWindow().getDecorView(), R.id.cash)));
        ListAdapter cash = history(wallet, 1);
        assertEquals("提现", text(cash.getView(0, null, null), R.id.money_type));
    }

    @Test
    public void aWithdrawalAboveTheBalanceOrTheDailyLimitIsRefused() throws Exception {
        signIn("13800000001", "123456").finish();
        GetCashActivity withdraw = Robolectric.buildActivity(GetCashActivity.class).setup().get();
        // A lone "." counts as no amount.
        fillWithdrawal(withdraw, ".");
        withdraw.findViewById(R.id.commit).performClick();
        assertEquals("请输入金额！", toast());
        // 250000 is above the 200000 daily limit. It is refused at once, without a backend call.
        type(withdraw, R.id.cash, "250000");
        withdraw.findViewById(R.id.commit).performClick();
        assertEquals("每日最高只能提现20万元", toast());
        // 600 passes the local checks but exceeds the 500.00 balance, so the refusal comes from
        // the backend. The commit button is enabled again afterwards, and the balance is
        // unchanged.
        type(withdraw, R.id.cash, "600");
        withdraw.findViewById(R.id.commit).performClick();
        await(() -> "现金余额不足".equals(toast()));
        assertTrue(withdraw.findViewById(R.id.commit).isEnabled());
        assertEquals("500.00", call("app2/caifu/get_user_caifu_total_xinjian/",
                "{\"token\":\"" + token() + "\"}").getString("data"));
    }

    /**
     * This fills every withdrawal field with fixed bank details, so only the amount varies between
     * tests.
     */
    private static void fillWithdrawal(Activity withdraw, String amount) {
        type(withdraw, R.id.cash, amount);
        type(withdraw, R.id.bank, "示例银行");
        type(withdraw, R.id.bank_num, "6222000011112222");
        type(withdraw, R.id.name, "示例用户");
    }
}
