/*
 * Drives the feedback form, the service page, several screens opened by class alone, and the
 * message centre through real views. Each outcome is read from the latest toast, dialog, started
 * intent or list adapter. The message tests log in, open the list, and use the private gestures
 * below: longPress holds a row long enough to raise the delete dialog, and delete also confirms
 * it. The slow-network test holds the BackendServer class lock while it asks for deletions and
 * watches the main looper's queue, so its steps depend on that exact order.
 */
package com.zalnotix.shanglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotix.shanglian.activity.*;
import com.zalnotix.shanglian.model.MessageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** Feedback, the service and about pages, the screens nothing starts, and the message centre. */
@RunWith(Host.Runner.class)
public class MessageTest {

	/**
	 * Runs before every test, so each case can log in and load data without starting the backend
	 * itself.
	 */
	@Before
	public void setUp() throws Exception {
		BackendServer.start();
	}

	@Test
	public void feedbackIsCheckedThenSent() throws Exception {
		// One screen instance serves every submit below; submit retypes both fields each time, so
		// earlier input never carries over.
		FeedbackActivity feedback = Host.open(FeedbackActivity.class);
		// A whitespace-only opinion counts as empty and gives the first message.
		assertEquals("请输入你的反馈意见或邮箱", submit(feedback, " ", ""));
		// 101 characters is one over the 100 limit, and it is rejected even with a contact filled
		// in.
		assertEquals("亲，您控制您输入的文字在100字以类", submit(feedback, "长".repeat(101), "w5@example.com"));
		assertEquals("请输入您的反馈意见", submit(feedback, " 很好用 ", ""));
		// The counter reads 3 for " 很好用 ": five characters are typed, and three are counted once
		// the outer spaces are left out.
		assertEquals("3/100", Host.text(feedback, R.id.txt_font_desc));

		// offline the request answers nothing and the screen keeps the input
		ConnectivityManager cm = (ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored; without that the last submit would
		// also run offline.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("网络不可用,请检查网络", submit(feedback, " 很好用 ", "w5@example.com"));
		// A failed send leaves the activity open, so the typed text is not lost.
		assertFalse(feedback.isFinishing());
		shadowOf(cm).setActiveNetworkInfo(network);
		assertEquals("感谢您的反馈", submit(feedback, " 很好用 ", "w5@example.com"));
		// Only the successful send finishes the screen.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void servicePageFoldsItsAnswersDialsTheHotlineAndLinksFeedback() throws Exception {
		// ServiceActivity is reached from the 我的 tab, so the entry link is covered as well as the
		// page.
		MainActivity main = Host.start();
		main.findViewById(R.id.rb_myinfo).performClick();
		Activity my = Host.showTab(main);
		Host.click(my, R.id.tv_service_feedback);
		ServiceActivity service = Host.next(my, ServiceActivity.class);
		// questions and answers are paired by index: clicking questions[i] toggles answers[i].
		int[] questions = { R.id.txt_about, R.id.txt_buy_card, R.id.txt_use_card };
		int[] answers = { R.id.txt_desc1, R.id.txt_desc2, R.id.txt_desc3 };
		for (int i = 0; i < 3; i++) {
			// Each answer starts hidden; one click shows it and a second hides it again.
			assertEquals(View.GONE, service.findViewById(answers[i]).getVisibility());
			Host.click(service, questions[i]);
			assertEquals(View.VISIBLE, service.findViewById(answers[i]).getVisibility());
			Host.click(service, questions[i]);
			assertEquals(View.GONE, service.findViewById(answers[i]).getVisibility());
		}
		Host.click(service, R.id.txt_phone_num);
		// getNextStartedActivity removes the intent it returns, so the Host.next below sees only
		// the feedback launch.
		Intent dial = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
		Host.click(service, R.id.txt_ideal_feedback);
		Host.next(service, FeedbackActivity.class);
	}

	@Test
	public void aboutUsAndTheScreensNothingStartsOpen() throws Exception {
		AboutUsActivity about = Host.open(AboutUsActivity.class);
		assertEquals("关于我们", Host.text(about, R.id.all_title_text));
		assertFalse(Host.text(about, R.id.about_ust_text).isEmpty());
		// These screens are opened directly, and only their titles are checked.
		assertEquals("补填个人信息", Host.text(Host.open(BuTianUserInformationActivity.class), R.id.all_title_text));
		assertEquals("补填信息", Host.text(Host.open(FillLoginInformationActivity.class), R.id.all_title_text));
		assertEquals("补填个人信息", Host.text(Host.open(FillPayInformationActivity.class), R.id.all_title_text));
		BuTianInformationActivity butian = Host.open(BuTianInformationActivity.class);
		assertEquals("补填信息", Host.text(butian, R.id.all_title_text));
		Host.click(butian, R.id.butian_information_ok);
		// The confirm button of BuTianInformationActivity starts MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(butian).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messagesListTapOpensAndMarksReadLongPressDeletes() throws Exception {
		Host.login("13700005004", "msgpass5004", false);
		MainActivity main = Host.start();
		// messages waits until the list has laid-out rows, so getChildAt below returns a view.
		MessageActivity screen = messages(main);
		ListView list = (ListView) screen.findViewById(R.id.messageListView);
		assertEquals(3, list.getCount());
		assertEquals("账户通知\n您的账户已开通。", rowText(list, 0));

		// Tapping row 0 opens Messagedetail with that message's title and body.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Messagedetail detail = Host.next(screen, Messagedetail.class);
		assertEquals("账户通知", Host.text(detail, R.id.message_title));
		assertEquals("您的账户已开通。", Host.text(detail, R.id.message_detail));
		// Reopening reloads the list; the opened row 0 now has status "3", while the untouched row
		// 1 still has "1".
		screen = messages(main);
		list = (ListView) screen.findViewById(R.id.messageListView);
		assertEquals("3", status(list, 0));
		assertEquals("1", status(list, 1));

		// a long press asks, and does not open the message
		longPress(list, 1);
		// No activity was started, so the long press did not also act as a tap.
		assertNull(shadowOf(screen).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否选择删除", shadowOf(ask).getTitle().toString());
		// The last toast is cleared first, so the wait can only succeed on a toast raised by this
		// deletion.
		ShadowToast.reset();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		// The open list shrinks at once, before any reload.
		assertEquals(2, list.getCount());
		// A fresh load shows the deletion reached the backend too; the message that was row 2 is
		// now row 1.
		list = (ListView) messages(main).findViewById(R.id.messageListView);
		assertEquals(2, list.getCount());
		assertEquals("安全提醒\n请勿向他人透露验证码。", rowText(list, 1));
	}

	@Test
	public void deletionsOnASlowNetworkRemoveTheMessagesChosen() throws Exception {
		Host.login("13700005005", "msgpass5005", false);
		ListView list = (ListView) Host.open(MessageActivity.class).findViewById(R.id.messageListView);
		assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
		// This account has five messages; rows 0 and 1 are the ones deleted in the first round.
		assertEquals(5, list.getCount());
		// Any answer posted to the main looper raises this queue's size, which is how the loop
		// below notices it.
		ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
		int queued;
		// the backend holds its answers: the first deletion is answered only after the second is confirmed
		synchronized (BackendServer.class) {
			delete(list, 0);
			// Back goes to the latest dialog left by the first confirmation, before the second row
			// is long-pressed.
			ShadowDialog.getLatestDialog().onBackPressed();
			longPress(list, 1);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The size is sampled while the lock is still held, before any answer can be posted.
			queued = queue.internalGetSize();
		}
		long end = System.currentTimeMillis() + 10000;
		while (queue.internalGetSize() == queued && System.currentTimeMillis() < end) Thread.sleep(20);
		assertTrue(Host.waitFor(() -> list.getCount() == 3));
		// 5 becomes 3 and the head is 安全提醒: the rows chosen, originally 0 and 1, were removed; had
		// the second deletion acted on the shifted list, it would have taken original row 2.
		assertEquals("安全提醒", title(list, 0));

		// the first deletion is answered while the second one's dialog is open
		synchronized (BackendServer.class) {
			// Only the first deletion and the second long press happen under the lock; the second
			// confirmation follows once the first answer has already shrunk the list.
			delete(list, 0);
			ShadowDialog.getLatestDialog().onBackPressed();
			longPress(list, 1);
		}
		assertTrue(Host.waitFor(() -> list.getCount() == 2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The second deletion still removes the row it was chosen for, leaving 优惠活动 as the only
		// message.
		assertTrue(Host.waitFor(() -> list.getCount() == 1));
		assertEquals("优惠活动", title(list, 0));
		// A new MessageActivity checks that the backend kept just that one message.
		ListView again = (ListView) Host.open(MessageActivity.class).findViewById(R.id.messageListView);
		assertTrue(Host.waitFor(() -> again.getChildCount() > 0));
		assertEquals(1, again.getCount());
		assertEquals("优惠活动", title(again, 0));
	}

	/** Long-presses the row and confirms the deletion. */
	private static void delete(ListView list, int row) {
		longPress(list, row);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Host.idle lets the main looper run whatever the confirm click posted.
		Host.idle();
	}

	private static String title(ListView list, int row) {
		// Reads the adapter's MessageModel, so it works for any position whether or not its row
		// view is laid out.
		return ((MessageModel) list.getAdapter().getItem(row)).getTitle();
	}

	/** Opens the message centre from the launcher's message icon and waits for the list. */
	private static MessageActivity messages(MainActivity main) {
		// Uses the launcher's message button, then waits for both an adapter and laid-out rows
		// before returning.
		Host.click(main, R.id.message_btn);
		MessageActivity screen = Host.next(main, MessageActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.messageListView);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
		return screen;
	}

	private static String rowText(ListView list, int row) {
		// getChildAt indexes laid-out children, so row matches the adapter position only while the
		// list is scrolled to its top.
		View item = list.getChildAt(row);
		return ((TextView) item.findViewById(R.id.message_list_name)).getText() + "\n"
				+ ((TextView) item.findViewById(R.id.message_list_context)).getText();
	}

	private static String status(ListView list, int row) {
		return ((MessageModel) list.getAdapter().getItem(row)).getStatus();
	}

	/** A finger held on the row past the long-press time, then lifted. */
	private static void longPress(ListView list, int row) {
		View item = list.getChildAt(row);
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Main-looper time moves 200 ms past the long-press timeout while the finger is down, so
		// the long click fires; with less time, the ACTION_UP would count as a tap and open the
		// message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// ACTION_UP keeps the original down time, so both events form one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Host.idle();
	}

	private static String submit(FeedbackActivity feedback, String opinion, String contact) {
		Host.type(feedback, R.id.opinion, opinion);
		Host.type(feedback, R.id.contacts, contact);
		// The old toast is cleared, so the value returned belongs to this click.
		ShadowToast.reset();
		Host.click(feedback, R.id.submit);
		// The wait's result is ignored; if no toast comes, null is returned and the caller's
		// assertEquals fails.
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}


}
