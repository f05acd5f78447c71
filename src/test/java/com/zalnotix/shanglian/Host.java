/*
 * Does for HomeTest what a device's TabHost and message loop would do: Runner keeps the
 * application alive between tests, start resets the tab cache and builds MainActivity, and showTab
 * builds each tab's activity once from its TabSpec intent and mounts its decor view into the tab
 * frame. The static tabs map is the shared state, and start must clear it before a new launcher's
 * tabs are shown. The click, type, pull and login helpers act on views and then run the main
 * looper, while waitFor repeats that until a condition holds or 10 s pass.
 */
package com.zalnotix.shanglian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalnotix.shanglian.activity.MainActivity;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The host's part: what a device's TabHost does for the app, and waiting for the app's background requests. */
public class Host {

	/** Runs a test as a device would: the application is never terminated (BaseApplication.onTerminate ends the process). */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		}
	}

	/**
	 * Keyed by tab tag, so revisiting a tab reuses its activity the way a TabHost keeps tab
	 * activities alive.
	 */
	private static final Map<String, Activity> tabs = new HashMap<String, Activity>();

	/** Starts the backend stand-in and the launcher, and shows its current tab. */
	public static MainActivity start() throws Exception {
		BackendServer.start();
		// Cleared first, because the map is static and a previous test's activities belong to
		// another launcher.
		tabs.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		showTab(main);
		return main;
	}

	/** Starts the activity of the shown tab from its tab intent, once, and puts its window into the tab content. */
	public static Activity showTab(MainActivity main) {
		TabHost host = main.getTabHost();
		String tag = host.getCurrentTabTag();
		Activity activity = tabs.get(tag);
		if (activity == null) {
			Intent intent = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
			// Driven up to resume without being made visible on its own; its window goes into the
			// tab frame below instead.
			activity = Robolectric.buildActivity(classOf(intent), intent)
					.create().start().postCreate(null).resume().get();
			tabs.put(tag, activity);
		}
		// Robolectric's TabActivity hands out a TabHost of its own, which records the tabs; the content frame is the layout's.
		FrameLayout content = (FrameLayout) main.findViewById(android.R.id.tabcontent);
		View decor = activity.getWindow().getDecorView();
		// Skipped when already mounted, so showing the same tab twice keeps its views. Otherwise
		// the frame is emptied first, so it holds one tab at a time.
		if (decor.getParent() != content) {
			content.removeAllViews();
			content.addView(decor);
		}
		idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A missing class becomes an unchecked error so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** Opens the screen the given one has just started, checking which it is. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Reads from the given activity's own shadow, consuming that start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " started, got " + intent);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Opens a screen as the system would, with no extras. */
	public static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The text a person reads in the view. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** What a stand-in or a screen keeps and shows no member for. */
	public static Object field(Object o, String name) {
		try {
			// Only fields declared on the object's exact class are found, not inherited ones.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Types into the field a person would tap. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Taps the view and lets the screen react. */
	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/**
	 * Drags the view down by half the screen and lets go, once its scrolls have ended: a device draws
	 * frames while a ScrollView scrolls, and one still scrolling keeps the drag to itself.
	 */
	public static void pull(View view) {
		// The sleep lets running scrolls run out, and the draw below advances them, so the
		// ScrollView is idle when the drag begins.
		SystemClock.sleep(300);
		View root = view.getRootView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 800; y += 40)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
		idle();
	}

	/** Logs in on the login screen, as a member or, with merchant, on its merchant tab; waits until it closes. */
	public static void login(String name, String password, boolean merchant) {
		Activity login = Robolectric.buildActivity(com.zalnotix.shanglian.activity.LoginActivity.class).setup().get();
		if (merchant) click(login, R.id.tv_business);
		type(login, R.id.login_name_edit, name);
		type(login, R.id.login_pwd_edit, password);
		click(login, R.id.login_text);
		// Login counts as done only once the screen finishes; on failure the latest toast explains
		// why.
		if (!waitFor(login::isFinishing)) throw new AssertionError("login failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Runs the main looper until the condition holds, letting background requests finish; false after 10 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The 10 s deadline uses wall-clock time, so it also bounds the time spent by real
		// background threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			// SystemClock.sleep advances Robolectric's clock by 20 ms so delayed messages such as
			// the banner tick can fire, while Thread.sleep gives request threads 30 ms of real
			// time.
			SystemClock.sleep(20);
			try { Thread.sleep(30); } catch (InterruptedException e) { return false; }
		}
	}

	public static void idle() {
		// Runs every task already due on the main looper; it does not move the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a person sees in the view tree, in order. */
	public static StringBuilder visibleTexts(View view, StringBuilder out) {
		// An invisible or gone view hides its whole subtree, so none of its descendants' texts are
		// collected.
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) out.append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), out);
		}
		return out;
	}
}
