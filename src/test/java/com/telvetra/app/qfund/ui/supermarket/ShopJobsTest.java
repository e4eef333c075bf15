/*
 * Robolectric tests that drive the shop tab through the app's screens against the backend
 * replacement, with the coin market, the cash mall, goods details, the cart, invoices and projects
 * each checked through the views a user would tap. Most tests begin with openShop, which signs in,
 * closes the campaign dialog, opens the tab and stores the menu activity in the menu field.
 * fragment() and project() read that field, so they need openShop or signIn to have run first.
 * Other screens are reached through the shadow application's record of started activities, and
 * balances and orders are read back from the backend replacement over HTTP with the signed-in
 * token.
 */
package com.telvetra.app.qfund.ui.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.telvetra.app.AppTestBase;
import com.telvetra.app.im.widget.CampaignDialog;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.fragments.TabRich;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.billing.Payments;

/** The shop tab's jobs, from the screen where each starts, after a login. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends AppTestBase {

	/**
	 * The shadow of this application records every started activity and broadcast, which opened(),
	 * project() and the payment test read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by openShop or signIn; it is null until one of them runs in the current test.
	 */
	private MenuActivity menu;

	@After
	public void unpaid() {
		// Puts the payment answer back to unpaid after each test, so answerPaid in
		// supportingATierSendsItsOrderToPayment does not reach later tests.
		Payments.answerUnpaid();
	}

	/** Signs in, closes the shop tab's campaign, opens the tab and waits for the coin market's goods. */
	private ListView openShop(String mobile) throws Exception {
		// Every account in these tests signs in with the same password.
		menu = signIn(mobile, "123456");
		await(() -> ShadowDialog.getLatestDialog() instanceof CampaignDialog);
		// The campaign dialog is closed before the shop tab is tapped.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_campaign).performClick();
		((RadioButton) menu.findViewById(R.id.shop_tab)).performClick();
		settle();
		// The coin market is the xListView of MarketFragemnt.
		return list(fragment(MarketFragemnt.class), R.id.xListView);
	}

	@SuppressWarnings("unchecked")
	private <T extends Fragment> T fragment(Class<T> type) {
		// Looks at each top-level fragment and then its direct child fragments, and returns the
		// first one of the type. Fragments nested any deeper are not searched.
		for (Fragment tab : menu.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(tab)) {
				return (T) tab;
			}
			for (Fragment page : tab.getChildFragmentManager().getFragments()) {
				if (type.isInstance(page)) {
					return (T) page;
				}
			}
		}
		// Fails the test with the type's name when no fragment matches.
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The list of that id in the fragment, once its rows have come. */
	private ListView list(Fragment fragment, int id) throws Exception {
		// getView() is checked first so that findViewById is never called on a null view. rows()
		// stays null until the list has an adapter.
		await(() -> fragment.getView() != null && rows(fragment.getView().findViewById(id)) != null);
		return (ListView) fragment.getView().findViewById(id);
	}

	/** The adapter of a list's own rows (without its header and footer), or null before they come. */
	private static ListAdapter rows(View view) {
		ListAdapter adapter = ((ListView) view).getAdapter();
		// A list with headers or footers wraps its adapter in a HeaderViewListAdapter. Unwrapping
		// it makes index 0 the first data row and leaves the header and footer out of the count: a
		// reviews list with 10 rows and a footer counts 10 here.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(ListView list, int index) {
		// Builds a row through the adapter's getView with no view to reuse. Lookups and clicks
		// therefore act on that new view, not on one already attached to the list.
		return rows(list).getView(index, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The screen the app starts next, once it is started. */
	private <T extends Activity> T opened(Class<T> type) throws Exception {
		// Waits for the shadow application to record a started activity, then hands it to next.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return next(type);
	}

	private static void awaitToast(String text) throws Exception {
		// equals is called on the expected text, so a null latest toast simply fails the check.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Confirms the dialog that opens next (exchange or charge). */
	private static void confirmDialog() throws Exception {
		// Keeps the dialog that was latest beforehand, so only a new dialog that is showing passes
		// the wait. A dialog that was already open is never the one confirmed.
		Dialog before = ShadowDialog.getLatestDialog();
		await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
	}

	/** An API call of the signed-in account to the backend replacement, with more params after its token. */
	private String call(String api, String moreParams) throws Exception {
		// The token is the one saved in the "userLogin" preferences when the account signed in.
		String token = new SharePreferenceUtil(app, "userLogin").getToken();
		// moreParams is added raw after the token, so it must start with a comma. ",\"lastid\":0"
		// gives {"token":"…","lastid":0}, and "" gives {"token":"…"}. The reply bytes are decoded
		// as UTF-8.
		return new String(fetch("http://127.0.0.1:" + backend.port() + "/loofee_project/index.php/"
				+ api(api, "{\"token\":\"" + token + "\"" + moreParams + "}")), StandardCharsets.UTF_8);
	}

	/** The signed-in account's coins, as the backend replacement keeps them. */
	private long coins() throws Exception {
		// The balance is the "data" field of the reply, read as a long.
		return JsonParser.parseString(call("app2/caifu/get_user_caifu_total/", "")).getAsJsonObject().get("data")
				.getAsLong();
	}

	/** Opens the details of a coin market row, as its tap does. */
	private GoodsDetailsActivity details(ListView market, int index) throws Exception {
		// Passes position index + 1 because the market list has one header row ahead of its data
		// rows.
		market.performItemClick(null, index + 1, 0);
		GoodsDetailsActivity details = opened(GoodsDetailsActivity.class);
		// A non-empty goods name shows that the item's details have arrived.
		await(() -> text(details.getWindow().getDecorView(), R.id.goods_name).length() > 0);
		return details;
	}

	@Test
	public void coinMarketListsGoodsAndExchangesOneFromTheList() throws Exception {
		ListView market = openShop("13800000001");
		// The market holds four goods. Row 0 costs 300 coins and row 3 is out of stock.
		assertEquals(4, rows(market).getCount());
		assertEquals("300财币", text(row(market, 0), R.id.goods_price));
		// The cart badge stays hidden while the cart is empty.
		assertEquals(View.GONE, menu.findViewById(R.id.shoppingCar_goods_num).getVisibility());

		row(market, 0).findViewById(R.id.button_pay_money).performClick();
		BuyNowActivity buy = opened(BuyNowActivity.class);
		await(() -> text(buy.getWindow().getDecorView(), R.id.buy_address_name).startsWith("收货人:"));
		buy.findViewById(R.id.buy_up_this_now).performClick();
		confirmDialog();
		awaitToast("兑换成功");
		// 700 here and 400 in buyNowExchangesTwoForCoins both fit a starting balance of 1000
		// coins: 1000 − 300 = 700 and 1000 − 2 × 300 = 400.
		assertEquals(700, coins());
	}

	@Test
	public void marketRefusesGoodsOutOfStock() throws Exception {
		ListView market = openShop("13800000001");
		row(market, 3).findViewById(R.id.button_pay_money).performClick();
		// The refusal comes at once as a toast, and no screen is started.
		assertEquals("该商品库存不足！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void mallListsGoodsForCashAndSendsTheOrderToPayment() throws Exception {
		openShop("13800000001");
		((ViewPager) menu.findViewById(R.id.market_pager)).setCurrentItem(2);
		ListView mall = list(fragment(MallFragemnt.class), R.id.xListView);
		assertEquals(2, rows(mall).getCount());
		assertEquals("￥129.00", text(row(mall, 0), R.id.goods_price));

		row(mall, 0).findViewById(R.id.button_pay_money).performClick();
		BuyNowActivity buy = opened(BuyNowActivity.class);
		await(() -> text(buy.getWindow().getDecorView(), R.id.buy_address_name).startsWith("收货人:"));
		buy.findViewById(R.id.buy_up_this_now).performClick();
		PayActivity pay = opened(PayActivity.class);
		assertEquals("￥139", text(pay.getWindow().getDecorView(), R.id.pay_order_money));
		pay.findViewById(R.id.pay_now_btn).performClick();
		// Payments are unpaid by default, so the order stays on the pay screen.
		awaitToast("支付未完成");
		assertFalse(pay.isFinishing());
	}

	@Test
	public void goodsDetailsShowPricesPagesAndReviews() throws Exception {
		GoodsDetailsActivity details = details(openShop("13800000001"), 0);
		View page = details.getWindow().getDecorView();
		assertEquals("库存:20", text(page, R.id.goods_kucun));
		assertEquals("300财币", text(page, R.id.goods_price_market));
		assertEquals("评价(2)", text(page, R.id.textView3));
		assertEquals("立即兑换", text(page, R.id.goods_buy_now));
		WebView intro = (WebView) page.findViewById(R.id.goods_introduce_webview);
		// Row 0 is goods 1, so its introduction page URL ends in /1.
		assertTrue(shadowOf(intro).getLastLoadedUrl().endsWith("app2/shangpin/detail_shangpin_jieshao_web/1"));

		page.findViewById(R.id.tab_goods_credit).performClick();
		// The reviews list belongs to the third fragment of the details screen, so this depends on
		// the order in which the screen adds its fragments.
		ListView reviews = list(details.getSupportFragmentManager().getFragments().get(2), R.id.listView);
		assertEquals(2, rows(reviews).getCount());
		assertEquals("杯盖有点紧。", text(row(reviews, 0), R.id.comment_user_content));

		ViewGroup banner = (ViewGroup) page.findViewById(R.id.goods_simple_banner);
		((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(2, opened(ScanPictureActivity.class).getIntent().getStringArrayListExtra("image_urls").size());
	}

	@Test
	public void reviewsFooterLoadsTheNextBatch() throws Exception {
		GoodsDetailsActivity details = details(openShop("13800000001"), 1);
		details.findViewById(R.id.tab_goods_credit).performClick();
		ListView reviews = list(details.getSupportFragmentManager().getFragments().get(2), R.id.listView);
		// Row 1 has more reviews than one batch holds: the first batch shows 10.
		assertEquals(10, rows(reviews).getCount());
		// getAdapter() still includes the footer, so its position 10 is the footer that comes
		// after the ten data rows.
		reviews.getAdapter().getView(10, null, reviews).performClick();
		// Tapping the footer adds the next batch, here one more review, for 11 in all.
		await(() -> rows(reviews).getCount() == 11);
		assertEquals("伞骨结实。", text(row(reviews, 10), R.id.comment_user_content));
		// The footer stays in place after the new batch is loaded.
		assertEquals(1, ((HeaderViewListAdapter) reviews.getAdapter()).getFootersCount());
	}

	/** Goods and project details recreated by the system, as on rotation, show the same item. */
	@Test
	public void detailsPagesComeBackForTheSameItemWhenRecreated() throws Exception {
		// Builds a second goods screen under a controller from the intent of the one opened by a
		// tap, so that it can be recreated.
		ActivityController<GoodsDetailsActivity> shown = Robolectric.buildActivity(GoodsDetailsActivity.class,
				details(openShop("13800000001"), 0).getIntent()).setup();
		// Rotated once its item has come, so that no reply is on its way to the screen that goes.
		await(() -> text(shown.get().getWindow().getDecorView(), R.id.goods_name).length() > 0);
		// Waiting for the reviews as well means no reply is still pending when the screen is torn
		// down.
		list(shown.get().getSupportFragmentManager().getFragments().get(2), R.id.listView);
		// recreate() destroys the screen and builds a new instance, and the checks that follow run
		// on the new one.
		GoodsDetailsActivity goods = shown.recreate().get();
		WebView intro = (WebView) goods.findViewById(R.id.goods_introduce_webview);
		assertTrue(shadowOf(intro).getLastLoadedUrl().endsWith("app2/shangpin/detail_shangpin_jieshao_web/1"));
		assertEquals(2, rows(list(goods.getSupportFragmentManager().getFragments().get(2), R.id.listView)).getCount());

		ActivityController<OursDetailActivity> shownProject =
				Robolectric.buildActivity(OursDetailActivity.class, project(0).getIntent()).setup();
		await(() -> text(shownProject.get().getWindow().getDecorView(), R.id.project_name).length() > 0);
		// On the project screen the tiers list is in fragment 0.
		list(shownProject.get().getSupportFragmentManager().getFragments().get(0), R.id.listView);
		OursDetailActivity project = shownProject.recreate().get();
		assertEquals(2, rows(list(project.getSupportFragmentManager().getFragments().get(0), R.id.listView)).getCount());
		WebView home = (WebView) project.findViewById(R.id.homepage_webview);
		assertTrue(shadowOf(home).getLastLoadedUrl().endsWith("app2/xiangmu/detail_xiangmu_zhuye_web/1"));
		WebView news = (WebView) project.findViewById(R.id.news_webview);
		assertTrue(shadowOf(news).getLastLoadedUrl().endsWith("app2/xiangmu/detail_xiangmu_dongtai_web/1"));
	}

	@Test
	public void goodsAndProjectsAreMarkedAndUnmarkedAsFavourites() throws Exception {
		GoodsDetailsActivity details = details(openShop("13800000001"), 1);
		// The same button marks the item as a favourite and then unmarks it, as the two toasts
		// show.
		details.findViewById(R.id.collect).performClick();
		awaitToast("已收藏");
		details.findViewById(R.id.collect).performClick();
		awaitToast("已取消收藏");

		OursDetailActivity project = project(0);
		await(() -> text(project.getWindow().getDecorView(), R.id.project_name).length() > 0);
		project.findViewById(R.id.collectBtn).performClick();
		awaitToast("已收藏");
	}

	@Test
	public void cartTakesGoodsAndTicksChangesAndDeletesThem() throws Exception {
		ListView market = openShop("13800000001");
		// The detail screens opened here leave the menu in place, so the cart button is still
		// reachable.
		details(market, 0).findViewById(R.id.goods_add_car).performClick();
		awaitToast("已添加到购物车");
		details(market, 1).findViewById(R.id.goods_add_car).performClick();
		awaitToast("已添加到购物车");
		menu.findViewById(R.id.market_shopping_car).performClick();
		ShoppingCarActivity cart = opened(ShoppingCarActivity.class);
		ListView lines = (ListView) cart.findViewById(R.id.shopping_car_listview);
		// rows() is checked for null before its count is read.
		await(() -> rows(lines) != null && rows(lines).getCount() == 2);

		row(lines, 0).findViewById(R.id.shopcar_goods_select).performClick();
		row(lines, 1).findViewById(R.id.shopcar_goods_select).performClick();
		// With both lines ticked the total is 300 + 500 = 800. Unticking row 0 leaves 500, and
		// adding a second unit of row 1 gives 2 × 500 = 1000.
		assertEquals("800财币", text(cart.getWindow().getDecorView(), R.id.tv_all_money));
		row(lines, 0).findViewById(R.id.shopcar_goods_select).performClick();
		assertEquals("500财币", text(cart.getWindow().getDecorView(), R.id.tv_all_money));
		row(lines, 1).findViewById(R.id.goods_add_btn).performClick();
		await(() -> "1000财币".equals(text(cart.getWindow().getDecorView(), R.id.tv_all_money)));
		// Row 0 has quantity 1, so lowering it deletes the line and leaves one row.
		row(lines, 0).findViewById(R.id.goods_minus_btn).performClick();
		awaitToast("删除成功");
		assertEquals(1, rows(lines).getCount());
	}

	@Test
	public void cartChecksOutWithAnInvoiceAndPaysWithCoins() throws Exception {
		openShop("13800000001");
		// Puts goods 1 into the cart through the API rather than the screens.
		call("app2/gouwuche/add_gouwuche/", ",\"shangpin_id\":\"1\",\"shuliang\":1");
		menu.findViewById(R.id.market_shopping_car).performClick();
		ShoppingCarActivity cart = opened(ShoppingCarActivity.class);
		ListView lines = (ListView) cart.findViewById(R.id.shopping_car_listview);
		await(() -> rows(lines) != null && rows(lines).getCount() == 1);
		row(lines, 0).findViewById(R.id.shopcar_goods_select).performClick();
		cart.findViewById(R.id.shop_car_pay).performClick();
		BatchOrderActivity order = opened(BatchOrderActivity.class);
		View page = order.getWindow().getDecorView();
		await(() -> text(page, R.id.buy_total_pay_money).equals("300财币") && text(page, R.id.buy_address_name).startsWith("收货人:"));

		order.findViewById(R.id.buy_select_invoice_btn).performClick();
		ChooseInvoiceInfoActivity invoice = opened(ChooseInvoiceInfoActivity.class);
		ListView types = (ListView) invoice.findViewById(R.id.buy_invoice_type_list_view);
		// The invoice screen offers three types.
		await(() -> rows(types).getCount() == 3);
		((RadioButton) invoice.findViewById(R.id.buy_invoice_invoice_radio)).setChecked(true);
		((EditText) invoice.findViewById(R.id.buy_invoice_company_edit)).setText("示例公司");
		invoice.findViewById(R.id.buy_invoice_btn).performClick();
		// The invoice screen's result is fed back to the order screen, together with the intent
		// the order screen started for a result, because Robolectric does not pass results between
		// activities by itself.
		shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(invoice).getResultIntent());
		assertTrue(text(page, R.id.buy_invoice_info).contains("示例公司"));

		order.findViewById(R.id.buy_up_this_now).performClick();
		// The submit button is disabled as soon as it is tapped, before the confirm dialog is
		// answered.
		assertFalse(order.findViewById(R.id.buy_up_this_now).isEnabled());
		confirmDialog();
		awaitToast("兑换成功");
		assertEquals(700, coins());
		// Takes the first order listed from lastid 0 as the order just placed.
		String orderId = JsonParser.parseString(call("app2/dingdan/list_dingdan/", ",\"lastid\":0")).getAsJsonObject()
				.getAsJsonArray("data").get(0).getAsJsonObject().get("dingdan_id").getAsString();
		// The invoice title saved with the order, taitou in fapiao_xq, must match the company name
		// that was typed in.
		assertEquals("示例公司", JsonParser.parseString(call("app2/dingdan/detail_dingdan/", ",\"dingdan_id\":" + orderId))
				.getAsJsonObject().getAsJsonObject("data").getAsJsonArray("fapiao_xq").get(0).getAsJsonObject()
				.get("taitou").getAsString());
	}

	@Test
	public void buyNowExchangesTwoForCoins() throws Exception {
		GoodsDetailsActivity details = details(openShop("13800000001"), 0);
		details.findViewById(R.id.goods_buy_now).performClick();
		BuyNowActivity buy = opened(BuyNowActivity.class);
		View page = buy.getWindow().getDecorView();
		await(() -> text(page, R.id.buy_address_name).startsWith("收货人:"));
		buy.findViewById(R.id.goods_add_btn).performClick();
		// Adding one unit gives 2 × 300 = 600 coins.
		assertEquals("600财币", text(page, R.id.buy_total_pay_money_market));
		buy.findViewById(R.id.buy_up_this_now).performClick();
		confirmDialog();
		awaitToast("兑换成功");
		assertEquals(400, coins());
	}

	@Test
	public void buyNowWithoutAnAddressIsRefused() throws Exception {
		// This second account has no address saved.
		GoodsDetailsActivity details = details(openShop("13800000002"), 0);
		details.findViewById(R.id.goods_real_buy).performClick();
		BuyNowActivity buy = opened(BuyNowActivity.class);
		await(() -> text(buy.getWindow().getDecorView(), R.id.buy_address_name).equals("请设置你的收货地址"));
		buy.findViewById(R.id.buy_up_this_now).performClick();
		assertEquals("请设置你的收获地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tooFewCoinsOffersBuyingCoinsWhichGoToPayment() throws Exception {
		ListView market = openShop("13800000001");
		// Row 2 costs more than the balance, so the dialog that opens offers to buy coins, and
		// confirming it opens the coin purchase screen.
		row(market, 2).findViewById(R.id.button_pay_money).performClick();
		confirmDialog();
		BuyCaiBiActivity buyCoins = opened(BuyCaiBiActivity.class);
		((EditText) buyCoins.findViewById(R.id.cash_count)).setText("5");
		// Five units of cash give 500 coins, that is 100 coins for each unit.
		assertEquals("500", text(buyCoins.getWindow().getDecorView(), R.id.caibi));
		// nextStep is called directly with no view.
		buyCoins.nextStep(null);
		PayActivity pay = opened(PayActivity.class);
		// Coin purchase orders have numbers that start with "CB".
		assertTrue(text(pay.getWindow().getDecorView(), R.id.pay_order_NO).startsWith("CB"));
		assertEquals("￥5", text(pay.getWindow().getDecorView(), R.id.pay_order_money));
		pay.findViewById(R.id.pay_now_btn).performClick();
		awaitToast("支付未完成");
	}

	/** Opens the projects page of the shop tab and the details of one project. */
	private OursDetailActivity project(int index) throws Exception {
		// Clears earlier started activities so that opened() returns the project screen, not one
		// left over from earlier in the test.
		shadowOf(app).clearNextStartedActivities();
		menu.findViewById(R.id.product_btn).performClick();
		ListView projects = list(fragment(OursFragemnt.class), R.id.xListView);
		// Like the market list, the projects list has one header row ahead of its data rows.
		projects.performItemClick(null, index + 1, 0);
		return opened(OursDetailActivity.class);
	}

	@Test
	public void projectsListAndDetailsWithTiersHomePageAndNews() throws Exception {
		openShop("13800000001");
		ListView projects = list(fragment(OursFragemnt.class), R.id.xListView);
		assertEquals(2, rows(projects).getCount());
		OursDetailActivity project = project(0);
		View page = project.getWindow().getDecorView();
		await(() -> text(page, R.id.project_name).equals("示例农场项目"));
		assertEquals("1000", text(page, R.id.prj_item_target_num_txt));
		ListView tiers = list(project.getSupportFragmentManager().getFragments().get(0), R.id.listView);
		assertEquals(2, rows(tiers).getCount());
		// Tier 0 is priced ￥100.
		assertEquals("￥100", text(row(tiers, 0), R.id.invest_item_money_txt));
		WebView news = (WebView) page.findViewById(R.id.news_webview);
		assertTrue(shadowOf(news).getLastLoadedUrl().endsWith("app2/xiangmu/detail_xiangmu_dongtai_web/1"));
	}

	@Test
	public void supportingATierSendsItsOrderToPayment() throws Exception {
		openShop("13800000001");
		OursDetailActivity project = project(0);
		ListView tiers = list(project.getSupportFragmentManager().getFragments().get(0), R.id.listView);
		row(tiers, 0).findViewById(R.id.invest_item_invest_btn).performClick();
		SupportActivity support = opened(SupportActivity.class);
		View page = support.getWindow().getDecorView();
		await(() -> text(page, R.id.buy_address_name).startsWith("收货人:"));
		((EditText) support.findViewById(R.id.goods_number_tv)).setText("2");
		((EditText) support.findViewById(R.id.express_goods_number_tv)).setText("2");
		// The minus button changes the delivery count, taking it from 2 to 1.
		support.findViewById(R.id.goods_minus_btn).performClick();
		assertEquals("1", text(page, R.id.express_goods_number_tv));
		((EditText) support.findViewById(R.id.goods_number_tv)).setText("2");
		// The total follows the goods count: 2 × ￥100 = ￥200.0.
		assertEquals("￥200.0", text(page, R.id.buy_total_pay_money));
		support.findViewById(R.id.buy_up_this_now).performClick();
		PayActivity pay = opened(PayActivity.class);
		assertEquals("￥200", text(pay.getWindow().getDecorView(), R.id.pay_order_money));

		// From here on payments succeed, until the reset after the test.
		Payments.answerPaid();
		pay.findViewById(R.id.pay_now_btn).performClick();
		awaitToast("支付成功");
		assertTrue(pay.isFinishing());
		// Reads the last broadcast the app sent.
		Intent paid = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("pay_success", paid.getAction());
		assertEquals("support", paid.getStringExtra("pay_type"));
	}

	@Test
	public void goodsItemIsSharedThroughTheSharePanel() throws Exception {
		GoodsDetailsActivity details = details(openShop("13800000001"), 0);
		Dialog before = ShadowDialog.getLatestDialog();
		await(() -> {
			// shareThis is called again on every check until a dialog other than the earlier one
			// appears.
			details.shareThis(null);
			return ShadowDialog.getLatestDialog() != before;
		});
		AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(panel.isShowing());
		assertEquals("示例保温杯", shadowOf(panel).getTitle().toString());
		// The share panel's title is the goods name, and it offers two choices.
		assertEquals(2, panel.getListView().getAdapter().getCount());
	}

	@Test
	public void shopTabShowsTheCampaignUntilClosed() throws Exception {
		// Signs in without openShop, so that the campaign dialog itself can be checked.
		menu = signIn("13800000001", "123456");
		await(() -> ShadowDialog.getLatestDialog() instanceof CampaignDialog);
		Dialog campaign = ShadowDialog.getLatestDialog();
		assertTrue(campaign.isShowing());
		campaign.findViewById(R.id.btn_campaign).performClick();
		assertFalse(campaign.isShowing());
		((RadioButton) menu.findViewById(R.id.shop_tab)).performClick();
		settle();
		// Once the campaign is closed, tapping the shop tab shows TabRich.
		assertTrue(fragment(TabRich.class).isVisible());
	}
}
