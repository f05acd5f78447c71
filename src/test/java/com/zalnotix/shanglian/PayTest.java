/*
 * Covers paying for top-ups and other 商连 services: ordering a mobile or 深圳通 top-up, the pay
 * screen's card and password checks, the recharge web page, a QR scan fed a generated camera
 * frame, coupon tabs across login and logout, recent spending and merchant trades. Most tests
 * start from shanglian, which logs in and picks a grid item. order fills in the number twice,
 * picks an amount and waits for PayActivity; payWith picks a card and password; paid pays with Y
 * and checks the balance screen. Many helpers and fixtures come from CardTest.
 */
package com.zalnotix.shanglian;

import static com.zalnotix.shanglian.CardTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.webkit.WebView;
import android.view.*;
import android.widget.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalnotix.shanglian.activity.*;
import com.zalnotix.shanglian.qrcode.MipcaActivityCapture;
import com.zalnotix.shanglian.util.Code;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** 充值与支付、扫一扫、优惠券、最近消费、商户交易 */
@RunWith(Host.Runner.class)
public class PayTest {

	@Before
	public void loggedOut() {
		// Each test begins logged out through CardTest.
		CardTest.loggedOut();
	}

	@Test
	public void mobileTopUpPaidWithACard() throws Exception {
		Activity topUp = shanglian(A, "手机充值", RechargeMobileActivity.class);
		// Each check holds the number, the repeated number and the expected toast, in this order:
		// empty number, ten digits, mismatch, then missing amount.
		String[][] checks = { { "", "", "手机号码不能为空" }, { "1380013800", "", "手机号码小于11位" },
				{ "13800138000", "13800138001", "手机号码不一样" }, { "13800138000", "13800138000", "金额不能为空" } };
		for (String[] check : checks) {
			Host.type(topUp, R.id.et_number, check[0]);
			Host.type(topUp, R.id.et_number_too, check[1]);
			Host.click(topUp, R.id.btn_ok);
			toasted(check[2]);
		}
		// The amount popup must list exactly these four amounts before 30.00 is picked.
		PayActivity pay = order(topUp, "13800138000", "30.00", "|30.00\n|50.00\n|100.00\n|200.00\n");
		// The pay screen shows the picked amount as 30.0.
		assertEquals("30.0", Host.text(pay, R.id.tv_amount));
		payWith(pay, V, "660003");
		toasted("预付卡扣款余额不足");
		// Card Y is tried with an empty, a five-digit and a wrong six-digit password, and each
		// gives its own toast.
		String[][] wrong = { { "", "卡密码不能为空" }, { "66000", "卡密码不能小于六位" }, { "660000", "卡密码错误" } };
		for (String[] w : wrong) {
			payWith(pay, Y, w[0]);
			toasted(w[1]);
		}
		// paid then completes with the right password and checks that the balance drops by 30.
		paid(pay, 30);
	}

	@Test
	public void payScreenPaysTheOrderItShows() throws Exception {
		Activity topUp = shanglian(A, "手机充值", RechargeMobileActivity.class);
		Host.type(topUp, R.id.et_number, "13800138000");
		Host.type(topUp, R.id.et_number_too, "13800138000");
		pickAmount(topUp, "30.00", null);
		// 点确定，下单的回答到之前（主线程还没跑）改选 50 元
		topUp.findViewById(R.id.btn_ok).performClick();
		topUp.findViewById(R.id.et_amount).performClick();
		popupList().performItemClick(null, 1, 0);
		assertEquals("50.00", Host.text(topUp, R.id.et_amount));
		assertTrue(Host.waitFor(() -> shadowOf(topUp).peekNextStartedActivity() != null));
		PayActivity pay = Host.next(topUp, PayActivity.class);
		// The pay screen shows 30.0, the order actually placed, not the 50.00 now in the field.
		assertEquals("30.0", Host.text(pay, R.id.tv_amount));
		// 服务器认得这张订单（单号和商品对得上）才去核对卡密码
		payWith(pay, Y, "660000");
		toasted("卡密码错误");
	}

	@Test
	public void payBeforeTheCardsBalanceArrives() throws Exception {
		PayActivity pay = order(shanglian(A, "手机充值", RechargeMobileActivity.class), "13800138000", "30.00", null);
		// The current card's balance must arrive before the card is switched.
		assertTrue(Host.waitFor(() -> Host.text(pay, R.id.tv_balance).length() > 0));
		// 换卡 V，它的余额还没到（主线程还没跑）就输密码点确定：余额由服务器核对
		Host.click(pay, R.id.iv_card_drop);
		ListView cards = popupList();
		View row = row(cards, V);
		// The row is clicked at the position the list reports for it.
		cards.performItemClick(row, cards.getPositionForView(row), 0);
		Host.type(pay, R.id.et_card_pwd, "660003");
		Host.click(pay, R.id.btn_ok);
		toasted("预付卡扣款余额不足");
	}

	@Test
	public void sztTopUpAfterCaptchaAndNumberCheck() throws Exception {
		Activity szt = shanglian(A, "手机深圳通充值", RechargeSZT.class);
		// 点验证码图片换一张
		ImageView picture = (ImageView) szt.findViewById(R.id.iv_code);
		Object shown = picture.getDrawable();
		String code = Code.getInstance().getCode();
		Host.click(szt, R.id.iv_code);
		// Clicking the picture swaps in a new drawable and a new code.
		assertNotSame(shown, picture.getDrawable());
		assertNotEquals(code, Code.getInstance().getCode());
		// There are three attempts: a wrong code, number A with the right code, then an
		// upper-cased code, which is accepted; ok stays disabled until that success.
		String[][] proves = { { "13912345678", "0000", "请输入正确的验证码" },
				{ A, Code.getInstance().getCode(), "该号码未开通手机深圳通" },
				{ "13912345678", Code.getInstance().getCode().toUpperCase(), "深圳通校验成功" } };
		for (String[] prove : proves) {
			assertFalse(szt.findViewById(R.id.btn_ok).isEnabled());
			Host.type(szt, R.id.et_number, prove[0]);
			Host.type(szt, R.id.et_number_too, prove[0]);
			Host.type(szt, R.id.et_captchas, prove[1]);
			Host.click(szt, R.id.btn_prove);
			toasted(prove[2]);
		}
		assertTrue(szt.findViewById(R.id.btn_ok).isEnabled());
		// 校验过后把两个号码都改成没校验过的号码：不下单
		Host.type(szt, R.id.et_number, "13800138000");
		Host.type(szt, R.id.et_number_too, "13800138000");
		// The amount is picked for the unverified number, and ok then places no order.
		pickAmount(szt, "50.0", null);
		Host.click(szt, R.id.btn_ok);
		loaded();
		assertNull(shadowOf(szt).peekNextStartedActivity());
		// Typing the verified number back places the order; the 深圳通 amounts use one decimal.
		PayActivity pay = order(szt, "13912345678", "50.0", "|50.0\n|100.0\n|200.0\n");
		// The ll_sum block is hidden on the pay screen for this order.
		assertEquals(View.GONE, pay.findViewById(R.id.ll_sum).getVisibility());
		paid(pay, 50);
	}

	@Test
	public void payWithoutACardOffersBinding() throws Exception {
		PayActivity pay = order(shanglian("13700006608", "手机充值", RechargeMobileActivity.class), "13800138000", "50.00", null);
		for (int id : new int[] { R.id.iv_card_drop, R.id.btn_ok }) {
			Host.click(pay, id);
			confirm("您还没有绑定卡，是否现在绑定？");
			// After the prompt, both the card drop and ok start a screen for result with request
			// code 2.
			assertEquals(2, shadowOf(pay).getNextStartedActivityForResult().requestCode);
		}
	}

	@Test
	public void rechargeOpensThePaymentPage() throws Exception {
		Activity recharge = Host.next(myInfo(A, R.id.recharge_btn), RechargeActivity.class);
		// Validation runs in order: the amount first, then the card number.
		Host.click(recharge, R.id.recharge_ok_text);
		toasted("请选择充值金额");
		Host.click(recharge, R.id.recharge_100);
		Host.click(recharge, R.id.recharge_ok_text);
		toasted("请输入卡号");
		Host.type(recharge, R.id.recharge_card_number_edt, "6228480000066001");
		Host.click(recharge, R.id.recharge_ok_text);
		// A card top-up loads a page carrying the card number and 100.
		assertTrue(page(recharge).endsWith("i-pay.htm?prepaidCardNo=6228480000066001&amount=100"));
		// Switching to the member option sends the session key instead, with the typed 88 as the
		// amount.
		Host.click(recharge, R.id.recharger_shanglian_user_text);
		Host.type(recharge, R.id.recharge_other_jine, "88");
		Host.click(recharge, R.id.recharge_ok_text);
		assertTrue(page(recharge).endsWith("?memberSessionKey=" + BaseApplication.userModel.getMemberSessionKey() + "&amount=88"));
	}

	@Test
	public void scanShowsTheQrCodeText() throws Exception {
		// One camera is registered here; scanWithoutCameraCloses clears them.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		MipcaActivityCapture scan = scanner();
		// 设备建好预览的 Surface，相机送来一帧
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// The surface callbacks are run by hand, so the activity opens the camera and starts its
		// preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode("SLPAY:M0001:T0001", BarcodeFormat.QR_CODE, 300, 300);
		// An NV21 frame holds width × height luma bytes plus half as many chroma bytes; setting
		// them all to 255 gives a white image.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Dark modules become 0 in the luma plane, centred: if the preview were 640 × 480,
				// the code would start at row 90, column 170.
				if (qr.get(x, y)) nv21[(y + (size.height - 300) / 2) * size.width + x + (size.width - 300) / 2] = 0;
			}
		}
		// The frame goes to the preview callback, and the result dialog must show the encoded
		// text.
		shadowOf(camera).invokePreviewCallback(nv21);
		String shown = Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()).toString();
		assertTrue(shown, shown.contains("扫描结果\nSLPAY:M0001:T0001\n"));
	}

	@Test
	public void scanWithoutCameraCloses() throws Exception {
		ShadowCamera.clearCameraInfo();
		MipcaActivityCapture scan = scanner();
		// Without a camera, the scanner shows a toast and finishes.
		toasted("无法打开相机");
		assertTrue(scan.isFinishing());
	}

	@Test
	public void couponTabsFollowTheLogin() throws Exception {
		main = Host.start();
		Activity home = Host.showTab(main);
		Host.click(home, R.id.tv_get_ticket);
		// The coupon screen is built from the started intent under a controller, so pause and
		// resume can be driven later.
		ActivityController<MyCouponActivity> coupons = Robolectric.buildActivity(MyCouponActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		Activity screen = coupons.get();
		ListView list = (ListView) screen.findViewById(R.id.lv_coupon);
		// Logged out, there are five coupons to claim and none owned.
		tabs(screen, "未领取(5)", "我的优惠券(0)");
		row(list, "福华百货满100减10").findViewById(R.id.btn_get_coupon).performClick();
		confirm("您还没有登录，请按确定登录");
		Host.next(screen, LoginActivity.class);
		Host.login(A, "12345678", false);
		// pause then resume makes the screen reload for the new login.
		coupons.pause().resume();
		tabs(screen, "未领取(0)", "我的优惠券(2)");
		assertTrue(rows(list).contains("未使用") && rows(list).contains("已使用"));
		Host.click(screen, R.id.tv_left);
		// The left tab now lists nothing.
		assertEquals("", rows(list));
		// 在设置里退出登录，回到优惠券
		Host.click(main, R.id.login_btn);
		Activity settings = Host.next(main, SystemSetActivity.class);
		Host.click(settings, R.id.setting_exit_login_btn);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The logout is confirmed through the popup that the settings button shows.
		menu.getContentView().findViewById(R.id.tuichu).performClick();
		toasted("退出成功");
		coupons.pause().resume();
		// After logout, the tabs return to the logged-out counts.
		tabs(screen, "未领取(5)", "我的优惠券(0)");
	}

	@Test
	public void recentSpendingOpensAShop() throws Exception {
		Activity recent = Host.next(myInfo(A, R.id.tv_lasted_spending), LastedSpendingActivity.class);
		AdapterView<?> list = (AdapterView<?>) recent.findViewById(R.id.lv_lasted_spending);
		assertTrue(Host.waitFor(() -> rows(list).length() > 0));
		// The pattern pins three shops in this order, each followed by text without a |.
		assertTrue(rows(list), rows(list).matches("\\|海岸书城\n[^|]*\\|东门美食\n[^|]*\\|快捷洗车\n[^|]*\\|"));
		pick(list, "快捷洗车");
		// Picking 快捷洗车 opens its shop with merchantNo M0008.
		assertEquals("M0008", Host.next(recent, ShopDetailsActivity.class).getIntent().getStringExtra("merchantNo"));
	}

	@Test
	public void merchantTrades() throws Exception {
		main = Host.start();
		// Logs in as merchant M0001 after MainActivity has started.
		Host.login("M0001", "88888888", true);
		Host.click(main, R.id.rb_myinfo);
		Activity my = Host.showTab(main);
		Host.click(my, R.id.rl_query_trade);
		Activity trades = Host.next(my, BusinessTradeQueryActivity.class);
		AdapterView<?> list = (AdapterView<?>) trades.findViewById(R.id.lv_business_trade);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null));
		assertEquals(10, list.getAdapter().getCount());
		// The first row is a 消费 entry whose text includes 15.00.
		assertTrue(rows(list), rows(list).startsWith("|消费\n") && rows(list).split("\\|")[1].contains("15.00"));
	}

	/** 登录后在“商连”里点一项 */
	private static <T extends Activity> T shanglian(String member, String item, Class<T> screen) throws Exception {
		// Passes member and the 商连 tab id to CardTest.tab, then picks item from that tab's grid.
		Activity tab = tab(member, R.id.rb_shanglian);
		pick((AdapterView<?>) tab.findViewById(R.id.shanglianbao_grid), item);
		return Host.next(tab, screen);
	}

	private static MipcaActivityCapture scanner() throws Exception {
		Activity tab = tab(null, R.id.rb_shanglian);
		// The scanner is reached through the 商连 tab's payment button.
		Host.click(tab, R.id.shangliangbao_payment);
		return Host.next(tab, MipcaActivityCapture.class);
	}

	/** 输两次号码，从服务器的金额里选一个，下单，到支付界面 */
	private static PayActivity order(Activity topUp, String number, String amount, String amounts) {
		Host.type(topUp, R.id.et_number, number);
		Host.type(topUp, R.id.et_number_too, number);
		pickAmount(topUp, amount, amounts);
		Host.click(topUp, R.id.btn_ok);
		// Waits until the order's answer starts the next screen, then returns it as PayActivity.
		assertTrue(Host.waitFor(() -> shadowOf(topUp).peekNextStartedActivity() != null));
		return Host.next(topUp, PayActivity.class);
	}

	/** 服务器的金额到了，打开金额下拉，选一个 */
	private static void pickAmount(Activity topUp, String amount, String amounts) {
		// The click is retried inside the wait until the popup shows, since the amounts come from
		// the server.
		assertTrue(Host.waitFor(() -> {
			Host.click(topUp, R.id.et_amount);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing();
		}));
		// A null amounts skips the check of the listed amounts.
		assertTrue(amounts == null || amounts.equals(rows(popupList())));
		pick(popupList(), amount);
	}

	private static void payWith(PayActivity pay, String card, String password) {
		// The balance is awaited before and after switching cards, so the password is typed only
		// once the chosen card's balance is shown.
		assertTrue(Host.waitFor(() -> Host.text(pay, R.id.tv_balance).length() > 0));
		Host.click(pay, R.id.iv_card_drop);
		pick(popupList(), card);
		assertTrue(Host.waitFor(() -> Host.text(pay, R.id.tv_balance).length() > 0));
		Host.type(pay, R.id.et_card_pwd, password);
		Host.click(pay, R.id.btn_ok);
	}

	/** 用卡 Y 付款成功，余额界面显示的余额少了 amount 元 */
	private static void paid(PayActivity pay, int amount) {
		payWith(pay, Y, "660001");
		// The balance is read before the success dialog is confirmed, then compared with the
		// balance screen: paying 30 from 100.00 must show 70.0 there, within 0.001.
		double before = Double.parseDouble(Host.text(pay, R.id.tv_balance));
		confirm("充值成功");
		Activity balance = Host.next(pay, QueryBalanceActivity.class);
		assertTrue(Host.waitFor(() -> Host.text(balance, R.id.card_yumoney).length() > 0));
		assertEquals(before - amount, Double.parseDouble(Host.text(balance, R.id.card_yumoney)), 0.001);
		// The balance screen must show card Y selected.
		assertEquals(Y, Host.text(balance, R.id.query_drop));
	}

	/** 打开的网页界面加载的地址 */
	private static String page(Activity from) {
		// Returns the URL last loaded by the WebView of the WebActivity started from the given
		// screen.
		return shadowOf((WebView) Host.next(from, WebActivity.class).findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static void tabs(Activity screen, String left, String right) {
		// Waits until both tab labels match at the same time.
		assertTrue(Host.waitFor(() -> Host.text(screen, R.id.tv_left).equals(left) && Host.text(screen, R.id.tv_right).equals(right)));
	}
}
