/*
 * Drives the launcher and its tabs end to end under Robolectric against the in-process backend,
 * covering the title bar, the 精选 home tab, the 搜索 tab and the 商连 tab for guests, members and
 * merchants. Each test starts signed out via freshProcess, builds the launcher with Host.start,
 * mounts tab activities with Host.showTab, then acts through clicks, grid taps, pulls and dialogs.
 * The static helpers read results from Robolectric's shadows: the next started intent, the latest
 * toast and the latest dialog. Each of these is consumed or overwritten by the next action, so
 * every assertion must follow the action it checks. Asynchronous loads are awaited with
 * Host.waitFor rather than a single idle.
 */
package com.zalnotix.shanglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotix.shanglian.activity.MainActivity;
import com.zalnotix.shanglian.activity.SearchActivity;
import com.zalnotix.shanglian.activity.SystemSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 首页：标题栏、精选、商连 (issue 4). */
@RunWith(Host.Runner.class)
public class HomeTest {

	/**
	 * Robolectric gives each test fresh preferences but keeps the app's statics: sign out as the settings screen
	 * does (it drops the cached member), and forget the 搜索 tab of an earlier test, as a fresh process would.
	 */
	@Before
	public void freshProcess() throws Exception {
		// The backend is running before any screen is built, including the settings screen used to
		// sign out.
		backend.BackendServer.start();
		signOut(Robolectric.buildActivity(SystemSetActivity.class).setup().get());
		// With this reference cleared, circleOpensSearchFilteredByIt really meets a 搜索 tab that
		// was never shown.
		SearchActivity.instance = null;
	}

	/** 退出登录 on the settings screen, then 退出 in its menu. */
	static void signOut(Activity set) {
		Host.click(set, R.id.setting_exit_login_btn);
		// The confirmation is a PopupWindow rather than a dialog, so it is found as the
		// application's latest popup window, and its content view holds the tuichu button.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tuichu).performClick();
		// Lets the sign-out's posted work run before the test body begins.
		Host.idle();
	}

	/**
	 * Pops the next activity start recorded by the application shadow and returns its simple class
	 * name, or null when nothing was started; for example, a short name ".activity.SearchActivity"
	 * becomes "SearchActivity", because the regex drops everything up to the last dot. Each call
	 * consumes one intent, so assertNull(started()) proves that an action started nothing further.
	 */
	static String started() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}


	/**
	 * Visible, non-empty TextView texts under the view, one per line, so a test can use contains
	 * on them.
	 */
	static String texts(View view) {
		return Host.visibleTexts(view, new StringBuilder()).toString();
	}

	static void tap(Activity screen, int gridId, int position) {
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(gridId);
		// The child index equals the adapter position only while the grid shows its first item at
		// the top. The position is also passed as the id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Idling records the item listener's toast, dialog or start before the caller reads it.
		Host.idle();
	}

	/** The prompt of the dialog shown; 确定 (or 取消) closes it. */
	static String dialog(boolean confirm) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.view_dialog_txt_content)).getText().toString();
		// confirm picks the left button, which is 确定, and otherwise the right one, 取消. The prompt
		// text is read first because clicking dismisses the dialog.
		dialog.findViewById(confirm ? R.id.view_dialog_btn_left : R.id.view_dialog_btn_right).performClick();
		Host.idle();
		return text;
	}

	/** The TabHost pauses a tab's activity while another screen or tab is shown and resumes it when it is back. */
	static void resume(Activity tab) {
		// Pause comes before resume so the lifecycle order stays legal, and onResume runs again
		// after a login done on another screen.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(tab);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(tab);
		Host.idle();
	}

	/**
	 * Fails the test unless the 精选 content block appears within waitFor's 10 s, meaning the home
	 * data has loaded.
	 */
	private static Activity loadedHome(MainActivity main) {
		Activity home = Host.showTab(main);
		assertTrue(Host.waitFor(() -> home.findViewById(R.id.linear_carefully).isShown()));
		return home;
	}

	@Test
	public void titleBarShowsCitySwitchesTabsAndSearches() throws Exception {
		MainActivity main = Host.start();
		// Waits until the location label shows the city held in the baidu.location.city system
		// property.
		assertTrue(Host.waitFor(() -> System.getProperty("baidu.location.city").equals(Host.text(main, R.id.location))));
		assertEquals("精选", Host.text(main, R.id.main_tab_title_text));
		// A guest has no message button.
		assertFalse(main.findViewById(R.id.message_btn).isShown());
		Host.click(main, R.id.login_btn);
		assertEquals("SystemSetActivity", started());
		Host.click(main, R.id.rb_shanglian);
		// After each tab switch, showTab builds and mounts that tab's activity before the title is
		// read.
		Host.showTab(main);
		assertEquals("商连", Host.text(main, R.id.main_tab_title_text));
		Host.click(main, R.id.rb_myinfo);
		Host.showTab(main);
		assertEquals("我的", Host.text(main, R.id.main_tab_title_text));

		Host.click(main, R.id.rb_search);
		Activity search = Host.showTab(main);
		assertTrue(main.findViewById(R.id.et_search).isShown());
		// On the 搜索 tab, the search field replaces the title text in the shared title bar.
		assertFalse(main.findViewById(R.id.main_tab_title_text).isShown());
		ListView list = (ListView) search.findViewById(R.id.soso_listView);
		// The counts below are read from the adapter, so typing waits until the list has one.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null));
		Host.type(main, R.id.et_search, "影城");
		((EditText) main.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_GO);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1 && texts(list).contains("星光影城")));
		Host.type(main, R.id.et_search, "加油");
		Host.click(main, R.id.iv_search);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3 && texts(list).contains("滨海加油站")));
	}

	@Test
	public void memberSeesNewMessagesAndIsAskedToBindACard() throws Exception {
		// Logging in before start lets the launcher read the member's session on its first load.
		Host.login("13700000042", "12345678", false);
		MainActivity main = Host.start();
		assertTrue(Host.waitFor(() -> "2".equals(Host.text(main, R.id.message_count))));
		assertTrue(main.findViewById(R.id.message_btn).isShown());
		Host.click(main, R.id.message_btn);
		assertEquals("MessageActivity", started());

		Activity home = loadedHome(main);
		// Grid position 1 is the card entry, and a member without a card is asked to bind one.
		tap(home, R.id.adds_grid, 1);
		assertEquals("您还没有绑定卡，是否现在绑定？", dialog(true));
		assertEquals("AddShanglianCardActivity", started());
	}

	@Test
	public void chosenShowsBannersOffersAndTheirLinks() throws Exception {
		MainActivity main = Host.start();
		Activity home = loadedHome(main);
		// Read from the whole decor view so that text from every section counts.
		String texts = texts(home.getWindow().getDecorView());
		for (String s : new String[] { "加油服务", "商连卡", "限时优惠", "领券", "更多优惠", "商圈" }) {
			assertTrue(s + " in " + texts, texts.contains(s));
		}
		ViewPager banners = (ViewPager) home.findViewById(R.id.banner_vpager);
		int last = banners.getAdapter().getCount() - 1; // the last banner has no link
		assertTrue(last > 1);
		// the banners scroll by themselves (a tick 1 s after binding, then every 3 s): the next tick is 3 s away
		assertTrue(Host.waitFor(() -> banners.getCurrentItem() == 1));
		// Jumps back to the first banner without animation, because that page carries a link.
		banners.setCurrentItem(0, false);
		// The click goes to the page laid out at the pager's scroll position, not to a child
		// picked by index.
		shownPage(banners).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("https://app.paysvc.example:1443/img/banner1.png", web.getStringExtra("link"));
		banners.setCurrentItem(last, false);
		shownPage(banners).performClick();
		assertEquals("暂无信息", ShadowToast.getTextOfLatestToast());
		// The linkless banner only shows a toast and starts nothing.
		assertNull(started());

		Host.click(home, R.id.img_limit_coupon2);
		web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("WebActivity", web.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("https://app.paysvc.example:1443/img/offer2.png", web.getStringExtra("link"));
		Host.click(home, R.id.tv_more_discount);
		assertEquals("LimitedTimeOfferActivity", started());
		Host.click(home, R.id.tv_get_ticket);
		assertEquals("MyCouponActivity", started());
	}

	/** The backend withdraws the second 限时优惠; after a pull only the first slot opens an offer. */
	@Test
	@SuppressWarnings("unchecked")
	public void aWithdrawnOfferNoLongerOpensAfterRefresh() throws Exception {
		Activity home = loadedHome(Host.start());
		// The offers live in the backend's static data, so reflection removes the second one
		// before the pull reloads.
		java.lang.reflect.Field data = backend.BackendServer.class.getDeclaredField("data");
		data.setAccessible(true);
		java.util.List<Object> offers = (java.util.List<Object>) Host.field(data.get(null), "offerPictures");
		Object second = offers.remove(1);
		// The finally block puts the offer back at index 1, because statics outlive this test and
		// later tests expect both offers.
		try {
			Host.pull(home.findViewById(R.id.pull_refresh_scrollview));
			// addModels shrinking to 1 shows that the pull's reload has been applied before the
			// slots are tapped.
			assertTrue(Host.waitFor(() -> ((java.util.List<?>) Host.field(home, "addModels")).size() == 1));
			Host.click(home, R.id.img_limit_coupon2);
			assertNull(started());
			Host.click(home, R.id.img_limit_coupon1);
			Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("https://app.paysvc.example:1443/img/offer1.png", web.getStringExtra("link"));
		} finally {
			offers.add(1, second);
		}
	}

	/** The page a person sees: the one laid out where the pager has scrolled to. */
	private static View shownPage(ViewPager pager) {
		// Waits for layout to settle after setCurrentItem so that child positions and scrollX
		// agree.
		assertTrue(Host.waitFor(() -> !pager.isLayoutRequested()));
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge equals the horizontal scroll: a child
			// laid out at left 960 matches when scrollX is 960.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		throw new AssertionError("no page shown");
	}

	@Test
	public void chosenServiceGridRoutes() throws Exception {
		Activity home = loadedHome(Host.start());
		tap(home, R.id.adds_grid, 0);
		assertEquals("OilListActivity", started());
		tap(home, R.id.adds_grid, 2);
		assertEquals("RechargeMobileActivity", started());
		tap(home, R.id.adds_grid, 3);
		assertEquals("RechargeSZT", started());
		tap(home, R.id.adds_grid, 6);
		// Position 6 is not routed; it only shows a toast and starts nothing.
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	@Test
	public void cardEntryAsksToLogInThenQueriesTheBalance() throws Exception {
		Activity home = loadedHome(Host.start());
		tap(home, R.id.adds_grid, 1);
		// A guest tapping the card entry is asked to log in, and 确定 opens the login screen.
		assertEquals("您还没有登录，请按确定登录", dialog(true));
		assertEquals("LoginActivity", started());
		Host.login("13700000041", "12345678", false);
		// The home tab must run onResume again to notice the login done on the separate login
		// screen.
		resume(home);
		// until the member's profile (BM0007) brought the card count, a tap asks to bind a card: 取消 and tap again
		assertTrue(Host.waitFor(() -> {
			tap(home, R.id.adds_grid, 1);
			// Each attempt either finds QueryBalanceActivity started, which ends the wait, or
			// finds a bind dialog. Cancelling that dialog returns its non-empty prompt, so the
			// lambda yields false and waitFor retries until its 10 s limit.
			return "QueryBalanceActivity".equals(started()) || dialog(false).isEmpty();
		}));
	}

	@Test
	public void circleOpensSearchFilteredByIt() throws Exception {
		MainActivity main = Host.start();
		Activity home = loadedHome(main);
		// circle 3 before the 搜索 tab was ever shown
		Host.click(home, R.id.img_limit_business_area3);
		assertTrue(main.findViewById(R.id.et_search).isShown());
		// Tapping a circle switches the launcher to tab index 1, which shows the search field in
		// the title bar.
		assertEquals(1, main.getTabHost().getCurrentTab());
		Activity search = Host.showTab(main);
		assertTrue(Host.waitFor(() -> texts(search.findViewById(R.id.soso_listView)).contains("海岸超市")));
		String shops = texts(search.findViewById(R.id.soso_listView));
		// Shops of the chosen circle are listed, while 福华百货, from another circle, is not.
		assertTrue(shops, shops.contains("海岸书城") && shops.contains("滨海加油站") && !shops.contains("福华百货"));
		assertEquals("海岸城", Host.text(search, R.id.tv_soso_circle));
	}

	@Test
	public void refreshButtonAndPullReload() throws Exception {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online NetworkInfo is kept so it can be restored after the null network makes the
		// first load fail.
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		Activity home = Host.showTab(Host.start());
		View failed = home.findViewById(R.id.relative_loadingFailed), content = home.findViewById(R.id.linear_carefully);
		assertTrue(failed.isShown());
		Host.click(home, R.id.btn_fresh);
		// With no network, the refresh button only shows a toast and the failure view stays.
		assertEquals("网络不可用,请检查网络", ShadowToast.getTextOfLatestToast());
		assertTrue(failed.isShown());
		shadowOf(net).setActiveNetworkInfo(online);
		Host.click(home, R.id.btn_fresh);
		assertTrue(Host.waitFor(content::isShown));
		shadowOf(net).setActiveNetworkInfo(null);
		Host.pull(home.findViewById(R.id.pull_refresh_scrollview));
		// A pull with no network switches back from content to the failure view.
		assertTrue(Host.waitFor(failed::isShown));
		shadowOf(net).setActiveNetworkInfo(online);
		Host.pull(home.findViewById(R.id.pull_refresh_scrollview));
		assertTrue(Host.waitFor(content::isShown));
	}

	@Test
	public void firstBackOnlyWarns() throws Exception {
		Activity home = Host.showTab(Host.start());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns and leaves the activity running.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void shanglianGridAndPay() throws Exception {
		MainActivity main = Host.start();
		Host.click(main, R.id.rb_shanglian);
		Activity sl = Host.showTab(main);
		assertTrue(texts(sl.findViewById(R.id.shanglianbao_grid)).contains("手机深圳通充值"));
		tap(sl, R.id.shanglianbao_grid, 0);
		assertEquals("OilListActivity", started());
		// The 商连 grid orders its entries differently from the home grid: position 1 is 深圳通 and
		// position 2 is mobile recharge.
		tap(sl, R.id.shanglianbao_grid, 1);
		assertEquals("RechargeSZT", started());
		tap(sl, R.id.shanglianbao_grid, 2);
		assertEquals("RechargeMobileActivity", started());
		tap(sl, R.id.shanglianbao_grid, 6);
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		Host.click(sl, R.id.shangliangbao_payment);
		assertEquals("MipcaActivityCapture", started());
		// The payment button opened the scanner and nothing else.
		assertNull(started());
	}

	@Test
	public void merchantIsRefusedMemberServices() throws Exception {
		// The last argument selects the merchant tab on the login screen.
		Host.login("M0001", "88888888", true);
		MainActivity main = Host.start();
		Activity home = loadedHome(main);
		// Home grid positions 0 to 3 each refuse a merchant with their own toast; the last two are
		// both recharges.
		String[] refusals = { "您是商户，不能查看附近加油站", "您是商户，不能查看商连卡", "您是商户，不能充值", "您是商户，不能充值" };
		for (int i = 0; i < 4; i++) {
			tap(home, R.id.adds_grid, i);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
		}
		Host.click(main, R.id.rb_shanglian);
		Activity sl = Host.showTab(main);
		tap(sl, R.id.shanglianbao_grid, 0);
		assertEquals("您是商户，不能查看加油服务", ShadowToast.getTextOfLatestToast());
		tap(sl, R.id.shanglianbao_grid, 2);
		assertEquals("您是商户用户，不能充值", ShadowToast.getTextOfLatestToast());
		Host.click(sl, R.id.shangliangbao_payment);
		assertEquals("您是商户，不能扫一扫", ShadowToast.getTextOfLatestToast());
		// None of the refused actions started a screen.
		assertNull(started());
	}
}
