/*
 * Covers the card features: binding, the card list and unbinding, balance and transaction history,
 * password-free limits and bank cards, using fixture members against the test backend. main keeps
 * the launcher from the latest tab() or start call so tests can switch tabs on it, and loggedOut()
 * runs before each test because login lives in BaseApplication statics. Helpers find list rows by
 * their visible text, wait for toasts, dialogs or loading to end, and send real touch events or
 * turn the date wheels where a plain click would skip the screen's own checks.
 */
package com.zalnotix.shanglian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import com.zalnotix.shanglian.activity.*;
import com.zalnotix.shanglian.framework.MyProcessDialog;
import com.zalnotix.shanglian.model.UserModel;
import com.zalnotix.shanglian.timePicker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** 商连卡：绑卡、卡列表与解绑、余额与交易明细、小额免密、银行卡。会员 A、B、D 和它们的卡只有这里和 PayTest 用（data.json）。 */
@RunWith(Host.Runner.class)
public class CardTest {
	/**
	 * A, B and D are member phones that log in with 12345678.
	 */
	static final String A = "13700006606", B = "13700006607", D = "13700006609";
	/**
	 * Card numbers as the lists show them: the first and last four digits are kept, so
	 * 6228480000066071 shows as 6228********6071.
	 */
	static final String Y = "6228********6001", Z = "6228********6002", V = "6228********6003";
	/**
	 * Set by tab() and passwordFreeFromSettings, then reused to switch tabs in the same test.
	 */
	static MainActivity main;

	@Before
	public void before() {
		loggedOut();
	}

	/** 登录状态在 BaseApplication 的静态字段里，测试之间不会自动清掉 */
	static void loggedOut() {
		// Resets only the login fields; the image and message switches are left as they are.
		BaseApplication.userModel = new UserModel();
		BaseApplication.isGetUserInfo = false;
		BaseApplication.loginStatus = 0;
		BaseApplication.merchantSessionKey = null;
	}

	@Test
	public void bindFromEachPlaceThenPasswordFree() throws Exception {
		Activity my = myInfo(B, R.id.bind_slcardRela);
		Host.next(my, AddShanglianCardActivity.class);
		// 没有卡时，商连卡、余额查询、充值和精选的商连卡都先问要不要绑卡
		for (int id : new int[] { R.id.shanglian_card_layout, R.id.query_balance_layout, R.id.recharge_btn }) {
			// Each entry asks to bind first; the left dialog button leads on to the add-card
			// screen, which Host.next then expects.
			Host.click(my, id);
			confirm("您还没有绑定卡，是否现在绑定？");
			Host.next(my, AddShanglianCardActivity.class);
		}
		Host.click(main, R.id.rb_jingxuan);
		Activity home = Host.showTab(main);
		// The 商连卡 tile on the 精选 tab asks the same question.
		pick((AdapterView<?>) home.findViewById(R.id.adds_grid), "商连卡");
		confirm("您还没有绑定卡，是否现在绑定？");
		Activity add = Host.next(home, AddShanglianCardActivity.class);
		Host.type(add, R.id.cartId, "6228480000066071");
		Host.type(add, R.id.cartPwd, "660000");
		Host.click(add, R.id.bindcart);
		// A wrong card password leaves the add screen open with an error toast.
		toasted("卡号密码输入错误");
		Host.type(add, R.id.cartPwd, "660071");
		Host.click(add, R.id.bindcart);
		// A successful bind finishes the add screen and opens the password-free offer for that
		// card.
		assertTrue(Host.waitFor(add::isFinishing));
		Activity nopwd = Host.next(add, ShanglianCardNopwdActivity.class);
		assertEquals("商圈卡6228480000066071绑定成功", Host.text(nopwd, R.id.tv_card));
		// Ticking cb_agree_nopwd alone is not enough: the toast asks for the agreement, which the
		// cb_agree_protocol tick below supplies.
		Host.click(nopwd, R.id.cb_agree_nopwd);
		Host.click(nopwd, R.id.btn_ok);
		toasted("请同意免密支付协议");
		Host.click(nopwd, R.id.tv_agree_nopwd);
		// The agreement link opens a WebActivity whose link extra ends in mianmixieyi.html.
		assertTrue(Host.next(nopwd, WebActivity.class).getIntent().getStringExtra("link").endsWith("mianmixieyi.html"));
		Host.click(nopwd, R.id.cb_agree_protocol);
		Host.type(nopwd, R.id.et_money, "50");
		Host.click(nopwd, R.id.btn_ok);
		toasted("免密支付设置成功");
		assertTrue(nopwd.isFinishing());
		// 回到“我的”：卡列表有这张卡；列表的 + 再绑一张，这次跳过免密
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(my);
		Host.click(my, R.id.shanglian_card_layout);
		Activity list = Host.next(my, ShanglianCardActivity.class);
		ListView cards = (ListView) list.findViewById(R.id.card_list);
		assertTrue(Host.waitFor(() -> rows(cards).contains("6228********6071")));
		Host.click(list, R.id.all_title_right_btn);
		add = Host.next(list, AddShanglianCardActivity.class);
		Host.type(add, R.id.cartId, "6228480000066072");
		Host.type(add, R.id.cartPwd, "660072");
		Host.click(add, R.id.bindcart);
		assertTrue(Host.waitFor(add::isFinishing));
		Activity skip = Host.next(add, ShanglianCardNopwdActivity.class);
		Host.click(skip, R.id.btn_cancel);
		assertTrue(skip.isFinishing());
		// Robolectric does not deliver activity results by itself, so the add screen's result code
		// is passed back to the list, which then reloads.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), null);
		assertTrue(Host.waitFor(() -> rows(cards).contains("6228********6072")));
		// 余额界面的“添加商连卡”
		Host.click(my, R.id.query_balance_layout);
		Activity balance = Host.next(my, QueryBalanceActivity.class);
		Host.click(balance, R.id.add_button);
		Host.next(balance, AddShanglianCardActivity.class);
	}

	@Test
	public void longPressDeleteUnbinds() throws Exception {
		// 设备上最前面的窗口有焦点，长按才会生效
		Activity list = Robolectric.buildActivity(ShanglianCardActivity.class,
				shadowOf(myInfo(A, R.id.shanglian_card_layout)).getNextStartedActivity()).setup().windowFocusChanged(true).get();
		// The list is built from the intent 我的 tried to start, so it has the same extras as a real
		// launch.
		ListView cards = (ListView) list.findViewById(R.id.card_list);
		assertTrue(Host.waitFor(() -> rows(cards).contains(Z)));
		View row = row(cards, Z);
		// After the long press the row shows its delete button, and no detail screen starts.
		longPress(row);
		assertEquals(View.VISIBLE, row.findViewById(R.id.card_delete_btn).getVisibility());
		assertNull("a long press is no tap", shadowOf(list).getNextStartedActivity());
		row.findViewById(R.id.card_delete_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView pwd = (TextView) dialog.findViewById(R.id.delete_pwd_edt);
		View ok = dialog.findViewById(R.id.delete_sure_btn);
		// The password is set directly on the dialog's field; five digits leave OK not clickable,
		// which only a real touch through tap(View) can show.
		pwd.setText("66000");
		assertFalse("5 digits", ok.isClickable());
		pwd.setText("660009");
		// 660009 is refused with an error toast, while 660002 unbinds the card and closes the
		// dialog.
		tap(ok);
		toasted("卡号密码输入错误");
		pwd.setText("660002");
		tap(ok);
		toasted("删除成功");
		assertFalse(dialog.isShowing());
		// Only the chosen card disappears; Y stays in the list.
		assertFalse(rows(cards).contains(Z));
		assertTrue(rows(cards).contains(Y));
	}

	@Test
	public void balanceOfTappedThenPickedCardAndHistory() throws Exception {
		Activity list = Host.next(myInfo(A, R.id.shanglian_card_layout), ShanglianCardActivity.class);
		ListView cards = (ListView) list.findViewById(R.id.card_list);
		assertTrue(Host.waitFor(() -> rows(cards).contains(Y)));
		// Tapping Y opens its balance; loaded() then waits until every loading dialog has closed.
		pick(cards, Y);
		QueryBalanceActivity balance = Host.next(list, QueryBalanceActivity.class);
		ListView last = (ListView) balance.findViewById(R.id.balanceList);
		loaded();
		assertTrue(rows(last).contains("海岸书城"));
		assertEquals("商连卡", Host.text(balance, R.id.card_type));
		Host.click(balance, R.id.query_drop);
		// Picking V from the drop-down reloads the balance, card type and recent transactions for
		// that card.
		pick(popupList(), V);
		assertTrue(Host.waitFor(() -> Host.text(balance, R.id.card_yumoney).equals("10.00")));
		assertEquals("加油卡", Host.text(balance, R.id.card_type));
		assertTrue(rows(last).contains("东门美食坊"));
		// 更多：所选卡的明细，默认一个月内
		Host.click(balance, R.id.jiaoyi_details_gengduo);
		Activity history = Host.next(balance, ShanglianCartJiaoYiDetails.class);
		ListView tx = (ListView) history.findViewById(R.id.jiaoyi_details_listview);
		assertTrue(Host.waitFor(() -> rows(tx).contains("东门美食坊")));
		assertFalse(rows(tx).contains("商连卡充值"));
		// Moving the start date back 60 days brings in the older recharge; an end date 10 days
		// back drops 东门美食坊.
		pickDate(history, R.id.startdate, -60);
		assertTrue(Host.waitFor(() -> rows(tx).contains("商连卡充值")));
		pickDate(history, R.id.enddate, -10);
		assertTrue(Host.waitFor(() -> !rows(tx).contains("东门美食坊")));
		assertTrue(rows(tx).contains("商连卡充值"));
		// A start date after the end date, or an end date after today, is refused with a toast.
		pickDate(history, R.id.startdate, -5);
		toasted("开始时间不能大于结束时间");
		pickDate(history, R.id.enddate, 1);
		toasted("选择的时间不能大于当前时间");
		// 音量键不关余额界面，返回键关
		balance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(balance.isFinishing());
		balance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(balance.isFinishing());
	}

	@Test
	public void historyStartsOneMonthBeforeTheEndDate() throws Exception {
		backend.BackendServer.start();
		// 界面的“今天”是它的字段 c：1 月 15 日、3 月 31 日
		int[][] today = { { 2026, Calendar.JANUARY, 15 }, { 2026, Calendar.MARCH, 31 } };
		// Expected start dates are one month before each day, with no leading zeros and the same
		// trailing character the screen adds: 15 January gives 2025-12-15, crossing the year, and
		// 31 March gives 2026-2-28, clamped to the end of February.
		String[] start = { "2025-12-15\ufe40", "2026-2-28\ufe40" };
		for (int i = 0; i < today.length; i++) {
			ActivityController<ShanglianCartJiaoYiDetails> screen = Robolectric.buildActivity(ShanglianCartJiaoYiDetails.class,
					new Intent().putExtra("cardkey", "none"));
			Calendar c = Calendar.getInstance();
			c.set(today[i][0], today[i][1], today[i][2]);
			// c is replaced before setup(), so the screen's creation uses the chosen day; cardkey
			// none gives it no card to look up.
			ReflectionHelpers.setField(screen.get(), "c", c);
			assertEquals(start[i], Host.text(screen.setup().get(), R.id.startdate));
		}
	}

	@Test
	public void balanceWithNoCardLeftAndWithoutLogin() throws Exception {
		// “我的”还显示 1 张，这张卡已在另一部手机上解绑：余额界面不选卡
		Activity my = tab(D, R.id.rb_myinfo);
		assertTrue(Host.waitFor(() -> Host.text(my, R.id.shanglian_card_text).equals("1 张")));
		// Logs D in directly and uses the returned session key to unbind D's only card, so the
		// count 我的 already shows is out of date.
		String key = new org.json.JSONObject(post("serviceType=BM0010&memberName=" + D + "&memberPwd=12345678")).getString("memberSessionKey");
		post("serviceType=BM0009&actionType=2&prepaidCardNo=6228480000066091&prepaidCardPwd=660091&memberSessionKey=" + key);
		Host.click(my, R.id.query_balance_layout);
		Activity balance = Host.next(my, QueryBalanceActivity.class);
		loaded();
		// With no card left, the balance drop-down shows an empty selection.
		assertEquals("", Host.text(balance, R.id.query_drop));
		// 未登录时按卡号和卡密查
		Activity query = Host.open(QueryBalanceUnLoginActivity.class);
		// Without login, the balance is queried by card number and card password alone.
		Host.type(query, R.id.balance_name_edit, "6228480000004141");
		Host.type(query, R.id.balance_pwd_edit, "414141");
		Host.click(query, R.id.balance_text);
		toasted("余额(元)：123.45");
	}

	/** 另一部手机直接向后台发的请求，返回回答 */
	static String post(String form) throws Exception {
		// Each call opens a new connection and sends the form as the request body; reading the
		// response completes the exchange.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://app.service.example:1443/command").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void passwordFreeFromSettings() throws Exception {
		main = Host.start();
		Host.login(A, "12345678", false);
		Host.click(main, R.id.login_btn);
		Activity settings = Host.next(main, SystemSetActivity.class);
		Host.click(settings, R.id.setting_card_no_pwd_layout);
		Activity set = Host.next(settings, ShanglianCardNopwdSetActivity.class);
		// OK starts disabled; ticking the agreement enables it, but without a card and an amount
		// it only gives a toast.
		assertFalse(set.findViewById(R.id.btn_ok).isEnabled());
		Host.click(set, R.id.cb_agree_nopwd);
		Host.click(set, R.id.btn_ok);
		toasted("请选择卡和额度");
		// until the card list arrived the drop-down is empty: close it and tap again
		assertTrue(Host.waitFor(() -> {
			PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (shown != null) shown.dismiss();
			Host.click(set, R.id.ll_card);
			return rows(popupList()).contains(Y);
		}));
		pick(popupList(), Y);
		assertEquals(Y, Host.text(set, R.id.tv_card));
		// A non-numeric amount is refused before a valid 100 is saved.
		Host.type(set, R.id.et_money, "abc");
		Host.click(set, R.id.btn_ok);
		toasted("请输入正确的免密金额");
		Host.type(set, R.id.et_money, "100");
		Host.click(set, R.id.btn_ok);
		toasted("免密支付设置成功");
		assertTrue(set.isFinishing());
	}

	@Test
	public void bankCardsDebitOrCredit() throws Exception {
		// Bank cards are reached without a login, since null skips it.
		Activity my = tab(null, R.id.rb_myinfo);
		Host.click(my, R.id.bank_card_layout);
		Activity bank = Host.next(my, BankCardActivity.class);
		Class<?>[] forms = { AddBankCardActivity.class, AddBankCreditActivity.class };
		for (int i = 0; i < forms.length; i++) {
			Host.click(bank, R.id.all_title_right_btn);
			AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
			assertArrayEquals(new String[] { "借记卡", "信用卡" }, shadowOf(choose).getItems());
			// The choice index picks the form: 0 (借记卡) opens the debit form and 1 (信用卡) the credit
			// form, and both show the title 添加银行卡.
			shadowOf(choose).clickOnItem(i);
			assertEquals("添加银行卡", Host.text(Host.next(bank, forms[i].asSubclass(Activity.class)), R.id.all_title_text));
		}
	}

	@Test
	public void screensNothingStartsOpen() {
		for (Class<?> screen : new Class<?>[] { QueryBalanceUnLoginActivity.class, AboutCardActivity.class, BuyCardActivity.class,
				UseCardActivity.class }) {
			Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			// These screens are set up with no intent extras, and the only check is that each
			// shows a non-empty title.
			assertFalse(screen.getSimpleName(), Host.text(a, R.id.all_title_text).isEmpty());
		}
	}

	/** 启动，member 不为 null 时登录，点底部的 radio，返回那一页 */
	static Activity tab(String member, int radio) throws Exception {
		main = Host.start();
		// Logs in only after the launcher has started; null leaves the app logged out.
		if (member != null) Host.login(member, "12345678", false);
		Host.click(main, radio);
		return Host.showTab(main);
	}

	/** 登录，打开“我的”，等会员信息到了再点 id */
	static Activity myInfo(String member, int id) throws Exception {
		Activity my = tab(member, R.id.rb_myinfo);
		// A card count ending in 张 shows that the member info has arrived, so taps on the entries
		// act on loaded data.
		assertTrue(Host.waitFor(() -> Host.text(my, R.id.shanglian_card_text).endsWith("张")));
		Host.click(my, id);
		return my;
	}

	/** 等出现显示 message 的对话框，点左边的按钮 */
	static void confirm(String message) {
		// A one-element array lets the lambda record the matching dialog; if several match, the
		// last one found is used.
		Dialog[] shown = new Dialog[1];
		assertTrue(message, Host.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && Host.visibleTexts(d.getWindow().getDecorView(), new StringBuilder()).indexOf(message) >= 0) shown[0] = d;
			}
			return shown[0] != null;
		}));
		// Host.idle after the click lets the dialog close and the next screen start before the
		// caller checks it.
		shown[0].findViewById(R.id.view_dialog_btn_left).performClick();
		Host.idle();
	}

	/** 等加载框都关了：发出的请求都有了回答 */
	static void loaded() {
		// The loading dialog is used as the signal: nothing is pending once no MyProcessDialog is
		// showing.
		assertTrue(Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof MyProcessDialog && d.isShowing())));
	}

	/**
	 * Waits on the latest toast whatever its age, so a toast with the same text shown earlier also
	 * satisfies it.
	 */
	static void toasted(String text) {
		assertTrue(text, Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}


	/**
	 * Assumes a drop-down popup is showing; its list is the soso_drop_listview inside the latest
	 * popup window.
	 */
	static ListView popupList() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.soso_drop_listview);
	}

	/** 列表各行显示的文字，行以 | 开头 */
	static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		Adapter adapter = list.getAdapter();
		// Each row comes from getView with no recycled view, so rows scrolled out of sight count
		// too; two rows A and B give "|A|B", and a missing adapter gives "".
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Host.visibleTexts(adapter.getView(i, null, list), sb.append('|'));
		}
		return sb.toString();
	}

	static View row(AdapterView<?> list, String text) {
		// The search covers only the attached child views, unlike rows(); on a miss the error
		// shows the whole list's text.
		Host.idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.visibleTexts(list.getChildAt(i), new StringBuilder()).indexOf(text) >= 0) return list.getChildAt(i);
		}
		throw new AssertionError(text + " not in " + rows(list));
	}

	static void pick(AdapterView<?> list, String text) {
		View row = row(list, text);
		// The click uses the row's real position and item id, as a finger tap would.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Host.idle();
	}

	/** 按住一行，过了长按时间再松开 */
	private static void longPress(View row) {
		View list = (View) row.getParent();
		// Touches the centre of the row in the list's coordinates, because the events go to the
		// list, not the row.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The clock runs twice the long-press timeout while the finger is down, so the long press
		// fires before the up event.
		ShadowLooper.idleMainLooper(2L * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Host.idle();
	}

	/** 手指点一下：不可点的按钮没有反应 */
	private static void tap(View v) {
		long down = SystemClock.uptimeMillis();
		// Touches at (1, 1) inside the view with 50 ms between down and up, through
		// dispatchTouchEvent so that an unclickable view ignores it.
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		Host.idle();
	}

	/** 在滚轮上选今天之后 days 天的日期，确定 */
	private static void pickDate(Activity screen, int button, int days) {
		Host.click(screen, button);
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Calendar now = Calendar.getInstance(), date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, days);
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		// The year wheel moves by the year difference from its current item, because its index is
		// not the year itself; the month index is zero-based like Calendar.MONTH, and the day
		// index is the day minus 1.
		year.setCurrentItem(year.getCurrentItem() + date.get(Calendar.YEAR) - now.get(Calendar.YEAR));
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(date.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
		picker.findViewById(R.id.btnSubmit).performClick();
		Host.idle();
	}
}
