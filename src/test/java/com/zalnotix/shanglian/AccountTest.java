/*
 * Drives the login, registration, password and settings screens under Robolectric against a
 * backend started before each test, reading most results from the latest toast. restart() resets
 * the BaseApplication statics and reruns the application's onCreate, so a test can show that login
 * state and switches survive a relaunch through what was stored, not through memory. Helpers wrap
 * the repeated steps of typing, clicking and reading a toast. tap() first asserts that the view is
 * enabled, so a test that expects a disabled button checks isEnabled directly instead of tapping
 * it.
 */
package com.zalnotix.shanglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalnotix.shanglian.activity.*;
import com.zalnotix.shanglian.common.AppFinal;
import com.zalnotix.shanglian.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** Log in (member, merchant), register, passwords, and the settings page. */
@RunWith(Host.Runner.class)
public class AccountTest {

	/**
	 * The backend starts and restart() runs before each test, so every test begins from the
	 * statics a fresh process would have plus whatever onCreate reads back from storage.
	 */
	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		restart();
	}

	/**
	 * The button follows the input: "1380" with an 8-character password stays disabled, the full
	 * 11-digit phone enables it, and a 7-character password disables it again.
	 */
	@Test
	public void memberLogsInAndStaysLoggedInAfterARestart() throws Exception {
		LoginActivity login = Host.open(LoginActivity.class);
		View button = login.findViewById(R.id.login_text);
		Host.type(login, R.id.login_name_edit, "1380");
		Host.type(login, R.id.login_pwd_edit, "12345678");
		assertFalse(button.isEnabled());
		Host.type(login, R.id.login_name_edit, "13800138000");
		assertTrue(button.isEnabled());
		Host.type(login, R.id.login_pwd_edit, "1234567");
		assertFalse(button.isEnabled());
		Host.type(login, R.id.login_pwd_edit, "12345679");
		// A wrong password leaves the screen open and loginStatus at 0; only the right one
		// finishes the login screen.
		assertEquals("用户名或密码错误", tap(login, R.id.login_text));
		assertFalse(login.isFinishing());
		assertEquals(0, BaseApplication.loginStatus);
		Host.type(login, R.id.login_pwd_edit, "12345678");
		assertEquals("登录成功", tap(login, R.id.login_text));
		assertTrue(login.isFinishing());

		// After a relaunch the member is still logged in (status 1) and the phone shows with its
		// middle four digits masked.
		restart();
		assertEquals(1, BaseApplication.loginStatus);
		assertEquals("138****8000", Host.text(myInfo(), R.id.user_phone_number_text));
	}

	/**
	 * In this suite loginStatus reads 0 when logged out, 1 for a member and 2 for a merchant.
	 */
	@Test
	public void merchantLogsInAndTheAppBecomesAMerchant() throws Exception {
		LoginActivity login = Host.open(LoginActivity.class);
		// The merchant tab hides the register link and takes a merchant number instead of a phone.
		Host.click(login, R.id.tv_business);
		assertEquals(View.GONE, login.findViewById(R.id.regiest_text).getVisibility());
		Host.type(login, R.id.login_name_edit, "M0001");
		Host.type(login, R.id.login_pwd_edit, "88888889");
		assertEquals("商户号或密码错误", tap(login, R.id.login_text));
		Host.type(login, R.id.login_pwd_edit, "88888888");
		tap(login, R.id.login_text);
		// The success toast is not checked here; the test waits for the login screen to finish.
		assertTrue(Host.waitFor(login::isFinishing));
		assertEquals(2, BaseApplication.loginStatus);

		// After a relaunch the merchant block replaces the member block, and the merchant number
		// shows unmasked.
		restart();
		Activity my = myInfo();
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_business).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.ll_not_business).getVisibility());
		assertEquals("M0001", Host.text(my, R.id.user_phone_number_text));
	}

	@Test
	public void registerWithAnSmsCodeThenLoggedIn() throws Exception {
		LoginActivity login = Host.open(LoginActivity.class);
		Host.click(login, R.id.regiest_text);
		RegistActivity reg = Host.next(login, RegistActivity.class);
		Button code = (Button) reg.findViewById(R.id.get_verification_code_btn);
		Button next = (Button) reg.findViewById(R.id.regist_next_step);
		// The code button stays disabled while the phone field is empty; eleven digits enable it,
		// but 12345678901 is still refused as a mobile number.
		assertFalse(code.isEnabled());
		Host.type(reg, R.id.regist_name_edit, "12345678901");
		assertEquals("请填写有效的手机号码", tap(reg, R.id.get_verification_code_btn));
		Host.click(reg, R.id.tv_agree_nopwd);
		assertEquals("使用协议", Host.text(Host.next(reg, registProtocolActivity.class), R.id.all_title_text));

		String phone = "13700005000";
		Host.type(reg, R.id.regist_name_edit, phone);
		assertEquals("验证码已经发到手机" + phone, tap(reg, R.id.get_verification_code_btn));
		// Right after sending, the button reads 60 and is disabled; it shows 重新获取59 once the
		// countdown ticks.
		assertEquals("60", code.getText().toString());
		assertFalse(code.isEnabled());
		assertTrue(Host.waitFor(() -> "重新获取59".equals(code.getText().toString())));

		// the next step needs a six-figure code and the ticked box, and looks disabled otherwise
		int disabled = reg.getResources().getColor(R.color.app_text_cannot_select);
		// wrong is whichever of 000000 and 111111 differs from the real code, so the enabling
		// checks below hold whatever code the backend sent.
		String sms = BackendServer.lastSms(phone), wrong = sms.equals("000000") ? "111111" : "000000";
		Host.type(reg, R.id.regist_yanzheng_edit, wrong);
		assertFalse(next.isEnabled());
		// With a six-digit code, ticking the agreement enables the next step and unticking
		// disables it and greys its text; five digits keep it disabled even when ticked.
		Host.click(reg, R.id.cb_agree_protocol);
		assertTrue(next.isEnabled());
		Host.click(reg, R.id.cb_agree_protocol);
		assertFalse(next.isEnabled());
		assertEquals(disabled, next.getCurrentTextColor());
		Host.click(reg, R.id.cb_agree_protocol);
		Host.type(reg, R.id.regist_yanzheng_edit, "00000");
		assertFalse(next.isEnabled());
		assertEquals(disabled, next.getCurrentTextColor());
		Host.type(reg, R.id.regist_yanzheng_edit, wrong);
		// With the wrong code in place, an empty phone is reported first; once the phone is back,
		// the code itself is refused.
		Host.type(reg, R.id.regist_name_edit, "");
		assertEquals("手机号码不能为空", tap(reg, R.id.regist_next_step));
		Host.type(reg, R.id.regist_name_edit, phone);
		assertEquals("验证码错误", tap(reg, R.id.regist_next_step));
		Host.type(reg, R.id.regist_yanzheng_edit, sms);
		assertEquals("验证成功", tap(reg, R.id.regist_next_step));

		// Each broken rule gets its own message: fewer than 8 characters, a missing repeat, or a
		// mismatch; only a matching pair registers.
		SettingPassWordActivity pwd = Host.next(reg, SettingPassWordActivity.class);
		assertEquals("密码长度不能小于8位", setPassword(pwd, "1234567", "1234567"));
		assertEquals("请重复登录密码", setPassword(pwd, "regpass5000", ""));
		assertEquals("登录密码不一致，请检查后重试", setPassword(pwd, "regpass5000", "regpass5001"));
		assertEquals("注册成功", setPassword(pwd, "regpass5000", "regpass5000"));
		// A successful registration finishes the password, registration and login screens
		// together.
		assertTrue(pwd.isFinishing() && reg.isFinishing() && login.isFinishing());

		// A relaunch shows the new member logged in under the masked number.
		restart();
		assertEquals("137****5000", Host.text(myInfo(), R.id.user_phone_number_text));
	}

	@Test
	public void forgottenPasswordIsResetByAnSmsCodeAndTheNewOneLogsIn() throws Exception {
		LoginActivity login = Host.open(LoginActivity.class);
		Host.click(login, R.id.tv_forget_psw);
		ResetPasswordActivity reset = Host.next(login, ResetPasswordActivity.class);
		assertEquals("密码找回", Host.text(reset, R.id.all_title_text));
		String phone = "13700005001";
		Host.type(reset, R.id.regist_name_edit, phone);
		checkCode(reset, phone);
		// a refused password is not sent
		ShadowDialog.reset();
		assertEquals("密码长度不能小于8位", newPassword(reset, "1234567", "1234567"));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("登录密码不一致，请检查后重试", newPassword(reset, "newpass5001", "newpass5011"));
		assertEquals("找回密码成功", newPassword(reset, "newpass5001", "newpass5001"));
		assertTrue(reset.isFinishing() && login.isFinishing());
		// Logging in with the new password proves the reset took effect on the backend; false is
		// passed as in every member login here, while the merchant login passes true.
		Host.login(phone, "newpass5001", false);
	}

	@Test
	public void loggedInMemberResetsTheLoginPasswordFromSettings() throws Exception {
		String phone = "13700005002";
		Host.login(phone, "oldpass5002", false);
		SystemSetActivity set = Host.open(SystemSetActivity.class);
		Host.click(set, R.id.setting_reset_login_pwd_layout);
		ResetPasswordActivity reset = Host.next(set, ResetPasswordActivity.class);
		assertEquals("重置登录密码", Host.text(reset, R.id.all_title_text));
		// When opened from settings, the phone is filled with the logged-in member's number and
		// cannot be edited.
		assertEquals(phone, Host.text(reset, R.id.regist_name_edit));
		assertFalse(reset.findViewById(R.id.regist_name_edit).isEnabled());
		checkCode(reset, phone);
		assertEquals("密码重置成功", newPassword(reset, "newpass5002", "newpass5002"));
		// Success closes both the reset screen and the settings screen behind it.
		assertTrue(reset.isFinishing() && set.isFinishing());
		Host.login(phone, "newpass5002", false);
	}

	@Test
	public void paymentPasswordIsResetByAnSmsCode() throws Exception {
		ResetPayPwdActivity pay = Host.open(ResetPayPwdActivity.class);
		// The code button checks for an empty phone, then for a 10-digit one, before it asks the
		// backend.
		assertEquals("请先输入手机号", tap(pay, R.id.get_verification_code_btn));
		Host.type(pay, R.id.regist_name_edit, "1370000500");
		assertEquals("请输入正确的手机号", tap(pay, R.id.get_verification_code_btn));
		String phone = "13700005003";
		Host.type(pay, R.id.regist_name_edit, phone);
		assertEquals("获取验证码成功", tap(pay, R.id.get_verification_code_btn));
		Host.type(pay, R.id.regist_yanzheng_edit, BackendServer.lastSms(phone));
		assertEquals("验证成功", tap(pay, R.id.regist_next_step));
		// After the code step, the same screen switches to entering the new payment password.
		assertEquals("新支付密码", Host.text(pay, R.id.new_pwd_text));
		assertEquals("请填写支付密码", newPassword(pay, "", ""));
		// A 21-character password is refused with the 20-character limit; the six-digit 650003
		// passes.
		assertEquals("密码最大长度为20个字符", newPassword(pay, "123456789012345678901", ""));
		assertEquals("请重复支付密码", newPassword(pay, "650003", ""));
		assertEquals("支付密码不一致，请检查后重试", newPassword(pay, "650003", "650004"));
		assertEquals("修改密码成功", newPassword(pay, "650003", "650003"));
	}

	/**
	 * Runs without a login: settings is reached through the launcher's login_btn.
	 */
	@Test
	public void everySettingsEntryOpensItsScreenAndTheVersionShows() throws Exception {
		MainActivity main = Host.start();
		Host.click(main, R.id.login_btn);
		SystemSetActivity set = Host.next(main, SystemSetActivity.class);
		// The version label shows the app's version name, and the logout button is hidden when
		// nobody is logged in.
		assertEquals("1.2.0", Host.text(set, R.id.vesion_code_text));
		assertEquals(View.GONE, set.findViewById(R.id.setting_exit_login_btn).getVisibility());
		assertEquals("您还没有登录，请登录后再进行操作！", tap(set, R.id.setting_reset_login_pwd_layout));
		// entries, screens and titles are parallel arrays: position i of each must describe the
		// same settings row.
		int[] entries = { R.id.setting_reset_pay_pwd_layout, R.id.setting_card_no_pwd_layout, R.id.setting_message_layout,
				R.id.setting_img_set_layout, R.id.setting_feedback_layout, R.id.setting_about_us };
		Class<?>[] screens = { ResetPayPwdActivity.class, ShanglianCardNopwdSetActivity.class, SystemMessagesSetActivity.class,
				SystemImageActivity.class, FeedbackActivity.class, AboutUsActivity.class };
		String[] titles = { "重置支付密码", "小额免密设置", "消息提醒设置", "图片设置", "意见反馈", "关于我们" };
		for (int i = 0; i < entries.length; i++) {
			Host.click(set, entries[i]);
			// asSubclass turns the Class<?> entry into an Activity class and throws if a
			// non-activity is listed.
			assertEquals(titles[i], Host.text(Host.next(set, screens[i].asSubclass(Activity.class)), R.id.all_title_text));
		}
	}

	@Test
	public void clearCacheEmptiesTheImageCache() throws Exception {
		// Writes a 1 MiB file straight into the image cache, large enough that the size label
		// cannot read 0.00M before clearing.
		File picture = new File(AppFinal.IMG_CACHE, "w5-cached-picture");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[1024 * 1024]);
		}
		SystemSetActivity set = Host.open(SystemSetActivity.class);
		assertFalse("0.00M".equals(Host.text(set, R.id.cache_size_text)));
		Host.click(set, R.id.setting_clear_cache_layout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("清除缓存", shadowOf(dialog).getTitle().toString());
		ShadowToast.reset();
		// The positive button of the confirm dialog does the clearing; Host.idle lets it finish
		// before the file and the label are checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(picture.exists());
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00M", Host.text(set, R.id.cache_size_text));
	}

	@Test
	public void imageAndMessageSwitchesAreKeptAcrossLogoutAndRestart() throws Exception {
		Host.login("13800138000", "12345678", false);
		ToggleButton image = toggle(SystemImageActivity.class), notice = toggle(SystemMessagesSetActivity.class);
		// Both switches start on because restart() sets them true and nothing stored has turned
		// them off yet.
		assertTrue(image.isChecked() && notice.isChecked());
		image.performClick();
		notice.performClick();
		assertFalse(BaseApplication.isShowImage || BaseApplication.isMessageNotice);
		// Logging out before the relaunch shows that the switch settings do not depend on who is
		// logged in.
		logOut(Host.open(SystemSetActivity.class));

		restart();
		// After the relaunch both statics are still off, so they were read back from storage, not
		// left over in memory.
		assertFalse(BaseApplication.isShowImage || BaseApplication.isMessageNotice);
		image = toggle(SystemImageActivity.class);
		assertFalse(image.isChecked() || toggle(SystemMessagesSetActivity.class).isChecked());
		// Turning only the image switch back on shows that the two settings are stored separately.
		image.performClick();
		restart();
		assertTrue(BaseApplication.isShowImage);
		assertFalse(BaseApplication.isMessageNotice);
	}

	@Test
	public void memberLogsOutAfterConfirmingAndCancelKeepsTheLogin() throws Exception {
		Host.login("13800138000", "12345678", false);
		SystemSetActivity set = Host.open(SystemSetActivity.class);
		assertEquals(View.VISIBLE, set.findViewById(R.id.setting_exit_login_btn).getVisibility());
		// Cancelling the logout sheet keeps the screen open and the member logged in.
		cancelLogOut(set);
		assertEquals(1, BaseApplication.loginStatus);
		// 我的 was never shown
		assertEquals("退出成功", logOut(set));
		assertEquals(0, BaseApplication.loginStatus);
		restart();
		assertEquals(0, BaseApplication.loginStatus);
	}

	@Test
	public void merchantLogsOutAfterConfirmingAndCancelKeepsTheLogin() throws Exception {
		Host.login("M0001", "88888888", true);
		SystemSetActivity set = Host.open(SystemSetActivity.class);
		// A merchant cannot reset the login password in the app; the tap only gives a toast.
		assertEquals("商户请到网页端修改密码", tap(set, R.id.setting_reset_login_pwd_layout));
		cancelLogOut(set);
		// The relaunch keeps the merchant logged in; the same settings activity is then used to
		// log out.
		restart();
		assertEquals(2, BaseApplication.loginStatus);
		assertEquals("退出成功", logOut(set));
		restart();
		assertEquals(0, BaseApplication.loginStatus);
	}

	/** Asks for the SMS code, types it and goes on to the new-password step. */
	private static void checkCode(Activity reset, String phone) {
		View next = reset.findViewById(R.id.regist_next_step);
		assertEquals("验证码已经发到手机" + phone, tap(reset, R.id.get_verification_code_btn));
		assertFalse(reset.findViewById(R.id.get_verification_code_btn).isEnabled());
		// A five-digit code keeps the next step disabled; only the code the backend recorded for
		// this phone is typed before clicking.
		Host.type(reset, R.id.regist_yanzheng_edit, "12345");
		assertFalse(next.isEnabled());
		Host.type(reset, R.id.regist_yanzheng_edit, BackendServer.lastSms(phone));
		next.performClick();
		// The test waits until the new-password field exists on the same activity, which shows
		// that the screen moved on to the password step.
		assertTrue(Host.waitFor(() -> reset.findViewById(R.id.new_pwd_edt) != null));
	}

	/**
	 * Fills both new-password fields on a reset screen and returns the toast from regist_ok, which
	 * must be enabled.
	 */
	private static String newPassword(Activity reset, String pwd, String again) {
		Host.type(reset, R.id.new_pwd_edt, pwd);
		Host.type(reset, R.id.re_new_pwd_edt, again);
		return tap(reset, R.id.regist_ok);
	}

	/**
	 * Same steps as newPassword, for the registration password screen and its regist_finish
	 * button.
	 */
	private static String setPassword(Activity screen, String pwd, String again) {
		Host.type(screen, R.id.regist_login_pwd_edit, pwd);
		Host.type(screen, R.id.re_login_pwd_edit, again);
		return tap(screen, R.id.regist_finish);
	}

	/**
	 * quxiao closes the logout sheet and leaves the settings screen open.
	 */
	private static void cancelLogOut(SystemSetActivity set) {
		PopupWindow sheet = logOutSheet(set);
		sheet.getContentView().findViewById(R.id.quxiao).performClick();
		assertFalse(sheet.isShowing() || set.isFinishing());
	}

	/**
	 * Toasts are cleared first, so the text returned comes from this logout; the settings screen
	 * must also finish.
	 */
	private static String logOut(SystemSetActivity set) {
		ShadowToast.reset();
		logOutSheet(set).getContentView().findViewById(R.id.tuichu).performClick();
		assertTrue(set.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The sheet is the latest popup window the application shadow recorded; the helper fails if it
	 * is not showing.
	 */
	private static PopupWindow logOutSheet(SystemSetActivity set) {
		Host.click(set, R.id.setting_exit_login_btn);
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		return sheet;
	}

	/**
	 * Opens a fresh screen on each call, so the switch shows the state that screen loads when it
	 * is created.
	 */
	private static ToggleButton toggle(Class<? extends Activity> screen) {
		return (ToggleButton) Host.open(screen).findViewById(R.id.tooggleButton);
	}

	/** Taps an enabled view and returns the message it leads to (waiting for the backend's answer). */
	private static String tap(Activity screen, int id) {
		// The toast is cleared before clicking so an older message cannot be returned; if waitFor
		// times out, the result is null and the caller's assertEquals fails.
		assertTrue("enabled", screen.findViewById(id).isEnabled());
		ShadowToast.reset();
		Host.click(screen, id);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}



	/** The 我的 tab of a freshly started launcher, once its data arrived. */
	private static Activity myInfo() throws Exception {
		// Opens the 我的 tab on a new launcher and waits until the number field holds only digits, *
		// or M, that is, a masked phone or a merchant number.
		MainActivity main = Host.start();
		main.findViewById(R.id.rb_myinfo).performClick();
		Activity my = Host.showTab(main);
		Host.waitFor(() -> Host.text(my, R.id.user_phone_number_text).matches("[0-9*M]+"));
		return my;
	}

	/** The app started anew: the process's statics as at start, then the application reads what it stored. */
	private static void restart() {
		BaseApplication.userModel = new UserModel();
		BaseApplication.loginStatus = 0;
		BaseApplication.isShowImage = BaseApplication.isMessageNotice = true;
		BaseApplication.isGetUserInfo = false;
		BaseApplication.merchantSessionKey = BaseApplication.businessUserName = null;
		// MyInfoActivity.instance is set back to null along with the BaseApplication statics, so
		// no screen from before the restart stays reachable through it.
		MyInfoActivity.instance = null;
		// Running onCreate again loads the stored login and switch settings into the statics that
		// were just reset.
		RuntimeEnvironment.getApplication().onCreate();
	}
}
