/*
 * Starts an activity of the given class from the given context with a bare explicit intent.
 */
package com.zalnotix.shanglian.util;

import android.content.Context;
import android.content.Intent;

/**
 * @Description 界面跳转工具类
 */
public class IntentUtil {

	public static void gotoActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}
}
