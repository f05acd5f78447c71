// Stand-in for the Umeng update agent (an update service): there is never a newer version, so it offers no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * Ignored; Umeng's agent limits updates to Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}
}
