/*
 * Keeps one lazily created stack of open activities, so screens can be finished one by one, by
 * class, or from the top. Callers push each activity with addActivity. Every close path goes
 * through closeActivity(Activity), which removes the entry and then finishes it.
 */
package com.zalnotix.shanglian;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * @Description 界面栈管理：记录打开的界面，按需关闭
 */
public class ScreenManager {

	private static ScreenManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/**
	 * 界面入栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 关闭栈顶的界面
	 */
	public void closeActivity() {
		if (!activityStack.isEmpty()) {
			closeActivity(activityStack.lastElement());
		}
	}

	/**
	 * 关闭栈中所有该类的界面
	 */
	public void closeActivity(Class<?> cls) {
		// Matches are gathered first because closeActivity(Activity) removes from activityStack,
		// which would break iteration over the same stack.
		List<Activity> activities = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			// Exact class equality, so subclasses of cls are left open.
			if (activity.getClass().equals(cls)) {
				activities.add(activity);
			}
		}
		for (Activity activity : activities) {
			closeActivity(activity);
		}
	}

	/**
	 * 关闭指定界面并出栈
	 */
	public void closeActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}
}
