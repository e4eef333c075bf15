package com.telvetra.app.qfund.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetra.app.AppTestBase;
import com.telvetra.app.modle.get.AddressBean;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.supermarket.BuyCaiBiActivity;
import com.telvetra.app.widget.pulltorefresh.XListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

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

/** J31-J36: the mine tab, orders, returns, addresses, the wallet and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest extends AppTestBase {

    /** A backend answer to a call with this token (setting up what another job would have made). */
    private JSONObject call(String path, String json) throws Exception {
        String url = "http://" + System.getProperty("qfund.host") + "/loofee_project/index.php/" + api(path, json);
        return new JSONObject(new String(fetch(url), "UTF-8"));
    }

    private static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userLogin", 0).getString("token", "");
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static ListView popupList(int id) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(id);
    }

    /** The view of that id in a dialog on the screen, or null. */
    private static View shown(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return null;
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        Shadows.shadowOf(to).receiveResult(Shadows.shadowOf(to).getNextStartedActivity(),
                Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The rows of a list with a header row (XListView), or null before it has any. */
    private static ListAdapter rows(ListView list) {
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void addressesAreAddedWithTheAreaPickerEditedDeletedAndPicked() throws Exception {
        signIn("13800000001", "123456").finish();
        Intent manage = new Intent(RuntimeEnvironment.getApplication(), AddressManageActivity.class)
                .putExtra(AddressManageActivity.ADDRESSTYPE, "manage_address");
        AddressManageActivity list = Robolectric.buildActivity(AddressManageActivity.class, manage).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        await(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());

        list.findViewById(R.id.addAddress).performClick();
        AddModifyAddressActivity form = Robolectric.buildActivity(AddModifyAddressActivity.class,
                Shadows.shadowOf(list).peekNextStartedActivity()).setup().get();
        type(form, R.id.edit_addr_name_input, "张三");
        type(form, R.id.edit_addr_phone_input, "13912345678");
        form.findViewById(R.id.edit_addr_area_input).performClick();
        popupList(R.id.province).performItemClick(null, 2, 2);
        popupList(R.id.city).performItemClick(null, 1, 1);
        popupList(R.id.couny).performItemClick(null, 0, 0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_confirm).performClick();
        assertEquals("广东省 深圳市 南山区", ((TextView) form.findViewById(R.id.edit_addr_area_input)).getText().toString());
        type(form, R.id.edit_addr_detail_input, "科技园1号");
        form.findViewById(R.id.set_default).performClick();
        form.findViewById(R.id.saveAddress).performClick();
        await(form::isFinishing);
        assertEquals("保存成功", toast());
        returnResult(form, list);
        await(() -> rows.getAdapter().getCount() == 2);
        AddressBean added = (AddressBean) rows.getAdapter().getItem(1);
        assertEquals("深圳市", added.getCity_name());
        assertEquals("1", added.getChangyong());

        rows.performItemClick(null, 1, 1);
        AddModifyAddressActivity edit = Robolectric.buildActivity(AddModifyAddressActivity.class,
                Shadows.shadowOf(list).peekNextStartedActivity()).setup().get();
        assertEquals("张三", ((TextView) edit.findViewById(R.id.edit_addr_name_input)).getText().toString());
        type(edit, R.id.edit_addr_detail_input, "科技园2号");
        edit.findViewById(R.id.saveAddress).performClick();
        await(edit::isFinishing);
        returnResult(edit, list);
        await(() -> "科技园2号".equals(((AddressBean) rows.getAdapter().getItem(1)).getDizhi()));

        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_button).performClick();
        await(() -> rows.getAdapter().getCount() == 1);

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
        signIn("13800000001", "123456").finish();
        AddModifyAddressActivity form = Robolectric.buildActivity(AddModifyAddressActivity.class).setup().get();
        form.findViewById(R.id.saveAddress).performClick();
        assertEquals("姓名不能为空", toast());
        type(form, R.id.edit_addr_name_input, "张三");
        type(form, R.id.edit_addr_phone_input, "12345");
        form.findViewById(R.id.saveAddress).performClick();
        assertEquals("手机号不正确", toast());
        type(form, R.id.edit_addr_phone_input, "13912345678");
        form.findViewById(R.id.saveAddress).performClick();
        assertEquals("所在区域不能为空", toast());
        assertTrue(!form.isFinishing());
    }

    /** The wallet screen, opened from the mine tab. */
    private ActivityController<MineMoneyActivity> wallet() throws Exception {
        signIn("13800000001", "123456").finish();
        return Robolectric.buildActivity(MineMoneyActivity.class).setup();
    }

    /** The rows of a wallet history page (0 coins, 1 cash), pulled down to refresh. */
    private static ListAdapter history(MineMoneyActivity wallet, int page) throws Exception {
        ViewPager pager = wallet.findViewById(R.id.viewPager);
        pager.setCurrentItem(page);
        settle();
        Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        XListView list = (XListView) shown.getView().findViewById(R.id.xListView);
        await(() -> rows(list) != null);
        ListAdapter before = rows(list);
        ((XListView.IXListViewListener) shown).onRefresh();
        await(() -> rows(list) != before);
        return rows(list);
    }

    @Test
    public void walletShowsCoinAndCashBalancesAndTheirHistories() throws Exception {
        MineMoneyActivity wallet = wallet().get();
        View screen = wallet.getWindow().getDecorView();
        await(() -> "1000".equals(text(screen, R.id.money)) && "500.00".equals(text(screen, R.id.cash)));
        ListAdapter coins = history(wallet, 0);
        assertEquals("充值", text(coins.getView(0, null, null), R.id.money_type));
        assertEquals("1000", text(coins.getView(0, null, null), R.id.price));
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
        screen.pause().resume();
        await(() -> "380.00".equals(text(wallet.getWindow().getDecorView(), R.id.cash)));
        ListAdapter cash = history(wallet, 1);
        assertEquals("提现", text(cash.getView(0, null, null), R.id.money_type));
    }

    @Test
    public void aWithdrawalAboveTheBalanceOrTheDailyLimitIsRefused() throws Exception {
        signIn("13800000001", "123456").finish();
        GetCashActivity withdraw = Robolectric.buildActivity(GetCashActivity.class).setup().get();
        fillWithdrawal(withdraw, "250000");
        withdraw.findViewById(R.id.commit).performClick();
        assertEquals("每日最高只能提现20万元", toast());
        type(withdraw, R.id.cash, "600");
        withdraw.findViewById(R.id.commit).performClick();
        await(() -> "现金余额不足".equals(toast()));
        assertEquals("500.00", call("app2/caifu/get_user_caifu_total_xinjian/",
                "{\"token\":\"" + token() + "\"}").getString("data"));
    }

    private static void fillWithdrawal(Activity withdraw, String amount) {
        type(withdraw, R.id.cash, amount);
        type(withdraw, R.id.bank, "示例银行");
        type(withdraw, R.id.bank_num, "6222000011112222");
        type(withdraw, R.id.name, "示例用户");
    }
}
