/*
 * Checks the 我的 tab in three states. Logged out, the gated entries ask for a login and lead to
 * LoginActivity. A member's profile loads and every entry opens its screen, and a member with no
 * card is asked to bind one. A merchant sees a different panel, then signs out and logs in as a
 * member. Each test first starts the backend and signs out through a SystemSetActivity, so no
 * login carries over, and screen names are read through HomeTest.started.
 */
package com.zalnotix.shanglian;

import static com.zalnotix.shanglian.HomeTest.dialog;
import static com.zalnotix.shanglian.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalnotix.shanglian.activity.MainActivity;
import com.zalnotix.shanglian.activity.SystemSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 我的 (issue 4): logged out, member and merchant. */
@RunWith(Host.Runner.class)
public class MyInfoTest {

	@Before
	public void freshProcess() throws Exception {
		backend.BackendServer.start();
		// Signing out here clears any login left by an earlier test before the first Host.start.
		HomeTest.signOut(Robolectric.buildActivity(SystemSetActivity.class).setup().get());
	}

	private static Activity myInfo(MainActivity main) {
		// Clicks the tab's radio button, then returns the activity that Host.showTab gives for it.
		Host.click(main, R.id.rb_myinfo);
		return Host.showTab(main);
	}

	@Test
	public void loggedOutIsPromptedToLogIn() throws Exception {
		Activity my = myInfo(Host.start());
		assertTrue(HomeTest.texts(my.getWindow().getDecorView()).contains("点击头像登录"));
		// With no login, the card count shows "- -" rather than a number.
		assertEquals("- -", Host.text(my, R.id.shanglian_card_text));
		Host.click(my, R.id.user_unlogin_photo_img);
		assertEquals("LoginActivity", started());
		int[] entries = { R.id.recharge_btn, R.id.shanglian_card_layout, R.id.query_balance_layout, R.id.messageRela,
				R.id.bind_slcardRela, R.id.tv_coupon, R.id.tv_lasted_spending, R.id.tv_collect_shop };
		// Each of these needs a login: the click raises the prompt, dialog(true) answers it, and
		// LoginActivity is started.
		for (int id : entries) {
			Host.click(my, id);
			assertEquals("您还没有登录，请按确定登录", dialog(true));
			assertEquals("LoginActivity", started());
		}
		// Bank cards and service stay open to a logged-out user.
		Host.click(my, R.id.bank_card_layout);
		assertEquals("BankCardActivity", started());
		Host.click(my, R.id.tv_service_feedback);
		assertEquals("ServiceActivity", started());
	}

	@Test
	public void memberSeesProfileAndReachesEveryEntry() throws Exception {
		Host.login("13700000041", "12345678", false);
		Activity my = myInfo(Host.start());
		// The profile arrives asynchronously; waiting on the nickname lets the later fields be
		// read directly.
		assertTrue(Host.waitFor(() -> "李四".equals(Host.text(my, R.id.user_nick_name_text))));
		// The phone is masked: 13700000041 shows as 137****0041, keeping the first three and last
		// four digits.
		assertEquals("137****0041", Host.text(my, R.id.user_phone_number_text));
		assertEquals("123.45", Host.text(my, R.id.balance_text));
		assertEquals("1 张", Host.text(my, R.id.shanglian_card_text));
		int[] entries = { R.id.recharge_btn, R.id.shanglian_card_layout, R.id.query_balance_layout, R.id.messageRela,
				R.id.bind_slcardRela, R.id.bank_card_layout, R.id.tv_coupon, R.id.tv_lasted_spending,
				R.id.tv_collect_shop, R.id.tv_service_feedback };
		String[] screens = { "RechargeActivity", "ShanglianCardActivity", "QueryBalanceActivity", "MessageActivity",
				"AddShanglianCardActivity", "BankCardActivity", "MyCouponActivity", "LastedSpendingActivity",
				"CollectShopActivity", "ServiceActivity" };
		// entries and screens are paired by index, and this time bank cards and service are
		// included.
		for (int i = 0; i < entries.length; i++) {
			Host.click(my, entries[i]);
			assertEquals(screens[i], started());
		}
	}

	@Test
	public void memberWithoutCardIsAskedToBindOne() throws Exception {
		Host.login("13700000042", "12345678", false);
		Activity my = myInfo(Host.start());
		assertTrue(Host.waitFor(() -> "0 张".equals(Host.text(my, R.id.shanglian_card_text))));
		// With 0 cards, recharge, card and balance ask to bind one and then start
		// AddShanglianCardActivity.
		for (int id : new int[] { R.id.recharge_btn, R.id.shanglian_card_layout, R.id.query_balance_layout }) {
			Host.click(my, id);
			assertEquals("您还没有绑定卡，是否现在绑定？", dialog(true));
			assertEquals("AddShanglianCardActivity", started());
		}
	}

	@Test
	public void merchantPanelThenAMemberAfterLogout() throws Exception {
		Host.login("M0001", "88888888", true);
		MainActivity main = Host.start();
		Activity my = myInfo(main);
		assertEquals("商户名称", Host.text(my, R.id.user_nick_name_text));
		assertEquals("M0001", Host.text(my, R.id.user_phone_number_text));
		// A merchant sees the trade query panel, while the money row and the non-business block
		// are hidden.
		assertTrue(my.findViewById(R.id.rl_query_trade).isShown());
		assertFalse(my.findViewById(R.id.my_info_money_layout).isShown());
		assertFalse(my.findViewById(R.id.ll_not_business).isShown());
		Host.click(my, R.id.rl_query_trade);
		assertEquals("BusinessTradeQueryActivity", started());
		Host.click(my, R.id.rl_exchange_coupon);
		assertEquals("敬请期待！", ShadowToast.getTextOfLatestToast());

		// from 精选: settings, log out, log in as a member, back to 我的
		Host.click(main, R.id.rb_jingxuan);
		Host.showTab(main);
		Host.click(main, R.id.login_btn);
		HomeTest.signOut(Host.next(main, SystemSetActivity.class));
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		Host.login("13700000041", "12345678", false);
		Host.click(main, R.id.rb_myinfo);
		// my is the same tab activity that was used for the merchant, so the checks below read the
		// views it now shows for the member.
		HomeTest.resume(Host.showTab(main));
		assertTrue(Host.waitFor(() -> "李四".equals(Host.text(my, R.id.user_nick_name_text))));
		assertTrue(my.findViewById(R.id.ll_not_business).isShown());
		assertTrue(my.findViewById(R.id.my_info_money_layout).isShown());
		assertTrue(my.findViewById(R.id.recharge_btn).isShown());
		assertFalse(my.findViewById(R.id.ll_business).isShown());
	}
}
